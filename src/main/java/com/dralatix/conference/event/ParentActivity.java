/*
 * A base for session list screens. It builds in onCreate a row-click listener that opens
 * "EventDetails" with the row id under RECORD_ID. setupActivity attaches the click listener from
 * getItemClickListener to the list when one exists. The styling and binding hooks are empty here
 * for subclasses to fill.
 */
package com.dralatix.conference.event;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.qmactivity.QMListActivity;

/**
 * Base of the session lists (What's on now). A tapped row opens "EventDetails" with the row id.
 * Subclasses build the list in bindListViewContents.
 */
public class ParentActivity extends QMListActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created after super.onCreate, so it exists before setupActivity runs.
        onListClick = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putLong(QMBundleKeys.RECORD_ID, id);
                launchDetailsActivity(bundle, "EventDetails");
            }
        };
    }

    @Override
    protected void setupActivity() {
        super.setupActivity();
        // The layout may have no list view, and then no listener is attached.
        if (mListView != null) {
            mListView.setOnItemClickListener(getItemClickListener());
        }
    }

    @Override
    protected void styleViews() {
    }

    @Override
    protected void bindContents() {
    }
}
