/*
 * Binds one document title per row from a cursor, reading the "title" column and coloring it with
 * the primary color. No later styling pass changes it.
 */
package com.dralatix.conference.exhibitor.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.ariba.live.R;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.utility.TextUtility;

public class ExhibitorCollateralRowCursorAdapter extends QMCursorAdapter {
	public ExhibitorCollateralRowCursorAdapter(Context context, Cursor c,
			int layout, boolean allowListItemClick) {
		super(context, c, layout, allowListItemClick);
	}

	@Override
	protected void bindContents(View view, Context context, Cursor cursor) {
		TextView mTitleTextView = (TextView) view.findViewById(R.id.documentRowTitle);
		// The column is looked up by name on every bind, so the cursor needs a "title" column but
		// it can be at any position.
		TextUtility.setText(mTitleTextView,
				cursor.getString(cursor.getColumnIndex("title")));
		mTitleTextView.setTextColor(QMDefaultStyleSheet.getPrimaryColor());
	}

	@Override
	protected void styleContents() {
		
	}

}
