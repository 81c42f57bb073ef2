/*
 * Reads the contact-share records between two attendees from UserInfoDB. getMostRecentContactShare
 * builds an empty record and fills its cursor with a query rather than a single row, so the record
 * stands on the newest matching share. getStatus then maps that row's status text onto
 * CONTACT_SHARE_STATUS.
 */
package com.dralatix.quickstart.model;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;

/**
 * Contact details (email, phone, comment) one attendee shared with another, kept in UserInfoDB.
 * status holds a CONTACT_SHARE_STATUS name.
 */
public class ContactShare extends ActiveRecord {
	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.ContactShares.toString();

	public static final String FromAttendeeId = "fromAttendeeId";
	public static final String ToAttendeeId = "toAttendeeId";
	public static final String Status = "status";

	public enum CONTACT_SHARE_STATUS {
		pending,
		accepted,
		declined
	}

	public ContactShare() {
		super(TABLE_NAME);
	}

	/**
	 * The last share stored from one attendee to the other. Never null: when there is none the
	 * record does not exist (exists() is false).
	 */
	public static ContactShare getMostRecentContactShare(String fromAttendeeId, String toAttendeeId) {
		ContactShare share = new ContactShare();
		// Reads UserInfoDB rather than the default database. Ordering by _id descending puts the
		// newest active share first: rows 4 and 9 give row 9.
		share.mCursor = new QueryBuilder(Globals.context, "UserInfoDB.db")
				.setSelect("*")
				.setFrom(TABLE_NAME)
				.setWhereClause("qmActive", "1")
				.setWhereClause(FromAttendeeId, fromAttendeeId)
				.setWhereClause(ToAttendeeId, toAttendeeId)
				.setOrderBy("_id DESC")
				.execute();
		return share;
	}

	/** The stored status; pending when it is missing or not a known status. */
	public CONTACT_SHARE_STATUS getStatus() {
		String status = getString(Status);
		// Matching ignores case, so "Accepted" reads as accepted. A null status matches no value
		// and falls through to pending.
		for (CONTACT_SHARE_STATUS value : CONTACT_SHARE_STATUS.values()) {
			if (value.name().equalsIgnoreCase(status)) {
				return value;
			}
		}
		return CONTACT_SHARE_STATUS.pending;
	}
}
