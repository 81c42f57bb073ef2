/*
 * Looks up configurable texts by key in the literals table. getLiteralByKey returns a record
 * backed by a query cursor. getLiteralStringByKey reads that record's Android text and then calls
 * invalidate on it, so the returned text is all the caller keeps.
 */
package com.dralatix.quickstart.model;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

/**
 * A configurable text looked up by key; AndroidStr holds the Android value.
 */
public class Literal extends ActiveRecord {
	public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Literals.toString();

	public static final String LiteralKey = "literalKey";
	public static final String AndroidStr = "AndroidStr";

	private Literal() {
		super(TABLE_NAME);
	}

	/**
	 * The active literal with the key. A null key, or a key with no row, gives an empty record
	 * whose getString returns null.
	 */
	public static Literal getLiteralByKey(String key) {
		Literal literal = new Literal();
		// Without a key no query runs and the record keeps no cursor.
		if (key != null) {
			literal.mCursor = new QueryBuilder()
					.setSelect("*")
					.setFrom(TABLE_NAME)
					.setWhereClause(LiteralKey, key)
					.setWhereClause("qmActive", "1")
					.execute();
		}
		return literal;
	}

	/** The literal's Android text; null when the key has no literal. */
	public static String getLiteralStringByKey(String key) {
		Literal literal = getLiteralByKey(key);
		String value = literal.getString(AndroidStr);
		// The value is read before invalidate, so it is already held when the record is
		// invalidated.
		literal.invalidate();
		return value;
	}
}
