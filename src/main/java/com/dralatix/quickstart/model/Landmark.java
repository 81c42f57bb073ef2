/*
 * Reads the landmarks of a map and wraps each row as a Landmark. The pair (tableReference,
 * tableId) names the area the landmark marks in the map page. getLandmarkByMapId returns a cursor,
 * getLandmarks turns it into a list, and getLandmarkMapReferenceId builds the key that joins a
 * landmark to its area.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

import java.util.ArrayList;

/**
 * A spot on a map (x, y, radius in image pixels) that points at a row of another table:
 * tableReference names the table (e.g. events), tableId the row's id there.
 */
public class Landmark extends ActiveRecord {
	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Landmarks.toString();

	/** tableReference value of landmarks that point at events. */
	public static final String TABLE_EVENT = Event.TABLE_NAME;

	public static final String MapId = "mapId";
	public static final String TableReference = "tableReference";
	public static final String TableId = "tableId";

	public Landmark(Cursor cursor, int position) {
		super(TABLE_NAME, cursor, position);
	}

	/** The active landmarks of the map. */
	public static Cursor getLandmarkByMapId(String mapId) {
		// No sort order is set, so landmarks come in the order the database returns them.
		return new QueryBuilder()
				.setSelect("*")
				.setFrom(TABLE_NAME)
				.setWhereClause("qmActive", "1")
				.setWhereClause(MapId, mapId)
				.execute();
	}

	/** One Landmark per row. An empty cursor gives an empty list. */
	public static ArrayList<Landmark> getLandmarks(Cursor cursor) {
		ArrayList<Landmark> list = new ArrayList<Landmark>();
		// Builds one record per row index from 0 to getCount minus 1, so the list keeps cursor
		// order.
		for (int i = 0; i < cursor.getCount(); i++) {
			list.add(new Landmark(cursor, i));
		}
		return list;
	}

	/** Id of the landmark's area in the map page, e.g. events_E12. */
	public String getLandmarkMapReferenceId() {
		return getString(TableReference) + "_" + getString(TableId);
	}
}
