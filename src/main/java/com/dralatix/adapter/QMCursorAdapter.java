/*
 * A list adapter that draws every cursor row from one inflated layout and leaves the filling and
 * styling of each row to subclasses. bindView always runs bindContents and then styleContents on
 * the same row. It also supplies one plain header view for a sticky-header list and keeps two
 * plain settings, a show type and a search type, for subclasses to read. sendMessageHandle gives a
 * filter a way to pass its match count to the hosting list screen on the UI thread.
 */
package com.dralatix.adapter;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.dralatix.ariba.live.R;
import com.dralatix.conference.view.listview.sticky.StickyListHeadersAdapter;
import com.dralatix.qmactivity.QMListActivity;

/**
 * Cursor adapter over one row layout. bindView binds the row (bindContents) and then styles it
 * (styleContents). The show type picks what a row shows and the search type what a filter
 * matches.
 */
public abstract class QMCursorAdapter extends CursorAdapter implements StickyListHeadersAdapter {

	/**
	 * The only row layout: newView inflates it for every row, so all rows share one view type.
	 */
	private final int mLayout;
	private final boolean mAllowItemClick;
	private int mShowType;
	private int mSearchType;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public QMCursorAdapter(Context context, Cursor c, int layout, boolean autoRequery, boolean allowItemClick) {
		// With autoRequery false the flags are 0, so no content observer is registered and the
		// list changes only when a new cursor is swapped in.
		super(context, c, autoRequery ? FLAG_AUTO_REQUERY : 0);
		mLayout = layout;
		mAllowItemClick = allowItemClick;
	}

	public QMCursorAdapter(Context context, Cursor c, int layout, boolean allowItemClick) {
		this(context, c, layout, false, allowItemClick);
	}

	public Context getContext() {
		return mContext;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(mLayout, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		bindContents(view, context, cursor);
		// styleContents gets no row, so it can only work on what bindContents has just left
		// behind; it must therefore run second.
		styleContents();
	}

	protected abstract void bindContents(View view, Context context, Cursor cursor);

	protected abstract void styleContents();

	@Override
	public boolean areAllItemsEnabled() {
		// The same value is returned for every position by isEnabled, which keeps the two answers
		// consistent for the list view.
		return mAllowItemClick;
	}

	@Override
	public boolean isEnabled(int position) {
		return mAllowItemClick;
	}

	public int getShowType() {
		return mShowType;
	}

	public void setShowType(int showType) {
		mShowType = showType;
	}

	public int getSearchType() {
		return mSearchType;
	}

	public void setSearchType(int searchType) {
		mSearchType = searchType;
	}

	/**
	 * Reports how many rows a search matched: the screen's count line shows it, on the UI thread.
	 */
	protected void sendMessageHandle(final int count) {
		// Any other host gets no count, and nothing is posted.
		if (mContext instanceof QMListActivity) {
			// The handler is bound to the main looper, so this may be called from a filtering
			// worker thread and showCount still runs on the UI thread.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					((QMListActivity) mContext).showCount(count);
				}
			});
		}
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		// A recycled header is reused as it is; header_row must contain headerTextView, or the
		// cast line below fails.
		View header = convertView != null ? convertView
				: LayoutInflater.from(mContext).inflate(R.layout.header_row, parent, false);
		((TextView) header.findViewById(R.id.headerTextView)).setText(getHeaderViewText(position));
		return header;
	}

	@Override
	public long getHeaderId(int position) {
		// Every position returns the same id; a subclass that wants more than one header must
		// override this together with getHeaderViewText.
		return 0;
	}

	protected String getHeaderViewText(int position) {
		return "";
	}
}
