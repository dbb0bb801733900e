/*
 * Holds one content item shown under a tag, with its id, title, images, performer, hot and new
 * markers, the tag it belongs to, and an isMore flag. getContent_id and setContent_id are a second
 * name for movie_id, so both pairs change the same field.
 */
package com.bellero.ibiza.model;

public class TagContentObject extends BaseObject {

	/**
	 * Each string starts empty, so an unset value reads as "" rather than null.
	 */
	public String movie_id = "";
	public String title = "";
	public String album_img = "";
	public String cover_img = "";
	public String performer_name = "";
	public String hot = "";
	public String newly = "";

	public String getNewly() {
		return newly;
	}

	public void setNewly(String newly) {
		this.newly = newly;
	}

	public String getHot() {
		return hot;
	}

	public void setHot(String hot) {
		this.hot = hot;
	}

	public String tag_name = "";
	/**
	 * The only non-string field; it starts false and is read through isMore and written through
	 * setMore.
	 */
	public boolean isMore = false;
	public String tag_id = "";

	public String getPerformer_name() {
		return performer_name;
	}

	public void setPerformer_name(String performer_name) {
		this.performer_name = performer_name;
	}

	public String getTag_name() {
		return tag_name;
	}

	public void setTag_name(String tag_name) {
		this.tag_name = tag_name;
	}

	public String getTag_id() {
		return tag_id;
	}

	public void setTag_id(String tag_id) {
		this.tag_id = tag_id;
	}

	public String getMovie_id() {
		return movie_id;
	}

	public void setMovie_id(String movie_id) {
		this.movie_id = movie_id;
	}

	public boolean isMore() {
		return isMore;
	}

	public void setMore(boolean isMore) {
		this.isMore = isMore;
	}

	public String getContent_id() {
		return movie_id;
	}

	public void setContent_id(String movie_id) {
		this.movie_id = movie_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAlbum_img() {
		return album_img;
	}

	public void setAlbum_img(String album_img) {
		this.album_img = album_img;
	}

	public String getCover_img() {
		return cover_img;
	}

	public void setCover_img(String cover_img) {
		this.cover_img = cover_img;
	}

}
