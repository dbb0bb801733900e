/*
 * Holds one purchasable points package: its subscribe ID and type, the point count, prices in
 * three currencies, an icon and a cash ID.
 */
package com.bellero.ibiza.object;

public class IBIZACoinObject extends BaseObject {
	public String price_subscribe_id = "";// 現金ID
	public String price_subscribe_type = "";
	public String points = "";// 點數
	public String price_twd = "";// 點數台幣
	public String price_usd = "";// 點數美金
	public String price_cny = "";// 點數人民幣
	public String icon = "";// 現金圖片
	public String cash_id = "";// 商品ID
}
