package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

/**
 * A venue (venueId, name); an event names its venue by venueId.
 */
public class Venue {
	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Venues.toString();

	/** The venue of the event, as a cursor over venue rows (empty when the event has none). */
	public static Cursor getVenueByEventId(String eventId) {
		return new ActiveRecord.QueryBuilder()
				.setSelect(TABLE_NAME + ".*")
				.setFrom(TABLE_NAME)
				.setJoinClause(ActiveRecord.QueryBuilder.JOIN_TYPE.INNER_JOIN, Event.TABLE_NAME, "venueId")
				.setWhereClause(Event.TABLE_NAME, Event.EventId, eventId)
				.setWhereClause(TABLE_NAME, "qmActive", "1")
				.execute();
	}
}
