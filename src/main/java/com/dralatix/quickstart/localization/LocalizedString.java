/*
 * Returns the localized text of a string resource, looked up by resource id in the given context.
 */
package com.dralatix.quickstart.localization;

import android.content.Context;

/**
 * Localized texts of the application: the string resource.
 */
public class LocalizedString {

	public static String getString(Context context, String key, int resId) {
		return context.getString(resId);
	}
}
