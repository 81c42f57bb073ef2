/*
 * Maps rows of the events table to an ActiveRecord model and gathers the SQL reads the app makes
 * on events. Each static query builds SQL with QueryBuilder, runs it and hands the open Cursor to
 * the caller. The calls that join the UserInfoDB schedule table first call
 * Database.getInstanceWithAttachedDB, and those rows carry myScheduleId. getEvents and
 * getEventsAndHeaders turn a Cursor into Event objects, the latter inserting section-header
 * entries by a prefix length held in one static field. getLoaderContent maps a loader query type
 * onto one of these queries.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.common.DateTimeExtensions;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.ActiveRecordQueryType;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class Event extends ActiveRecord {

      public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Events.toString();

      /**
       * Column names of the events table, used both to build queries and as keys for getString on
       * a loaded Event.
       */
      public static final String EventId = "eventId";
      public static final String EventDate = "eventDate";
      public static final String StartTime = "startTime";
      public static final String EndTime = "endTime";
      public static final String Title = "title";
      public static final String Location = "location";
      public static final String Description = "description";
      public static final String Length = "length";
      public static final String Additional1 = "additional1";
      public static final String Category = "category";
      public static final String SortOrder = "sortOrder";
      public static final String AllowSessionQA = "allowSessionQA";

      /**
       * Header prefix length for getEventsAndHeaders; -1 means unset. It is static, so it is
       * shared by every caller, and setNumberOfCharactersForHeader only ever replaces the unset
       * value.
       */
      private static int NUMBER_OF_CHARARCTERS_FOR_HEADER = -1;

      /**
       * Set by getEventsAndHeaders on the entry that starts a section; the same row then follows
       * as a plain entry with this left false.
       */
      public boolean isHeader = false;

      public static enum TYPE_ACTION_BAR_EVENT {
            NONE(),
            ADD_TO_MY_SCHEDULE(),
            ADD_TO_MY_DEVICE_CALENDAR(),
            BOTH();
      }

      public Event() {
            super(TABLE_NAME);
      }

      /**
       * Loads the row whose SQLite _id equals the given value; the number is written straight into
       * the WHERE text.
       */
      public Event(long _id) {
            super(TABLE_NAME);
            mCursor = new QueryBuilder()
            .setSelect("*")
            .setFrom(TABLE_NAME)
            .setWhere("_id=" + _id)
            .execute();
      }

      public Event(Cursor cursor) {
            super(TABLE_NAME, cursor);
      }

      public Event(Cursor cursor, int position) {
            super(TABLE_NAME, cursor, position);
      }

      /**
       * Looks the row up by its eventId string rather than by _id; the value is quote-escaped
       * before it goes into the literal.
       */
      public Event(String eventId) {
            super(TABLE_NAME);
            mCursor = new QueryBuilder().setSelect("*").setFrom(TABLE_NAME).setWhere(EventId + "='" + escapeSqlValue(eventId) + "'").execute();
      }

      // Doubles single quotes so the value can be placed inside an SQL string literal.
      private static String escapeSqlValue(String value) {
            // For example O'Brien becomes O''Brien, so the literal 'O''Brien' holds a single
            // quote; null stays null, and callers that concatenate or format it then produce the
            // text null.
            return value == null ? null : value.replace("'", "''");
      }

      /**
       * Despite the name, rows are ordered by sortOrder first and the title only breaks ties
       * within the same sortOrder.
       */
      public static Cursor getEventsListOrderByTitle() {
            Cursor cursor =
                  new QueryBuilder()
                  .setSelect("*")
                  .setFrom(TABLE_NAME)
                  .setWhereClause("qmActive", "1")
                  .setOrderBy(SortOrder + ", " + Title)
                  .execute();

            return cursor;
      }

      /**
       * Keeps only events that have both allowSessionQA and qmActive set to 1.
       */
      public static Cursor getEventsListWithSessionQAOrderByTitle() {
            Cursor cursor =
                  new QueryBuilder()
                  .setSelect("*")
                  .setFrom(TABLE_NAME)
                  .setWhereClause(AllowSessionQA, "1")
                  .setWhereClause("qmActive", "1")
                  .setOrderBy(SortOrder, StartTime, EndTime, Title)
                  .execute();

            return cursor;
      }

      /**
       * Returns one row per distinct additional1 value among active events, skipping rows where
       * that column is empty or null; with GROUP BY the other columns in each row come from one of
       * the grouped events.
       */
      public static Cursor getEventTracks() {
            Cursor cursor =
                  new QueryBuilder()
                  .setSelect("*")
                  .setFrom(TABLE_NAME)
                  .setWhere("qmActive = 1 "
                            + "AND " + TABLE_NAME + "." + Additional1 + " <> '' "
                            + "AND " + TABLE_NAME + "." + Additional1 + " is not null")
                  .setOrderBy(SortOrder)
                  .setGroupBy(Additional1)
                  .execute();

            return cursor;
      }

      /**
       * The left outer join to the track link table is narrowed by the trackId condition, so only
       * events linked to that track come back.
       */
      public static Cursor getEventTrackEvents(String trackId) {
            Cursor cursor =
                  new QueryBuilder()
                  .setSelect("*")
                  .setFrom(TABLE_NAME)
                  .setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, EventTrackLink.TABLE_NAME, EventId)
                  .setWhereClause(TABLE_NAME + ".qmActive", "1")
                  .setWhereClause(EventTrackLink.TABLE_NAME + ".trackId", trackId)
                  .setOrderBy(SortOrder, StartTime, EndTime, lowerFunction(Title))
                  .execute();

            return cursor;
      }

      /**
       * The date is compared as text, so it must be in the same form as the stored eventDate. An
       * empty or null trackId (TextUtils.isEmpty covers both) skips the track join and returns
       * events from every track.
       */
      public static Cursor getEventsByDate(String eventDate, String trackId) {
            QueryBuilder queryBuilder = new QueryBuilder()
                                        .setSelect("*")
                                        .setFrom(TABLE_NAME)
                                        .setWhere(String.format(EventDate + " = '%s'", escapeSqlValue(eventDate)))
                                        .setWhereClause(TABLE_NAME + ".qmActive", "1")
                                        .setOrderBy(SortOrder, StartTime, EndTime, lowerFunction(Title));
            if(!TextUtils.isEmpty(trackId)) {
                  // The inner join drops events with no link row, and the trackId condition then
                  // keeps links to the chosen track only.
                  queryBuilder.setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, EventTrackLink.TABLE_NAME, EventId)
                              .setWhereClause("trackId", trackId);
            }

            return queryBuilder.execute();
      }

      /**
       * Same as getEventsByDate, with category as a second optional filter; either filter is left
       * out when its argument is empty or null.
       */
      public static Cursor getEventsByDateAndCategory(String eventDate, String trackId, String category) {
            QueryBuilder queryBuilder = new QueryBuilder()
			                            .setSelect("*")
			                            .setFrom(TABLE_NAME)
			                            .setWhere(String.format(EventDate + " = '%s'", escapeSqlValue(eventDate)))
			                            .setWhereClause(TABLE_NAME + ".qmActive", "1")
			                            .setOrderBy(SortOrder, StartTime, EndTime, lowerFunction(Title));
            if(!TextUtils.isEmpty(trackId)) {
                  queryBuilder.setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, EventTrackLink.TABLE_NAME, EventId)
                              .setWhereClause("trackId", trackId);
            }
            if (!TextUtils.isEmpty(category)) {
	    		queryBuilder.setWhereClause(Category, category);
	    	}
	    	return queryBuilder.execute();
      }

      public static Cursor getEventsByLocation(String location){
            // Called before a query whose join names the UserInfoDB schema. The left outer join
            // keeps events with no matching schedule row, with the joined columns null for them.
            Database.getInstanceWithAttachedDB(Globals.context, "ConferenceDB.db");
            Cursor cursor =
                  new QueryBuilder()
                  .setSelect("*, myScheduleId")
                  .setFrom(TABLE_NAME)
                  .setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, "UserInfoDB." + MySchedule.TABLE_NAME, "objectId", EventId)
                  .setWhereClause(TABLE_NAME, "qmActive", "1")
                  .setWhereClause(TABLE_NAME,Location, location)
                  .setOrderBy(SortOrder, TABLE_NAME + "." + StartTime)
                  .execute();
            return cursor;
      }

      /**
       * Ordered by sortOrder, then start time, over every active event, with the schedule join
       * adding myScheduleId.
       */
      public static Cursor getEventsList() {
            Database.getInstanceWithAttachedDB(Globals.context, "ConferenceDB.db");
            Cursor cursor =
                  new QueryBuilder()
                  .setSelect("*, myScheduleId")
                  .setFrom(TABLE_NAME)
                  .setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, "UserInfoDB." + MySchedule.TABLE_NAME, "objectId", EventId)
                  .setWhereClause(TABLE_NAME + ".qmActive", "1")
                  .setOrderBy(SortOrder + ", " + StartTime)
                  .execute();
            return cursor;
      }

      /**
       * The attendeeId condition is applied together with the active flag, and ties are broken by
       * the events table's start and end times.
       */
      public static Cursor getEventsByAttendeeId(String attendeeId) {
		    Database.getInstanceWithAttachedDB(Globals.context, "ConferenceDB.db");
		    Cursor cursor =
		          new QueryBuilder()
		          .setSelect("*")
		          .setFrom(TABLE_NAME)
		          .setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, "UserInfoDB." + MySchedule.TABLE_NAME, "objectId", EventId)
		          .setWhereClause("attendeeId", attendeeId)
		          .setWhereClause(TABLE_NAME + ".qmActive", "1")
		          .setOrderBy(SortOrder, TABLE_NAME + "." + StartTime, TABLE_NAME + "." + EndTime)
		          .execute();
		    return cursor;
	    }

      /**
       * One row per category among events linked to the given track; the track is matched both by
       * the bare trackId column and by the link table's qualified column.
       */
      public static Cursor getEventCategories(String trackId) {
            Database.getInstanceWithAttachedDB(Globals.context, "ConferenceDB.db");
            Cursor cursor =
                  new QueryBuilder()
                  .setSelect("*")
                  .setFrom(TABLE_NAME)
                  .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, EventTrackLink.TABLE_NAME, EventId)
                  .setWhereClause("trackId", trackId)
                  .setWhereClause(EventTrackLink.TABLE_NAME + ".trackId", trackId)
                  .setGroupBy(Category)
                  .execute();
            return cursor;
      }

      /**
       * The two LIKE patterns match titles that start with the constraint, or contain it right
       * after a space, so it works as a word-prefix search. For example "data" matches "Data
       * Science" and "Big Data" but not "Metadata". The %% in each format yields a literal %
       * wildcard, and SQLite LIKE ignores ASCII case.
       */
      public static Cursor getEventsListFilterByTitle(String constraint) {
            Database.getInstanceWithAttachedDB(Globals.context, "ConferenceDB.db");
            String escapedConstraint = escapeSqlValue(constraint);
            Cursor cursor =
                  new QueryBuilder()
                  .setSelect("*, myScheduleId")
                  .setFrom(TABLE_NAME)
                  .setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, "UserInfoDB." + MySchedule.TABLE_NAME, "objectId", EventId)
                  .setWhereClause(TABLE_NAME + ".qmActive", "1")
                  .setWhereOr(String.format(TABLE_NAME + "." + Title + " like '%s%%' ", escapedConstraint),
                              String.format(TABLE_NAME + "." + Title + " like '%% %s%%' ", escapedConstraint))
                  .setOrderBy(SortOrder, StartTime, EndTime, lowerFunction(Title))
                  .execute();
            return cursor;
      }

      /**
       * Same word-prefix title search as getEventsListFilterByTitle. category is passed on every
       * call, while trackId only adds the inner track join when it is non-empty.
       */
      public static Cursor getEventsListFilterByTitleAndExperience(String trackId, String category, String constraint){
            Database.getInstanceWithAttachedDB(Globals.context, "ConferenceDB.db");
            String escapedConstraint = escapeSqlValue(constraint);
            QueryBuilder builder =
                  new QueryBuilder()
            			.setSelect("*, myScheduleId")
      		            .setFrom(TABLE_NAME)
      		            .setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, "UserInfoDB." + MySchedule.TABLE_NAME, "objectId", EventId)
      		            .setWhereClause(TABLE_NAME + ".qmActive", "1")
      		            .setWhereClause(Category, category)
      		            .setWhereOr(String.format(TABLE_NAME + "." + Title + " like '%s%%' ", escapedConstraint),
    		                            String.format(TABLE_NAME + "." + Title + " like '%% %s%%' ", escapedConstraint))
      		            .setOrderBy(SortOrder, StartTime, EndTime, lowerFunction(Title));
            if (!TextUtils.isEmpty(trackId)) {
            	builder.setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, EventTrackLink.TABLE_NAME, EventId)
            		 .setWhereClause("trackId", trackId);
            }
            return builder.execute();
      }

      /**
       * Keeps only events that have an active landmark row whose tableReference marks it as an
       * event. One event can match several landmarks, so DISTINCT collapses the duplicated joined
       * rows.
       */
      public static Cursor getEventsListFilterByTitleWithLandmark(String constraint) {
    	  Database.getInstanceWithAttachedDB(Globals.context, "ConferenceDB.db");
          String escapedConstraint = escapeSqlValue(constraint);
          Cursor cursor = new QueryBuilder()
          				.setSelect(TABLE_NAME + ".*", "myScheduleId")
		                .addDistinct()
	              		.setFrom(TABLE_NAME)
	              		.setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, "UserInfoDB." + MySchedule.TABLE_NAME, "objectId", EventId)
		                .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, Landmark.TABLE_NAME, "tableId", TABLE_NAME + "." + EventId)
		                .setWhereClause(TABLE_NAME + ".qmActive", "1")
		                .setWhereClause(Landmark.TABLE_NAME, "qmActive", "1")
		                .setWhereClause(Landmark.TABLE_NAME, "tableReference", Landmark.TABLE_EVENT)
	                    .setWhereOr(String.format(TABLE_NAME + "." + Title + " like '%s%%' ", escapedConstraint),
	                                String.format(TABLE_NAME + "." + Title + " like '%% %s%%' ", escapedConstraint))
	                    .setOrderBy(SortOrder, StartTime, EndTime, lowerFunction(Title))
	                    .execute();
          return cursor;
    }

      /**
       * Same word-prefix search as the title filters but over the description column, while the
       * order still uses the title.
       */
      public static Cursor getEventsListFilterByDescription(String constraint) {
            Database.getInstanceWithAttachedDB(Globals.context, "ConferenceDB.db");
            String escapedConstraint = escapeSqlValue(constraint);
            Cursor cursor =
                  new QueryBuilder()
                  .setSelect("*, myScheduleId")
                  .setFrom(TABLE_NAME)
                  .setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, "UserInfoDB." + MySchedule.TABLE_NAME, "objectId", EventId)
                  .setWhereClause(TABLE_NAME + ".qmActive", "1")
                  .setWhereOr(String.format(TABLE_NAME + "." + Description + " like '%s%%' ", escapedConstraint),
                              String.format(TABLE_NAME + "." + Description + " like '%% %s%%' ", escapedConstraint))
                  .setOrderBy(SortOrder, StartTime, EndTime, lowerFunction(Title))
                  .execute();
            return cursor;
      }

      /**
       * Word-prefix title search limited to active events that allow session Q&A; this query does
       * not join the schedule table.
       */
      public static Cursor getEventsListWithSessionQAFilterByTitle(String constraint) {
            String escapedConstraint = escapeSqlValue(constraint);
            Cursor cursor =
                  new QueryBuilder()
                  .setSelect("*")
                  .setFrom(TABLE_NAME)
                  .setWhereClause(AllowSessionQA, "1")
                  .setWhereOr(String.format(TABLE_NAME + "." + Title + " like '%s%%' ", escapedConstraint),
                               String.format(TABLE_NAME + "." + Title + " like '%% %s%%' ", escapedConstraint))
                  .setWhereClause("qmActive", "1")
                  .setOrderBy(SortOrder, StartTime, EndTime, Title)
                  .execute();

            return cursor;
      }

      /**
       * Finds today's active events that overlap the window from now to now plus plusNextMins
       * minutes. All timestamps here are Unix seconds, matching the datetime(..., 'unixepoch')
       * conversions of the start and end columns in SQL.
       */
      public static Cursor getEventsWhatsOnNow(int plusNextMins){
            long timestamp = System.currentTimeMillis() / 1000;
            long timestampPlus = timestamp + (plusNextMins * 60);
            // set time to the start of the next day
            Calendar date = new GregorianCalendar();
            date.set(Calendar.HOUR_OF_DAY, 0);
            date.set(Calendar.MINUTE, 0);
            date.set(Calendar.SECOND, 0);
            date.set(Calendar.MILLISECOND, 0);
            // Moving the zeroed calendar forward one day gives the next local midnight, which caps
            // the window end.
            date.add(Calendar.DATE, 1);
            long midnightTimeStamp = date.getTimeInMillis() / 1000;
            // check if plus next minutes passes into next calendar date
            if (timestampPlus > midnightTimeStamp) {
                  // subtract a second
                  timestampPlus = midnightTimeStamp - 1;
            }

            // The date filter uses today's date only, which is why the window is capped just
            // before midnight. For example, at 23:50 with plusNextMins 30 the end would be 00:20,
            // so it becomes 23:59:59 and events on the next date are not queried.
            String scheduleDate = DateTimeExtensions.formatTime(timestamp, "yyyy-MM-dd");
            String startTimeColumn = TABLE_NAME + "." + StartTime;
            String endTimeColumn = TABLE_NAME + "." + EndTime;

            Database.getInstanceWithAttachedDB(Globals.context, "ConferenceDB.db");
            // An event matches when now or the window end is at or after its start, and now or the
            // window end is at or before its end. With a 30 minute window at 10:00, an event
            // running 10:15 to 11:00 passes, since 10:30 ≥ 10:15 and 10:00 ≤ 11:00.
            Cursor cursor =
                  new QueryBuilder()
                  .setSelect("*, myScheduleId")
            		  .setFrom(TABLE_NAME)
                  .setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, "UserInfoDB." + MySchedule.TABLE_NAME, "objectId", EventId)
                  .setWhereClause(TABLE_NAME + ".qmActive", "1")
                  .setWhereClause(EventDate, scheduleDate)
                  .setWhere(
                                    String.format(("(datetime('%d', 'unixepoch') >= datetime(" + startTimeColumn + ", 'unixepoch') or datetime('%d', 'unixepoch') >= datetime(" + startTimeColumn + ", 'unixepoch')) and "
                                                            + "(datetime('%d', 'unixepoch') <= datetime(" + endTimeColumn + ", 'unixepoch') or datetime('%d', 'unixepoch') <= datetime(" + endTimeColumn + ", 'unixepoch'))"),
                                                timestamp, timestampPlus, timestamp, timestampPlus))
                  .setOrderBy(SortOrder, StartTime, EndTime, lowerFunction(Title)).execute();

            return cursor;
      }
      /**
       * Starts from the event-speaker link table, inner-joins events and speakers to keep only
       * that speaker's active events, and left-joins the schedule table for myScheduleId. Each
       * sort column is passed together with the events table name.
       */
      public static Cursor getEventsListBySpeakerId(String mSpeakerId) {
            Database.getInstanceWithAttachedDB(Globals.context, "ConferenceDB.db");
            Cursor cursor =
                  new QueryBuilder()
                  .setSelect("events.*, myScheduleId")
                  .setFrom(Database.TABLES_INFO.TABLES.EventSpeakerLinks.toString())
                  .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, TABLE_NAME, EventId)
                  .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, Database.TABLES_INFO.TABLES.Speakers.toString(), "speakerId")
                  .setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, "UserInfoDB." + MySchedule.TABLE_NAME, "objectId", EventId)
                  .setWhere(String.format("speakers.speakerId='%s' and events.qmActive='1'", escapeSqlValue(mSpeakerId)))
                  .setOrderByWithOverride(SortOrder, TABLE_NAME)
                  .setOrderByWithOverride(StartTime, TABLE_NAME)
                  .setOrderByWithOverride(EndTime, TABLE_NAME)
                  .setOrderByWithOverride(lowerFunction(Title), TABLE_NAME)
                  .execute();

            return cursor;
      }

      /**
       * Builds one Event per row, giving each its row index. An empty cursor yields an empty list,
       * and on return the cursor sits past the last row.
       */
      public static ArrayList<Event> getEvents(Cursor cursor) {
            ArrayList<Event> events = new ArrayList<Event>();

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                for (int i = 0; i < cursor.getCount(); i++) {
                    Event event = new Event(cursor, i);
                    events.add(event);
                    cursor.moveToNext();
                  }
              }
              return events;
          }

      /**
       * Builds a sectioned list in which a header entry precedes each new group of rows, with a
       * group made of the first N characters of headerColumnName. For example, with N = 1 and
       * titles Apple, Avocado and Banana, it yields header A, Apple, Avocado, header B, Banana,
       * five entries in all.
       */
      public static ArrayList<Event> getEventsAndHeaders(Cursor cursor, String headerColumnName, int numberOfCharactersForHeader) throws NoSuchFieldException {
        ArrayList<Event> events = new ArrayList<Event>();
        // Only the first positive length ever passed takes effect for the whole process; later,
        // different values are ignored.
        Event.setNumberOfCharactersForHeader(numberOfCharactersForHeader);

        String headerName = "";
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();

            for (int i = 0; i < cursor.getCount(); i++) {
                  Event event = new Event(cursor, i);
                  try {
                      String eventHeader = event.getString(headerColumnName);
                      // A null value is an empty one.
                      if (eventHeader == null) {
                              eventHeader = "";
                      }
                      // Shorter values are kept whole, so "Al" with N = 3 forms its own group
                      // "Al".
                      if(NUMBER_OF_CHARARCTERS_FOR_HEADER > 0 && eventHeader.length() >= NUMBER_OF_CHARARCTERS_FOR_HEADER){
                              eventHeader = eventHeader.substring(0,  NUMBER_OF_CHARARCTERS_FOR_HEADER);
                      }
                      // An empty header never matches the previous one, so each row with an empty
                      // or null value gets its own header entry.
                      if(eventHeader.equals(headerName) && eventHeader.length() > 0) {
                              event.isHeader = false;
                              events.add(event);
                      } else {
                              // The header entry and the plain entry after it are two separate
                              // Event objects built from the same row, so setting isHeader on one
                              // leaves the other unchanged.
                              headerName = eventHeader;
                              event.isHeader = true;
                              events.add(event);
                              Event rowCopy = new Event(cursor, i);
                              rowCopy.isHeader = false;
                              events.add(rowCopy);
                      }
                      cursor.moveToNext();
                  } catch (IllegalArgumentException iae) {
                      iae.printStackTrace();
                  }
              }
        }
        return events;
      }

      /**
       * One row per distinct eventDate among active events, in ascending text order. The track
       * join is added only for a non-empty trackId.
       */
      public static Cursor getAllDates(String trackId) {
            QueryBuilder queryBuilder = new QueryBuilder()
                                        .setSelect("*")
                                        .setFrom(TABLE_NAME)
                                        .setWhereClause(TABLE_NAME + ".qmActive", "1")
                                        .setOrderBy(EventDate)
                                        .setGroupBy(EventDate);
            if(!TextUtils.isEmpty(trackId)) {
                  queryBuilder.setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, EventTrackLink.TABLE_NAME, EventId);
                  queryBuilder.setWhereClause(EventTrackLink.TABLE_NAME + ".trackId", trackId);
            }
            return queryBuilder.execute();
      }

      /**
       * Same as getAllDates(String), with an optional category filter added when the category is
       * non-empty.
       */
      public static Cursor getAllDates(String trackId, String category) {
            QueryBuilder queryBuilder = new QueryBuilder()
                                        .setSelect("*")
                                        .setFrom(TABLE_NAME)
                                        .setWhereClause(TABLE_NAME + ".qmActive", "1")
                                        .setOrderBy(EventDate)
                                        .setGroupBy(EventDate);
            if(!TextUtils.isEmpty(trackId)) {
                  queryBuilder.setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, EventTrackLink.TABLE_NAME, EventId);
                  queryBuilder.setWhereClause(EventTrackLink.TABLE_NAME + ".trackId", trackId);
            }
            if(!TextUtils.isEmpty(category)) {
                  queryBuilder.setWhereClause(Category, category);
            }
            return queryBuilder.execute();
      }

      /**
       * Joins the event's location and its venue name as "location - venue". If only the venue is
       * known it returns the venue alone, and otherwise it returns the location, which may itself
       * be empty or null.
       */
      public static final String getEventLocationWithVenue(Event event) {
            String venue = "", location = "";

            // Any failure while looking up the venue is swallowed, so the venue stays empty and
            // the result falls back to the location.
            try {
                  Cursor venueCursor = Venue.getVenueByEventId(event.getString("eventId"));
                  if (venueCursor.moveToFirst()) {
                        venue = venueCursor.getString(venueCursor.getColumnIndex("name"));
                  }
                  venueCursor.close();
            } catch (Exception e) {
            }

            location = event.getString("location");

            if (!TextUtils.isEmpty(location) && !TextUtils.isEmpty(venue)) {
                  return location + " - " + venue;
            } else if (!TextUtils.isEmpty(venue)) {
                  return venue;
            }
            return location;
      }

      /**
       * Returns -1 until getEventsAndHeaders has been called with a positive length.
       */
      public static int getNumberOfCharactersForHeader() {
        return NUMBER_OF_CHARARCTERS_FOR_HEADER;
      }

      /**
       * The change is one-way: a value is stored only while the field is still negative and the
       * new one is positive, so zero or negative inputs never change it.
       */
      private static void setNumberOfCharactersForHeader(int numberOfCharactersForHeader) {
            if(NUMBER_OF_CHARARCTERS_FOR_HEADER < 0 && numberOfCharactersForHeader > 0){
                  NUMBER_OF_CHARARCTERS_FOR_HEADER = numberOfCharactersForHeader;
            }
      }

      @Override
      public String getDisplayName() {
          return getString(Title);
      }

      /**
       * Returns the event with this eventId only if it is active, so an inactive id gives an empty
       * cursor.
       */
      @Override
      public Cursor getFragmentContent(String id) {
            Cursor cursor = new QueryBuilder()
            .setSelect("*")
            .setFrom(TABLE_NAME)
            .setWhere("qmActive = 1 AND eventId='" + escapeSqlValue(id) + "'")
            .execute();
            return cursor;
      }

      /**
       * Handles only EVENTS_GET_EVENTS_BY_DATE; every other query type returns null.
       */
      public static Cursor getLoaderContent(ActiveRecordQueryType.QUERY_TYPES queryType, String[] params)
                throws IllegalStateException {
            Cursor cursor = null;
            switch(queryType) {
                  case EVENTS_GET_EVENTS_BY_DATE:
                        // params must hold at least three entries, in order: the event date, the
                        // trackId and the category. The last two may be empty to skip their
                        // filters.
                        cursor = Event.getEventsByDateAndCategory(params[0], params[1], params[2]);
                        break;
                  default:
                        break;
            }

            return cursor;
      }
}
