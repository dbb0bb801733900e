/*
 * Holds one movie's Chinese name, album number, issue date, cover file, price, points, performer
 * name and issuer name as strings, plus a list of CashDetail entries that starts empty.
 */
package com.bellero.ibiza.object;

import java.util.ArrayList;
import java.util.List;

public class CashObject extends BaseObject {
	public String movie_name_tw = "";// 作品中文名稱
	public String movie_album_number = "";// 作品國碼
	public String movie_issuertime = "";// 作品發行日
	public String movie_file = "";// 作品封面圖片
	public String movie_price = "";// 作品金額
	public String movie_points = "";// 作品點數
	public String performer_name_tw = "";// 藝人姓名
	public String issuer_name_tw = "";// 發行者名稱
	public List<CashDetail> list = new ArrayList<CashDetail>();
}
