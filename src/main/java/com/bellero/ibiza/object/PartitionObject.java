/*
 * Holds one partition's movie type, type ID, group name and the movies in it. setData copies
 * same-named public fields from another object. setDatas parses an XML node list, filling the
 * strings first and then appending a MovieObject for each "list" element.
 */
package com.bellero.ibiza.object;

import android.os.Build;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PartitionObject extends BaseObject {
	public String movie_type = "";// 分區類別
	public String type_id = "";// 分區類別ID
	public String group_name = "";// 分組名稱
	public List<MovieObject> movieObjectList = new ArrayList<MovieObject>();

	public void setData(Object o) {
		for (Field field : getClass().getFields()) {
			try {
				// getFields includes inherited public fields. When o also has a movieObjectList,
				// its list reference is stored here, so both objects then share one list. A
				// missing name is printed and skipped.
				field.set(this, o.getClass().getField(field.getName()).get(o));
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void setDatas(NodeList doc) {
		// 主資料
		Field[] fields = getClass().getFields();
		// Every field is compared with every node, so the last matching element decides the value;
		// two <group_name> elements "A" then "B" leave group_name as "B".
		for (Field field : fields) {
			try {
				for (int index = 0; index < doc.getLength(); index++) {
					// The type test skips text and whitespace nodes. A matching element for the
					// List field throws IllegalArgumentException, which ends only that field's
					// scan.
					if (Node.ELEMENT_NODE == doc.item(index).getNodeType() && doc.item(index).getNodeName().equals(field.getName())) {
						String value = "";
						if (Build.VERSION.SDK_INT <= 10) {
							value = new String();
							for (int index_2 = 0; index_2 < doc.item(index).getChildNodes().getLength(); index_2++)
								value = value + doc.item(index).getChildNodes().item(index_2).getNodeValue();
						} else {
							// An element with no child yields "", overwriting the default.
							// Elsewhere, only the first child's text is kept, while older
							// platforms join all children.
							value = doc.item(index).getFirstChild() != null ? doc.item(index).getFirstChild().getNodeValue() : "";
						}
						field.set(this, value);
					}
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		// 清單
		for (int index = 0; index < doc.getLength(); index++) {
			String nodeName = doc.item(index).getNodeName();
			if (nodeName.equals("list")) {
				MovieObject movieObject = new MovieObject();
				movieObject.setDatas(doc.item(index).getChildNodes());
				// The list is appended to, never replaced, so a second setDatas call on the same
				// object doubles its entries.
				movieObjectList.add(movieObject);
			}
		}
	}
}
