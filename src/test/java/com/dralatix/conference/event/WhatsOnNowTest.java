package com.dralatix.conference.event;

import static com.dralatix.conference.event.EventData.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeTrue;

import android.view.View;
import android.widget.ListView;

import com.dralatix.ariba.live.R;
import com.dralatix.common.DateTimeExtensions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The configured WhatsOnNow component looks PlusTimeInterval = 30 minutes ahead. */
@RunWith(RobolectricTestRunner.class)
public class WhatsOnNowTest {

    @Before
    public void setUp() {
        EventData.setUp();
        assumeTrue("the window must end today", day(0).equals(DateTimeExtensions.formatTime(now() + 1800, "yyyy-MM-dd")));
    }

    @Test
    public void listsTodaysSessionsOverlappingNowToThirtyMinutesAheadElseTheEmptyMessage() throws Exception {
        long now = now();
        event("C", day(0), now + 2400, now + 4000, "Later", null, 1);
        ActivityController<WhatsOnNowActivity> screen = Robolectric.buildActivity(WhatsOnNowActivity.class).setup();
        ListView list = (ListView) screen.get().findViewById(R.id.listView);
        assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());
        assertEquals(list.getContext().getString(R.string.WhatsOn_emptyMessage), text(list.getEmptyView(), R.id.listEmptyText));

        event("A", day(0), now - 1800, now + 600, "Running", null, 1);
        event("B", day(0), now + 1200, now + 3600, "Soon", null, 1);
        event("D", day(0), now - 7200, now - 3600, "Over", null, 1);
        event("E", day(-1), now - 600, now + 600, "Other day", null, 1);
        event("F", day(0), now - 600, now + 600, "Inactive", null, 0);
        screen.pause().resume();
        assertEquals("Running,Soon", rows(list, R.id.eventRowTitle));
        assertEquals(View.GONE, list.getEmptyView().getVisibility());
    }
}
