package com.bellero.ibiza.object;

/**
 * User profile; is_vip defaults to "0", so an unset user reads as non-VIP.
 */
public class UserObject extends BaseObject {
	public String statusCode = "";// 註冊狀態
	public String message = "";// 回傳訊息
	public String m_id = "";// ID
	public String card_num = "";// 卡號
	public String fb_id = "";
	public String email = "";
	public String photo = "";// 大頭貼
	public String join_time = "";// 創建日期
	public String name = "";// 名稱
	public String phone = "";// 電話
	public String verify = "";
	public String points = "";// 點數
	public String is_vip = "0";// 0是否為vip(0)
	public String vip_expirydate = "";// VIP有效時間
	public String token = "";
}
