/*
 * setupActivity extends the base to find mListView. setRowContentView, which must come after it,
 * calls the bindListViewContents hook, where subclasses build the adapter and set onListClick.
 * setListAdapter attaches the adapter and the empty view, and the count line is filled by
 * showCursorCount or showCount.
 */
package com.dralatix.qmactivity;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.ariba.live.R;

/**
 * A screen whose main view is the list R.id.listView. setRowContentView hands the row layout to
 * bindListViewContents, where each screen builds its adapter.
 */
public abstract class QMListActivity extends QMActivity {

	protected ListView mListView;
	protected AdapterView.OnItemClickListener onListClick;
	private String mCountName;

	@Override
	protected void setupActivity() {
		super.setupActivity();
		mListView = (ListView) findViewById(R.id.listView);
	}

	/**
	 * Typed text filters only the cursor adapters, which query by it themselves; the array adapters
	 * read their rows and taps by position, so their lists take no typed filter.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if (mListView != null) {
			// onPostCreate runs after the subclass's onCreate, so the adapter is already set; a
			// list with no adapter yet gets no filter.
			mListView.setTextFilterEnabled(mListView.getAdapter() instanceof CursorAdapter);
		}
	}

	protected void setRowContentView(int rowLayout) {
		bindListViewContents(rowLayout);
	}

	protected void bindListViewContents(int rowLayout) {
	}

	protected AdapterView.OnItemClickListener getItemClickListener() {
		// Null until a subclass sets onListClick; subclasses attach it to the list themselves.
		return onListClick;
	}

	protected void setListAdapter(ListAdapter adapter, String emptyText) {
		setListAdapter(adapter, 0, emptyText, null);
	}

	/**
	 * Sets the adapter and the view shown while the list is empty: a title, an optional subtext and
	 * an optional background.
	 */
	protected void setListAdapter(ListAdapter adapter, int emptyBackground, String title, String subtext) {
		mListView.setAdapter(adapter);
		View emptyView = findViewById(R.id.listEmpty);
		((TextView) findViewById(R.id.listEmptyText)).setText(title);
		TextView subtextView = (TextView) findViewById(R.id.listEmptySubtext);
		subtextView.setText(subtext);
		subtextView.setVisibility(subtext == null ? View.GONE : View.VISIBLE);
		if (emptyBackground != 0) {
			emptyView.setBackgroundResource(emptyBackground);
		}
		// The list shows emptyView whenever the adapter has no rows.
		mListView.setEmptyView(emptyView);
	}

	protected void showCursorCount(Cursor cursor, String name) {
		// The name is kept even with a null cursor, so a later showCount call still labels the
		// count.
		mCountName = name;
		if (cursor != null) {
			showCount(cursor.getCount());
		}
	}

	/** Shows the count in the count line under the name that showCursorCount gave it. */
	public void showCount(int count) {
		TextView countView = (TextView) findViewById(R.id.listCount);
		if (countView != null && mCountName != null) {
			// For example, the name "Maps" with 3 rows shows "Maps: 3".
			countView.setText(mCountName + ": " + count);
			countView.setVisibility(View.VISIBLE);
		}
	}
}
