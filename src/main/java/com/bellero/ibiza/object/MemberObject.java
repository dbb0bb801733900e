/*
 * Holds a member's nickname and email plus a card number, check code and expiry as strings.
 */
package com.bellero.ibiza.object;

public class MemberObject extends BaseObject {
	public String nickname = "";// 名稱
	public String email = "";
	public String card_number = "";// 信用卡號碼
	public String card_check_code = "";// 信用卡安全號碼
	public String card_expire = "";// 信用卡到期
}
