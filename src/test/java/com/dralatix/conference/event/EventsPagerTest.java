/*
 * Robolectric tests of the events pager: each test stores sessions with EventData, builds
 * EventsPagerParentActivity, and compares the date tab strips and each page's list as joined text.
 * Pages are found by the fragment tag the pager adapter gives each position, after the main looper
 * has run pending fragment work. Globals is static and shared across tests, so tearDown removes
 * the "EventDetails" component one test registers.
 */
package com.dralatix.conference.event;

import static com.dralatix.conference.event.EventData.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.ariba.live.R;
import com.dralatix.common.DateTimeExtensions;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMDetailComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventsPagerTest {

    /**
     * A fixed base time for sessions; only the order and length of slots matter, and shown times
     * are formatted from it.
     */
    private static final long START = 1700000000L;

    @Before
    public void setUp() {
        EventData.setUp();
    }

    @After
    public void tearDown() {
        Globals.detailComponents.remove("EventDetails");
    }

    private static EventsPagerParentActivity pager(Intent intent) {
        // setup() drives the activity through create, start and resume; a null intent means no
        // track or level filter.
        return Robolectric.buildActivity(EventsPagerParentActivity.class, intent).setup().get();
    }

    /** The list on the pager's page. */
    private static ListView page(EventsPagerParentActivity activity, int position) {
        // Idling first lets the pager's pending fragment transactions run, otherwise
        // findFragmentByTag returns null.
        shadowOf(Looper.getMainLooper()).idle();
        return (ListView) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position)
                .getView().findViewById(R.id.eventPagerList);
    }

    /** The strip's shown tabs, the selected one marked "*". */
    private static String tabs(EventsPagerParentActivity activity, int strip) {
        ViewGroup group = (ViewGroup) activity.findViewById(strip);
        // A hidden strip starts the text with "hidden", and any tabs still visible are appended
        // after it with ",".
        String found = group.getVisibility() == View.VISIBLE ? "" : "hidden";
        for (int i = 0; i < group.getChildCount(); i++) {
            View tab = group.getChildAt(i);
            if (tab.getVisibility() == View.VISIBLE) {
                found += (found.isEmpty() ? "" : ",") + (tab.isSelected() ? "*" : "") + ((TextView) tab).getText();
            }
        }
        return found;
    }

    private static String tab(int plusDays) {
        // The label a date tab shows, built from the same day string the sessions were stored
        // with.
        return DateTimeExtensions.formatDateString(day(plusDays), "EEE, MMM d");
    }

    @Test
    public void onePagePerDateWithTodaySelectedAndTabsMovingTheList() throws Exception {
        // Five sessions on four dates, but E5 is inactive (qmActive 0), so day(2) gets no tab and
        // only three tabs appear.
        event("E1", day(-1), START, START + 3600, "Keynote", null, 1);
        event("E2", day(0), START + 7200, START + 9000, "Workshop", null, 1);
        event("E3", day(0), START, START + 3600, "Breakfast", null, 1);
        event("E4", day(1), START, START + 3600, "Closing", null, 1);
        event("E5", day(2), START, START + 3600, "Inactive", null, 0);
        venue("E2", "Hall A");
        schedule("E2");

        EventsPagerParentActivity activity = pager(null);
        assertEquals(tab(-1) + ",*" + tab(0) + "," + tab(1), tabs(activity, R.id.fixed_tabs));
        // Page 1 is today because yesterday takes page 0.
        assertEquals(1, activity.mViewPager.getCurrentItem());
        ListView today = page(activity, 1);
        // Breakfast was stored after Workshop yet comes first, since it starts two hours earlier.
        assertEquals("Breakfast,Workshop", rows(today, R.id.eventRowTitle));
        View workshop = row(today, 1);
        assertEquals(DateTimeExtensions.formatTime(START + 7200) + " - " + DateTimeExtensions.formatTime(START + 9000),
                text(workshop, R.id.eventRowScheduledTime));
        // The room and the venue name saved for E2 are joined with " - ".
        assertEquals("Room E2 - Hall A", text(workshop, R.id.eventRowLocation));
        assertEquals(View.VISIBLE, workshop.findViewById(R.id.eventMyScheduleInd).getVisibility());
        // Unscheduled rows use INVISIBLE rather than GONE, so the marker keeps its space.
        assertEquals(View.INVISIBLE, row(today, 0).findViewById(R.id.eventMyScheduleInd).getVisibility());

        ((ViewGroup) activity.findViewById(R.id.fixed_tabs)).getChildAt(2).performClick();
        // Tapping the third tab moves the pager to page 2 and the selection mark follows.
        assertEquals(2, activity.mViewPager.getCurrentItem());
        assertEquals(tab(-1) + "," + tab(0) + ",*" + tab(1), tabs(activity, R.id.fixed_tabs));
        assertEquals("the activity hears the page change", 2, activity.currentPageDateIndex);
        assertEquals("Closing", rows(page(activity, 2), R.id.eventRowTitle));
    }

    @Test
    public void fewerThanFiveDatesShowFixedTabsMoreTheSwipeyStrip() throws Exception {
        // Four sessions on four dates, day(-2) to day(1), one each.
        for (int d = 0; d < 4; d++) {
            event("E" + d, day(d - 2), "Session " + d);
        }
        assertEquals("hidden", tabs(pager(null), R.id.swipey_tabs));

        // A fifth date makes the fixed strip hide and the swipey strip show three tabs around the
        // selected one.
        event("E4", day(2), "Session 4");
        EventsPagerParentActivity five = pager(null);
        assertEquals("hidden", tabs(five, R.id.fixed_tabs));
        assertEquals(tab(-1) + ",*" + tab(0) + "," + tab(1), tabs(five, R.id.swipey_tabs));
        ((ViewGroup) five.findViewById(R.id.swipey_tabs)).getChildAt(3).performClick();
        // Child 3 is day(1), the fourth of day(-2)..day(2), so the strip re-centres on it and
        // shows day(0) to day(2).
        assertEquals(tab(0) + ",*" + tab(1) + "," + tab(2), tabs(five, R.id.swipey_tabs));
        assertEquals("Session 3", rows(page(five, 3), R.id.eventRowTitle));
    }

    @Test
    public void trackAndLevelNarrowThePages() throws Exception {
        // Only sessions linked to T1 with category "Beginner" stay: E2 is Advanced and E3 is on
        // T2, so day(6) has no page and day(7) holds only Cloud lab.
        event("E1", day(5), START, START + 60, "Cloud basics", "Beginner", 1);
        event("E2", day(6), START, START + 60, "Cloud deep dive", "Advanced", 1);
        event("E3", day(7), START, START + 60, "Data basics", "Beginner", 1);
        event("E4", day(7), START, START + 60, "Cloud lab", "Beginner", 1);
        for (String e : new String[] { "E1", "E2", "E4" }) {
            link(e, "T1");
        }
        link("E3", "T2");
        EventsPagerParentActivity activity = pager(new Intent().putExtra(QMBundleKeys.EVENT_TRACKS_TRACK_ID, "T1")
                .putExtra("activity_title", "Beginner"));
        // With no date equal to today, the first date is selected.
        assertEquals("no date is today: the first", "*" + tab(5) + "," + tab(7), tabs(activity, R.id.fixed_tabs));
        assertEquals("Cloud basics", rows(page(activity, 0), R.id.eventRowTitle));
        assertEquals("Cloud lab", rows(page(activity, 1), R.id.eventRowTitle));
    }

    @Test
    public void tappedSessionOpensEventDetailsWithItsRowId() throws Exception {
        event("E1", day(0), "Keynote");
        QMDetailComponent details = new QMDetailComponent();
        details.activityClass = EventsTabActivity.class.getName();
        // The detail component names EventsTabActivity as its screen, so the tap has a configured
        // target to open.
        Globals.detailComponents.put("EventDetails", details);
        EventsPagerParentActivity activity = pager(null);
        ListView list = page(activity, 0);
        Intent opened = tap(activity, list, 0);
        assertEquals("EventDetails", opened.getStringExtra(QMBundleKeys.COMPONENT_KEY));
        // The record id extra must equal the adapter's id for the tapped row.
        assertEquals(list.getAdapter().getItemId(0), opened.getLongExtra(QMBundleKeys.RECORD_ID, -1));
    }

    @Test
    public void eventsTabOpensEventsListingAndCloses() throws Exception {
        event("E1", day(0), "Keynote");
        // Only create() runs; by then the list is filled, the pager started and the activity
        // finishing.
        EventsTabActivity tabs = Robolectric.buildActivity(EventsTabActivity.class).create().get();
        assertEquals("Keynote", rows((ListView) tabs.findViewById(R.id.listView), R.id.eventRowTitle));
        Intent opened = shadowOf(tabs).getNextStartedActivity();
        assertEquals(EventsPagerParentActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(tabs.isFinishing());
    }
}
