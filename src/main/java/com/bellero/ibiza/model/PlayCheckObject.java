package com.bellero.ibiza.model;

/**
 * A live channel's play check: minutes left today and the stream to play.
 */
public class PlayCheckObject extends BaseObject {

	public String remain = "";
	public String url = "";

	public String getRemain() {
		return remain;
	}

	public String getUrl() {
		return url;
	}
}
