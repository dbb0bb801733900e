package com.bellero.ibiza.connection.event;

import android.os.Bundle;
import android.os.Message;

/**
 * Posts the request and reports to mHandler: SUCCESS with the body, or ERROR on CONNECTION_ERROR.
 */
public class BaseConnectionEvent extends ConnectionPostEvent {

	@Override
	public void post() {
		// Escapes an ampersand not already starting an entity, so that "a&b" becomes "a&amp;b".
		String content = httpPost(mContext,nameValuePairs).replaceAll("&(?!#?\\w+;)", "&amp;");
		if(content.compareTo(CONNECTION_ERROR) != 0) {
			if(mHandler != null) {
				Message msg = Message.obtain(mHandler);
				msg.what = SUCCESS;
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
				msg.what = ERROR;
				msg.obj = content;
				Bundle mBundle = new Bundle();
				mBundle.putString("class", this.getClass().getName());
				msg.setData(mBundle);
				mHandler.sendMessage(msg);
			}
		}
	}

}
