/*
 * Holds a single file string for an ad, empty by default.
 */
package com.bellero.ibiza.object;

public class ADObject extends BaseObject {
	public String file = "";// between_video(藍色圖)
}
