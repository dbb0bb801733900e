/*
 * Builds a get_bulletin request that also sends the installed package's versionCode as
 * app_version.
 */
package com.bellero.ibiza.connection.event;

import android.content.Context;
import android.content.pm.PackageManager;

public class GetBulletinEvent extends BaseConnectionEvent {
	
	private String API_TYPE = "get_bulletin";
	
	public GetBulletinEvent(Context context) {
		mContext = context;
		
		nameValuePairs.put("order", API_TYPE);

		PackageManager manager = context.getPackageManager();
		try {
			nameValuePairs.put("app_version", Integer.toString(manager.getPackageInfo(context.getPackageName(), 0).versionCode));
		} catch (PackageManager.NameNotFoundException e) {
			nameValuePairs.put("app_version", "1");
			e.printStackTrace();
		}
	}
}
