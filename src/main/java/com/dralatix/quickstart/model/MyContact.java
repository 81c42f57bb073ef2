/*
 * Holds only the table name of the user's scanned objects, taken from the Database table list, for
 * joins in other queries.
 */
package com.dralatix.quickstart.model;

import com.dralatix.quickstart.activerecord.Database;

/**
 * The user's scanned objects in UserInfoDB (objectId, objectType "contact" or "lead", attendeeId of
 * the owner); attendees join it for the contact and lead lists.
 */
public class MyContact {
	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.MyScannedObjects.toString();
}
