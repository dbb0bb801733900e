/*
 * Holds one subscription product's ID, type, name, TWD price, intro text, points and bottom memo,
 * each defaulting to empty.
 */
package com.bellero.ibiza.object;

public class PriceSubscribeObject extends BaseObject {
	public String price_subscribe_id = "";// 商品ID
	public String price_subscribe_type = "";// 商品種類
	public String name_tw = "";
	public String price_twd = "";// 台幣售價
	public String intro_tw = "";
	public String points = "";
	public String bottom_memo = "";// 顯示說明
}
