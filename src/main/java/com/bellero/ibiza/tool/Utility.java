package com.bellero.ibiza.tool;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bellero.ibiza.R;
import com.bellero.ibiza.object.MovieResultObject;
import com.bellero.ibiza.object.UserObject;
import com.bellero.ibiza.object.VersionObject;
import com.bellero.ibiza.object.WatchRecordObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * App-wide settings and helpers. Stored settings go through SharedPreference.
 */
public class Utility {

	/** The one setting that points the app at its servers: host:port of the API server, this machine by default. */
	public static final String SERVER_PROPERTY = "ibiza.server";

	/** UI and subtitle languages: zh, en, ja, in the order of LANGUANG_SETTING_CODE_ARRAY. */
	public static final int[] LANGUANG_SETTING_ARRAY = {R.string.language_zh, R.string.language_en, R.string.language_ja};
	public static final int[] LANGUANG_SETTING_CODE_ARRAY = {1, 3, 4};

	private static final String API_KEY = "ibiza-android";

	/** true skips the update offered by check_app_version. */
	private static boolean skipVersionCheck = false;

	private static String sSLID = "1";
	private static long sTimeDiff = 0;
	private static String sExpireDay = "";
	private static VersionObject sVersion = new VersionObject();

	public static String getServer() {
		return System.getProperty(SERVER_PROPERTY, "127.0.0.1:8080");
	}

	public static String getAPIHost() {
		return "http://" + getServer() + "/api";
	}

	public static String getADHost() {
		return "http://" + getServer() + "/ad/";
	}

	public static String getAPIKey() {
		return API_KEY;
	}

	public static String getIMEI(Context context) {
		String id = context == null ? null : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	public static String getSLID() {
		return sSLID;
	}

	public static String getSLID(Context context) {
		sSLID = String.valueOf(new SharedPreference(context).getInt("sl_id", Integer.valueOf(sSLID)));
		return sSLID;
	}

	public static void setLanguageSetting(Context context, int slid) {
		new SharedPreference(context).setInt("sl_id", slid);
		sSLID = String.valueOf(slid);
	}

	public static boolean getSubTitleIsOn(Context context) {
		return new SharedPreference(context).getBoolean("subtitle_on", true);
	}

	public static void setSubTitleIsOn(Context context, boolean on) {
		new SharedPreference(context).setBoolean("subtitle_on", on);
	}

	public static int getSubTitleLanguageSetting(Context context) {
		return new SharedPreference(context).getInt("subtitle_sl_id", LANGUANG_SETTING_CODE_ARRAY[0]);
	}

	public static void setSubTitleLanguageSetting(Context context, int slid) {
		new SharedPreference(context).setInt("subtitle_sl_id", slid);
	}

	public static boolean getLockPatternIsOn(Context context) {
		return new SharedPreference(context).getBoolean("lock_on", false);
	}

	public static void setLockPatternIsOn(Context context, boolean on) {
		new SharedPreference(context).setBoolean("lock_on", on);
	}

	public static String getLockPatternData(Context context) {
		return new SharedPreference(context).getString("lock_data", "");
	}

	public static void setLockPatternData(Context context, String data) {
		new SharedPreference(context).setString("lock_data", data);
	}

	public static boolean getIsAdult(Context context) {
		return new SharedPreference(context).getBoolean("is_adult", false);
	}

	public static void setIsAdult(Context context, boolean adult) {
		new SharedPreference(context).setBoolean("is_adult", adult);
	}

	public static UserObject getUser(Context context) {
		return (UserObject) read(context, "user");
	}

	/** null logs out. */
	public static void setUser(Context context, UserObject user) {
		write(context, "user", user);
	}

	@SuppressWarnings("unchecked")
	public static List<WatchRecordObject> getWatchRecord(Context context) {
		List<WatchRecordObject> records = (List<WatchRecordObject>) read(context, "watch_record");
		return records == null ? new ArrayList<WatchRecordObject>() : records;
	}

	/** Adds a played title, watched now, to the records getWatchRecord reads. */
	public static void addWatchRecord(Context context, MovieResultObject movie) {
		WatchRecordObject record = new WatchRecordObject();
		record.setData(movie);
		record.watchTime = System.currentTimeMillis();
		List<WatchRecordObject> records = getWatchRecord(context);
		records.add(record);
		write(context, "watch_record", (Serializable) records);
	}

	private static Object read(Context context, String key) {
		String data = new SharedPreference(context).getString(key, "");
		if (data.isEmpty())
			return null;
		try {
			return new ObjectInputStream(new ByteArrayInputStream(Base64.decode(data, Base64.DEFAULT))).readObject();
		} catch (Exception e) {
			BelleRoLog.e("read " + key + ": " + e);
			return null;
		}
	}

	private static void write(Context context, String key, Serializable value) {
		String data = "";
		if (value != null) {
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				ObjectOutputStream out = new ObjectOutputStream(bytes);
				out.writeObject(value);
				out.close();
				data = Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
			} catch (Exception e) {
				BelleRoLog.e("write " + key + ": " + e);
			}
		}
		new SharedPreference(context).setString(key, data);
	}

	public static boolean isSkipVersionCheck() {
		return skipVersionCheck;
	}

	public static void setLastVersion(Context context, String version) {
		new SharedPreference(context).setString("last_version", version);
	}

	public static VersionObject getVersion() {
		return sVersion;
	}

	public static void setVersion(VersionObject version) {
		sVersion = version;
	}

	/** Ads are shown while the server's count is 0. */
	public static int getCount() {
		try {
			return Integer.valueOf(sVersion.count);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Server time (seconds) less this device's time. */
	public static void setTimeDiff(long serverTime) {
		sTimeDiff = serverTime - System.currentTimeMillis() / 1000;
	}

	public static void setExpireDay(String day) {
		sExpireDay = day;
	}

	/** "yyyy-MM-dd HH:mm:ss" from the server, shown as a day. */
	public static String getDate(String date) {
		try {
			return new SimpleDateFormat("yyyy/MM/dd").format(new SimpleDateFormat("yyyy-MM-dd").parse(date));
		} catch (ParseException e) {
			return date;
		}
	}

	public static String getDate(long millis, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(millis));
	}

	public static int dpToPx(Context context, int dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	public static float convertDpToPixel(float dp, Context context) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	/** Makes a list inside a ScrollView as tall as all its rows. */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null)
			return;
		int height = 0;
		int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(width, View.MeasureSpec.UNSPECIFIED);
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	/** true when storage may be written; else asks for it with request code 103. */
	public static boolean requestStoragePermission(Activity activity) {
		if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
			return true;
		ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 103);
		return false;
	}
}
