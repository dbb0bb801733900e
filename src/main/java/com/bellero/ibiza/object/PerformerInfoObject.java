/*
 * Parses a performer detail from an XML node list. String fields take the text of same-named
 * elements. The work_list and pic_list elements are walked for their "list" children, and each
 * child becomes a MovieObject or PicObject appended to the field of the same name. PicObject holds
 * one picture's type and two file strings.
 */
package com.bellero.ibiza.object;

import android.os.Build;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PerformerInfoObject extends BaseObject {
	public String performer_id = "";// 藝人ID
	public String performer_name_tw = "";// 藝人名稱
	public String performer_introduction_tw = "";// 藝人簡介
	public String icon = "";// 圖片
	public String file = "";// 背景圖片
	public String pic_count = "";// 目前圖片數
	public String work_count = "";// 目前作品
	public List<MovieObject> work_list = new ArrayList<MovieObject>();
	public List<PicObject> pic_list = new ArrayList<PicObject>();

	@Override
	public void setDatas(NodeList doc) {
		Field[] fields = getClass().getFields();
		for (Field field : fields) {
			try {
				for (int index = 0; index < doc.getLength(); index++) {
					// The name must equal the field name, so the list branches below run only for
					// elements literally named work_list or pic_list, and only while that same
					// field is being iterated.
					if (Node.ELEMENT_NODE == doc.item(index).getNodeType() && doc.item(index).getNodeName().equals(field.getName())) {
						// 這裡分開賦值
						if (field.getType() == String.class) {
							String value = "";
							if (Build.VERSION.SDK_INT <= 10) {
								value = new String();
								for (int index_2 = 0; index_2 < doc.item(index).getChildNodes().getLength(); index_2++)
									value = value + doc.item(index).getChildNodes().item(index_2).getNodeValue();
							} else {
								// An element without children gives "" here, replacing the
								// default. On SDK 10 and below, all child values are joined in
								// order instead.
								value = doc.item(index).getFirstChild() != null ? doc.item(index).getFirstChild().getNodeValue() : "";
							}
							field.set(this, value);
						} else if (doc.item(index).getNodeName().equals("work_list")) {
							// Only children named "list" become entries, and whitespace text nodes
							// between them fail the name check. A <work_list> holding three <list>
							// children appends three MovieObjects in document order.
							for (int index_3 = 0; index_3 < doc.item(index).getChildNodes().getLength(); index_3++) {
								if (doc.item(index).getChildNodes().item(index_3).getNodeName().equals("list")) {
									MovieObject movieObject = new MovieObject();
									movieObject.setDatas(doc.item(index).getChildNodes().item(index_3).getChildNodes());
									// Nothing clears the list first, so reparsing into the same
									// object duplicates entries; work_count is stored separately
									// and never compared with the list size.
									work_list.add(movieObject);
								}
							}
						} else if (doc.item(index).getNodeName().equals("pic_list")) {
							for (int index_3 = 0; index_3 < doc.item(index).getChildNodes().getLength(); index_3++) {
								if (doc.item(index).getChildNodes().item(index_3).getNodeName().equals("list")) {
									// PicObject is an inner class, so this instance is bound to
									// the current PerformerInfoObject; its strings are then filled
									// by the inherited setDatas.
									PicObject picObject = new PicObject();
									picObject.setDatas(doc.item(index).getChildNodes().item(index_3).getChildNodes());
									pic_list.add(picObject);
								}
							}
						}
					}
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Being non-static, it can only be created through an enclosing instance, for example
	 * outer.new PicObject().
	 */
	public class PicObject extends BaseObject {
		public String pic_type = "";// 類別
		public String pic_file_cache = "";// 圖片
		public String pic_file_open = "";// 圖片
	}
}
