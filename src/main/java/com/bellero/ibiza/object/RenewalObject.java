/*
 * Holds a renewal flag with the cardholder name, card number, check code and expiry, all as
 * strings.
 */
package com.bellero.ibiza.object;

public class RenewalObject extends BaseObject {
	public String renewal = "";// 是否自動續訂
	public String card_name = "";// 姓名
	public String card_number = "";// 信用卡號碼
	public String card_check_code = "";// 信用卡安全號碼
	public String card_expire = "";// 信用卡到期
}
