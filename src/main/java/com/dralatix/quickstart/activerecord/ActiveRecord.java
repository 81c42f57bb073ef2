/*
 * Maps one table row to an object and builds the SELECT queries that produce such rows. Reading
 * goes through loadRow, which copies one cursor row into mRow once; the getters look in mValues
 * first and fall back to that copy, so set or JSON values hide stored ones. save() picks the
 * table's database through Database and keeps only values that are real columns, cached per table
 * in sTableColumns. It then updates by natural id, by the saved or read _id, or else inserts.
 * QueryBuilder collects clauses and bound arguments in call order and returns a cursor that a
 * record can wrap.
 */
package com.dralatix.quickstart.activerecord;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dralatix.quickstart.configuration.Globals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One row of a table. A record reads its row from a cursor (the cursor's current row, a given
 * position, or the first row of the cursor a subclass query assigns to mCursor) or from a JSON
 * object. The row is copied when first read, so the record keeps its row when the caller moves the
 * cursor on. Values set with setValue override the row and are written by save(). Column names are
 * matched case-insensitively, as SQLite does.
 */
public class ActiveRecord {

	/**
	 * Source of the row that loadRow copies; subclasses may assign it after construction, since
	 * nothing is read until a getter, exists() or save() asks. invalidate() closes it.
	 */
	protected Cursor mCursor;

