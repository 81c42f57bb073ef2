/*
 * Robolectric tests for the model classes' query helpers on the conference database. setUp opens
 * the database with UserInfoDB attached. insert writes raw rows from key/value pairs, and events
 * seeds four events, two of them linked to track T1. The tests check schedule joins, date and
 * track filters, the latest contact share in each direction, exhibitor searches with map
 * landmarks, tracks, literals and the context name.
 */
package com.dralatix.quickstart.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ModelQueriesTest {

	private SQLiteDatabase db;

	private static int count(Cursor cursor) {
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	@Before
	public void setUp() {
		Globals.context = RuntimeEnvironment.getApplication();
		db = Database.getInstanceWithAttachedDB(Globals.context, "ConferenceDB.db").getWritableDatabase();
	}

	/**
	 * Pairs alternate column name and value, and every value is stored as its String.valueOf text.
	 */
	private long insert(String table, Object... pairs) {
		ContentValues v = new ContentValues();
		for (int i = 0; i < pairs.length; i += 2) {
			v.put((String) pairs[i], String.valueOf(pairs[i + 1]));
		}
		return db.insertOrThrow(table, null, v);
	}

	private void events() {
		// Link rows first, so their _id values differ from the events' _id values.
		insert("eventtracklinks", "eventId", "e2", "trackId", "T1");
		insert("eventtracklinks", "eventId", "e3", "trackId", "T1");
		insert("events", "eventId", "e1", "eventDate", "2024-05-01", "startTime", 100, "title", "Keynote");
		insert("events", "eventId", "e2", "eventDate", "2024-05-02", "startTime", 200, "title", "Track talk");
		insert("events", "eventId", "e3", "eventDate", "2024-05-02", "startTime", 300, "title", "Track lab");
		// e4 is inactive, so lists that keep only active events must leave it out.
		insert("events", "eventId", "e4", "eventDate", "2024-05-03", "title", "Gone", "qmActive", 0);
	}

	@Test
	public void myScheduleFromJsonLandsInUserInfoDbAndJoinsEvents() throws Exception {
		events();
		MySchedule entry = new MySchedule(new JSONObject().put("myScheduleId", "m9").put("objectId", "e2")
				.put("attendeeId", "a1"), Database.TABLES_INFO.TABLES.MySchedules.toString());
		// userAdded is set after construction, and the row is then expected in the attached user
		// database with userAdded 0.
		entry.setValue("userAdded", "0");
		entry.save();
		SQLiteDatabase user = Database.getInstanceWithAttachedDB(Globals.context, "UserInfoDB.db").getWritableDatabase();
		assertEquals(1, count(user.rawQuery("SELECT * FROM myschedules WHERE userAdded = 0", null)));

		Cursor cursor = Event.getEventsList();
		ArrayList<Event> list = Event.getEvents(cursor);
		cursor.close();
		// e1 to e3 are listed in date order. Only e2 joins to the saved schedule entry m9.
		assertEquals(3, list.size());
		assertNull(list.get(0).getString("myScheduleId"));
		assertEquals("m9", list.get(1).getString("myScheduleId"));
		// The row id handed to list clicks is the event's own.
		Event clicked = new Event(list.get(1).getLong("_id"));
		assertEquals("e2", clicked.getObjectId());
		clicked.invalidate();
		// Only e2 is scheduled for attendee a1.
		assertEquals(1, count(Event.getEventsByAttendeeId("a1")));
	}

	@Test
	public void datesAndEventsByDateFollowTheTrack() {
		events();
		// T1 links e2 and e3, which share 2024-05-02, so one date remains. Without a track the
		// active dates are 05-01 and 05-02, while e4's date is dropped.
		Cursor dates = Event.getAllDates("T1");
		assertEquals(1, dates.getCount());
		dates.moveToFirst();
		assertEquals("2024-05-02", new Event(dates).getString("eventDate"));
		dates.close();
		assertEquals(2, count(Event.getAllDates(null)));

		Cursor cursor = Event.getEventsByDate("2024-05-02", "T1");
		ArrayList<Event> onDate = Event.getEvents(cursor);
		cursor.close();
		assertEquals(2, onDate.size());
		// Events on a date come in start-time order: e2 (200) before e3 (300).
		assertEquals("Track talk", onDate.get(0).getDisplayName());
		Event clicked = new Event(onDate.get(1).getLong("_id"));
		assertEquals("e3", clicked.getString("eventId"));
		clicked.invalidate();
		// e1 is on 05-01 but is not linked to T1.
		assertEquals(0, count(Event.getEventsByDate("2024-05-01", "T1")));
	}

	@Test
	public void contactShareMostRecentAndStatus() {
		// With no share, a record that does not exist comes back instead of null.
		ContactShare none = ContactShare.getMostRecentContactShare("me", "you");
		assertFalse(none.exists());
		none.invalidate();
		// declined is saved before accepted, so the most recent share must be the accepted one.
		for (String status : new String[] { "declined", "accepted" }) {
			ContactShare share = new ContactShare();
			share.setValue("fromAttendeeId", "me");
			share.setValue("toAttendeeId", "you");
			share.setValue("shareEmail", "1");
			share.setValue("status", status);
			share.save();
		}
		ContactShare last = ContactShare.getMostRecentContactShare("me", "you");
		assertTrue(last.exists());
		assertEquals(ContactShare.CONTACT_SHARE_STATUS.accepted, last.getStatus());
		assertTrue(last.getBoolean("shareEmail"));
		last.invalidate();
		// Direction matters: the shares go from me to you only.
		ContactShare reverse = ContactShare.getMostRecentContactShare("you", "me");
		assertFalse(reverse.exists());
		reverse.invalidate();
	}

	@Test
	public void exhibitorSearchesBindTextAndFollowTheMapLandmarks() {
		insert("exhibitors", "exhibitorId", "x1", "company", "O'Reilly Media", "boothNumber", "12");
		insert("exhibitors", "exhibitorId", "x2", "company", "acme", "boothNumber", "120");
		insert("maps", "mapId", "M1", "title", "Hall");
		insert("landmarks", "mapId", "M1", "tableReference", "exhibitors", "tableId", "x1");
		insert("landmarks", "mapId", "M2", "tableReference", "exhibitors", "tableId", "x2");

		Cursor cursor = Exhibitor.getExhibitorsListSortedByCompany();
		// Sorting by company ignores case: acme comes before O'Reilly, and the header is upper
		// case.
		assertEquals("A", Exhibitor.getExhibitors(cursor).get(0).getHeaderText());
		cursor.close();
		Map map = Map.getActiveMap();
		// The name search ignores case, binds the apostrophe and matches inside the name, as
		// "Media" shows. "12" matches booths 12 and 120.
		assertEquals(1, count(Exhibitor.getExhibitorsFilterByName("o'rei")));
		assertEquals(1, count(Exhibitor.getExhibitorsFilterByName("Media")));
		assertEquals(2, count(Exhibitor.getExhibitorsFilterByNumberBooth("12")));
		// An empty name on map M1 keeps only x1, since x2's landmark is on M2. The booth search
		// with a landmark has no map argument, so it finds both.
		assertEquals(1, count(Exhibitor.getExhibitorsWithLandmarkFilterByName("", map)));
		assertEquals(2, count(Exhibitor.getExhibitorsWithLandmarkFilterByBoothNumber("1")));

		cursor = Landmark.getLandmarkByMapId("M1");
		// The map reference id joins tableReference and tableId with an underscore.
		assertEquals("exhibitors_x1", Landmark.getLandmarks(cursor).get(0).getLandmarkMapReferenceId());
		cursor.close();
		assertTrue(map.getMapHTMLFilePathName(Globals.context).endsWith("/mapM1.html"));
		map.invalidate();
	}

	@Test
	public void tracksLiteralsAndContextName() {
		insert("tracks", "trackId", "T1", "title", "Cloud");
		// T1a's parent is T1, so only T1 counts as a top-level track and T1a is its one industry
		// level. A null track id finds none.
		insert("tracks", "trackId", "T1a", "title", "Retail", "parentTrackId", "T1");
		Cursor tracks = Track.getAllTracks();
		assertEquals(1, tracks.getCount());
		tracks.moveToFirst();
		assertEquals(1, count(Track.getAllIndustryLevelsByTrack(new Track(tracks).getObjectId())));
		tracks.close();
		assertEquals(0, count(Track.getAllIndustryLevelsByTrack(null)));

		// A null key gives a record whose fields are null. A missing key gives a null string until
		// its row is inserted.
		assertNull(Literal.getLiteralByKey(null).getString("AndroidStr"));
		assertNull(Literal.getLiteralStringByKey("aribaExchange"));
		insert("literals", "literalKey", "aribaExchange", "AndroidStr", "http://x/");
		assertEquals("http://x/", Literal.getLiteralStringByKey("aribaExchange"));

		// The shipped schema names the event; without a name the default context applies.
		assertEquals("AribaLive", DatabaseInfo.getCurrentContextName(null));
		// Once shortName is empty, the passed default is returned.
		db.execSQL("UPDATE databaseinfo SET shortName = ''");
		assertEquals("Default", DatabaseInfo.getCurrentContextName("Default"));
	}
}
