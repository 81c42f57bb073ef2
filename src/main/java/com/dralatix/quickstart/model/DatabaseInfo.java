/*
 * Reads the current event's short name from the conference database and falls back to the caller's
 * default when no usable name is found.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

/**
 * Describes the event the conference database holds. Its short name is the context under which
 * the user's preferences are stored.
 */
public class DatabaseInfo {
	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.DatabaseInfo.toString();

	public static final String ShortName = "shortName";

	/**
	 * The short name of the current event, or defaultName when the database names none (or
	 * cannot be read).
	 */
	public static String getCurrentContextName(String defaultName) {
		Cursor cursor = null;
		try {
			// The first active row by _id wins, so with several DatabaseInfo rows the oldest one
			// names the event.
			cursor = new ActiveRecord.QueryBuilder()
					.setSelect(ShortName)
					.setFrom(TABLE_NAME)
					.setWhereClause("qmActive", "1")
					.setOrderBy("_id")
					.execute();
			// An empty or null name counts as no name, so the default is returned rather than an
			// empty context.
			if (cursor.moveToFirst() && !TextUtils.isEmpty(cursor.getString(0))) {
				return cursor.getString(0);
			}
		} catch (RuntimeException e) {
			// No context or no database yet: the default context applies.
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return defaultName;
	}
}
