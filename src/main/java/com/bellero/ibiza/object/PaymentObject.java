package com.bellero.ibiza.object;

/**
 * Payment line for a work; is_cash defaults to "1", marking a coupon unless overwritten.
 */
public class PaymentObject extends BaseObject {
	public String price = "";// 作品金額
	public String content = "";// 作品描述
	public String price_subscribe_id = "";// 0,1
	public String price_subscribe_type = "";// 金額ID(移動後)相同以上
	public String movie_id = "";// 作品ID
	public String performer_id = "";// 藝人ID
	public String issuer_id = "";// 發行者ID
	public String ed_id = "";// ed情色類別ID
	public String ef_id = "";// live直播類別ID
	public String cash_id = "";// 現金券ID
	public String bottom_memo = "";// 價格說明
	public String cash_text = "";// 金流券文字
	public String is_cash = "1";// 是否為現金券
}
