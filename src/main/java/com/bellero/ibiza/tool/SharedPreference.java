/*
 * Stores and reads typed values in one private SharedPreferences file named by PREFERENCES_NAME,
 * fetching it from the Context on every call. Each setter commits at once. Each getter's second
 * argument is the default returned when the key is absent. remove empties the whole file.
 */
package com.bellero.ibiza.tool;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreference 作用是將資料儲存在暫存區中
 * -直接含有 int, booleam, string 型態可以放入
 * -無法是物件等其他型態
 */


public class SharedPreference {
	Context context;
	SharedPreferences sharedPreferences;
	Boolean value;
	private static final String PREFERENCES_NAME = "preKeyName";
	String card_num;
	String key_name;
	String user_name;
	String password;

	public SharedPreference(Context context) {
		this.context = context;
	}

	public void setBoolean(String key, boolean value) {
		sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, context.MODE_PRIVATE);
		// commit writes synchronously and blocks until the value is stored.
		sharedPreferences.edit().putBoolean(key, value).commit();
		System.out.println("resultBoolean:" + value);
	}

	public boolean getBoolean(String key, boolean value) {
		sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, context.MODE_PRIVATE);
		// Prints the default passed in, not the stored value.
		System.out.println("resultBoolean2:" + value);
		return sharedPreferences.getBoolean(key, value);
	}

	public void setInt(String key, int value) {
		sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, context.MODE_PRIVATE);
		sharedPreferences.edit().putInt(key, value).commit();
	}

	public int getInt(String key, int value) {
		sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, context.MODE_PRIVATE);
		return sharedPreferences.getInt(key, value);
	}

	public void setString(String key, String value) {
		sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, context.MODE_PRIVATE);
		sharedPreferences.edit().putString(key, value).commit();
	}

	public String getString(String key, String value) {
		sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, context.MODE_PRIVATE);
		// Prints the SharedPreferences object itself, not the value for key.
		System.out.println("resultString:" + sharedPreferences);
		return sharedPreferences.getString(key, value);
	}

	public void remove(){
		System.out.println("this is remove");
		sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, context.MODE_PRIVATE);
		SharedPreferences.Editor sp_editor = sharedPreferences.edit();
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.remove("card_num");
		editor.remove("isRegister");
		// Committing sp_editor's clear empties every key in this preferences file, not only
		// card_num and isRegister.
		sp_editor.clear();
		sp_editor.commit();
	}
}
