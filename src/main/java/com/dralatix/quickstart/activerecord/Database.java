/*
 * Opens and shares the two SQLite files, one SQLiteOpenHelper per file name, kept in sInstances
 * for a single application context. getInstance creates or reuses a helper. Opening
 * ConferenceDB.db triggers onOpen, which first opens UserInfoDB.db so its file and schema exist
 * and then attaches it. New files get their tables in onCreate from a schema asset whose name is
 * derived from the file name. TABLES maps table names to their file and natural id column, which
 * getDatabaseForTable and ActiveRecord use. Globals.context must be set before the static helpers
 * that rely on it are called.
 */
package com.dralatix.quickstart.activerecord;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dralatix.quickstart.configuration.Globals;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Locale;

/**
 * The app's two SQLite databases. ConferenceDB.db holds the conference tables; UserInfoDB.db holds
 * the user's own tables and is attached to the ConferenceDB connection as UserInfoDB, so one query
 * can join both ("UserInfoDB.myschedules"). Each database is created from its schema asset
 * (schema_conference.sql, schema_userinfo.sql) when its file is new. One instance per database
 * name is kept for the application context; another context (a new application) reopens them.
 */
public class Database extends SQLiteOpenHelper {

	static final String CONFERENCE_DB = "ConferenceDB.db";
	static final String USER_INFO_DB = "UserInfoDB.db";
	/** Schema name under which UserInfoDB.db is attached to the ConferenceDB connection. */
	static final String USER_INFO_SCHEMA = "UserInfoDB";

	/**
	 * SQLiteOpenHelper compares this with the version stored in the file; onCreate runs only for a
	 * new file.
	 */
	private static final int VERSION = 1;

	public static class TABLES_INFO {
		/**
		 * Every table the models query. toString() is the table name (the constant lower-cased);
		 * each table knows its database and the column holding its records' natural id.
		 */
		public enum TABLES {
			/**
			 * A null natural id column, as in the link tables, makes ActiveRecord.save() match
			 * rows by _id.
			 */
			Attendees(CONFERENCE_DB, "attendeeId"),
			AttendeeEventLinks(CONFERENCE_DB, null),
			Events(CONFERENCE_DB, "eventId"),
			EventTrackLinks(CONFERENCE_DB, null),
			Tracks(CONFERENCE_DB, "trackId"),
			Speakers(CONFERENCE_DB, "speakerId"),
			EventSpeakerLinks(CONFERENCE_DB, null),
			Venues(CONFERENCE_DB, "venueId"),
			Documents(CONFERENCE_DB, "documentId"),
			Exhibitors(CONFERENCE_DB, "exhibitorId"),
			ExhibitorDocumentLinks(CONFERENCE_DB, null),
			Maps(CONFERENCE_DB, "mapId"),
			Landmarks(CONFERENCE_DB, "landmarkId"),
			Literals(CONFERENCE_DB, "literalKey"),
			DatabaseInfo(CONFERENCE_DB, "shortName"),
			MySchedules(USER_INFO_DB, "myScheduleId"),
			MyScannedObjects(USER_INFO_DB, null),
			ContactShares(USER_INFO_DB, "contactShareId");

			private final String mDatabaseName;
			private final String mObjectIdColumn;

			TABLES(String databaseName, String objectIdColumn) {
				mDatabaseName = databaseName;
				mObjectIdColumn = objectIdColumn;
			}

			String getDatabaseName() {
				return mDatabaseName;
			}

			String getObjectIdColumn() {
				return mObjectIdColumn;
			}

			@Override
			public String toString() {
				// Example: Attendees gives "attendees", MySchedules gives "myschedules".
				return name().toLowerCase(Locale.US);
			}

			/** The table with this name, in any case; null for a name not listed here. */
			static TABLES fromTableName(String tableName) {
				// Linear scan over the constants. Matching ignores case, so "EVENTS" finds Events.
				for (TABLES table : values()) {
					if (table.name().equalsIgnoreCase(tableName)) {
						return table;
					}
				}
				return null;
			}
		}
	}

