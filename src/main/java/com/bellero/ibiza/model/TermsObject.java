package com.bellero.ibiza.model;

/**
 * The service terms text.
 */
public class TermsObject extends BaseObject {

	public String content = "";

	public String getContent() {
		return content;
	}
}
