/*
 * Base of the app's API requests: each subclass fills nameValuePairs and implements post(), and
 * GetOrderBuyListEvent's post() calls httpPost and reports the result to mHandler. httpPost adds
 * auth, device and stored-user fields to the given map, form-encodes it, POSTs it to
 * Utility.getAPIHost() and returns the body of a 200 response. A failure raises the per-instance
 * retry field and calls httpPost again. After RETRY_MAX failures the event is handed to
 * ConnectionService.pushErrorMsg and CONNECTION_ERROR is returned. setHandler and addSubEvent keep
 * one Handler shared along a chain of sub-events, and static helpers read interface MAC addresses
 * and build query strings.
 */
package com.bellero.ibiza.connection.event;

import android.content.Context;
import android.os.Handler;

import com.bellero.ibiza.connection.ConnectionService;
import com.bellero.ibiza.tool.Utility;
import com.bellero.ibiza.tool.BelleRoLog;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class ConnectionPostEvent {

	
	/**
	 * httpPost uses this to look up the stored user; its own Context argument is used only for the
	 * IMEI.
	 */
	protected Context mContext;

	protected String mApiType;
	
	/**
	 * Single follow-up event, and addSubEvent replaces it; GetOrderBuyListEvent posts it only
	 * after its own success.
	 */
	protected ConnectionPostEvent mSubEvent;
	
	protected boolean mParamisSet = false;
	
	protected Handler mHandler;
	
	/**
	 * Counts failed attempts of one request; back to 0 when it gives up, so a requeued event tries
	 * again.
	 */
	private int retry = 0;
	
	/**
	 * Read timeout in ms for every event; it is static and mutable, so changing it affects all
	 * later requests.
	 */
	public static int SocketTimeOut = 5 * 1000;
	public static int ConnectionTimeOut = 5 * 1000;

	/**
	 * httpPost returns this in place of a body and callers compare against it, so a response body
	 * equal to "Error" would read as a failure.
	 */
	public static final String CONNECTION_ERROR = "Error";

	/**
	 * Values for Message.what in handler messages; GetOrderBuyListEvent sends SUCCESS and ERROR.
	 */
	public static final int ERROR = 10004;
	public static final int SUCCESS = 10001;
	public static final int SUCCESS_FROMCACHE = 10002;
	public static final int PLEASE_LOGIN_FIRST = 10003;
	
	public static String SUCCESSFUL = "Connection.successful";
	public static String SUCCESSFULFROMCACHE = "Connection.fromcache";
	public static String E402 = "Connection.SocketTimeOut";
	public static String E403 = "Connection.Unknow.Error";
	public static String E404 = "Connection.Error";
	public static String E410 = "ERROR 500";

	/**
	 * Subclasses fill this in their constructors; when it is passed to httpPost it also receives
	 * the auth, device and user fields, so they stay on the event.
	 */
	protected Map<String, String> nameValuePairs = new HashMap<String, String>();

	public abstract void post();

	public interface DownloadDataCallBack {
		public void onProgress(int progress);
	}

	public static final int RETRY_MAX = 3;

	/** The kind of device this app runs on, sent to the server with the TV's requests. */
	public static final String BOX_TYPE = "android";

	public String getAPIType() {
		return mApiType;
	}

	public void setContext(Context context) {
		mContext = context;
	}

	public static String getEthernetMacAddress() {
		return getMacAddress("eth0");
	}

	public static String getWifiMacAddr() {
		return getMacAddress("wlan0");
	}

	/** The interface's hardware address as aa:bb:cc:dd:ee:ff, or "" when there is none. */
	private static String getMacAddress(String name) {
		StringBuilder mac = new StringBuilder();
		try {
			NetworkInterface networkInterface = NetworkInterface.getByName(name);
			// getByName returns null when no interface has that name, and getHardwareAddress can
			// return null; both cases give an empty string.
			byte[] address = networkInterface == null ? null : networkInterface.getHardwareAddress();
			if (address != null) {
				// Example: bytes 0a 1b give "0a:1b", since a colon goes before every byte but the
				// first.
				for (byte b : address)
					mac.append(mac.length() == 0 ? "" : ":").append(String.format("%02x", b));
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return mac.toString();
	}

	public static StringBuffer getRequestData(Map<String, String> params,
			String encoding) {
		// Builds k1=v1&k2=v2 in HashMap order with only the values URL-encoded; for example {q="a
		// b"} gives "q=a+b".
		StringBuffer stringBuffer = new StringBuffer();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				stringBuffer.append(entry.getKey()).append("=")
						.append(URLEncoder.encode(entry.getValue(), encoding))
						.append("&");
			}
			// Drops the trailing &. With an empty map the index is -1 and throws, and the catch
			// leaves an empty result; a null value throws inside encode and keeps the entries
			// already appended.
			stringBuffer.deleteCharAt(stringBuffer.length() - 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stringBuffer;
	}

	public static String dealResponseResult(InputStream inputStream) {
		String resultData = null;
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		byte[] data = new byte[1024];
		int len = 0;
		try {
			// Reads in 1 KB chunks until end of stream; an IOException stops reading but keeps
			// what was already read.
			while ((len = inputStream.read(data)) != -1) {
				byteArrayOutputStream.write(data, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Decodes the bytes with the platform default charset.
		resultData = new String(byteArrayOutputStream.toByteArray());

	 		BelleRoLog.d("bellero.http.input= " + resultData);

		return resultData;
	}

	/**
	 * Posts params as a form to the API host and returns the response body, or CONNECTION_ERROR
	 * once retry reaches RETRY_MAX, which puts retry back to 0 for the next call.
	 */
	public String httpPost(Context context, Map<String, String> params) {
		// Gives up without connecting if retry already equals RETRY_MAX.
		if(retry == ConnectionPostEvent.RETRY_MAX){
			
			ConnectionService.getInstance().pushErrorMsg(this);
			return ConnectionPostEvent.CONNECTION_ERROR;
		}
		
		String path = Utility.getAPIHost();
		
		try {
			if(params!=null && !mParamisSet){
					mParamisSet = true;
			}

			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// The connect timeout is a fixed 3 s; the read timeout comes from SocketTimeOut.
			conn.setConnectTimeout(3000);
			conn.setReadTimeout(SocketTimeOut);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			
			// Adds the auth and device fields, then m_id and card_num from the stored user unless
			// the caller already put those keys; put overwrites, so a retry with the same map
			// sends the same values.
			try {
				params.put("auth_id", Utility.getAPIKey());
				params.put("mobile_type", "android");
				params.put(
						"mobile_imei",
								Utility.getIMEI(context));
				params.put("sl_id", Utility.getSLID());
				

				if(!params.containsKey("card_num")&&Utility.getUser(mContext)!=null)
					params.put("card_num", Utility.getUser(mContext).card_num);
				
				if(!params.containsKey("m_id")&&Utility.getUser(mContext)!=null)
					params.put("m_id", Utility.getUser(mContext).m_id);
				
	
			} catch (Exception e) {
				// If a lookup throws, the four base fields are put again and the user fields may
				// be missing.
				e.printStackTrace();
				
				params.put("auth_id", Utility.getAPIKey());
				params.put("mobile_type", "android");
				params.put(
						"mobile_imei",
								Utility.getIMEI(context));
				params.put("sl_id", Utility.getSLID());
			}

			// Values are percent-encoded, so with ASCII keys the body is ASCII and its byte count
			// matches Content-Length.
			byte[] data = getRequestData(params, "utf-8").toString().getBytes();

			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");

			conn.setRequestProperty("Content-Length", String.valueOf(data.length));

			DataOutputStream dataOutputStream = new DataOutputStream(conn
					.getOutputStream());
			dataOutputStream.write(data);
			int response = conn.getResponseCode();

			BelleRoLog.d("genURL(mApiType) = "+path+"  response = "+response);

			// Only a 200 returns here; any other status logs the error body and falls through to
			// the retry count below.
			if (response == HttpURLConnection.HTTP_OK) {
				return ConnectionPostEvent.dealResponseResult(conn
						.getInputStream());
			} else {
				InputStream errorstream = conn.getErrorStream();
				if (errorstream != null)
			 		BelleRoLog.d(dealResponseResult(errorstream));
			}
			
		} catch (UnknownHostException e) {
			e.printStackTrace();
			// Each failure raises retry and calls httpPost again with the same map. With RETRY_MAX
			// 3, the calls fail at retry 1, then 2, then 3, which reports, resets retry to 0 and
			// returns CONNECTION_ERROR, so at most three requests are made.
			retry ++;
			if(retry == ConnectionPostEvent.RETRY_MAX){
				
				ConnectionService.getInstance().pushErrorMsg(this);
				retry = 0;
			 		BelleRoLog.d(ConnectionPostEvent.E404);

				return ConnectionPostEvent.CONNECTION_ERROR;
				
			}else{
				return this.httpPost(context, params);
			}
			
		} catch (SocketTimeoutException e) {
			
			// Counted the same way as an unknown host, but logged as E402.
			retry ++;
			if(retry == ConnectionPostEvent.RETRY_MAX){
				
				ConnectionService.getInstance().pushErrorMsg(this);
				retry = 0;
			 		BelleRoLog.e(ConnectionPostEvent.E402);

				return ConnectionPostEvent.CONNECTION_ERROR;
				
			}else{
				return this.httpPost(context, params);
			}
			
		} catch (UnsupportedEncodingException e) {
			// Encoding and other I/O failures fall through to the shared retry count below.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// non-200 responses and other I/O failures are retried as well
		retry ++;
		if(retry == ConnectionPostEvent.RETRY_MAX){
			
			ConnectionService.getInstance().pushErrorMsg(this);
			retry = 0;

		 		BelleRoLog.e(ConnectionPostEvent.E402);
			return ConnectionPostEvent.CONNECTION_ERROR;
			
		}else{
			return this.httpPost(context, params);
		}
	}

	public void setHandler(Handler handler){
		// Passes the handler down the sub-event chain recursively, so every linked event reports
		// to the same one.
		this.mHandler = handler;
		if(mSubEvent!=null)
			mSubEvent.setHandler(mHandler);
	}
	
	public void addSubEvent(ConnectionPostEvent subEvent) {
		this.mSubEvent = subEvent;
		// Covers the other order: a sub-event added after setHandler still gets the handler.
		if(mHandler!=null)
			mSubEvent.setHandler(mHandler);
	}

	public  final String genURL(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		try {
			Set<String> keys = params.keySet();
			// count tracks the position so & goes only between pairs. For example, {a=1,b=2} gives
			// host + "?a=1&b=2" in HashMap order, and an empty map gives host + "?".
			int count = 0;
			sb.append("?");
			for (String key : keys) {

				String value = params.get(key);
				sb.append(key);
				sb.append("=");
				sb.append(URLEncoder.encode(value, "utf-8"));
				if (count != params.size() - 1)
					sb.append("&");
				count++;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return Utility.getAPIHost() + sb.toString();
	}
	
}
