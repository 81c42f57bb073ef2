/*
 * Rows whose header ids are equal and next to each other form one section; getHeaderView builds
 * that section's header, reusing convertView.
 */
package com.dralatix.conference.view.listview.sticky;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * A list adapter that also says which section each row belongs to and how its header looks.
 */
public interface StickyListHeadersAdapter extends ListAdapter {

	View getHeaderView(int position, View convertView, ViewGroup parent);

	long getHeaderId(int position);
}
