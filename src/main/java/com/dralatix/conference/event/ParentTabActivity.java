/*
 * A single session list with one tab per date. setTabs reads the distinct dates, builds a tab for
 * each and selects today's tab, or the first if none matches. selectTab marks the chosen tab,
 * queries that date's sessions and installs a new adapter. It closes the previous cursor only
 * after the list has switched to the new one. The current cursor is also closed in onDestroy. Row
 * clicks come from ParentActivity.
 */
package com.dralatix.conference.event;

import android.database.Cursor;
import android.view.View;
import android.widget.LinearLayout;

import com.dralatix.ariba.live.R;
import com.dralatix.common.DateTimeExtensions;
import com.dralatix.conference.event.adapter.EventRowCursorAdapter;
import com.dralatix.quickstart.model.Event;
import com.viewpagerindicator.swipey.ViewPagerTabButton;

/**
 * Sessions by date without a pager: a row of date tabs (layout list_view_tabs) over one list.
 * setTabs makes one tab per distinct session date and selects today's, else the first; a tapped
 * tab lists that date's sessions, and a tapped session opens "EventDetails" with its row id.
 */
public class ParentTabActivity extends ParentActivity {

    /**
     * Kept in step with the tab views: entry i is the date of the i-th child of mTabsLayout, which
     * selectTab relies on.
     */
    protected String[] mTabDates = new String[0];
    protected LinearLayout mTabsLayout;
    private Cursor mCursor;

    protected void setTabs() {
        mTabsLayout = (LinearLayout) findViewById(R.id.eventTabs);
        // Clearing the old tabs first lets a second setTabs call rebuild the row instead of
        // appending to it.
        mTabsLayout.removeAllViews();
        Cursor dates = Event.getAllDates(null, null);
        mTabDates = new String[dates.getCount()];
        for (int i = 0; i < mTabDates.length; i++) {
            // Event(dates, i) reads row i of the dates cursor, so the cursor is closed only after
            // the loop.
            mTabDates[i] = new Event(dates, i).getString(Event.EventDate);
        }
        dates.close();

        int selected = 0;
        String today = DateTimeExtensions.getCurrentDateString();
        for (int i = 0; i < mTabDates.length; i++) {
            // A final copy of the index, which each click listener needs to capture.
            final int index = i;
            ViewPagerTabButton tab = (ViewPagerTabButton) getLayoutInflater().inflate(R.layout.tab_fixed, mTabsLayout, false);
            tab.setText(DateTimeExtensions.formatDateString(mTabDates[i], "EEE, MMM d"));
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            });
            mTabsLayout.addView(tab);
            // This matches only when the stored date has the same "yyyy-MM-dd" form as
            // getCurrentDateString; with no match, selected stays 0, the first tab.
            if (mTabDates[i].equals(today)) {
                selected = i;
            }
        }
        // With no dates there are no tabs, nothing is selected and the list is left as it was.
        if (mTabDates.length > 0) {
            selectTab(selected);
        }
    }

    protected void selectTab(int index) {
        for (int i = 0; i < mTabsLayout.getChildCount(); i++) {
            mTabsLayout.getChildAt(i).setSelected(i == index);
        }
        Cursor old = mCursor;
        // The new cursor is installed before the old one is closed, so the list never binds from a
        // closed cursor.
        mCursor = Event.getEventsByDate(mTabDates[index], null);
        mListView.setAdapter(new EventRowCursorAdapter(this, mCursor, R.layout.events_row));
        mListView.setEmptyView(findViewById(R.id.eventTabsEmpty));
        if (old != null) {
            old.close();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This closes only the current cursor; the earlier ones were closed on each tab switch.
        if (mCursor != null) {
            mCursor.close();
        }
    }
}
