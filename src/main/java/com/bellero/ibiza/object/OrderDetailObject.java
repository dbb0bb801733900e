/*
 * Holds a transaction's subscribe ID, subscribe type and price as strings.
 */
package com.bellero.ibiza.object;

public class OrderDetailObject extends BaseObject {
	public String price_subscribe_id = "";// 交易ID
	public String price_subscribe_type = "";// 交易種類
	public String price = "";// 作品金額
}
