/*
 * Runs an Android service that keeps a socket.io connection to the chat server and reports this
 * device's MAC address over it. The first start command creates the socket, registers the event
 * listeners and connects. Each connect, and each later start command while connected, emits the
 * MAC address, and the server's acknowledgement goes to the listener set by a client bound through
 * LocalBinder. A todisconnect event carries members whose card numbers are saved and also
 * forwarded to that listener; onDestroy disconnects and removes the listeners.
 */
package com.bellero.ibiza.socket;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.Ack;
import com.github.nkzawa.socketio.client.Socket;
import com.bellero.ibiza.connection.event.ConnectionPostEvent;
import com.bellero.ibiza.model.MemberCenterObject;
import com.bellero.ibiza.object.UserObject;
import com.bellero.ibiza.tool.SharedPreference;
import com.bellero.ibiza.tool.Utility;

import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocketService extends Service {

	private final IBinder mIBinder=new LocalBinder();
	private static final String TAG="MemberCenterFragment";

	private Handler mHandler=null;
	public static int SocketTimeOut=5000;
	private int SocketPeriod=5000;
	private Timer timer;
	private String mMacAddress;
	private Activity mActivity;
	private boolean mTyping=false;
	private Socket mSocket;
	SharedPreference mSharedPreference;
	private String message = null;
	private String boxType;
	private Boolean isConnected;
	private String devicename;

	private OnServiceListener mOnServiceListener=null;
	private Context context=this;
	MemberCenterObject mMemberCenterObject;
	/**
	 * Lets a client in the same process that binds to the service get the service object and call
	 * setOnServiceListener or setHandler on it.
	 */
	public class LocalBinder extends Binder{
		public SocketService getInstance(){
			return SocketService.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Uses the Ethernet MAC address unless it is empty, then falls back to the Wi-Fi one; when
		// both exist Ethernet wins, so the last two branches give the same result.
		if (ConnectionPostEvent.getEthernetMacAddress().isEmpty()){
			mMacAddress = ConnectionPostEvent.getWifiMacAddr();
		}else if (ConnectionPostEvent.getWifiMacAddr().isEmpty()){
			mMacAddress = ConnectionPostEvent.getEthernetMacAddress();
		}else {
			mMacAddress = ConnectionPostEvent.getEthernetMacAddress();
		}
		boxType = ConnectionPostEvent.BOX_TYPE;
		timer = new Timer();
		mMemberCenterObject = new MemberCenterObject();
		mSharedPreference = new SharedPreference(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The first start command builds a ChatApplication and so the socket, and registers the
		// listeners on it; a later start keeps that socket and sends the MAC address again.
		if (mSocket != null) {
			attemptSend();
			// START_STICKY asks the system to restart the service after it is killed; the intent
			// is not read, so a restart with a null intent takes the same path.
			return START_STICKY;
		}
		ChatApplication app = new ChatApplication();
		mSocket = app.getSocket();
		initSocket();
		return START_STICKY;
	}

	private void initSocket(){
		mSocket.on(Socket.EVENT_CONNECT, onConnect);
		mSocket.on(Socket.EVENT_DISCONNECT, onDisconnect);
		mSocket.on(Socket.EVENT_CONNECT_ERROR, onConnectError);
		mSocket.on(Socket.EVENT_CONNECT_TIMEOUT, onConnectError);
		mSocket.on("todisconnect", todisconnect);
		mSocket.connect();
	}

	@Override
	public void onDestroy() {
		if(mHandler!=null)
			mHandler=null;

		Log.i(TAG, "onDestroy");
		mSocket.disconnect();

		// Removes exactly the listener objects registered in initSocket; off needs the same
		// instances, which is why the listeners are held in fields.
		mSocket.off(Socket.EVENT_CONNECT, onConnect);
		mSocket.off(Socket.EVENT_DISCONNECT, onDisconnect);
		mSocket.off(Socket.EVENT_CONNECT_ERROR, onConnectError);
		mSocket.off(Socket.EVENT_CONNECT_TIMEOUT, onConnectError);
		mSocket.off("todisconnect", todisconnect);
	}
	
	@Override
	public IBinder onBind(Intent intent){
		return mIBinder;
	}
	
	public void setHandler(Handler mHandler){
		this.mHandler=mHandler;
	}

	
	public void setOnServiceListener(OnServiceListener mOnServiceListener){
		this.mOnServiceListener=mOnServiceListener;
	}
	
	public interface OnServiceListener {
		public void onDataReceived(String strData);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.i(TAG, "onUnbind");
		return super.onUnbind(intent);
	}
	// Sends the device MAC address to the server; the acknowledgement is passed to the listener.
	private void attemptSend() {
		// Does nothing while the socket is not connected; onConnect calls this again once the
		// connection is up, so the MAC address is still sent.
		if (!mSocket.connected()) return;
		JSONArray datas = new JSONArray();
		datas.put(mMacAddress);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject .put("array",datas);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// For a MAC address m the payload is the JSON text {"array":["m"]}, sent as a string and
		// not as a JSON object.
		String payload = jsonObject.toString();
		Log.i(TAG,"array"+payload);
		mSocket.emit("connection", payload , new Ack() {
			@Override
			public void call(Object... args) {
				Log.i(TAG, "Instance of " + args[0].toString());
				message = args[0].toString();
				addMessage(message);

			}
		});
	}

	private Emitter.Listener onConnect = new Emitter.Listener() {
		@Override
		public void call(Object... args) {
			Log.d(TAG, "connected " + mSocket.connected());
			isConnected = true;
			attemptSend();
		}
	};
	private Emitter.Listener todisconnect = new Emitter.Listener() {
		@Override
		public void call(Object... args) {
			Log.i(TAG, "f");

			try {
                // The event's first argument is expected to be a JSON array of member objects;
                // text that is not an array throws JSONException and is only logged.
                String data = args[0].toString();
                Log.e("TestIt", data);
                JSONArray members = new JSONArray(data);
                for (int i=0; i < members.length(); i++){
                    JSONObject member = members.getJSONObject(i);

                    // getString throws JSONException when a member has no card_num, which ends the
                    // loop, so later members in the array are not handled.
                    String cardNum = member.getString("card_num");
					Log.d("TAG",cardNum);
					if (cardNum != null){
						// The card number is kept in three places: this service's
						// MemberCenterObject, shared preferences under card_num, and the stored
						// user built next.
						mMemberCenterObject.setCard_num(cardNum);

						mSharedPreference.setString("card_num",cardNum);
						// the phone screens the TV opens (favourites) know the member by its card number
						UserObject user = new UserObject();
						user.card_num = cardNum;
						Utility.setUser(context, user);
						mSharedPreference.setBoolean("isRegister",true);

						// Each member's card number is forwarded separately, so an array of two
						// members calls onDataReceived twice.
						addMessage(cardNum);
					}else {
						Log.d("TAG","this is null");
					}
					mSharedPreference.setBoolean("isRegister",false);
                }
			} catch (JSONException e) {
				Log.e(TAG, e.getMessage());
				return;
			}
		}
	};

	private Emitter.Listener onDisconnect = new Emitter.Listener() {
		@Override
		public void call(Object... args) {
			Log.i(TAG, "disonnected");
			isConnected = false;
		}
	};

	private Emitter.Listener onConnectError = new Emitter.Listener() {
		@Override
		public void call(Object... args) {
			Log.e(TAG, "Error connecting");
		}
	};

	private Emitter.Listener onNewMessage = new Emitter.Listener() {
		@Override
		public void call(final Object... args) {
			Log.i(TAG, "f");
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {

					JSONObject data = (JSONObject) args[0];
					Log.i(TAG,data.toString());
					String username;
					String message;
					try {
						username = data.getString("username");
						message = data.getString("message");
					} catch (JSONException e) {
						Log.e(TAG, e.getMessage());
						return;
					}

				}
			});
		}
	};
	/**
	 * Delivers data to the listener if one is set; with no listener the value is dropped, not
	 * queued.
	 */
	private void addMessage(String data) {
		if (mOnServiceListener != null) {
            mOnServiceListener.onDataReceived(data);
        }

	}

}
