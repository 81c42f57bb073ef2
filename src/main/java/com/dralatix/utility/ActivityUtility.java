/*
 * Gathers UI helpers used across the app: toasts and debug messages, dialog factories, window size
 * from display metrics, and the launching of screens configured by component type.
 * launchDetailsActivity looks the type up in Globals.detailComponents, builds an intent for the
 * configured class and starts it. Other helpers, such as the message button, reach screens only
 * through it. Debug messages both log a warning and show a long toast.
 */
package com.dralatix.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMDetailComponent;
import com.dralatix.quickstart.model.Attendee;

import java.io.File;

/**
 * Toasts, dialogs, window sizes and the launching of configured screens.
 */
public class ActivityUtility {

	private static final String TAG = ActivityUtility.class.getSimpleName();

	/**
	 * Opens the activity configured for the component type, with the bundle (may be null) and the
	 * type itself. An unconfigured type shows a debug message and opens nothing.
	 */
	public static void launchDetailsActivity(Context context, Bundle bundle, String type, int flags) {
		// A null type skips the lookup; both a null type and an unknown type end in the
		// not-configured message.
		QMDetailComponent component = type == null ? null : Globals.detailComponents.get(type);
		if (component == null || component.activityClass == null) {
			showDebugMessage(context, type + " is not configured in application.xml");
			return;
		}
		try {
			// The class is found by name at run time, so a configured name with no matching class
			// reaches the catch below instead of failing the build.
			Intent intent = new Intent(context, Class.forName(component.activityClass));
			if (bundle != null) {
				intent.putExtras(bundle);
			}
			// Set after the bundle is copied, so it overrides any COMPONENT_KEY the bundle carried
			// with the launched type.
			intent.putExtra(QMBundleKeys.COMPONENT_KEY, type);
			// Starting an activity from a context that is not an activity, such as the
			// application, needs a new task, or startActivity throws.
			if (!(context instanceof Activity)) {
				flags |= Intent.FLAG_ACTIVITY_NEW_TASK;
			}
			intent.addFlags(flags);
			context.startActivity(intent);
		} catch (ClassNotFoundException e) {
			showDebugMessage(context, "No class " + component.activityClass + " for " + type);
		}
	}

	public static void showDebugMessage(Context context, String message) {
		showDebugMessage(context, message, Toast.LENGTH_LONG);
	}

	public static void showDebugMessage(Context context, String message, int duration) {
		Log.w(TAG, message);
		Toast.makeText(context, message, duration).show();
	}

	public static void showShortToastMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void showLongToastMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	public static void showSmartToastMessage(Context context, String message) {
		// Shows a short toast, exactly as showShortToastMessage does.
		showShortToastMessage(context, message);
	}

	public static ProgressDialog getProgressDialog(Context context, boolean cancelable, String title, String message) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setCancelable(cancelable);
		dialog.setTitle(title);
		dialog.setMessage(message);
		return dialog;
	}

	public static AlertDialog.Builder getAlertDialogBuilder(Context context) {
		return new AlertDialog.Builder(context);
	}

	public static int getWindowWidth(Activity activity) {
		return getDisplayMetrics(activity).widthPixels;
	}

	public static int getWindowHeight(Activity activity) {
		return getDisplayMetrics(activity).heightPixels;
	}

	/**
	 * Shared by the width and height helpers, so both read the default display of the activity's
	 * window manager.
	 */
	private static DisplayMetrics getDisplayMetrics(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics;
	}

	/**
	 * A view intent for a local file, typed by its extension (any type when unknown).
	 */
	public static Intent getOpenDocumentIntent(String path) {
		File file = new File(path);
		String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
		String type = extension == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
		// The new-task flag lets the intent be started from a non-activity context, as the
		// download notification does.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	/**
	 * A tap on the view opens a new message to the attendee ("MessageComposeView").
	 */
	public static void setMessageButtonOnClickListener(final Context context, View view, Attendee attendee) {
		// The id is read once, when the listener is set, so later changes to the attendee record
		// do not change the recipient.
		final String attendeeId = attendee.getString(Attendee.AttendeeId);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString(Attendee.AttendeeId, attendeeId);
				launchDetailsActivity(context, bundle, "MessageComposeView", 0);
			}
		});
	}
}
