package com.dralatix.qmactivity;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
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

	@Override
	protected void setupActivity() {
		super.setupActivity();
		mListView = (ListView) findViewById(R.id.listView);
		if (mListView != null) {
			mListView.setTextFilterEnabled(true);
		}
	}

	protected void setRowContentView(int rowLayout) {
		bindListViewContents(rowLayout);
	}

	protected void bindListViewContents(int rowLayout) {
	}

	protected AdapterView.OnItemClickListener getItemClickListener() {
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
		mListView.setEmptyView(emptyView);
	}

	protected void showCursorCount(Cursor cursor, String name) {
		TextView countView = (TextView) findViewById(R.id.listCount);
		if (countView != null && cursor != null) {
			countView.setText(name + ": " + cursor.getCount());
			countView.setVisibility(View.VISIBLE);
		}
	}
}
