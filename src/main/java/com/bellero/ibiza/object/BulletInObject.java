/*
 * Holds one bulletin entry's type, message text and link as strings.
 */
package com.bellero.ibiza.object;

public class BulletInObject extends BaseObject {
	public String type = "";// division(分隔線),message(一般公告),link(連結公告)
	public String message = "";
	public String link = "";
}
