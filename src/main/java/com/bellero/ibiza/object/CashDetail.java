package com.bellero.ibiza.object;

/**
 * One cash-coupon option; is_cash defaults to "1", so an unset entry reads as a coupon.
 */
public class CashDetail extends BaseObject {
	public String cash_id = "";// 現金券ID
	public String is_cash = "1";// 是否為現金券
	public String cash_text = "";// 金流券文字敘述
	public String price_subscribe_id = "";// 現金 0.購買作品, 1. 月會員
	public String price_subscribe_type = "";// 金流券金額
}
