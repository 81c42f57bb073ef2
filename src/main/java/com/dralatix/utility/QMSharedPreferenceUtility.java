/*
 * Wraps one private preferences file, QMPreferences, with typed get and put helpers for strings,
 * ints and booleans. Every call fetches the file from the context, and each put commits on its
 * own.
 */
package com.dralatix.utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the application's shared preferences.
 */
public class QMSharedPreferenceUtility {

	private static final String PREFERENCES_NAME = "QMPreferences";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	public static String getStringSharedPreferences(Context context, String key, String defaultValue) {
		return getPreferences(context).getString(key, defaultValue);
	}

	public static void putStringSharedPreferences(Context context, String key, String value) {
		// commit writes to disk before it returns, unlike apply, so the value is stored once the
		// call ends; the calling thread waits meanwhile.
		getPreferences(context).edit().putString(key, value).commit();
	}

	public static int getIntSharedPreferences(Context context, String key, int defaultValue) {
		return getPreferences(context).getInt(key, defaultValue);
	}

	public static void putIntSharedPreferences(Context context, String key, int value) {
		getPreferences(context).edit().putInt(key, value).commit();
	}

	public static boolean getBooleanSharedPreferences(Context context, String key) {
		// An absent key reads as false.
		return getBooleanSharedPreferences(context, key, false);
	}

	public static boolean getBooleanSharedPreferences(Context context, String key, boolean defaultValue) {
		return getPreferences(context).getBoolean(key, defaultValue);
	}

	public static void putBooleanSharedPreferences(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).commit();
	}
}