	/**
	 * Used three ways: as the SQL table name, to find the natural id column, and to choose the
	 * database.
	 */
	private final String mTable;
	/** Cursor position of the record's row; -1 for the cursor's first row. */
	private int mPosition = -1;
	/** The row copied from mCursor, null until read. */
	private TreeMap<String, Object> mRow;
	/** Values set or read from JSON, not yet compared with the database. */
	private final TreeMap<String, Object> mValues = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);
	/** _id of the row written by save(), when the record had no row before. */
	private Long mSavedRowId;

	/**
	 * Column names per table, shared by all records and keyed by the lower-cased table name.
	 * Access is guarded by synchronizing on the map itself.
	 */
	private static final HashMap<String, TreeSet<String>> sTableColumns = new HashMap<String, TreeSet<String>>();

	public ActiveRecord(String table) {
		mTable = table;
	}

	/** The cursor's current row; a cursor before its first row gives its first row. */
	public ActiveRecord(String table, Cursor cursor) {
		mTable = table;
		mCursor = cursor;
		// A cursor that has not moved reports -1, which loadRow turns into row 0.
		mPosition = cursor.getPosition();
		// The row is copied now, so later moves of the caller's cursor do not change what this
		// record reads.
		loadRow();
	}

	public ActiveRecord(String table, Cursor cursor, int position) {
		mTable = table;
		mCursor = cursor;
		// A position outside the cursor is not an error: loadRow falls back to row 0. For example,
		// position 7 on a 5-row cursor reads row 0.
		mPosition = position;
		loadRow();
	}

	/** A record with the object's values, not yet in the database (see save()). */
	public ActiveRecord(JSONObject json, String table) {
		mTable = table;
		// Values are normalised the way save() and the getters expect. JSON null becomes null,
		// booleans become 1 or 0 so getBoolean and SQLite integers agree, and nested objects or
		// arrays are kept as their JSON text.
		Iterator<?> keys = json.keys();
		while (keys.hasNext()) {
			String key = (String) keys.next();
			Object value = json.opt(key);
			if (value == null || value == JSONObject.NULL) {
				value = null;
			} else if (value instanceof Boolean) {
				value = ((Boolean) value) ? 1 : 0;
			} else if (value instanceof JSONObject || value instanceof JSONArray) {
				value = value.toString();
			}
			mValues.put(key, value);
		}
	}

	/**
	 * Wraps a column in SQL lower() for case-insensitive ordering. setOrderByWithOverride
	 * qualifies the name inside the parentheses, so lower(title) becomes lower(events.title).
	 */
	public static String lowerFunction(String column) {
		return "lower(" + column + ")";
	}

	/** Copies the record's row from mCursor, leaving the cursor where it was. */
	private boolean loadRow() {
		// The copy is never refreshed, so the record keeps its snapshot even after the cursor is
		// closed or requeried.
		if (mRow != null) {
			return true;
		}
		if (mCursor == null || mCursor.isClosed()) {
			return false;
		}
		int current = mCursor.getPosition();
		// Example: mPosition -1 or 9 on a 3-row cursor gives target 0. On an empty cursor the move
		// fails and the record has no row.
		int target = mPosition >= 0 && mPosition < mCursor.getCount() ? mPosition : 0;
		if (!mCursor.moveToPosition(target)) {
			// The caller's cursor position is put back on failure as well as on success.
			mCursor.moveToPosition(current);
			return false;
		}
		TreeMap<String, Object> row = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);
		String[] columns = mCursor.getColumnNames();
		// A later column of the same name wins, as with Cursor.getColumnIndex.
		for (int i = 0; i < columns.length; i++) {
			// Values are stored as Long, Double, byte[] or String according to the column's type,
			// so getLong can read numbers without parsing text.
			switch (mCursor.getType(i)) {
			case Cursor.FIELD_TYPE_NULL:
				row.put(columns[i], null);
				break;
			case Cursor.FIELD_TYPE_INTEGER:
				row.put(columns[i], mCursor.getLong(i));
				break;
			case Cursor.FIELD_TYPE_FLOAT:
				row.put(columns[i], mCursor.getDouble(i));
				break;
			case Cursor.FIELD_TYPE_BLOB:
				row.put(columns[i], mCursor.getBlob(i));
				break;
			default:
				row.put(columns[i], mCursor.getString(i));
				break;
			}
		}
		// Restoring the position keeps a caller that is iterating the cursor in step.
		mCursor.moveToPosition(current);
		mRow = row;
		return true;
	}

	private Object getValue(String column) {
		if (column == null) {
			return null;
		}
		// containsKey rather than a null check, so a value set to null hides the row's stored
		// value.
		if (mValues.containsKey(column)) {
			return mValues.get(column);
		}
		return loadRow() ? mRow.get(column) : null;
	}

	/** The column's value as text; null when the record has no such value. */
	public String getString(String column) {
		Object value = getValue(column);
		if (value == null) {
			return null;
		}
		// Blobs are decoded with the platform's default charset.
		return value instanceof byte[] ? new String((byte[]) value) : value.toString();
	}

	/** The column's value as a number; 0 when absent or not a number. */
	public long getLong(String column) {
		Object value = getValue(column);
		if (value instanceof Number) {
			return ((Number) value).longValue();
		}
		if (value instanceof String) {
			// Example: "12" gives 12 and " 12.7 " gives 12 through the double parse, which
			// truncates. "abc" gives 0, and so does any value that is neither a Number nor a
			// String.
			String text = ((String) value).trim();
			try {
				return Long.parseLong(text);
			} catch (NumberFormatException e) {
				try {
					return (long) Double.parseDouble(text);
				} catch (NumberFormatException e2) {
					return 0;
				}
			}
		}
		return 0;
	}

	public int getInt(String column) {
		// The cast keeps only the low 32 bits of a larger value.
		return (int) getLong(column);
	}

	/** True for 1, "1" and "true" (any case). */
	public boolean getBoolean(String column) {
		String value = getString(column);
		// Example: a stored Long 1 reads as "1" and gives true, but a Double 1.0 reads as "1.0"
		// and gives false.
		return "1".equals(value) || "true".equalsIgnoreCase(value);
	}

	public void setValue(String column, String value) {
		mValues.put(column, value);
	}

	public void setValue(String column, int value) {
		mValues.put(column, value);
	}

	/** True when the record stands for a database row: one was read, or save() wrote it. */
	public boolean exists() {
		// mSavedRowId is checked first, so a record built from JSON counts as existing after its
		// first insert.
		return mSavedRowId != null || loadRow();
	}

	/** The record's natural id (attendeeId, eventId, mapId, ...), not the SQLite _id. */
	public String getObjectId() {
		return getString(getObjectIdColumn());
	}

	private String getObjectIdColumn() {
		// A table not listed in TABLES, in any case, has no natural id, so save() falls back to
		// _id.
		Database.TABLES_INFO.TABLES table = Database.TABLES_INFO.TABLES.fromTableName(mTable);
		return table == null ? null : table.getObjectIdColumn();
	}

	/**
	 * Writes the set values (those that are columns of the table) into the table's database. The
	 * row with the record's natural id is updated when there is one, else the row the record was
	 * read from; otherwise a new row is inserted. Failures are thrown as SQLException.
	 */
	public void save() {
		SQLiteDatabase db = Database.getDatabaseForTable(mTable);
		ContentValues values = getColumnValues(db);
		// When no set value names a column of the table, nothing is written and no row is looked
		// up.
		if (values.size() == 0) {
			return;
		}
		String idColumn = getObjectIdColumn();
		// getString looks in the set values first, so a natural id given in JSON or setValue takes
		// part in the match.
		String objectId = idColumn == null ? null : getString(idColumn);
		Long rowId = null;
		if (objectId != null) {
			// Only the first matching row's _id is taken. With no match, rowId stays null and a
			// new row is inserted, even for a record that was read from a row.
			Cursor cursor = db.rawQuery("SELECT _id FROM " + mTable + " WHERE " + idColumn + " = ?", new String[] { objectId });
			try {
				if (cursor.moveToFirst()) {
					rowId = cursor.getLong(0);
				}
			} finally {
				cursor.close();
			}
		} else if (mSavedRowId != null) {
			rowId = mSavedRowId;
		} else if (loadRow() && mRow.get("_id") instanceof Long) {
			rowId = (Long) mRow.get("_id");
		}

		if (rowId != null) {
			// Updating by natural id changes every row that carries that id; otherwise exactly the
			// row with that _id is changed.
			String where = objectId != null ? idColumn + " = ?" : "_id = ?";
			String[] args = new String[] { objectId != null ? objectId : String.valueOf(rowId) };
			db.update(mTable, values, where, args);
		} else {
			// The new _id is kept so that a second save() updates this row instead of inserting
			// again.
			mSavedRowId = db.insertOrThrow(mTable, null, values);
		}
	}

	/** The set values whose names are columns of the table, _id left out. */
	private ContentValues getColumnValues(SQLiteDatabase db) {
		TreeSet<String> columns = getTableColumns(db);
		ContentValues values = new ContentValues();
		for (Map.Entry<String, Object> entry : mValues.entrySet()) {
			String column = entry.getKey();
			// Keys that are not columns, such as extra JSON fields, are dropped, and _id is never
			// written. The set is case-insensitive, so "EventId" matches eventId.
			if (!columns.contains(column) || "_id".equalsIgnoreCase(column)) {
				continue;
			}
			Object value = entry.getValue();
			if (value == null) {
				values.putNull(column);
			} else if (value instanceof Integer) {
				values.put(column, (Integer) value);
			} else if (value instanceof Long) {
				values.put(column, (Long) value);
			} else if (value instanceof Number) {
				values.put(column, ((Number) value).doubleValue());
			} else {
				values.put(column, value.toString());
			}
		}
		return values;
	}

	private TreeSet<String> getTableColumns(SQLiteDatabase db) {
		// Lower-casing the key makes "Events" and "events" share one entry.
		String key = mTable.toLowerCase(Locale.US);
		synchronized (sTableColumns) {
			TreeSet<String> columns = sTableColumns.get(key);
			if (columns == null) {
				columns = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
				Cursor cursor = db.rawQuery("PRAGMA table_info(" + mTable + ")", null);
				try {
					int nameIndex = cursor.getColumnIndex("name");
					while (cursor.moveToNext()) {
						columns.add(cursor.getString(nameIndex));
					}
				} finally {
					cursor.close();
				}
				// An empty result is not cached, so a table that did not yet exist is looked up
				// again on the next save.
				if (!columns.isEmpty()) {
					sTableColumns.put(key, columns);
				}
			}
			return columns;
		}
	}

	/** Closes the record's cursor. Values already read stay readable. */
	public void invalidate() {
		// Values already copied stay readable. A record that never read its row will now read
		// nothing, because loadRow rejects a closed cursor.
		if (mCursor != null && !mCursor.isClosed()) {
			mCursor.close();
		}
	}

	/** Section header of the record in sticky lists; subclasses name the column. */
	public String getHeaderText() {
		return "";
	}

	public String getDisplayName() {
		return null;
	}

	/** The rows a detail fragment shows for the id; subclasses that have such a view answer. */
	public Cursor getFragmentContent(String id) {
		return null;
	}

	/**
	 * Builds and runs one SELECT. Clauses are kept as written; values given to setWhereClause and
	 * setWhereWithArgs are bound as parameters. Without a Context the query runs on ConferenceDB.db
	 * (with UserInfoDB attached) through Globals.context.
	 */
	public static class QueryBuilder {

		/**
		 * mSql is the text placed before the joined table in toSql().
		 */
		public enum JOIN_TYPE {
			INNER_JOIN("INNER JOIN"),
			LEFT_OUTER_JOIN("LEFT OUTER JOIN");

			private final String mSql;

			JOIN_TYPE(String sql) {
				mSql = sql;
			}
		}

		/**
		 * When null, Globals.context is read at execute() time, not when the builder is made.
		 */
		private final Context mContext;
		private final String mDatabaseName;
		private final ArrayList<String> mSelect = new ArrayList<String>();
		private boolean mDistinct;
		private String mFrom;
		/**
		 * Each entry is {join keyword, table as given, ON condition}.
		 */
		private final ArrayList<String[]> mJoins = new ArrayList<String[]>();
		private final ArrayList<String> mWhere = new ArrayList<String>();
		/**
		 * The ? placeholders and these values both follow call order, so WHERE clauses and
		 * arguments stay aligned.
		 */
		private final ArrayList<String> mArgs = new ArrayList<String>();
		private final ArrayList<String> mOrderBy = new ArrayList<String>();
		private String mGroupBy;

		public QueryBuilder() {
			this(null, Database.CONFERENCE_DB);
		}

		public QueryBuilder(Context context, String databaseName) {
			mContext = context;
			mDatabaseName = databaseName;
		}

		public QueryBuilder setSelect(String... columns) {
			for (String column : columns) {
				mSelect.add(column);
			}
			return this;
		}

		public QueryBuilder addDistinct() {
			mDistinct = true;
			return this;
		}

		public QueryBuilder setFrom(String table) {
			mFrom = table;
			return this;
		}

		/** JOIN table ON from.column = table.column. */
		public QueryBuilder setJoinClause(JOIN_TYPE type, String table, String column) {
			return setJoinClause(type, table, column, column);
		}

		/**
		 * JOIN table ON table.joinColumn = from.fromColumn; fromColumn may name its table already.
		 * A table given with its schema ("UserInfoDB.myschedules") is named without it in the ON
		 * clause, as in the rest of the query.
		 */
		public QueryBuilder setJoinClause(JOIN_TYPE type, String table, String joinColumn, String fromColumn) {
			// Example: "UserInfoDB.myschedules" gives "myschedules", while "events" stays
			// "events".
			String tableName = table.substring(table.lastIndexOf('.') + 1);
			// mFrom is read now, so setFrom must be called before any setJoinClause that uses an
			// unqualified column.
			String from = fromColumn.indexOf('.') >= 0 ? fromColumn : mFrom + "." + fromColumn;
			// Example: from events, joining (LEFT_OUTER_JOIN, "UserInfoDB.myschedules", "eventId")
			// gives "LEFT OUTER JOIN UserInfoDB.myschedules ON myschedules.eventId =
			// events.eventId".
			mJoins.add(new String[] { type.mSql, table, tableName + "." + joinColumn + " = " + from });
			return this;
		}

		/** Each clause is ANDed with the others; clauses are used as written. */
		public QueryBuilder setWhere(String... clauses) {
			for (String clause : clauses) {
				// The parentheses keep an OR inside a clause from mixing with the ANDs between
				// clauses.
				mWhere.add("(" + clause + ")");
			}
			return this;
		}

		/** One clause with ? placeholders and the values bound to them, in order. */
		public QueryBuilder setWhereWithArgs(String clause, String... args) {
			mWhere.add("(" + clause + ")");
			for (String arg : args) {
				mArgs.add(arg);
			}
			return this;
		}

		/** column = value, the value bound; a null value matches NULL. */
		public QueryBuilder setWhereClause(String column, String value) {
			if (value == null) {
				// SQL "= NULL" never matches, so null is tested with IS NULL and no argument is
				// added.
				mWhere.add(column + " IS NULL");
			} else {
				mWhere.add(column + " = ?");
				mArgs.add(value);
			}
			return this;
		}

		public QueryBuilder setWhereClause(String table, String column, String value) {
			return setWhereClause(table + "." + column, value);
		}

		/** The clauses ORed in one group, which is ANDed with the other clauses. */
		public QueryBuilder setWhereOr(String... clauses) {
			// Example: ("a = 1", "b = 2") gives "((a = 1) OR (b = 2))". With no clauses the group
			// is "()".
			StringBuilder group = new StringBuilder("(");
			for (int i = 0; i < clauses.length; i++) {
				if (i > 0) {
					group.append(" OR ");
				}
				group.append("(").append(clauses[i]).append(")");
			}
			mWhere.add(group.append(")").toString());
			return this;
		}

		/** Appends order terms, used as written. */
		public QueryBuilder setOrderBy(String... columns) {
			for (String column : columns) {
				mOrderBy.add(column);
			}
			return this;
		}

		/**
		 * Appends one order term with its column qualified by the table: title gives table.title,
		 * lower(title) gives lower(table.title).
		 */
		public QueryBuilder setOrderByWithOverride(String column, String table) {
			int open = column.indexOf('(');
			int close = column.lastIndexOf(')');
			// The first '(' and last ')' are used, so only the outermost call is rewritten.
			// "events.title" already has a dot and is kept as is.
			if (open >= 0 && close > open) {
				String inner = column.substring(open + 1, close).trim();
				mOrderBy.add(column.substring(0, open + 1) + qualify(inner, table) + column.substring(close));
			} else {
				mOrderBy.add(qualify(column.trim(), table));
			}
			return this;
		}

		private static String qualify(String column, String table) {
			return column.indexOf('.') >= 0 ? column : table + "." + column;
		}

		public QueryBuilder setGroupBy(String column) {
			mGroupBy = column;
			return this;
		}

		/** The SELECT statement; its values are in getArguments(). */
		String toSql() {
			StringBuilder sql = new StringBuilder("SELECT ");
			if (mDistinct) {
				sql.append("DISTINCT ");
			}
			StringBuilder select = new StringBuilder();
			boolean allColumns = false;
			for (String column : mSelect) {
				if (select.length() > 0) {
					select.append(", ");
				}
				select.append(column);
				// A select list that starts with "*" or "*," counts as all columns.
				allColumns |= "*".equals(column.trim()) || column.trim().startsWith("*,");
			}
			if (select.length() == 0) {
				select.append("*");
				allColumns = true;
			}
			// Several same-named columns are possible only with joins, so the extra from-table
			// columns are added only then.
			if (allColumns && !mJoins.isEmpty()) {
				// A cursor gives the last of several same-named columns; repeating the from table's
				// columns last makes _id and shared names (attendeeId, qmActive) those of the
				// from table, as list adapters and records expect.
				select.append(", ").append(mFrom).append(".*");
			}
			// mFrom must have been set; otherwise the statement names the table "null".
			sql.append(select).append(" FROM ").append(mFrom);
			for (String[] join : mJoins) {
				sql.append(' ').append(join[0]).append(' ').append(join[1]).append(" ON ").append(join[2]);
			}
			if (!mWhere.isEmpty()) {
				sql.append(" WHERE ");
				for (int i = 0; i < mWhere.size(); i++) {
					if (i > 0) {
						sql.append(" AND ");
					}
					sql.append(mWhere.get(i));
				}
			}
			// GROUP BY comes before ORDER BY, as SQL requires.
			if (mGroupBy != null) {
				sql.append(" GROUP BY ").append(mGroupBy);
			}
			if (!mOrderBy.isEmpty()) {
				sql.append(" ORDER BY ");
				for (int i = 0; i < mOrderBy.size(); i++) {
					if (i > 0) {
						sql.append(", ");
					}
					sql.append(mOrderBy.get(i));
				}
			}
			return sql.toString();
		}

		String[] getArguments() {
			return mArgs.toArray(new String[mArgs.size()]);
		}

		public Cursor execute() {
			// The caller owns the returned cursor and must close it, for example through a
			// record's invalidate().
			Context context = mContext != null ? mContext : Globals.context;
			SQLiteDatabase db = Database.getInstanceWithAttachedDB(context, mDatabaseName).getWritableDatabase();
			return db.rawQuery(toSql(), getArguments());
		}
	}
}
