/*
 * Requests APK download details, sending only the order key with no card number or other
 * parameters.
 */
package com.bellero.ibiza.connection.event;

import android.content.Context;

/**
 * 
 * 取得APK下載資訊
 */
public class GetApkDownloadInfoEvent extends BaseConnectionEvent {

	public GetApkDownloadInfoEvent(Context context) {
		nameValuePairs.put("order", getAPIType());
	}

	@Override
	public String getAPIType() {
		return "get_apk_download_info";
	}
}
