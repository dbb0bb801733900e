package com.bellero.ibiza.model;

/**
 * One playable address of a title.
 */
public class LinkObject extends BaseObject {

	public String link = "";

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
}
