package com.bellero.ibiza.model;

/**
 * An app offered for download on the TV.
 */
public class DownloadObject extends BaseObject {

	public String app_name = "";
	public String app_img = "";
	public String app_download_url = "";

	public String getApp_name() {
		return app_name;
	}

	public String getApp_img() {
		return app_img;
	}

	public String getApp_download_url() {
		return app_download_url;
	}
}
