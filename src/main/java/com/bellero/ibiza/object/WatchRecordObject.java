/*
 * Records one watched item: IDs, name, album number, issue date, link, viewer count, cover,
 * duration and a long watchTime. setData copies the matching strings from a MovieResultObject.
 */
package com.bellero.ibiza.object;

import java.lang.reflect.Field;

public class WatchRecordObject extends BaseObject {
	public String movie_id = "";// 作品ID
	public String performer_id = "";// 藝人ID
	public String issuer_id = "";// 發行者ID
	public String ed_id = "";// ed情色類別
	public String ef_id = "";// live直播類別
	public String movie_name_tw = "";// 作品名稱
	public String movie_album_number = "";// album國碼
	public String movie_issuertime = "";// 影片發行時間
	public String video_web_url = "";// 直播連結
	public String ef_count = "";// 目前人數
	public String movie_file = "";// 作品封面圖片
	public String playtime_seconds = "";// 作品秒數
	/**
	 * setData never changes this value, because MovieResultObject has no field of this name.
	 */
	public long watchTime = 0;

	public void setData(MovieResultObject movieResultObject) {
		for (Field field : getClass().getFields()) {
			try {
				// All twelve String fields exist by name in MovieResultObject. watchTime does not,
				// so every call prints a NoSuchFieldException for it and leaves it unchanged.
				field.set(this, movieResultObject.getClass().getField(field.getName()).get(movieResultObject));
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}
}
