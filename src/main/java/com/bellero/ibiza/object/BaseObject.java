package com.bellero.ibiza.object;

import android.os.Build;

import java.io.Serializable;
import java.lang.reflect.Field;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Base of the reply models: setDatas copies the text of each child element into the public String
 * field of the same name; fields with no element keep their value.
 */
public class BaseObject implements Serializable {
	private static final long serialVersionUID = 1L;

	public void setDatas(NodeList list) {
		for (Field field : getClass().getFields()) {
			if (field.getType() != String.class)
				continue;
			for (int i = 0; i < list.getLength(); i++) {
				Node node = list.item(i);
				if (Node.ELEMENT_NODE != node.getNodeType() || !node.getNodeName().equals(field.getName()))
					continue;
				String value = "";
				if (Build.VERSION.SDK_INT <= 10) {
					for (int j = 0; j < node.getChildNodes().getLength(); j++)
						value += node.getChildNodes().item(j).getNodeValue();
				} else if (node.getFirstChild() != null) {
					value = node.getFirstChild().getNodeValue();
				}
				try {
					field.set(this, value);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
