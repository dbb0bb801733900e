/*
 * Holds count and power, both defaulting to "0", plus a message, one video URL and a list of URLs.
 */
package com.bellero.ibiza.object;

import java.util.ArrayList;
import java.util.List;

public class MoviePowerObject extends BaseObject {
	public String count = "0";
	public String power = "0";
	public String message = "";
	// 影片
	public String video_url = "";
	public List<String> videoUrls = new ArrayList<String>();
}
