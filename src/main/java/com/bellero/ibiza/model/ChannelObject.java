/*
 * Plain holder for one channel: a name, a URL, an id and two image references, all strings read
 * and written through paired getters and setters or directly, since the fields are public.
 */
package com.bellero.ibiza.model;

public class ChannelObject extends BaseObject {

	/**
	 * Every field starts as an empty string, so a getter called before its setter returns "" and
	 * not null.
	 */
	public String adult_id = "";
	public String channel_name = "";
	public String url = "";
	public String index_channel_img = "";
	public String channel_img = "";
	
	public String getIndex_channel_img() {
		return index_channel_img;
	}

	public void setIndex_channel_img(String index_channel_img) {
		this.index_channel_img = index_channel_img;
	}

	public String getChannel_img() {
		return channel_img;
	}

	public void setChannel_img(String channel_img) {
		this.channel_img = channel_img;
	}

	public String getAdult_id() {
		return adult_id;
	}
	
	public void setAdult_id(String adult_id) {
		this.adult_id = adult_id;
	}
	
	public String getChannel_name() {
		return channel_name;
	}
	
	public void setChannel_name(String channel_name) {
		this.channel_name = channel_name;
	}
	
	public String getUrl() {
		return url;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
	
}
