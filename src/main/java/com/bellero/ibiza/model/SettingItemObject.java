/*
 * Describes one settings tile: an icon resource id, a title and a Constants.SettingType, all set
 * by the constructor and exposed only through getters.
 */
package com.bellero.ibiza.model;

import com.bellero.ibiza.tool.Constants;

/**
 * A tile of the home screen's settings row.
 */
public class SettingItemObject {

	private int iconId;
	private String title;
	private Constants.SettingType type;

	public SettingItemObject(int iconId, String title, Constants.SettingType type) {
		this.iconId = iconId;
		this.title = title;
		this.type = type;
	}

	public int getIconId() {
		return iconId;
	}

	public String getTitle() {
		return title;
	}

	public Constants.SettingType getType() {
		return type;
	}
}
