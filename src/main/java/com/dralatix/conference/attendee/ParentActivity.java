/*
 * Base attendee list screen. It binds every attendee, sorted by the query helper with an empty
 * sort key, into an AttendeeRowCursorAdapter, and tapping a row opens attendee details for that
 * row id. The toolbar buttons open the attendee search screen or the contact-shares listing. The
 * cursor is closed when the activity is destroyed.
 */
package com.dralatix.conference.attendee;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.conference.attendee.adapter.AttendeeRowCursorAdapter;
import com.dralatix.qmactivity.QMListActivity;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.utility.TextUtility;

public class ParentActivity extends QMListActivity {

	
	/**
	 * These fields are protected so that subclasses share the adapter, image flag and cursor that
	 * this class sets up.
	 */
	protected AttendeeRowCursorAdapter mAttendeeAdapter;
	protected boolean mAllowImageInRow;
	protected Cursor mCursor;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		onListClick = new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
				Bundle bundle = new Bundle();
				bundle.putLong("ID", arg3);
				launchDetailsActivity(bundle, "AttendeeDetails");
			}	
		};
		
		mAllowImageInRow = TextUtility.parseString(qComponent.getArgument("ShowImage"), true);
		
	}
	
	@Override
	public void launchSearchView(){
		// Search opens with a null bundle, so it gets no arguments, and the no-animation flag
		// suppresses the screen transition.
		launchDetailsActivity(null, "AttendeeSearch", Intent.FLAG_ACTIVITY_NO_ANIMATION);
	}	
	
	@Override
	protected void bindListViewContents(int rowContent){
		mCursor = Attendee.getAttendeesListSortBy("");
		super.showCursorCount(mCursor, "Attendee");
		// This constructor leaves the like-minded badge off for every row.
		mAttendeeAdapter = new AttendeeRowCursorAdapter(this, mCursor, rowContent, mListView, hasDetailsComponent("AttendeeDetails"), mAllowImageInRow);
		
		setListAdapter(mAttendeeAdapter, "No Attendees Found");
		
		mListView.setOnItemClickListener(onListClick);
	}
	
	@Override
	protected void setupActivity() {
		super.setupActivity();
	}

	@Override
	protected void bindContents() {}

	@Override
	protected void styleViews() {}
	
	@Override
	public void onRightMiddleBarButtonClick(Context c, String toolbarTitle){
		launchSearchView();
	}
	@Override
	public void onCenterMiddleBarButtonClick(Context c, String toolbarTitle){
		launchDetailsActivity(null, "ContactSharesListing");
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		
		// mCursor is null until bindListViewContents has run.
		if(mCursor != null){
			mCursor.close();
		}
	}
}
