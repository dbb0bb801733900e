/*
 * Holds one app listing's title, intro, URL and icon as strings.
 */
package com.bellero.ibiza.object;

public class AppObject extends BaseObject {
	public String title = "";
	public String intro = "";
	public String url = "";
	public String icon = "";
}
