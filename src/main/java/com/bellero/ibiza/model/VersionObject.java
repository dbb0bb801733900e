package com.bellero.ibiza.model;

/**
 * The TV's version check: the newest version and where to download it.
 */
public class VersionObject extends BaseObject {

	public String last_version = "";
	public String download_url = "";

	public String getLast_version() {
		return last_version;
	}

	public String getDownload_url() {
		return download_url;
	}
}
