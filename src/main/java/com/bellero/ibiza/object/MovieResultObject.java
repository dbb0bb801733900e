/*
 * Builds a movie or live-stream detail from an XML node list in two passes. First, each public
 * field takes the text of the element with the same name. Then every "list" element becomes a
 * MovieObject appended to movieObjectList. videoUrls is never assigned by this parser.
 */
package com.bellero.ibiza.object;

import android.os.Build;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MovieResultObject extends BaseObject {
	public String movie_id = "";// 作品ID
	public String performer_id = "";// 藝人ID
	public String issuer_id = "";// 發行者ID
	public String ed_id = "";// ed情色類別
	public String ef_id = "";// live直播類別
	public String movie_name_tw = "";// 詳細資料:作品名稱
	public String movie_album_number = "";// album國碼
	public String movie_issuertime = "";// 影片發行時間
	// 直播連結
	public String video_web_url = "";
	public String ef_count = "";// 目前人數
	// 直播和作品共用
	public String movie_file = "";// 作品封面圖片
	public String ef_video_preset_file = "";// live訊-m3u8
	public String movie_introduction_tw = "";// 作品簡介
	public String playtime_seconds = "";// 作品時間
	public String play_number = "";// numberPlay:作品編號
	public String movie_sales_point = "";// price: 作品售價
	public String ef_sales_point = "";// Real telecast:直播售價亦或NULL
	public String performer_name_tw = "";// performer_name_tw:藝人姓名
	public String performer_file = "";// performer_file:藝人圖片
	public String performer_introduction_tw = "";// performer_introduction_tw:藝人簡介
	public String issuer_name_tw = "";
	public String end = "";// 0或1
	public String file = "";// file:作品封面圖片
	public String percent = "";// Degree of satisfaction:作品滿意度
	public String is_vip = "";// VIP作品
	// Video
	public List<String> videoUrls = new ArrayList<String>();
	public List<MovieObject> movieObjectList = new ArrayList<MovieObject>();

	@Override
	public void setDatas(NodeList doc) {
		// 主資料
		Field[] fields = getClass().getFields();
		// Each field is checked against every node, so when two elements share a name the later
		// one wins; two <movie_id> elements "5" then "7" leave movie_id as "7".
		for (Field field : fields) {
			// The catch sits outside the node loop. An element named like a non-String field, such
			// as videoUrls or movieObjectList, makes field.set throw, and that ends the scan for
			// that field only.
			try {
				for (int index = 0; index < doc.getLength(); index++) {
					if (Node.ELEMENT_NODE == doc.item(index).getNodeType() && doc.item(index).getNodeName().equals(field.getName())) {
						String value = "";
						// On SDK 10 and below, the element's child values are concatenated in
						// order, so text split into "ab" and "cd" becomes "abcd".
						if (Build.VERSION.SDK_INT <= 10) {
							value = new String();
							for (int index_2 = 0; index_2 < doc.item(index).getChildNodes().getLength(); index_2++)
								value = value + doc.item(index).getChildNodes().item(index_2).getNodeValue();
						} else {
							// Newer platforms read only the first child. An empty element gives
							// "", which replaces the field's default.
							value = doc.item(index).getFirstChild() != null ? doc.item(index).getFirstChild().getNodeValue() : "";
						}
						field.set(this, value);
					}
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		// 清單
		for (int index = 0; index < doc.getLength(); index++) {
			String nodeName = doc.item(index).getNodeName();
			if (nodeName.equals("list")) {
				MovieObject movieObject = new MovieObject();
				movieObject.setDatas(doc.item(index).getChildNodes());
				// Entries are appended in document order and the list is never cleared, so parsing
				// twice into one object duplicates them.
				movieObjectList.add(movieObject);
			}
		}
	}
}
