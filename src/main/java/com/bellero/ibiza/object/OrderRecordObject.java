package com.bellero.ibiza.object;

/**
 * Order history row; isOpen is local UI state and is not filled from data.
 */
public class OrderRecordObject extends BaseObject {
	public boolean isOpen = false;
	public String order_date = "";// 購買日期
	public String order_id = "";// 交易序號
	public String order_number = "";// 訂單編號
	public String price = "";// 交易金額
	public String order_content = "";// 購買內容
	public String p_id = "";// pointID
	public String event_description = "";// 活動金額
	public String order_points = "";// 基本點數
	public String order_trade = "";// 交易方式
}
