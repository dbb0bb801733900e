/*
 * Fills the root-level count, type, ad and ad_html strings from a node list, and passes the
 * android element's children to a nested Android holder. Absent elements leave the defaults in
 * place, such as ad at "3" and version at "1".
 */
package com.bellero.ibiza.object;

import android.os.Build;

import java.lang.reflect.Field;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class VersionObject extends BaseObject {
	public String count = "";// root:count
	public String type = "";// root:type
	/**
	 * Stays "3" when the response has no ad element; an empty <ad/> on newer platforms sets it to
	 * "".
	 */
	public String ad = "3";// root:ad
	public String ad_html = "";// root:ad_html
	/**
	 * The field name differs from the element name "android", so setDatas finds this field by its
	 * type rather than by name matching.
	 */
	public Android android_2 = new Android();

	/**
	 * String fields take their element text; the "android" element is handed to android_2.
	 */
	@Override
	public void setDatas(NodeList doc) {
		// 主資料
		Field[] fields = getClass().getFields();
		for (Field field : fields) {
			try {
				for (int index = 0; index < doc.getLength(); index++) {
					// For the Android-typed field, every element node passes this test, and the
					// name check below is what picks out the android element. String fields still
					// need an exact name match.
					if (Node.ELEMENT_NODE == doc.item(index).getNodeType() && (doc.item(index).getNodeName().equals(field.getName()) || field.getType() == Android.class)) {
						// 這裡分開賦值
						if (field.getType() == String.class) {
							String value = "";
							if (Build.VERSION.SDK_INT <= 10) {
								value = new String();
								for (int index_2 = 0; index_2 < doc.item(index).getChildNodes().getLength(); index_2++)
									value = value + doc.item(index).getChildNodes().item(index_2).getNodeValue();
							} else {
								value = doc.item(index).getFirstChild() != null ? doc.item(index).getFirstChild().getNodeValue() : "";
							}
							field.set(this, value);
						} else if (doc.item(index).getNodeName().equals("android")) {
							// If several android elements appear, each one's children are passed
							// to the same android_2 in turn. If none appears, android_2 keeps its
							// defaults.
							android_2.setDatas(doc.item(index).getChildNodes());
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
	 * As a non-static inner class, it is created by the field initializer above and bound to its
	 * VersionObject.
	 */
	public class Android extends BaseObject {
		public String version = "1";// root:android:version
		public String version_txt = "";// root:android:version_txt
		public String website = "";// root:android:website
		public String message = "";// root:android:message
	}
}
