/*
 * Opens the home screen of a multi-event app through the component configuration, passing the
 * chosen event's short name in the bundle.
 */
package com.dralatix.quickstart.model;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.utility.ActivityUtility;

/**
 * Multi-event (nested) apps: the home that lists the events of the app.
 */
public class NestedEvent {

	private static final String NESTED_APP_HOME = "NestedAppHome";

	/**
	 * Opens the configured NestedAppHome component, handing it the event short name when one is
	 * given. Without that component the framework shows its not-configured message.
	 */
	public static void launchNested(Context context, String eventShortName) {
		Bundle bundle = new Bundle();
		// An empty or null name leaves the bundle without a short name.
		if (!TextUtils.isEmpty(eventShortName)) {
			bundle.putString(QMBundleKeys.DATABASE_INFO_SHORTNAME, eventShortName);
		}
		// Flags are 0 because launchDetailsActivity itself adds the new-task flag when the context
		// is not an activity.
		ActivityUtility.launchDetailsActivity(context, bundle, NESTED_APP_HOME, 0);
	}
}
