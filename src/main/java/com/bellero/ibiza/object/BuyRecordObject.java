/*
 * Holds one purchase record: order and expiry dates, the movie, issuer and performer IDs, the
 * movie name and a cover file.
 */
package com.bellero.ibiza.object;

public class BuyRecordObject extends BaseObject {
	public String order_date = "";
	public String order_expiry_date = "";
	public String movie_id = "";// 作品ID
	public String issuer_id = "";// 發行者ID
	public String performer_id = "";// 藝人ID
	public String movie_name_tw = "";// 作品名稱(中文)
	public String file = "";// 封面圖片
}
