/*
 * Holds one movie or live-stream entry as public strings plus an isSelect flag. setData copies
 * every public field, inherited ones included, from any object with a public field of the same
 * name. MovieResultObject, PartitionObject and PerformerInfoObject create these for their "list"
 * elements and fill them through the inherited setDatas.
 */
package com.bellero.ibiza.object;

import java.lang.reflect.Field;

public class MovieObject extends BaseObject {
	public String movie_id = "";// 作品ID
	public String movie_view_count = "";// 觀看數
	public String performer_id = "";// 藝人ID
	public String issuer_id = "";// 發行者ID
	public String ed_id = "";// ed情色類別
	public String ef_id = "";// live直播類別
	public String movie_name_tw = "";// 詳細資料:作品名稱
	public String play_number = "";// numberPlay:作品編號
	public String playtime_seconds = "";// 作品時間
	public String percent = "";// Degree of satisfaction:作品滿意度
	public String file = "";// file:作品封面圖片
	// liveInfo
	public String is_vip = "";// VIP作品
	public String is_hd = "";// HD作品
	public String ef_count = "";// 目前人數
	public String ef_video_preset_file = "";// live訊-m3u8

	public String work_file = "";// 作品多宮
	public String performer_name_tw = "";// 藝人姓名

	public String movie_file = "";// 作品封面圖片

	// 本機變數
	public boolean isSelect;

	public void setData(Object o) {
		for (Field field : getClass().getFields()) {
			try {
				// isSelect is copied too when the source has it; from a source such as
				// MovieResultObject, which lacks it, the flag keeps its value. A wrong-typed value
				// throws IllegalArgumentException, which is not caught.
				field.set(this, o.getClass().getField(field.getName()).get(o));
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}
}
