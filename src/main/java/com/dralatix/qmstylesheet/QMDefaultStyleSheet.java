/*
 * Fixed style values read by rows and headers across the app. The primary colour is shared by
 * titles, section headers and event row header backgrounds, so changing PRIMARY_COLOR recolours
 * all of them.
 */
package com.dralatix.qmstylesheet;

import android.graphics.Color;

/**
 * The application's colours and text sizes (sizes in sp).
 */
public class QMDefaultStyleSheet {

	private static final int PRIMARY_COLOR = Color.rgb(0x0B, 0x3D, 0x6B);
	private static final int SECONDARY_COLOR = Color.rgb(0x4A, 0x4A, 0x4A);

	public static int getPrimaryColor() {
		return PRIMARY_COLOR;
	}

	public static int getSecondaryColor() {
		return SECONDARY_COLOR;
	}

	public static float getDefaultTextSize() {
		// Base size; callers add to it, as the maps row does with +2.
		return 14f;
	}

	public static float getHeaderTitleSize() {
		return 18f;
	}

	public static int getButtonTextColor() {
		return Color.WHITE;
	}

	public static int getEventRowHeaderBackgroundColor() {
		return PRIMARY_COLOR;
	}

	public static int getEventRowHeaderTextColor() {
		return Color.WHITE;
	}

	public static int getTextRowTitleColor() {
		return PRIMARY_COLOR;
	}

	public static int getTrackRowTitleColor() {
		return PRIMARY_COLOR;
	}

	public static int getSectionHeaderTextColor() {
		return PRIMARY_COLOR;
	}
}
