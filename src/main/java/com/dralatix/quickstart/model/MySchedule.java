/*
 * Builds schedule records from JSON and reads the configured schedule mode. Both checks compare
 * Globals.SETTINGS.MY_SCHEDULE_MODE with a mode name, ignoring case.
 */
package com.dralatix.quickstart.model;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;

import org.json.JSONObject;

/**
 * An event on the user's schedule, kept in UserInfoDB (objectId is the eventId). Where the schedule
 * comes from follows the MyScheduleMode setting: "local" (device only), "readOnce" (read from the
 * server once after login) or "server".
 */
public class MySchedule extends ActiveRecord {
	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.MySchedules.toString();

	private static final String MODE_LOCAL = "local";
	private static final String MODE_READ_ONCE = "readOnce";

	public MySchedule(JSONObject json, String table) {
		super(json, table);
	}

	public static boolean isMyScheduleLocal() {
		// The call is made on the constant, so a null setting gives false rather than an
		// exception, and "LOCAL" also counts as local.
		return MODE_LOCAL.equalsIgnoreCase(Globals.SETTINGS.MY_SCHEDULE_MODE);
	}

	/**
	 * Any value other than local or readOnce, server included, makes both checks false.
	 */
	public static boolean isMyScheduleReadOnce() {
		return MODE_READ_ONCE.equalsIgnoreCase(Globals.SETTINGS.MY_SCHEDULE_MODE);
	}
}
