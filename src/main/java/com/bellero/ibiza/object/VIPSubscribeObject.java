/*
 * Holds a count, VIP and charge expiry dates, card type and number, and a message, all as strings.
 */
package com.bellero.ibiza.object;

public class VIPSubscribeObject extends BaseObject {
	public String count = "";// 串接數量
	public String vip_expirydate = "";
	public String charge_expirydate = "";
	public String card_type = "";
	public String card_number = "";
	public String message = "";// 訊息
}
