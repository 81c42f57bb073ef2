/*
 * Null-tolerant helpers that set text, colour, size, typeface and visibility on views, parse loose
 * boolean strings and build multi-line addresses. Each setter checks the view itself, so callers
 * can pass the result of findViewById without testing it. setTextStyle and setSectionHeaderView
 * are built from the single setters. formatAddress builds its text through appendLine, which adds
 * a newline only between non-empty lines.
 */
package com.dralatix.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.dralatix.ariba.live.R;

/**
 * Small helpers for text views. Each setter ignores a null view.
 */
public class TextUtility {

	public static boolean isEmpty(CharSequence text) {
		return TextUtils.isEmpty(text);
	}

	/**
	 * "true"/"1" give true and "false"/"0" give false, ignoring case and spaces; anything else,
	 * null included, gives the default.
	 */
	public static boolean parseString(String value, boolean defaultValue) {
		if (value == null) {
			return defaultValue;
		}
		String trimmed = value.trim();
		// Only exactly "1" and "0" count as numbers: " 1 " trims to "1" and gives true, while "2"
		// or "yes" gives the default.
		if (trimmed.equalsIgnoreCase("true") || trimmed.equals("1")) {
			return true;
		}
		if (trimmed.equalsIgnoreCase("false") || trimmed.equals("0")) {
			return false;
		}
		return defaultValue;
	}

	public static void setText(TextView view, String text) {
		if (view != null) {
			// A null text clears the view.
			view.setText(text == null ? "" : text);
		}
	}

	public static void setTextColor(TextView view, int color) {
		if (view != null) {
			view.setTextColor(color);
		}
	}

	public static void setTextSize(TextView view, float size) {
		if (view != null) {
			// The size is read as scaled pixels, so it follows the user's font-size setting: 14
			// gives 14sp, not 14px.
			view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		}
	}

	public static void setTextStyle(TextView view, float size, int color, int typefaceStyle) {
		setTextSize(view, size);
		setTextColor(view, color);
		if (view != null) {
			// Replaces the whole typeface with the default family in this style, for example
			// Typeface.BOLD, so a custom font set earlier is lost.
			view.setTypeface(Typeface.defaultFromStyle(typefaceStyle));
		}
	}

	public static void setTextVisibility(TextView view, int visibility) {
		setViewVisibility(view, visibility);
	}

	public static void setViewVisibility(View view, int visibility) {
		if (view != null) {
			view.setVisibility(visibility);
		}
	}

	public static CharSequence getTextFromResource(Context context, int resId) {
		return context.getText(resId);
	}

	/**
	 * Lines of a postal address: the street, then city, state and zip code as given, then the
	 * country. Empty lines are left out.
	 */
	public static String formatAddress(String address, String city, String state, String zipCode, String country) {
		StringBuilder builder = new StringBuilder();
		appendLine(builder, address);
		// A null part counts as empty, so this line is skipped only when all three parts are null
		// or empty.
		appendLine(builder, nullToEmpty(city) + nullToEmpty(state) + nullToEmpty(zipCode));
		appendLine(builder, country);
		return builder.toString();
	}

	private static String nullToEmpty(String text) {
		return text == null ? "" : text;
	}

	private static void appendLine(StringBuilder builder, String line) {
		// Null or empty lines are skipped, and the newline goes only before a line that follows
		// another, so the result never starts or ends with one. For example, ("1 Main St", null,
		// null, null, "US") gives "1 Main St\nUS".
		if (!TextUtils.isEmpty(line)) {
			if (builder.length() > 0) {
				builder.append("\n");
			}
			builder.append(line);
		}
	}

	/**
	 * Shows the text in the colour given, underlined when asked, and opens the URL in a browser
	 * from the activity when tapped.
	 */
	public static void setClickableTextViewToURL(TextView view, String text, final String url, int color,
			Context context, boolean underline, final Activity activity) {
		if (view == null) {
			return;
		}
		view.setText(text);
		view.setTextColor(color);
		if (underline) {
			// ORs the underline flag into the existing paint flags, so flags already set stay set.
			view.setPaintFlags(view.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
		});
	}

	/**
	 * Sets a section header's text, colour and size. The header is either a text view or a layout
	 * holding R.id.sectionHeaderTextView.
	 */
	public static void setSectionHeaderView(View sectionHeader, String text, int color, float size) {
		// A TextView is used as it is, and any other view is searched for
		// R.id.sectionHeaderTextView. A null header, or a layout without that id, gives a null
		// text view, which the setters below ignore.
		TextView textView = sectionHeader instanceof TextView ? (TextView) sectionHeader
				: sectionHeader == null ? null : (TextView) sectionHeader.findViewById(R.id.sectionHeaderTextView);
		setText(textView, text);
		setTextColor(textView, color);
		setTextSize(textView, size);
	}
}
