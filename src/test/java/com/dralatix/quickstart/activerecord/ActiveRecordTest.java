/*
 * Robolectric tests for the active record layer on SQLite. setUp opens the conference database
 * with its companion database attached. The attendee helper inserts raw rows, and the tests check
 * list filtering and ordering, insert-then-update by object id, SQL built by QueryBuilder with
 * bound values, and clearing a table through the attached name.
 */
package com.dralatix.quickstart.activerecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.model.Attendee;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActiveRecordTest {

	private SQLiteDatabase db;

	private static int count(Cursor cursor) {
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	@Before
	public void setUp() {
		Globals.context = RuntimeEnvironment.getApplication();
		// The conference database is opened with UserInfoDB attached, which lets queries below
		// name UserInfoDB.myschedules.
		db = Database.getInstanceWithAttachedDB(Globals.context, "ConferenceDB.db").getWritableDatabase();
	}

	private void attendee(String id, String lastName, int active, int publish) {
		ContentValues v = new ContentValues();
		v.put("attendeeId", id);
		v.put("lastName", lastName);
		v.put("firstName", "F" + id);
		v.put("qmActive", active);
		v.put("publish", publish);
		db.insertOrThrow("attendees", null, v);
	}

	@Test
	public void schemaAppliesAndListingKeepsActivePublishedRowsInNameOrder() {
		// Only rows 1 and 4 are both active and published, since Adams is inactive and Clark
		// unpublished. In name order, Allen (4) comes before brown (1).
		attendee("1", "brown", 1, 1);
		attendee("2", "Adams", 0, 1);
		attendee("3", "Clark", 1, 0);
		attendee("4", "Allen", 1, 1);

		Cursor cursor = Attendee.getAttendeesListSortBy(null);
		assertEquals(2, cursor.getCount());
		cursor.moveToFirst();
		Attendee first = new Attendee(cursor);
		cursor.moveToNext();
		// A record keeps its own row after the cursor moves on.
		assertEquals("4", first.getString("attendeeId"));
		// The header text is the first letter of the name shown, here "A" for Allen.
		assertEquals("A", first.getHeaderText());
		assertEquals("1", new Attendee(cursor).getObjectId());
		cursor.close();
	}

	@Test
	public void saveInsertsFromJsonThenUpdatesTheSameRow() throws Exception {
		// Apostrophes in the id and name check that values are quoted or bound. The boolean true
		// is stored as 1, and the key that is not a column is dropped on save.
		JSONObject json = new JSONObject()
				.put("attendeeId", "o'b")
				.put("lastName", "O'Brien")
				.put("allowEmail", true)
				.put("notAColumn", "ignored");
		Attendee fromServer = new Attendee(json);
		assertFalse(fromServer.exists());
		fromServer.save();
		assertTrue(fromServer.exists());

		Attendee stored = new Attendee("o'b");
		assertTrue(stored.getBoolean("allowEmail"));
		// setValue accepts both a string and an int for integer columns.
		stored.setValue("allowEmail", "0");
		stored.setValue("allowPhone", 1);
		stored.save();
		stored.invalidate();

		// One row with the updated flags shows that save updated the existing row in place.
		Cursor rows = db.rawQuery("SELECT allowEmail, allowPhone, lastName FROM attendees", null);
		assertEquals(1, rows.getCount());
		rows.moveToFirst();
		assertEquals(0, rows.getInt(0));
		assertEquals(1, rows.getInt(1));
		assertEquals("O'Brien", rows.getString(2));
		rows.close();
		// Saving the server copy again updates by attendeeId instead of adding a row.
		fromServer.save();
		assertEquals(1, count(db.rawQuery("SELECT * FROM attendees", null)));
	}

	@Test
	public void queryBuilderBindsValuesAndComposesJoins() {
		// The id contains SQL text. Finding exactly one row through the builder proves the value
		// was bound, not spliced into the query.
		attendee("x'; DROP TABLE attendees; --", "Quote", 1, 1);
		ActiveRecord.QueryBuilder builder = new ActiveRecord.QueryBuilder()
				.setSelect("*")
				.setFrom("events")
				.setJoinClause(ActiveRecord.QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, "UserInfoDB.myschedules", "objectId", "eventId")
				.setJoinClause(ActiveRecord.QueryBuilder.JOIN_TYPE.INNER_JOIN, "landmarks", "tableId", "events.eventId")
				.setWhere("a = 1", "b = 2")
				.setWhereClause("events", "c", "3")
				.setWhereOr("d = 4", "e = 5")
				.setWhereClause("f", null)
				.setOrderByWithOverride(ActiveRecord.lowerFunction("title"), "events")
				.setOrderBy("g");
		// setWhere wraps each condition in parentheses, joined by AND. setWhereClause prefixes a
		// table and binds its value as ?, while a null value becomes IS NULL. setWhereOr makes one
		// ORed group. The override places the table inside lower(). The FROM table's columns are
		// appended to the select list.
		assertEquals("SELECT *, events.* FROM events"
				+ " LEFT OUTER JOIN UserInfoDB.myschedules ON myschedules.objectId = events.eventId"
				+ " INNER JOIN landmarks ON landmarks.tableId = events.eventId"
				+ " WHERE (a = 1) AND (b = 2) AND events.c = ? AND ((d = 4) OR (e = 5)) AND f IS NULL"
				+ " ORDER BY lower(events.title), g", builder.toSql());
		// Only the value from setWhereClause with a table is bound. The others are literal SQL,
		// and the null one turns into IS NULL.
		assertEquals("3", builder.getArguments()[0]);

		Cursor cursor = new ActiveRecord.QueryBuilder().setSelect("*").setFrom("attendees")
				.setWhereClause("attendeeId", "x'; DROP TABLE attendees; --").setWhereClause("qmActive", "1").execute();
		assertEquals(1, cursor.getCount());
		cursor.close();
	}

	@Test
	public void clearTableEmptiesUserTableSeenThroughAttachedDatabase() {
		// Asking for UserInfoDB.db returns that database itself. A row inserted there is visible
		// from the conference connection under the attached name.
		SQLiteDatabase user = Database.getInstanceWithAttachedDB(Globals.context, "UserInfoDB.db").getWritableDatabase();
		ContentValues v = new ContentValues();
		v.put("objectId", "e1");
		user.insertOrThrow("myschedules", null, v);
		assertEquals(1, count(db.rawQuery("SELECT * FROM UserInfoDB.myschedules", null)));
		// The mixed-case name still empties the table, as SQLite table names ignore case.
		Database.clearTable("MySchedules", "UserInfoDB.db");
		assertEquals(0, count(db.rawQuery("SELECT * FROM UserInfoDB.myschedules", null)));
		// An id with no row yields a record whose fields read as null rather than an error.
		Attendee missing = new Attendee("missing");
		assertNull(missing.getString("lastName"));
		missing.invalidate();
	}
}
