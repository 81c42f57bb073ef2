/*
 * Holds only the link table's name, taken from the Database table list, for queries that join on
 * it.
 */
package com.dralatix.quickstart.model;

import com.dralatix.quickstart.activerecord.Database;

/**
 * Links events to tracks (eventId, trackId); events join it to filter by track.
 */
public class EventTrackLink {
	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.EventTrackLinks.toString();
}
