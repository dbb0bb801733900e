/*
 * Holds a live stream's picture, two URLs and a preset file. setData fills them from any object
 * that exposes public fields with the same names.
 */
package com.bellero.ibiza.object;

import java.lang.reflect.Field;

public class LiveVideoObject extends BaseObject {
	public String live_pic = "";
	public String live_yes_url = "";
	public String live_no_url = "";
	public String ef_video_preset_file = "";// live訊-m3u8

	public void setData(Object o) {
		// 從 o 複製同名的公開欄位
		for (Field field : getClass().getFields()) {
			try {
				// A name the source lacks only prints a stack trace and keeps the default. A type
				// mismatch throws IllegalArgumentException, which is not caught and ends the loop.
				field.set(this, o.getClass().getField(field.getName()).get(o));
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}
}
