package com.dralatix.quickstart.model;

import android.database.Cursor;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

/**
 * An event track. Top-level tracks have no parentTrackId; the industry levels of a track are the
 * tracks whose parentTrackId is its trackId. Events are linked to tracks through EventTrackLink.
 */
public class Track extends ActiveRecord {
	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Tracks.toString();

	public static final String TrackId = "trackId";
	public static final String ParentTrackId = "parentTrackId";
	public static final String Title = "title";
	public static final String SortOrder = "sortOrder";

	public Track(Cursor cursor) {
		super(TABLE_NAME, cursor);
	}

	/** Matches the row's _id. */
	public Track(long _id) {
		super(TABLE_NAME);
		mCursor = new QueryBuilder()
				.setSelect("*")
				.setFrom(TABLE_NAME)
				.setWhereClause("_id", String.valueOf(_id))
				.execute();
	}

	/** The active top-level tracks. */
	public static Cursor getAllTracks() {
		return new QueryBuilder()
				.setSelect("*")
				.setFrom(TABLE_NAME)
				.setWhereClause("qmActive", "1")
				.setWhere("ifnull(" + ParentTrackId + ", '') = ''")
				.setOrderBy(SortOrder, lowerFunction(Title))
				.execute();
	}

	/** The active tracks under the track; a null or empty trackId matches none. */
	public static Cursor getAllIndustryLevelsByTrack(String trackId) {
		return new QueryBuilder()
				.setSelect("*")
				.setFrom(TABLE_NAME)
				.setWhereClause("qmActive", "1")
				.setWhereClause(ParentTrackId, trackId)
				.setWhere(ParentTrackId + " <> ''")
				.setOrderBy(SortOrder, lowerFunction(Title))
				.execute();
	}
}
