/*
 * Builds the request parameters for a cash order. The buyer and card fields are added only when
 * they are not null. The payment fields are copied from the PaymentObject. The stored user's m_id,
 * card_num and phone are added when a user exists.
 */
package com.bellero.ibiza.connection.event;

import android.content.Context;

import com.bellero.ibiza.object.PaymentObject;
import com.bellero.ibiza.object.UserObject;
import com.bellero.ibiza.tool.Utility;

public class AddCashOrderEvent extends BaseConnectionEvent {
	private String API_TYPE = "add_cash_order";

	public AddCashOrderEvent(Context context, String name, String email, String card_number, String card_check_code, String card_expire, String renewal, PaymentObject mPayment) {
		mContext = context;
		
		nameValuePairs.put("order", API_TYPE);
		
		if(name != null)
			nameValuePairs.put("name", name);
		
		if(email != null)
			nameValuePairs.put("email", email);
		
		if(card_number != null)
			nameValuePairs.put("card_number", card_number);
		
		if(card_check_code != null)
			nameValuePairs.put("card_check_code", card_check_code);
		
		if(card_expire != null)
			nameValuePairs.put("card_expire", card_expire);
		
		if(renewal != null)
			nameValuePairs.put("renewal", renewal);
		
		// mPayment must not be null, since its fields are read without a check.
		nameValuePairs.put("price_subscribe_id", mPayment.price_subscribe_id);
		nameValuePairs.put("price_subscribe_type", mPayment.price_subscribe_type);
		nameValuePairs.put("movie_id", mPayment.movie_id);
		nameValuePairs.put("performer_id", mPayment.performer_id);
		nameValuePairs.put("issuer_id", mPayment.issuer_id);
		nameValuePairs.put("ed_id", mPayment.ed_id);
		nameValuePairs.put("ef_id", mPayment.ef_id);
		nameValuePairs.put("cash_id", mPayment.cash_id);
		nameValuePairs.put("cash_text", mPayment.cash_text);
		nameValuePairs.put("is_cash", mPayment.is_cash);

		UserObject mUser = Utility.getUser(context);
		// With no stored user, the order goes out without m_id, card_num or phone.
		if(mUser != null) {
			nameValuePairs.put("m_id", mUser.m_id);
			nameValuePairs.put("card_num", mUser.card_num);
			// mUser.phone must not be null, since equals is called on it; an empty phone is sent
			// as an empty string.
			if(mUser.phone.equals("")) {
				nameValuePairs.put("phone", "");
			} else {
				nameValuePairs.put("phone", mUser.phone);
			}
		}
	}
}
