/*
 * Handler that reads the sender's class name from the "class" entry of a message's data Bundle,
 * where events put it.
 */
package com.bellero.ibiza.connection.event;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class EventHandler extends Handler{
	
	public String msgClassName = new String();
	public Bundle mBundle;
	
	public String getClassName(Message msg){
		
		mBundle = msg.getData();
		if(mBundle != null){
			msgClassName = mBundle.getString("class");
			return msgClassName;
		}else{
			return "";
		}
	}

}
