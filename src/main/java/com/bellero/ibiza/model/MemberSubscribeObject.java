package com.bellero.ibiza.model;

/**
 * An app the TV member subscribes to.
 */
public class MemberSubscribeObject extends BaseObject {

	public String app_name = "";
	public String app_img = "";
	public String expiry_date = "";
	public String app_download_url = "";
}
