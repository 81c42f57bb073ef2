/*
 * Maps a row of the Attendees table onto the ActiveRecord base and gathers the SQL lookups used to
 * list attendees. Constructors either wrap a Cursor or JSON passed in, or run a QueryBuilder query
 * and keep the result in the inherited mCursor. The static finders build each WHERE clause from
 * the column-name constants, passing user text through escapeQuotes, and return the raw Cursor.
 * Most keep only rows whose qmActive and publish equal 1 and order by last then first name. The
 * two getAttendees overloads turn such a Cursor into a list of Attendee objects.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.ActiveRecordQueryType;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

import org.json.JSONObject;

public class Attendee extends ActiveRecord {
    public static final String TABLE_NAME = Database.TABLES_INFO.TABLES.Attendees.toString();

    public enum TYPE_LISTING_ATTENDEE {
        NONE,
        EMAIL,
        IMAGE
    };

	/**
	 * SQL COLUMNS
	 */
    public static final String Address = "address";
    public static final String AttendeeId = "attendeeId";
    public static final String City = "city";
    public static final String Country = "country";
    public static final String Description = "description";
    public static final String Email = "email";
    public static final String FirstName = "firstName";
    public static final String LastName = "lastName";
    public static final String Phone = "phone";
    public static final String Salutation = "salutation";
    public static final String SmallImageUrl = "smallImageUrl";
    public static final String MediumImageUrl = "mediumImageUrl";
    public static final String LargeImageUrl = "largeImageUrl";
    public static final String State = "state";
    public static final String ZipCode = "zipCode";
    public static final String Title = "title";
    public static final String Company = "company";
    public static final String Category = "category";
    public static final String Publish = "publish";
    public static final String SortOrder = "sortOrder";
    public static final String TwitterUsername = "twitterUsername";
    public static final String LinkedInUrl = "linkedInUrl";
    public static final String AllowPhone = "allowPhone";
    public static final String AllowEmail = "allowEmail";
    public static final String AllowMessage = "allowMessage";
    public static final String AllowExchange = "allowExchange";
    public static final String NeedPasswordChange = "needPasswordChange";
    public static final String AribaExchangeUsername = "aribaExchangeUsername";

    public Attendee() {
        super(TABLE_NAME);
    }

    public Attendee(Cursor cursor) {
        super(TABLE_NAME, cursor);
    }

    public Attendee(Cursor cursor, int position) {
        super(TABLE_NAME, cursor, position);
    }

    /**
     * Loads by the attendeeId text column, not by _id. The id is quote-escaped, and a null id
     * becomes the text null inside the quotes, so only a row whose attendeeId is the string null
     * would match.
     */
    public Attendee(String attendeeId) {
        super(TABLE_NAME);
        mCursor = new QueryBuilder()
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setWhere(AttendeeId + "='" + escapeQuotes(attendeeId) + "'")
                .execute();
    }

    /**
     * Looks up by the numeric SQLite row key _id; the long is appended directly, so no quoting is
     * needed.
     */
    public Attendee(long attendeeId) {
        super(TABLE_NAME);
        mCursor = new QueryBuilder()
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setWhere("_id=" + attendeeId)
                .execute();
    }

    public Attendee(JSONObject json) {
        super(json, TABLE_NAME);
    }

    /** Doubles single quotes so a value can sit inside a quoted SQL literal. */
    private static String escapeQuotes(String value) {
        // Example: O'Neil becomes O''Neil. Percent and underscore pass through unchanged, so in
        // the LIKE filters below they still act as wildcards.
        return value == null ? null : value.replace("'", "''");
    }

    public String getFullName() {
        String firstName = getString(FirstName);
        String lastName = getString(LastName);
        // Example: Ada and Lee give Ada Lee; an empty last name still leaves the trailing space.
        return firstName + " " + lastName;
    }

    public String getFullAddress() {
        String address = getString(Address);
        String city = getString(City);
        String state = getString(State);
        String country = getString(Country);
        String zipCode = getString(ZipCode);

        // State and zip code get their leading comma and space here, before
        // TextUtility.formatAddress sees them, so the prefix is added even when the value is
        // empty.
        return TextUtility.formatAddress(address, city, ", " + state, ", " + zipCode, country);
    }

    public static Cursor getAttendeesBy(String eventId) {
        // Starts from the AttendeeEventLinks table and inner-joins Attendees on attendeeId and
        // Events on eventId, so an attendee appears once per link row and only when both joined
        // rows exist. Ordering starts with sortOrder, so names only decide ties between equal
        // sortOrder values.
        Cursor result = new QueryBuilder()
                .setSelect("*")
                .setFrom(Database.TABLES_INFO.TABLES.AttendeeEventLinks.toString())
                .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, TABLE_NAME, AttendeeId)
                .setJoinClause(QueryBuilder.JOIN_TYPE.INNER_JOIN, Database.TABLES_INFO.TABLES.Events.toString(), "eventId")
                .setWhere(String.format("attendeeeventlinks.eventId = '%s'", escapeQuotes(eventId)))
                .setOrderBy(SortOrder, lowerFunction(LastName), lowerFunction(FirstName))
                .execute();

        return result;
    }

    public static Cursor getAttendeesListSortBy(String sortBy) {
        QueryBuilder queryBuilder = new QueryBuilder()
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setWhereClause("qmActive", "1")
                .setWhereClause(Publish, "1");
                
        // TextUtils.isEmpty treats both null and an empty string as empty. The text of sortBy is
        // not read beyond this check, so every non-empty value gives the same query without the
        // name ordering.
        if(TextUtils.isEmpty(sortBy))
        	queryBuilder.setOrderBy(lowerFunction(LastName), lowerFunction(FirstName));
        
        // Runs on every call, whether or not the name ordering was just set.
        queryBuilder.setOrderBy(SortOrder);
        Cursor result = queryBuilder.execute();

        return result;
    }

    public static Cursor getAttendeesListByMessageSetting() {
        // Adds allowMessage=1 to the active and published filter; ordering is by names only, with
        // no sortOrder.
        Cursor result = new QueryBuilder()
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setWhere("qmActive = 1", "publish = 1", AllowMessage + "=1")
                .setOrderBy(lowerFunction(LastName), lowerFunction(FirstName))
                .execute();

        return result;
    }

    public static Cursor getAttendeesListByCategory(String category) {
        // The category is matched as a substring: Press matches a category value of Press,VIP, and
        // SQLite's default LIKE ignores ASCII case.
        Cursor result = new QueryBuilder()
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setWhere("qmActive = 1", "publish = '1'", String.format("(%s like '%%%s%%')", Category, escapeQuotes(category)))
                .setOrderBy(lowerFunction(LastName), lowerFunction(FirstName))
                .execute();

        return result;
    }
    
    public static Cursor getLikeMindedAttendeesList(ArrayList<String> attendeeIds){
    	StringBuilder attendeeIdListSQL = new StringBuilder();
    	int count = attendeeIds.size();
    	// Example: ids a and b'c produce 'a','b''c', with a comma after every element but the
    	// last. An empty list leaves IN() in the clause, which SQLite accepts and which matches no
    	// row, while a null list fails on size().
    	for(int i = 0; i < count; i++){
    		attendeeIdListSQL.append("'"+escapeQuotes(attendeeIds.get(i))+"'");
    		if(i < count-1){
    			attendeeIdListSQL.append(",");
    		}
    	}
    	String attendeeList = attendeeIdListSQL.toString();
    	Cursor result = new QueryBuilder()
        .setSelect("*")
        .setFrom(TABLE_NAME)
        .setWhere("qmActive = 1", "publish = '1'")
        .setWhere(AttendeeId + " IN("+attendeeList+")")
        .setOrderBy(lowerFunction(LastName), lowerFunction(FirstName))
        .execute();
    	return result;
    }
    
    public static Cursor getAttendeesByExchangeNumber(String exchangeNumber) {
    	Cursor result = new QueryBuilder()
        .setSelect("*")
        .setFrom(TABLE_NAME)
        .setWhere("qmActive = 1", "publish = 1")
        .setWhereClause("exchangeNumber", exchangeNumber)
        .setOrderBy(lowerFunction(LastName), lowerFunction(FirstName))
        .execute();
    	return result;
    }

    public static Cursor getAttendeesListFilterByMessageSettingAndName(String constraint) {
        String escaped = escapeQuotes(constraint);
        // Matches when the first or last name starts with the constraint, or when the joined
        // first-space-last name contains it anywhere. For example, n L matches Ann Lee only
        // through the third test, while An matches it through the first.
        Cursor result = new QueryBuilder()
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setWhere("qmActive = 1", "publish = '1'", AllowMessage + " = 1", String.format("(%s like '%s%%' or %s like '%s%%' or (firstName||' '||lastName like '%%%s%%'))", FirstName, escaped, LastName, escaped, escaped))
                .setOrderBy(lowerFunction(LastName), lowerFunction(FirstName), lowerFunction(Company))
                .execute();

        return result;
    }


    public static Cursor getAttendeesListFilterByName(String constraint) {
        String escaped = escapeQuotes(constraint);
        // Uses the same name tests as the message-setting variant, without the allowMessage
        // condition.
        Cursor result = new QueryBuilder()
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setWhere("qmActive = 1", "publish = '1'", String.format("(%s like '%s%%' or %s like '%s%%' or (firstName||' '||lastName like '%%%s%%'))", FirstName, escaped, LastName, escaped, escaped))
                .setOrderBy(lowerFunction(LastName), lowerFunction(FirstName), lowerFunction(Company))
                .execute();

        return result;
    }

    public static Cursor getAttendeesListFilterByState(String constraint) {
        // Substring match on state; a null constraint becomes the text null, so only states
        // containing null would match.
        Cursor result = new QueryBuilder()
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setWhere("qmActive = 1", "publish = 1", String.format("%s like '%%%s%%'", State, escapeQuotes(constraint)))
                .setOrderBy(lowerFunction(LastName), lowerFunction(FirstName), lowerFunction(Company))
                .execute();

        return result;
    }

    public static Cursor getAttendeesListFilterByCompany(String constraint) {
        // Substring match on company, with the same name-based ordering as the other filters even
        // though the match is on company.
        Cursor result = new QueryBuilder()
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setWhere("qmActive = 1", "publish = 1", String.format("%s like '%%%s%%'", Company, escapeQuotes(constraint)))
                .setOrderBy(lowerFunction(LastName), lowerFunction(FirstName), lowerFunction(Company))
                .execute();

        return result;
    }

    public static Cursor getAttendeesListFilterByNameCompanyState(String constraint) {
        String escaped = escapeQuotes(constraint);
        // One constraint is tried as a substring against four columns, and any one is enough; for
        // example, ex matches a company named Apex Corp or a first name Rex.
        Cursor result = new QueryBuilder()
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setWhere("qmActive = 1", "publish = 1", String.format("(%s like '%%%s%%' or %s like '%%%s%%' or %s like '%%%s%%' or %s like '%%%s%%')", FirstName, escaped, LastName, escaped, Company, escaped, State, escaped))
                .setOrderBy(lowerFunction(LastName), lowerFunction(FirstName), lowerFunction(Company))
                .execute();

        return result;
    }

    public static Cursor getAttendeesListFilterByNameCompany(String constraint) {
        String escaped = escapeQuotes(constraint);
        // Same as the four-column search, without state.
        Cursor result = new QueryBuilder()
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setWhere("qmActive = 1", "publish = 1", String.format("(%s like '%%%s%%' or %s like '%%%s%%' or %s like '%%%s%%')", FirstName, escaped, LastName, escaped, Company, escaped))
                .setOrderBy(lowerFunction(LastName), lowerFunction(FirstName), lowerFunction(Company))
                .execute();

        return result;
    }
    
    public static Cursor getAttendeesListFilterByNameWithoutCurrentUser(String constraint){
    	// The current user's attendeeId from User.getUserAttendeeId is excluded by a != test.
    	// Unlike getAttendeesListFilterByName, first and last names are substring matches here,
    	// not prefixes, so ar finds Mark as well as Arlo.
    	String attendeeId = User.getUserAttendeeId();
    	String escaped = escapeQuotes(constraint);
    	Cursor result = new QueryBuilder()
    	.setSelect("*")
    	.setFrom(TABLE_NAME)
    	.setWhere("qmActive = 1",
    		AttendeeId + " != '"+attendeeId+"'",
    		"publish = '1'",
    		String.format("(%s like '%%%s%%' or %s like '%%%s%%' or (firstName||' '||lastName like '%%%s%%'))", FirstName, escaped, LastName, escaped, escaped))
    	.setOrderBy(lowerFunction(LastName), lowerFunction(FirstName), lowerFunction(Company))
    	.execute();
    	
    	return result;
    }

    public static Cursor getMyContacts(){
        // Runs before the query, whose join names its table with the UserInfoDB. schema prefix;
        // the query is then built against ConferenceDB.db through the two-argument QueryBuilder.
        Database.getInstanceWithAttachedDB(Globals.context, "ConferenceDB.db");

        // Left outer join of the contact table matched on objectId and attendeeId, then filtered
        // to rows whose myscannedobjects.attendeeId equals the current user's id and whose
        // objectType is contact; ordering names the attendees table explicitly.
        Cursor result = new QueryBuilder(Globals.context, "ConferenceDB.db")
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, "UserInfoDB." + MyContact.TABLE_NAME, "objectId", "attendeeId")
                .setWhere("myscannedobjects." + AttendeeId + "='" + User.getUserAttendeeId() + "'")
                .setWhereClause("objectType", "contact")
                .setOrderBy("attendees." + LastName, "attendees." + FirstName)
                .execute();

        return result;
    }

    public static Cursor getMyLeads(){
        // Identical to getMyContacts except that objectType must be lead.
        Database.getInstanceWithAttachedDB(Globals.context, "ConferenceDB.db");

        Cursor result = new QueryBuilder(Globals.context, "ConferenceDB.db")
                .setSelect("*")
                .setFrom(TABLE_NAME)
                .setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, "UserInfoDB." + MyContact.TABLE_NAME, "objectId", "attendeeId")
                .setWhere("myscannedobjects." + AttendeeId + "='" + User.getUserAttendeeId() + "'")
                .setWhereClause("objectType", "lead")
                .setOrderBy("attendees." + LastName, "attendees." + FirstName)
                .execute();

        return result;
    }

    public static ArrayList<Attendee> getAttendees(Cursor cursor){
        ArrayList<Attendee> list = new ArrayList<Attendee>();
        // Example: a three-row Cursor gives three Attendee objects built from positions 0, 1 and
        // 2, while an empty Cursor gives an empty list and is not moved. The loop leaves the
        // cursor past its last row, and a null cursor throws on getCount.
        if (cursor.getCount() > 0) {
        	cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                Attendee attendee = new Attendee(cursor, i);
                list.add(attendee);
                cursor.moveToNext();
            }
        }
        return list;
    }
    
    public static Cursor getSearchFragment(String sortBy) {
    	return getAttendeesListSortBy(sortBy);
    }

    public static ArrayList<Attendee> getAttendees(Cursor cursor, String constraint){
        ArrayList<Attendee> list = new ArrayList<Attendee>();
        if (cursor.getCount() > 0) {
        	cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                // Each row's objectId column is taken as an attendeeId and loaded through the
                // String constructor, so one extra query runs per row, and a row with no matching
                // attendee still yields an Attendee entry.
                Attendee attendee = new Attendee(cursor.getString(cursor.getColumnIndex("objectId")));
                list.add(attendee);
                cursor.moveToNext();
            }
        }
        return list;
    }

    @Override
    public String getHeaderText(){
        String lastName = getString(LastName);
        // Example: a last name of smith gives S, and a null or empty last name gives an empty
        // header. toUpperCase uses the default locale.
        return TextUtils.isEmpty(lastName)? "" : lastName.substring(0, 1).toUpperCase();
    }

    public static Cursor getLoaderContent(ActiveRecordQueryType.QUERY_TYPES queryType, String[] arguments) throws IllegalStateException{
        Cursor result = null;
        // Only ATTENDEES_GET_ATTENDEES_BY_CATEGORY is handled, reading its category from
        // arguments[0]. Every other query type returns null, and an empty arguments array throws
        // ArrayIndexOutOfBoundsException.
        switch(queryType){
            case ATTENDEES_GET_ATTENDEES_BY_CATEGORY:{
                result = getAttendeesListByCategory(arguments[0]);
                break;
            }
            default:
                break;
        }

        return result;
    }

}
