/*
 * Holds a performer's ID, name and file, plus an int index starting at 0.
 */
package com.bellero.ibiza.object;

public class PerformerObject extends BaseObject {
	public String performer_id = "";// 藝人ID
	public String performer_name_tw = "";// 藝人名稱
	public String file = "";// 背景圖片
	public int index = 0;
}
