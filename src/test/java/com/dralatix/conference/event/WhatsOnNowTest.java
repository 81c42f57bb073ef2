/*
 * Tests that WhatsOnNowActivity lists today's active sessions overlapping the window from now to
 * thirty minutes ahead, and otherwise shows its empty message. The default time zone is moved so
 * that local time is about noon while the test runs, then restored.
 */
package com.dralatix.conference.event;

import static com.dralatix.conference.event.EventData.*;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.dralatix.ariba.live.R;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The configured WhatsOnNow component looks PlusTimeInterval = 30 minutes ahead. */
@RunWith(RobolectricTestRunner.class)
public class WhatsOnNowTest {

    /**
     * The zone in force before the test, put back in tearDown.
     */
    private final TimeZone mZone = TimeZone.getDefault();

    /** Runs in a zone where it is now about noon, so the 30-minute window never crosses midnight. */
    @Before
    public void setUp() {
        // Noon minus the current UTC time of day; if UTC is 03:00 the offset is +9 hours, making
        // local time 12:00. It stays within ±12 hours, so the int cast cannot overflow.
        long noonOffset = 12 * 3600 * 1000L - System.currentTimeMillis() % (24 * 3600 * 1000L);
        TimeZone.setDefault(new SimpleTimeZone((int) noonOffset, "Noon"));
        EventData.setUp();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(mZone);
    }

    @Test
    public void listsTodaysSessionsOverlappingNowToThirtyMinutesAheadElseTheEmptyMessage() throws Exception {
        long now = now();
        // C starts 40 minutes (2400 seconds) ahead, past the 30-minute window, so the list starts
        // empty.
        event("C", day(0), now + 2400, now + 4000, "Later", null, 1);
        ActivityController<WhatsOnNowActivity> screen = Robolectric.buildActivity(WhatsOnNowActivity.class).setup();
        ListView list = (ListView) screen.get().findViewById(R.id.listView);
        assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());
        assertEquals(list.getContext().getString(R.string.WhatsOn_emptyMessage), text(list.getEmptyView(), R.id.listEmptyText));

        // A is running now and B starts 20 minutes ahead, both inside the window; D has ended, E
        // is on yesterday and F is inactive.
        event("A", day(0), now - 1800, now + 600, "Running", null, 1);
        event("B", day(0), now + 1200, now + 3600, "Soon", null, 1);
        event("D", day(0), now - 7200, now - 3600, "Over", null, 1);
        event("E", day(-1), now - 600, now + 600, "Other day", null, 1);
        event("F", day(0), now - 600, now + 600, "Inactive", null, 0);
        // The new rows show up only after a pause and resume, so the screen queries again when it
        // resumes.
        screen.pause().resume();
        assertEquals("Running,Soon", rows(list, R.id.eventRowTitle));
        assertEquals(View.GONE, list.getEmptyView().getVisibility());
    }
}
