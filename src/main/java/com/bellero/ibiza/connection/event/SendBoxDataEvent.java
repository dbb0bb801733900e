/*
 * Reports device data: the order key, the device model from Build.MODEL under device_name, and the
 * stored card number.
 */
package com.bellero.ibiza.connection.event;

import android.content.Context;
import android.os.Build;

import com.bellero.ibiza.tool.SharedPreference;
import com.bellero.ibiza.tool.BelleRoLog;

public class SendBoxDataEvent extends BaseConnectionEvent {
	SharedPreference mSharedPreference;
	
	public SendBoxDataEvent(Context context) {
		mSharedPreference = new SharedPreference(context);
		String cardNum = mSharedPreference.getString("card_num", "");
		
		nameValuePairs.put("order", getAPIType());
		// Logs the model first; appending an empty string turns a null model into the text null.
		BelleRoLog.d(android.os.Build.MODEL + "");
		nameValuePairs.put("device_name", Build.MODEL);
		nameValuePairs.put("card_num", cardNum);
	}

	@Override
	public String getAPIType() {
		return "send_box_data";
	}
}
