/*
 * Maps rows of the Documents table onto ActiveRecord in the same way as Attendee. Constructors
 * wrap a Cursor or run a QueryBuilder lookup into mCursor, static finders return Cursors limited
 * to published rows, and the getDocuments overloads turn a Cursor into a list. getFragmentContent
 * and getHeaderText override inherited methods: the first returns one event's documents, and the
 * second returns the row's category.
 */
package com.dralatix.quickstart.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.Database;

import java.util.ArrayList;

public class Document extends ActiveRecord{
	
	public enum TYPE_LISTING {
		NONE,
		ICON_ADD_TO_MY_BRIEFCASE
	};
	
	public enum DOCUMENT_VIEW_TYPE {
		showSummary,
		downloadNow
	}; 
	
	 /**
	  * Private, unlike Attendee.TABLE_NAME, so queries naming this table are built only inside
	  * this class.
	  */
	 private final static String TABLE_NAME = Database.TABLES_INFO.TABLES.Documents.toString();
	
	/**
	 * ALL COLUMNS
	 */
	public static final String DocumentId = "documentId";
    public static final String Title = "title";
    public static final String Description = "description";
    public static final String SmallImageUrl = "smallImageUrl";
    public static final String EventId = "eventId";
    public static final String DocumentUrl = "documentUrl";
    public static final String Publish = "publish";
    public static final String SortOrder = "sortOrder";
    public static final String CategoryType = "categoryType";
    public static final String CategoryTypeOrder = "categoryTypeOrder";
	
	/**
	 * CONSTRUCTORS
	 */
	public Document() {  
		 super(TABLE_NAME);
	}

	public Document(Cursor cursor) {
		super(TABLE_NAME,cursor);
	}
	
	public Document(Cursor cursor, int position) {
		super(TABLE_NAME,cursor,position);
	}
		
	/**
	 * Quotes are doubled inline, in the same way as Attendee.escapeQuotes; a null id becomes the
	 * text null inside the quotes.
	 */
	public Document( String documentId ) {
		super(TABLE_NAME);
       	mCursor = new QueryBuilder()
       		.setSelect("*")
       		.setFrom(TABLE_NAME)
    	.setWhere(DocumentId+"='"+(documentId == null ? null : documentId.replace("'", "''"))+"'")
       		.execute();    
	}
	
	/**
	 * A null Long is appended as null, giving _id=null, which SQL compares as NULL and so matches
	 * no row.
	 */
	public Document( Long id ) {
		super(TABLE_NAME);
       	mCursor = new QueryBuilder()
       		.setSelect("*")
       		.setFrom(TABLE_NAME)
    	.setWhere("_id="+id)
       		.execute(); 
	}
	
	/**
	 * Static Document Query Methods
	 */	
	public static Cursor getDocumentsByEventId(String eventId) {
		Cursor result = new QueryBuilder()
			.setSelect("*")
			.setFrom(TABLE_NAME)
			.setWhere(String.format("%s = '%s' and qmActive=1 and publish='1'", EventId, eventId == null ? null : eventId.replace("'", "''")))
			.setOrderBy(SortOrder, lowerFunction(Title))
			.execute();
		return result;
	}
	
	/**
	 * Only publish is tested, not qmActive. Ordering by categoryType first keeps each category's
	 * rows together, in line with getHeaderText, which returns that category.
	 */
	public static Cursor getDocumentsList(){
		Cursor result = new QueryBuilder()
			.setSelect("*")
			.setFrom(TABLE_NAME)
			.setWhereClause(Publish, "1")
			.setOrderBy(CategoryType, SortOrder, lowerFunction(Title))
			.execute();
		return result;
		
	}
	
	public static Cursor getDocumentsFilterByName(String constraint) {
		// Single quotes are doubled so the value stays inside its SQL literal.
		String escaped = constraint == null ? null : constraint.replace("'", "''");
		// The two patterns passed to setWhereOr match a title that starts with the constraint, or
		// that has a word after a space starting with it. For example, rep matches Report and
		// Annual report but not Preparation.
		Cursor result = new QueryBuilder()
			.setSelect("*")
			.setFrom(TABLE_NAME)
			.setWhereClause("qmActive", "1")
			.setWhereClause(Publish, "1")
			.setWhereOr(String.format("%s like '%s%%'",Title,escaped), String.format("%s like '%% %s%%'",Title,escaped))
			.setOrderBy(SortOrder, lowerFunction(Title))
			.execute();
		return result;
	}

	public static Cursor getDocumentExhibitorDocuments(String exhibitorId) {
		// Documents are left-joined to ExhibitorDocumentLink on documentId, and the filters are
		// qualified with TABLE_NAME so that qmActive and publish are read from the documents
		// table.
		Cursor result = new QueryBuilder()
			.setSelect("*")
			.setFrom(TABLE_NAME)
			.setJoinClause(QueryBuilder.JOIN_TYPE.LEFT_OUTER_JOIN, ExhibitorDocumentLink.TABLE_NAME, DocumentId)  
			.setWhereClause(TABLE_NAME+".qmActive", "1")
			.setWhereClause(TABLE_NAME+"."+Publish, "1")
			.setWhereClause(ExhibitorDocumentLink.TABLE_NAME + ".exhibitorId", exhibitorId)  
			.setOrderBy(SortOrder, lowerFunction(Title))
			.execute();
		return result;
	}
	
	@Override
	public Cursor getFragmentContent(String eventId) {
		return getDocumentsByEventId(eventId);
	}
	
	public static ArrayList<Document> getDocuments(Cursor cursor){
		ArrayList<Document> list = new ArrayList<Document>();
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				Document document = new Document(cursor, i);
				list.add(document);
				cursor.moveToNext();
			}
		}
		return list;
	}
	
	public static ArrayList<Document> getDocuments(Cursor cursor, String constraint){
		ArrayList<Document> list = new ArrayList<Document>();
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				// Each row's objectId is read as a documentId and loaded by the String
				// constructor, so every row costs one more query.
				Document document = new Document(cursor.getString(cursor.getColumnIndex("objectId")));
				list.add(document);
				cursor.moveToNext();
			}
		}
		return list;
	}
	
	@Override
	public String getHeaderText(){
		String category = getString(Document.CategoryType);
		// Null and empty categories both fall back to General, so such rows share a single header
		// value.
		if(TextUtils.isEmpty(category))
			category="General";
		return category;
	}

}
