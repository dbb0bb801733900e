/*
 * Holds one tag, with its id and name, and the content items listed under it, and fills itself
 * from the children of a parsed XML element. setDatas copies each matching child element's text
 * into the String field of the same name. Every element named list becomes a TagContentObject,
 * which fills itself from that element's children through the setDatas it inherits, and is then
 * appended to tagList.
 */
package com.bellero.ibiza.model;

import android.os.Build;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TagObject extends BaseObject {

	public String tag_id = "";
	public String tag_name = "";
	public List<TagContentObject> tagList = new ArrayList<TagContentObject>();

	public List<TagContentObject> getTagList() {
		return tagList;
	}

	public void setTagList(List<TagContentObject> tagList) {
		this.tagList = tagList;
	}

	public String getTag_id() {
		return tag_id;
	}

	public void setTag_id(String tag_id) {
		this.tag_id = tag_id;
	}

	public String getTag_name() {
		return tag_name;
	}

	public void setTag_name(String tag_name) {
		this.tag_name = tag_name;
	}

	/**
	 * Second name for the tagList accessors; both pairs read and replace the same list.
	 */
	public List<TagContentObject> getTag() {
		return tagList;
	}

	public void setTag(List<TagContentObject> tagList) {
		this.tagList = tagList;
	}

	// Fills public String fields from child elements of the same name; each "list" element adds a TagContentObject.
	@Override
	public void setDatas(NodeList list) {
		Field[] fields = this.getClass().getFields();
		for (Field field : fields) {
			try {
				for (int i = 0; i < list.getLength(); i++) {
					if (Node.ELEMENT_NODE == list.item(i).getNodeType()) {
						if (field.getType() == String.class
								&& field.getName().equals(
										list.item(i).getNodeName())) {

							String data = "";
							if (Build.VERSION.SDK_INT <= 10) {
								data = new String();
								for (int j = 0; j < list.item(i)
										.getChildNodes().getLength(); j++) {
									data += list.item(i).getChildNodes()
											.item(j).getNodeValue();
								}
							} else {
								// An element with no children sets the field to the empty string.
								if (list.item(i).getFirstChild() != null) {
									data = list.item(i).getFirstChild()
											.getNodeValue();
								} else {
									data = "";
								}

							}

							field.set(this, data);
						} else if (list.item(i).getNodeName().equals("list")
								&& field.getName().equals("tagList")) {
							TagContentObject tagContentObject = new TagContentObject();

							tagContentObject.setDatas(list.item(i).getChildNodes());
							tagList.add(tagContentObject);
							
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
}
