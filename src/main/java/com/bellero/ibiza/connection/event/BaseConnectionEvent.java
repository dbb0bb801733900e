package com.bellero.ibiza.connection.event;

import android.os.Bundle;
import android.os.Message;

/**
 * Posts the request and reports to mHandler: 10001 with the body on success, 10004 on "Error".
 */
public class BaseConnectionEvent extends ConnectionPostEvent {

	@Override
	public void post() {
		// Escapes an ampersand not already starting an entity, so that "a&b" becomes "a&amp;b".
		String content = httpPost(mContext,nameValuePairs).replaceAll("&(?!#?\\w+;)", "&amp;");
		if(content.compareTo("Error") != 0) {
			if(mHandler != null) {
				Message msg = Message.obtain(mHandler);
				msg.what = 10001;
				msg.obj = content;
				Bundle mBundle = new Bundle();
				mBundle.putString("class", this.getClass().getName());
				msg.setData(mBundle);
				mHandler.sendMessage(msg);
			}
			
			// A chained sub-event runs on this thread only after a success.
			if(mSubEvent != null) {
				mSubEvent.post();
			}
		} else {
			if(mHandler != null) {
				Message msg = Message.obtain(mHandler);
				msg.what = 10004;
				msg.obj = content;
				Bundle mBundle = new Bundle();
				mBundle.putString("class", this.getClass().getName());
				msg.setData(mBundle);
				mHandler.sendMessage(msg);
			}
		}
	}

}
