/*
 * Test fixtures for the event screens: they write rows into the database through ActiveRecord from
 * alternating column/value pairs, and read rendered list rows back as text. setUp must run before
 * any save so Globals has a context and loaded configuration. Times are Unix seconds and dates are
 * "yyyy-MM-dd" strings counted from the current day, so tests stay valid whenever they run.
 */
package com.dralatix.conference.event;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.common.DateTimeExtensions;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.*;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Calendar;

/** Sessions, tracks and links put in the database through the models, and list helpers. */
final class EventData {

    static void setUp() {
        Globals.context = RuntimeEnvironment.getApplication();
        Globals.loadConfiguration(Globals.context);
    }

    /**
     * Moves the current local date by plusDays, so day(-1) is yesterday and day(0) today, and
     * formats it. Milliseconds are divided by 1000 because formatTime is given seconds here.
     */
    static String day(int plusDays) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, plusDays);
        return DateTimeExtensions.formatTime(c.getTimeInMillis() / 1000, "yyyy-MM-dd");
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static void event(String id, String date, long start, long end, String title, String category, int active) throws Exception {
        // venueId is always "V" + id, the same key venue() builds, so venue("E2", ...) names the
        // venue of event E2; location is always "Room " + id.
        save(Event.TABLE_NAME, "eventId", id, "eventDate", date, "startTime", start, "endTime", end, "title", title,
                "location", "Room " + id, "venueId", "V" + id, "category", category, "qmActive", active);
    }

    static void event(String id, String date, String title) throws Exception {
        // Defaults to a one-hour slot (3600 seconds) at a fixed start, with no category, and
        // active.
        event(id, date, 1700000000L, 1700003600L, title, null, 1);
    }

    static void venue(String eventId, String name) throws Exception {
        save(Venue.TABLE_NAME, "venueId", "V" + eventId, "name", name);
    }

    static void link(String eventId, String trackId) throws Exception {
        save(EventTrackLink.TABLE_NAME, "eventId", eventId, "trackId", trackId);
    }

    static void track(String id, String parentId, String title) throws Exception {
        save(Track.TABLE_NAME, "trackId", id, "parentTrackId", parentId, "title", title);
    }

    static void schedule(String eventId) throws Exception {
        // The schedule row's own id is "S" + eventId; objectId is what ties it to the event.
        save(MySchedule.TABLE_NAME, "myScheduleId", "S" + eventId, "objectId", eventId);
    }

    /**
     * pairs must alternate column name and value; an odd count fails at pairs[i + 1].
     */
    private static void save(String table, Object... pairs) throws Exception {
        JSONObject values = new JSONObject();
        for (int i = 0; i < pairs.length; i += 2) {
            // A null value becomes JSONObject.NULL because org.json's put with null removes the
            // key instead of storing a null column.
            values.put((String) pairs[i], pairs[i + 1] == null ? JSONObject.NULL : pairs[i + 1]);
        }
        new ActiveRecord(values, table).save();
    }

    static View row(ListView list, int position) {
        // Passing no convertView makes the adapter build a fresh row each time, so reads never
        // share a recycled view.
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The view's text in each row, joined with ",". */
    static String rows(ListView list, int id) {
        // An empty list gives "".
        String found = "";
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            found += (i == 0 ? "" : ",") + text(row(list, i), id);
        }
        return found;
    }

    /** Taps the row; the screen it opened, or null. */
    static Intent tap(Activity activity, ListView list, int position) {
        list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
        // getNextStartedActivity consumes the intent, so a later call returns the next one
        // started, or null.
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }
}
