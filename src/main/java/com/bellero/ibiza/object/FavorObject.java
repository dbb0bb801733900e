/*
 * Holds a favorite reply's message, favorite flag and status code as strings.
 */
package com.bellero.ibiza.object;

public class FavorObject extends BaseObject {
	public String message = "";// 訊息
	public String favorite = "";// true
	public String statuscode = "";// null
}
