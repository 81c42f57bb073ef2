package com.dralatix.quickstart.localization;

import android.content.Context;
import android.text.TextUtils;

import com.dralatix.quickstart.model.Literal;

/**
 * A text that the conference data may override: the literal stored under the key when there is
 * one, else the string resource.
 */
public class LocalizedString {

	public static String getString(Context context, String key, int resId) {
		if (!TextUtils.isEmpty(key)) {
			String literal = Literal.getLiteralStringByKey(key);
			if (!TextUtils.isEmpty(literal)) {
				return literal;
			}
		}
		return context.getString(resId);
	}
}
