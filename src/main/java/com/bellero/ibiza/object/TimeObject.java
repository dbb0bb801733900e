/*
 * Holds a single time string, empty until it is set.
 */
package com.bellero.ibiza.object;

public class TimeObject extends BaseObject {
	public String time = "";// time:固定秒數
}
