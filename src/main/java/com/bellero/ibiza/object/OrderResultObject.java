/*
 * Holds an order reply's code, message and order ID as strings.
 */
package com.bellero.ibiza.object;

public class OrderResultObject extends BaseObject {
	public String code = "";// null
	public String message = "";// 訊息
	public String order_id = "";// 交易ID
}
