/*
 * Requests the stored user's order list and reports the result to a Handler. The constructor
 * builds the parameters from the stored user and the optional start, page and type. post() runs
 * the blocking httpPost, then sends either a SUCCESS message with the body and the type in arg1,
 * or an ERROR message. Both messages are tagged with the class name, and the sub-event is posted
 * only on success.
 */
package com.bellero.ibiza.connection.event;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.bellero.ibiza.tool.Utility;

public class GetOrderBuyListEvent extends BaseConnectionEvent {
	
	private String API_TYPE = "get_order_buy_list";
	
	/**
	 * Copied into arg1 of the success message.
	 */
	private int mType;
	
	/**
	 * Needs a stored user. A null type is not sent and leaves mType 0; a non-numeric one makes
	 * parseInt throw.
	 */
	public GetOrderBuyListEvent(Context context, String start, String page, String type) {
		mContext = context;
		
		nameValuePairs.put("order", API_TYPE);
		nameValuePairs.put("m_id", Utility.getUser(mContext).m_id);
		nameValuePairs.put("card_num", Utility.getUser(mContext).card_num);
		
		if(start!=null)
			nameValuePairs.put("start", start);

		if(page!=null)
			nameValuePairs.put("page", page);
		
		if(type!=null)
			nameValuePairs.put("type", type);
		
		mType = type == null ? 0 : Integer.parseInt(type);
	}
	
	@Override
	public void post() {
		// Blocks through all retries and returns either the response body or CONNECTION_ERROR;
		// Android forbids network I/O on the main thread, so post() must run on another thread.
		String rs = httpPost(mContext, nameValuePairs);
		
		if(rs.compareTo(ConnectionPostEvent.CONNECTION_ERROR)!=0){
			if(mHandler!=null){
				Message m = Message.obtain(mHandler);
				m.what = ConnectionPostEvent.SUCCESS;
				m.obj = rs;
				// Only the success message carries the type; the error message leaves arg1 at 0.
				m.arg1 = mType;
				
				Bundle mBundle = new Bundle();
				// EventHandler.getClassName reads this entry to tell which event sent the message.
				mBundle.putString("class", this.getClass().getName());
				
				m.setData(mBundle);
				
				mHandler.sendMessage(m);
				
				
			}
			
			// Runs on the same thread after the message is sent, and runs even when no handler is
			// set.
			if(mSubEvent!=null)
				mSubEvent.post();
			
		}else{
			
			// On failure obj holds CONNECTION_ERROR and the sub-event chain stops here.
			if(mHandler!=null){
				Message m = Message.obtain(mHandler);
				m.what = ConnectionPostEvent.ERROR;
				m.obj = rs;
				
				Bundle mBundle = new Bundle();
				mBundle.putString("class", this.getClass().getName());

				m.setData(mBundle);
				
				mHandler.sendMessage(m);
			}
			
		}
		
		
	}
	
	
}
