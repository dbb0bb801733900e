package com.bellero.ibiza.object;

/**
 * Subscription product; both prices are strings and day has no default beyond "".
 */
public class PriceObject extends BaseObject {
	public String price_subscribe_id = "";// 商品ID
	public String price_subscribe_type = "";// 商品說明
	public String name_tw = "";// 中文名稱
	public String name_en = "";// 號多金額顯示(建議改為無)
	public String price_twd = "";// 台幣售價
	public String price_usd = "";// 美金售價
	public String day = "";
	public String points = "";// 優惠點數
	public String bottom_memo = "";// 商品說明
	public String vip_button_txt = "";// 商品說明2
	public String intro_tw = "";// 商品說明3
}
