/*
 * Loads venue maps from the maps table, either one map by _id or mapId, or all active maps in
 * display order, and gives the file paths of a map's page and image. getActiveMap reuses the
 * ordered list query, so its record stands on the first map of that list. Both file names join a
 * prefix with getObjectId, so the HTML page and the image of one map share its id.
 */
package com.dralatix.quickstart.model;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

import java.io.File;

/**
 * A venue map: its image (imageURL) and the landmarks placed on it. The interactive map is an
 * HTML page and an image file kept in the app's files directory, named with the map id.
 */
public class Map extends ActiveRecord {
	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Maps.toString();

	public static final String MapId = "mapId";
	public static final String Title = "title";
	public static final String ImageURL = "imageURL";
	public static final String SortOrder = "sortOrder";

	public Map(Cursor cursor) {
		super(TABLE_NAME, cursor);
	}

	/** Matches the row's _id. */
	public Map(long _id) {
		super(TABLE_NAME);
		// _id is the local row key, which differs from the mapId column matched by the String
		// constructor.
		mCursor = new QueryBuilder()
				.setSelect("*")
				.setFrom(TABLE_NAME)
				.setWhereClause("_id", String.valueOf(_id))
				.execute();
	}

	/** Matches the mapId column. */
	public Map(String mapId) {
		super(TABLE_NAME);
		// Unlike getAllMap, neither lookup constructor requires qmActive, so an inactive map is
		// still found.
		mCursor = new QueryBuilder()
				.setSelect("*")
				.setFrom(TABLE_NAME)
				.setWhereClause(MapId, mapId)
				.execute();
	}

	private Map() {
		super(TABLE_NAME);
	}

	public static Cursor getAllMap() {
		// Sorted by sortOrder, then by title ignoring case among maps with the same sortOrder.
		return new QueryBuilder()
				.setSelect("*")
				.setFrom(TABLE_NAME)
				.setWhereClause("qmActive", "1")
				.setOrderBy(SortOrder, lowerFunction(Title))
				.execute();
	}

	/**
	 * The map shown first: the first active map in list order. When there is no map the record
	 * does not exist (exists() is false).
	 */
	public static Map getActiveMap() {
		Map map = new Map();
		map.mCursor = getAllMap();
		return map;
	}

	/** The interactive map page, e.g. files/map12.html for map 12. */
	public String getMapHTMLFilePathName(Context context) {
		return new File(context.getFilesDir(), "map" + getObjectId() + ".html").getPath();
	}

	/** The downloaded map image, e.g. files/imageMap12.png for map 12. */
	public String getMapImageFilePathName(Context context) {
		return new File(context.getFilesDir(), "imageMap" + getObjectId() + ".png").getPath();
	}
}
