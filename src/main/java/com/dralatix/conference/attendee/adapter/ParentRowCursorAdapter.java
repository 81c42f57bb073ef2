/*
 * Abstract base for attendee cursor adapters. Subclasses call bindContents first; it fills name,
 * title and company from the current cursor row, and the subclass then adds its own image logic.
 * styleContents applies the stylesheet colours, sizes and typefaces to those views. Filtering
 * either defers to a supplied FilterQueryProvider or queries attendees by name, company or state
 * according to the search type. Section headers are derived from each row's header text.
 */
package com.dralatix.conference.attendee.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.ariba.live.R;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.utility.TextUtility;

/**
 * This class is custom cursor to implement a adapter for your Whos Attending
 * list. The SHOW_TYPE will define how your list is rendered.
 */
public abstract class ParentRowCursorAdapter extends QMCursorAdapter {
	
	/**
	 * bindContents assigns these for the row being bound, and styleContents reads them, so they
	 * must be set before any styling.
	 */
	protected TextView mNameTextView, mTitleTextView, mCompanyTextView;
	

	public static final int SHOW_NAME = 0;
	public static final int SHOW_COMPANY = 1;
	public static final int SHOW_CITY = 2;
	public static final int SHOW_STATE = 3;

	public ParentRowCursorAdapter(Context context, Cursor c, int rowContent, boolean autoRequery, boolean allowItemClick) {
		super(context, c, rowContent, autoRequery, allowItemClick);
		// Both types start at SHOW_NAME. Rows therefore show full name, title and company, and
		// filtering matches names, until a caller changes the types.
		setShowType(SHOW_NAME);
		setSearchType(SHOW_NAME);
	}
	
	@Override
	protected void styleContents(){
		TextUtility.setTextColor(mNameTextView, QMDefaultStyleSheet.getPrimaryColor());
		TextUtility.setTextSize(mNameTextView, QMDefaultStyleSheet.getDefaultTextSize() + 2.0f);
		mNameTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				
		TextUtility.setTextColor(mTitleTextView, QMDefaultStyleSheet.getSecondaryColor());
		TextUtility.setTextSize(mTitleTextView, QMDefaultStyleSheet.getDefaultTextSize());
		mTitleTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		
		TextUtility.setTextColor(mCompanyTextView, QMDefaultStyleSheet.getSecondaryColor());
		TextUtility.setTextSize(mCompanyTextView, QMDefaultStyleSheet.getDefaultTextSize());
        mCompanyTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));		
	}
	
	@Override
	protected void bindContents(View row, Context context, Cursor c) {
		Attendee mAttendee = new Attendee(c);

		mNameTextView = (TextView) row.findViewById(R.id.attendeeRowName);
		mTitleTextView = (TextView) row.findViewById(R.id.attendeeRowTitle);
		mCompanyTextView = (TextView) row.findViewById(R.id.attendeeRowCompany);
		// The views are made visible again on every bind because rows are reused.
		mNameTextView.setVisibility(View.VISIBLE);
		mTitleTextView.setVisibility(View.VISIBLE);
		mCompanyTextView.setVisibility(View.VISIBLE);
		
		switch (getShowType()) {
		case SHOW_NAME:
			TextUtility.setText(mNameTextView, mAttendee.getFullName());
			TextUtility.setText(mTitleTextView, mAttendee.getString("title"));
			TextUtility.setText(mCompanyTextView, mAttendee.getString("company"));
			break;
		// For the company, city and state show types, no text is written here.
		case SHOW_COMPANY:
			break;
		case SHOW_CITY:
			break;
		case SHOW_STATE:
			break;
		// Any unrecognised show type falls back to the same name, title and company text as
		// SHOW_NAME.
		default:
			TextUtility.setText(mNameTextView, mAttendee.getFullName());
			TextUtility.setText(mTitleTextView, mAttendee.getString("title"));
			TextUtility.setText(mCompanyTextView, mAttendee.getString("company"));
		}
	}

	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		Cursor cursor;
		// A supplied provider takes over the query completely, and in that case no count is sent
		// through sendMessageHandle.
		if (getFilterQueryProvider() != null) {
			cursor = getFilterQueryProvider().runQuery(constraint);
		} else {
			// SHOW_CITY has no search case, so it filters by name through the default branch, like
			// any other unlisted value.
			switch (getSearchType()) {
			case SHOW_NAME:
				cursor = Attendee.getAttendeesListFilterByName(constraint.toString());
				break;
			case SHOW_COMPANY:
				cursor = Attendee.getAttendeesListFilterByCompany(constraint.toString());
				break;
			case SHOW_STATE:
				cursor = Attendee.getAttendeesListFilterByState(constraint.toString());
				break;
			default:
				cursor = Attendee.getAttendeesListFilterByName(constraint.toString());
			}
			// The match count of the new cursor is passed on through sendMessageHandle.
			sendMessageHandle(cursor.getCount());
		}
		

		return cursor;
	}
	
	@Override
	public long getHeaderId(int pos) {
		// The Attendee is built from the adapter's cursor at position pos. Lower-casing before
		// hashing makes "b" and "B" share the id 98, so case variants fall into one section.
		Attendee qAttendee = new Attendee(getCursor(), pos);
		return qAttendee.getHeaderText().toLowerCase().hashCode();
	}

	@Override
	protected String getHeaderViewText(int pos) {
		Attendee qAttendee = new Attendee(getCursor(), pos);
		// The label is the upper-cased header text, so it matches across all rows grouped under
		// the same id.
		return qAttendee.getHeaderText().toUpperCase();
	}
}
