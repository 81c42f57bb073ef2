/*
 * Binds each cursor row to a Map record and shows its title in bold in the primary colour, two sp
 * larger than the default text size; styleContents adds nothing.
 */
package com.dralatix.conference.map.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.ariba.live.R;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.model.Map;
import com.dralatix.utility.TextUtility;

/**
 * One row per map, showing the map's title.
 */
public class MapsCursorAdapter extends QMCursorAdapter {

	public MapsCursorAdapter(Context context, Cursor c, int layout, boolean allowItemClick) {
		super(context, c, layout, allowItemClick);
	}

	@Override
	protected void bindContents(View view, Context context, Cursor cursor) {
		TextView titleTextView = (TextView) view.findViewById(R.id.venuesRowTitle);
		// The record reads the cursor's current row.
		Map map = new Map(cursor);
		TextUtility.setText(titleTextView, map.getString("title"));
		// With the default 14 sp this gives 16 sp.
		TextUtility.setTextStyle(titleTextView, QMDefaultStyleSheet.getDefaultTextSize() + 2.0f,
				QMDefaultStyleSheet.getPrimaryColor(), Typeface.BOLD);
	}

	@Override
	protected void styleContents() {
	}
}