	/**
	 * Helpers keyed by file name, all opened for sApplicationContext.
	 */
	private static final HashMap<String, Database> sInstances = new HashMap<String, Database>();
	private static Context sApplicationContext;

	private final Context mContext;
	private final String mName;

	private Database(Context context, String name) {
		super(context, name, null, VERSION);
		mContext = context;
		mName = name;
	}

	/**
	 * The instance for the database name, its connection open (and the database created from its
	 * schema when new); ConferenceDB.db comes with UserInfoDB.db attached as UserInfoDB.
	 */
	public static Database getInstanceWithAttachedDB(Context context, String dbName) {
		Database database = getInstance(context, dbName);
		// Opening here runs onCreate for a new file and onOpen, which performs the attach.
		database.getWritableDatabase();
		return database;
	}

	static synchronized Database getInstance(Context context, String dbName) {
		// The application context is kept so helpers do not hold an Activity; when
		// getApplicationContext returns null, the given context is used.
		Context applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// A different context closes and drops every helper, so helpers never mix contexts.
		if (applicationContext != sApplicationContext) {
			for (Database database : sInstances.values()) {
				database.close();
			}
			sInstances.clear();
			sApplicationContext = applicationContext;
		}
		Database database = sInstances.get(dbName);
		if (database == null) {
			database = new Database(applicationContext, dbName);
			sInstances.put(dbName, database);
		}
		return database;
	}

	/** The open connection of the database that holds the table (ConferenceDB.db when unknown). */
	static SQLiteDatabase getDatabaseForTable(String tableName) {
		TABLES_INFO.TABLES table = TABLES_INFO.TABLES.fromTableName(tableName);
		// Unknown tables go to ConferenceDB.db.
		String dbName = table == null ? CONFERENCE_DB : table.getDatabaseName();
		return getInstance(Globals.context, dbName).getWritableDatabase();
	}

	/** Deletes every row of the table (name in any case) in the named database. */
	public static void clearTable(String table, String dbName) {
		// A null where clause deletes all rows.
		getInstance(Globals.context, dbName).getWritableDatabase().delete(table, null, null);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String schema;
		try {
			schema = readAsset(getSchemaAssetName());
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read the schema of " + mName, e);
		}
		// Statements are split at a ';' that is followed only by whitespace up to the end of its
		// line or of the text. Example: "CREATE TABLE a (x);\nCREATE TABLE b (y);" runs as two
		// statements. A ';' followed by more text on the same line does not split.
		for (String statement : schema.split(";\\s*(\\n|$)")) {
			if (statement.trim().length() > 0) {
				db.execSQL(statement);
			}
		}
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		// Attaching happens on every open because an ATTACH lasts only for the connection it was
		// made on.
		if (CONFERENCE_DB.equals(mName)) {
			// Creates UserInfoDB.db from its schema first when it is new.
			getInstance(mContext, USER_INFO_DB).getWritableDatabase();
			String path = mContext.getDatabasePath(USER_INFO_DB).getPath();
			// The path is bound as a parameter; the schema name is fixed and concatenated.
			db.execSQL("ATTACH DATABASE ? AS " + USER_INFO_SCHEMA, new Object[] { path });
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only one schema version exists.
	}

	/** ConferenceDB.db reads schema_conference.sql, UserInfoDB.db reads schema_userinfo.sql. */
	private String getSchemaAssetName() {
		// Example: "ConferenceDB.db" becomes "ConferenceDB", then "Conference", then
		// "schema_conference.sql".
		String base = mName.endsWith(".db") ? mName.substring(0, mName.length() - 3) : mName;
		if (base.endsWith("DB")) {
			base = base.substring(0, base.length() - 2);
		}
		return "schema_" + base.toLowerCase(Locale.US) + ".sql";
	}

	/** The asset's text without its comment lines. */
	private String readAsset(String assetName) throws IOException {
		InputStream in = mContext.getAssets().open(assetName);
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			StringBuilder text = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				// Only whole lines starting with "--" are dropped; a comment after SQL on the same
				// line stays in the text.
				if (!line.trim().startsWith("--")) {
					text.append(line).append('\n');
				}
			}
			return text.toString();
		} finally {
			in.close();
		}
	}
}
