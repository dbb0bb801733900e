package com.bellero.ibiza.object;

/**
 * One tag with its id and display name.
 */
public class TagObject extends BaseObject {
	public String tag_id = "";// tag ID
	public String tag_name_tw = "";// tag名稱
}
