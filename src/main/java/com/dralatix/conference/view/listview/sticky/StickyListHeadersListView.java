/*
 * setAdapter wraps a sectioned adapter in SectionAdapter, whose getView puts each of the adapter's
 * rows inside a SectionRow with its header above it. dispatchDraw then draws one more header over
 * the top of the list, reusing it across frames in mPinnedHeader. The wrapper and the pinned
 * header agree through startsSection, which compares neighbouring header ids, so the adapter must
 * keep each row's header id the same between calls.
 */
package com.dralatix.conference.view.listview.sticky;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView that draws the sections of a StickyListHeadersAdapter: a row that starts a section
 * (the first row, or one whose header id differs from the row before) shows the adapter's header
 * view above it, and the header of the section at the top stays pinned there while the list
 * scrolls. A header that is an empty TextView (the adapters' default) is not shown. getAdapter()
 * answers the adapter that was set, so positions, ids, clicks and filters stay the adapter's own;
 * any other adapter is shown unchanged.
 */
public class StickyListHeadersListView extends ListView {

	/**
	 * Null whenever the current adapter is not sectioned; both dispatchDraw and getAdapter test
	 * it.
	 */
	private SectionAdapter mSections;
	/**
	 * Passed back to getHeaderView as convertView on each frame, and cleared on a new adapter so a
	 * view from the old adapter is never reused.
	 */
	private View mPinnedHeader;

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mSections = adapter instanceof StickyListHeadersAdapter
				? new SectionAdapter((StickyListHeadersAdapter) adapter) : null;
		mPinnedHeader = null;
		super.setAdapter(mSections != null ? mSections : adapter);
	}

	@Override
	public ListAdapter getAdapter() {
		ListAdapter adapter = super.getAdapter();
		// Only the wrapper is unwrapped: after setAdapter(a) with a sectioned a, super returns the
		// SectionAdapter and this method returns a.
		return adapter == mSections && adapter != null ? mSections.mAdapter : adapter;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Views added with addHeaderView come before the adapter rows and are subtracted here;
		// while one of them is at the top, first is negative and no header is pinned.
		int first = getFirstVisiblePosition() - getHeaderViewsCount();
		if (mSections == null || getChildCount() == 0 || first < 0 || first >= mSections.getCount()) {
			return;
		}
		mPinnedHeader = mSections.mAdapter.getHeaderView(first, mPinnedHeader, this);
		if (isBlank(mPinnedHeader)) {
			return;
		}
		// Measured to the padded width with free height and laid out at the origin; the canvas
		// translation below places it.
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		mPinnedHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mPinnedHeader.layout(0, 0, width, mPinnedHeader.getMeasuredHeight());
		// The next section's row pushes the pinned header up as it reaches the top.
		int top = getPaddingTop();
		View next = getChildAt(1);
		// For example, with top padding 0, a pinned height of 40 and the next row starting a
		// section with its top at 25, top becomes min(0, 25 - 40) = -15, so the header slides 15
		// px up; once that row's top is 40 or more, the header sits at the top.
		if (next != null && first + 1 < mSections.getCount() && mSections.startsSection(first + 1)) {
			top = Math.min(top, next.getTop() - mPinnedHeader.getHeight());
		}
		// Save and restore keep the translation from affecting later drawing on the canvas.
		canvas.save();
		canvas.translate(getPaddingLeft(), top);
		mPinnedHeader.draw(canvas);
		canvas.restore();
	}

	private static boolean isBlank(View header) {
		// An empty TextView counts as no header, both for the pinned header and for the row
		// headers.
		return header == null || header instanceof TextView && ((TextView) header).length() == 0;
	}

	/** One list row: the section header, shown where a section starts, above the adapter's row. */
	private static final class SectionRow extends LinearLayout {
		/**
		 * The header and item currently inside, kept so set can tell whether the children changed
		 * and getView can hand them back as convertViews.
		 */
		View header;
		View item;

		SectionRow(Context context) {
			super(context);
			setOrientation(VERTICAL);
		}

		void set(View newHeader, boolean showHeader, View newItem) {
			// Children are rebuilt only when either view changed; a reused row with the same
			// header and item keeps its views and only updates the header's visibility.
			if (newHeader != header || newItem != item) {
				removeAllViews();
				if (newHeader != null) {
					addView(newHeader);
				}
				addView(newItem);
				header = newHeader;
				item = newItem;
			}
			if (header != null) {
				// Rows inside a section keep a header view but hide it with GONE, so it takes no
				// height.
				header.setVisibility(showHeader ? VISIBLE : GONE);
			}
		}
	}

	/** Hands every call on to the adapter that was set, wrapping its rows in SectionRows. */
	private static final class SectionAdapter implements ListAdapter, Filterable {
		final StickyListHeadersAdapter mAdapter;

		SectionAdapter(StickyListHeadersAdapter adapter) {
			mAdapter = adapter;
		}

		boolean startsSection(int position) {
			// Position 0 always starts a section; for example, header ids 1, 1, 2 start sections
			// at positions 0 and 2.
			return position == 0 || mAdapter.getHeaderId(position) != mAdapter.getHeaderId(position - 1);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Every view this list recycles was returned by this getView, so a convertView is
			// always a SectionRow.
			SectionRow row = convertView != null ? (SectionRow) convertView : new SectionRow(parent.getContext());
			boolean starts = startsSection(position);
			// The adapter is asked for a header only where a section starts; elsewhere the old
			// header is kept and hidden, so no header is built for each row.
			View header = starts ? mAdapter.getHeaderView(position, row.header, row) : row.header;
			// The previous item goes back to the adapter as convertView, so the adapter can
			// recycle it.
			row.set(header, starts && !isBlank(header), mAdapter.getView(position, row.item, parent));
			return row;
		}

		@Override
		public Filter getFilter() {
			// Lets the ListView text filter reach the adapter's own filter; returns null when the
			// adapter has none.
			return mAdapter instanceof Filterable ? ((Filterable) mAdapter).getFilter() : null;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mAdapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return mAdapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			// Observers register on the inner adapter, so its data-change notifications reach the
			// list directly.
			mAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mAdapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			// View types are the inner adapter's, so a recycled row holds an item of the same
			// type.
			return mAdapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return mAdapter.isEmpty();
		}
	}
}
