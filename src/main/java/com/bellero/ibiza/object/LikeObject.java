/*
 * Holds a satisfaction percent and a message, both kept as strings.
 */
package com.bellero.ibiza.object;

public class LikeObject extends BaseObject {
	public String percent = "";// 滿意度
	public String message = "";// 訊息
}
