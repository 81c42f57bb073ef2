/*
 * Tests the track browser: a tracks list leads to a track's levels, then a level's session
 * categories, then a pager narrowed to that level and category, plus a level's sessions grouped
 * under date headers. setUp stores top tracks T1 and T2, levels L1 and L2 under T1, and four
 * future sessions linked to the levels. The open helper builds whatever activity a tap's intent
 * names, so each step follows the real intent the previous screen started.
 */
package com.dralatix.conference.event;

import static com.dralatix.conference.event.EventData.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.ariba.live.R;
import com.dralatix.common.DateTimeExtensions;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.event.tracks.*;
import com.dralatix.quickstart.configuration.Globals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCloseGuard;

@RunWith(RobolectricTestRunner.class)
public class TracksTest {

    @Before
    public void setUp() throws Exception {
        EventData.setUp();
        track("T1", null, "Cloud");
        track("T2", null, "Data");
        track("L1", "T1", "Executives");
        track("L2", "T1", "Managers");
        // Sessions start three days ahead so all are in the future; E2 and E3 are one day (86400
        // seconds) later.
        long start = now() + 3 * 86400;
        event("E1", day(3), start, start + 3600, "Strategy", "Advanced", 1);
        event("E2", day(4), start + 86400, start + 90000, "Intro", "Beginner", 1);
        event("E3", day(4), start + 86400, start + 90000, "Other level", "Beginner", 1);
        // E4 starts 60 seconds after E1 on the same day, so lists ordered by start show Strategy
        // before Roadmap.
        event("E4", day(3), start + 60, start + 3600, "Roadmap", "Advanced", 1);
        link("E1", "L1");
        link("E2", "L1");
        link("E3", "L2");
        link("E4", "L1");
    }

    /** The screen the intent names, started; its list. */
    private static ListView open(Intent intent) throws Exception {
        // asSubclass throws ClassCastException if the named class is not an Activity.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return (ListView) Robolectric.buildActivity(screen, intent).setup().get().findViewById(R.id.listView);
    }

    private static Intent tap(ListView list, int position) {
        // The list's context is the activity that hosts it, which is where the started intent is
        // recorded.
        return EventData.tap((Activity) list.getContext(), list, position);
    }

    @Test
    public void tracksOpenLevelsThenCategoriesThenTheNarrowedPager() throws Exception {
        ListView tracks = open(new Intent(Globals.context, TracksActivity.class));
        // The four rows include one at 0 that opens the full pager and a disabled section header
        // at 1, so Cloud is at 2.
        assertEquals(4, tracks.getAdapter().getCount());
        assertEquals("Cloud", text(row(tracks, 2), R.id.listSubtitleRowTitle));
        assertEquals(EventsPagerParentActivity.class.getName(), tap(tracks, 0).getComponent().getClassName());
        assertFalse(tracks.getAdapter().isEnabled(1)); // the "Tracks" section header

        // Cloud is T1, so its levels are L1 and L2, and the screen's header repeats the track's
        // title.
        ListView levels = open(tap(tracks, 2));
        assertEquals("Cloud", ((TextView) ((Activity) levels.getContext()).findViewById(R.id.headerTitle)).getText().toString());
        assertEquals("Executives,Managers", rows(levels, R.id.listSubtitleRowTitle));
        ListView categories = open(tap(levels, 0));
        // L1 holds E1 and E4 (Advanced) and E2 (Beginner); E3 is on L2 and adds nothing.
        assertEquals("Advanced,Beginner", rows(categories, R.id.listSubtitleRowTitle));
        Intent narrowed = tap(categories, 1);
        assertEquals("L1", narrowed.getStringExtra(QMBundleKeys.EVENT_TRACKS_TRACK_ID));
        EventsPagerParentActivity pager = Robolectric.buildActivity(EventsPagerParentActivity.class, narrowed).setup().get();
        // Only E2 is both on L1 and Beginner, so the pager has the single date day(4).
        assertEquals(day(4), String.join(",", pager.eventDates));
    }

    @Test
    public void experienceLevelsCloseTheirCursorWhenTheScreenGoes() {
        // Build then destroy, then check Robolectric's close-guard errors: none may have been
        // opened from ExperienceLevelsActivity.
        Robolectric.buildActivity(ExperienceLevelsActivity.class, new Intent(Globals.context, ExperienceLevelsActivity.class)
                .putExtra(QMBundleKeys.EVENT_TRACKS_TRACK_ID, "L1")).setup().destroy();
        for (Throwable unclosed : ShadowCloseGuard.getErrors()) {
            String opened = Log.getStackTraceString(unclosed);
            assertFalse(opened, opened.contains(ExperienceLevelsActivity.class.getName()));
        }
    }

    @Test
    public void trackSessionsAreListedUnderDateHeaders() throws Exception {
        // E5 has no date but is on L1, ten days ahead.
        event("E5", null, now() + 10 * 86400, now() + 10 * 86400 + 60, "Undated", "Advanced", 1);
        link("E5", "L1");
        ListView list = open(new Intent(Globals.context, TrackEventsListActivity.class)
                .putExtra(QMBundleKeys.EVENT_TRACKS_TRACK_ID, "L1"));
        // Seven rows: a day(3) header, Strategy, Roadmap, a day(4) header, Intro, an empty header
        // and Undated; E3 is on L2 and is left out.
        assertEquals(7, list.getAdapter().getCount());
        assertEquals(DateTimeExtensions.formatDateString(day(3), "EEEE MMMM d"), text(row(list, 0), R.id.headerTextView));
        assertEquals("Strategy", text(row(list, 1), R.id.eventRowTitle));
        assertEquals("Roadmap", text(row(list, 2), R.id.eventRowTitle));
        assertEquals(DateTimeExtensions.formatDateString(day(4), "EEEE MMMM d"), text(row(list, 3), R.id.headerTextView));
        assertEquals("Intro", text(row(list, 4), R.id.eventRowTitle));
        assertEquals("", text(row(list, 5), R.id.headerTextView)); // a session with no date
        assertEquals("Undated", text(row(list, 6), R.id.eventRowTitle));
    }
}
