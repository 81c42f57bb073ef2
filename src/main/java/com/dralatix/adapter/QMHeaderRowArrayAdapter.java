/*
 * An array adapter that mixes two kinds of rows, plain records and header rows, in one list.
 * isHeader picks the kind for each position. getItemViewType, getView and isEnabled all follow
 * that choice, so headers get their own layout and cannot be clicked. Subclasses supply isHeader
 * and bindViews, and may give a sticky header a text through getHeaderViewText.
 */
package com.dralatix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.ariba.live.R;
import com.dralatix.conference.view.listview.sticky.StickyListHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Array adapter over a list of records. Rows for which isHeader is true use the header layout,
 * the others the row layout; bindViews fills either.
 */
public abstract class QMHeaderRowArrayAdapter extends ArrayAdapter<Object> implements StickyListHeadersAdapter {

	@SuppressWarnings("rawtypes")
	protected ArrayList qList;
	private final int mRowLayout;
	private final int mHeaderLayout;

	@SuppressWarnings("unchecked")
	public QMHeaderRowArrayAdapter(Context context, int rowLayout, int headerLayout, ArrayList<?> list,
			boolean displayHeader, @SuppressWarnings("rawtypes") Class recordClass, ListView listView) {
		// The cast is unchecked; the list is used as the adapter's backing store, not copied.
		super(context, rowLayout, (List<Object>) list);
		qList = list;
		mRowLayout = rowLayout;
		mHeaderLayout = headerLayout;
	}

	protected abstract void bindViews(View view, int position);

	protected boolean isHeader(int position) {
		return false;
	}

	@Override
	public int getViewTypeCount() {
		// There are two view types, 0 for rows and 1 for headers. A ListView recycles views only
		// within one type, so a convertView passed to getView already has the layout that isHeader
		// asks for.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return isHeader(position) ? 1 : 0;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// By default isHeader is always false, so every position is enabled until a subclass
		// overrides it.
		return !isHeader(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// The layout is chosen only when inflating; for reuse, the view-type split guarantees
			// the match.
			int layout = isHeader(position) ? mHeaderLayout : mRowLayout;
			view = LayoutInflater.from(getContext()).inflate(layout, parent, false);
		}
		// Both kinds of row come here, so bindViews has to check isHeader(position) itself.
		bindViews(view, position);
		return view;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		// The header layout must contain headerTextView; the same layout serves header rows and
		// the sticky header.
		View header = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(mHeaderLayout, parent, false);
		((TextView) header.findViewById(R.id.headerTextView)).setText(getHeaderViewText(position));
		return header;
	}

	@Override
	public long getHeaderId(int position) {
		// Every position returns the same id, as in QMCursorAdapter.
		return 0;
	}

	protected String getHeaderViewText(int position) {
		return "";
	}
}
