// Working replacement of the maker's SharePreferenceTool (com.weldano.libs), written from the
// app's calls: a wrapper over the SharedPreferences file "weldano_libs".
package com.weldano.libs.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceTool {
	private final SharedPreferences sp;

	public SharePreferenceTool(Context context) {
		sp = context.getSharedPreferences("weldano_libs", Context.MODE_PRIVATE);
	}

	public String getValue(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public boolean getValue(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public int getValue(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public void setValue(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public void setValue(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public void setValue(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	public SharedPreferences.Editor edit() {
		return sp.edit();
	}

	public void clear() {
		sp.edit().clear().commit();
	}
}
