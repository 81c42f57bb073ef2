/*
 * Starts the EventsListing details screen with no bundle and finishes at once; the layout, setup
 * and tab calls after finish still run on the finishing activity.
 */
package com.dralatix.conference.event;

import android.os.Bundle;

import com.dralatix.ariba.live.R;
import com.dralatix.conference.event.adapter.EventRowCursorAdapter;

public class EventsTabActivity extends ParentTabActivity{
    
    private static final String TAG = EventsTabActivity.class.getSimpleName();
    
    protected EventRowCursorAdapter eventRowAdapter; 

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        launchDetailsActivity(null, "EventsListing");
        finish();
        setContentView(R.layout.list_view_tabs);
        setupActivity();
        setTabs();
    }
}
