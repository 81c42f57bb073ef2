/*
 * Builds cursors over the exhibitors table for the exhibitor list and its filters, and wraps rows
 * as Exhibitor records. Each filter starts from one of two base queries and adds a LIKE condition
 * with the user's text as a bound argument. activeExhibitors covers every active exhibitor, and
 * exhibitorsWithLandmark covers those placed on a map. getExhibitors turns a returned cursor into
 * a list, and getHeaderText gives the letter used to group rows.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

import java.util.ArrayList;

/**
 * An exhibitor (company, booth, logo). Every list is limited to active exhibitors and sorted by
 * company, case-insensitively; search text is bound as a parameter.
 */
public class Exhibitor extends ActiveRecord {
	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Exhibitors.toString();

	public static final String ExhibitorId = "exhibitorId";
	public static final String Company = "company";
	public static final String BoothNumber = "boothNumber";
	public static final String Country = "country";
	public static final String Location = "location";

	public Exhibitor(Cursor cursor) {
		super(TABLE_NAME, cursor);
	}

	public Exhibitor(Cursor cursor, int position) {
		super(TABLE_NAME, cursor, position);
	}

	/**
	 * Base of the plain list and its filters: active rows sorted by lower-cased company, so "acme"
	 * and "Apex" sort together.
	 */
	private static QueryBuilder activeExhibitors() {
		return new QueryBuilder()
				.setSelect("*")
				.setFrom(TABLE_NAME)
				.setWhereClause("qmActive", "1")
				.setOrderBy(lowerFunction(Company));
	}

	public static Cursor getExhibitorsListSortedByCompany() {
		return activeExhibitors().execute();
	}

	/** Company starts with the text, or has a word that does: "sys" finds "Sysco" and "Acme Systems". */
	public static Cursor getExhibitorsFilterByName(String constraint) {
		// The second pattern needs a space before the text, so "sys" does not match "Easysys".
		return activeExhibitors()
				.setWhereWithArgs(Company + " like ? or " + Company + " like ?", constraint + "%", "% " + constraint + "%")
				.execute();
	}

	public static Cursor getExhibitorsFilterByCountry(String constraint) {
		// Country matches the text anywhere in the value: "land" finds "Finland" and
		// "Netherlands".
		return activeExhibitors()
				.setWhereWithArgs(Country + " like ?", "%" + constraint + "%")
				.execute();
	}

	public static Cursor getExhibitorsFilterByLocation(String constraint) {
		// Like country, location matches the text anywhere in the value.
		return activeExhibitors()
				.setWhereWithArgs(Location + " like ?", "%" + constraint + "%")
				.execute();
	}

	/** Booth number starts with the text. */
	public static Cursor getExhibitorsFilterByNumberBooth(String constraint) {
		// No leading wildcard here: "1" finds "12" and "1A" but not "21".
		return activeExhibitors()
				.setWhereWithArgs(BoothNumber + " like ?", constraint + "%")
				.execute();
	}

	/** Active exhibitors that have an active landmark, each once. */
	private static QueryBuilder exhibitorsWithLandmark() {
		// The inner join keeps only exhibitors with a landmark whose tableId is the exhibitor id.
		// The tableReference condition keeps only landmarks that point at exhibitors, not at
		// another table's row with the same id. distinct stops an exhibitor with two landmarks
		// from appearing twice.
		return new QueryBuilder()
				.setSelect(TABLE_NAME + ".*")
				.addDistinct()
				.setFrom(TABLE_NAME)
				.setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, Landmark.TABLE_NAME, Landmark.TableId, ExhibitorId)
				.setWhereClause(TABLE_NAME, "qmActive", "1")
				.setWhereClause(Landmark.TABLE_NAME, "qmActive", "1")
				.setWhereClause(Landmark.TABLE_NAME, Landmark.TableReference, TABLE_NAME)
				.setOrderBy(lowerFunction(Company));
	}

	/**
	 * Name search among exhibitors placed on the map; a map that does not exist (or null) does not
	 * limit the search.
	 */
	public static Cursor getExhibitorsWithLandmarkFilterByName(String constraint, Map activeMap) {
		QueryBuilder builder = exhibitorsWithLandmark()
				.setWhereWithArgs(Company + " like ? or " + Company + " like ?", constraint + "%", "% " + constraint + "%");
		// The map condition is only added on top of the name condition, so without a map every
		// map's landmarks count.
		if (activeMap != null && activeMap.exists()) {
			builder.setWhereClause(Landmark.TABLE_NAME, Landmark.MapId, activeMap.getObjectId());
		}
		return builder.execute();
	}

	/** Booth number search among exhibitors placed on any map. */
	public static Cursor getExhibitorsWithLandmarkFilterByBoothNumber(String constraint) {
		return exhibitorsWithLandmark()
				.setWhereWithArgs(BoothNumber + " like ?", constraint + "%")
				.execute();
	}

	/** One Exhibitor per row, in cursor order. An empty cursor gives an empty list. */
	public static ArrayList<Exhibitor> getExhibitors(Cursor cursor) {
		ArrayList<Exhibitor> list = new ArrayList<Exhibitor>();
		for (int i = 0; i < cursor.getCount(); i++) {
			list.add(new Exhibitor(cursor, i));
		}
		return list;
	}

	/** The upper-cased first letter of the company; "" without a company. */
	@Override
	public String getHeaderText() {
		String company = getString(Company);
		// Only the first character is taken: "acme" gives "A", and a company starting with a digit
		// gives that digit.
		return TextUtils.isEmpty(company) ? "" : company.substring(0, 1).toUpperCase();
	}
}
