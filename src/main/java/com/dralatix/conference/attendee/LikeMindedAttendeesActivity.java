/*
 * Shows the attendees matched as like-minded to the current user. When a shared-preference flag
 * records that the like-minded survey was submitted, bindContents starts an asynchronous JSON-RPC
 * request for matching attendee ids; otherwise the id list stays empty. The callback stores the
 * returned ids in attendeesList and re-applies the row layout on the UI thread.
 * bindListViewContents turns the current ids into a cursor and a badged adapter. Tapping a row
 * opens attendee details with the row id and a badge flag.
 */
package com.dralatix.conference.attendee;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.ariba.live.R;
import com.dralatix.conference.attendee.adapter.AttendeeRowCursorAdapter;
import com.dralatix.qmactivity.QMListActivity;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.utility.QMSharedPreferenceUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebService;
import com.dralatix.webservice.WebServiceCallback;
import com.dralatix.webservice.module.LikeMindedModule;

import java.util.ArrayList;

/**
 * This activity extends QMListActivity.
 * Filter by Like Minded attendees
 * 
 * 
 */
public class LikeMindedAttendeesActivity extends QMListActivity {

	private AttendeeRowCursorAdapter mAttendeeAdapter;
	private boolean mAllowImageInRow;
	private Cursor mCursor;
	/**
	 * Ids of like-minded attendees. The web service callback replaces this list wholesale, and
	 * bindListViewContents reads it to build the cursor.
	 */
	private ArrayList<String> attendeesList;

	/**
	 * Creates activity view
	 * 
	 * @see com.dralatix.qmactivity.QMListActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.list_view_sticky);

		setupActivity();

		bindContents();

		setRowContentView(R.layout.attendees_row_with_photo);

		onListClick = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
				Bundle bundle = new Bundle();
				// arg3 is the row id that the adapter supplies, passed on as the attendee ID for
				// the details screen.
				bundle.putLong("ID", arg3);
				bundle.putBoolean("likeMindedBadge", true);
				launchDetailsActivity(bundle, "AttendeeDetails");

			}
		};

		mAllowImageInRow = TextUtility.parseString(qComponent.getArgument("ShowImage"), true);
	}

	@Override
	protected void bindListViewContents(int rowContent) {
		mCursor = Attendee.getLikeMindedAttendeesList(attendeesList);
		super.showCursorCount(mCursor, "Attendee");
		// The final true turns on the like-minded icon for every row this adapter binds.
		mAttendeeAdapter = new AttendeeRowCursorAdapter(this, mCursor, rowContent, mListView, hasDetailsComponent("AttendeeDetails"), mAllowImageInRow,true);

		setListAdapter(mAttendeeAdapter, "Like minded attendees will be displayed here.");

		mListView.setOnItemClickListener(onListClick);
	}

	@Override
	protected void styleViews() {

	}

	@Override
	protected void bindContents() {
		//get Like-Minded Attendees
		attendeesList = new ArrayList<String>();
		// Without the survey flag no request is sent, so the list is built from the empty id list
		// created above.
		if (QMSharedPreferenceUtility.getBooleanSharedPreferences(this, "hasSubmittedLikeMindedSurvey")) {
			WebService ws = new JSONRPCWebService(getMyLikeMindedWebserviceCallback());
			LikeMindedModule.getMyLikeMinded(ws);
		}

	}

	
	/**
	 * mWebServiceCallback to get Like-Minded Attendees Ids
	 */
	private WebServiceCallback getMyLikeMindedWebserviceCallback() {
		return new WebServiceCallback() {

			@Override
			public void webServiceCallback(ArrayList<? extends ActiveRecord> list, Bundle responseData) {
				// Bundle.getStringArrayList returns null when the key is absent, so attendeesList
				// can become null here.
				attendeesList = responseData.getStringArrayList("likeMindedResponse");
				LikeMindedAttendeesActivity.this.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// runOnUiThread moves the view work to the main thread, since views may
						// only be touched there.
						setRowContentView(R.layout.attendees_row_with_photo);							
					}
				});
				
			}

			@Override
			public void webServiceFail(String error, Bundle responseData) {

			}
		};
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The cursor stays null if bindListViewContents never ran.
		if (mCursor != null) {
			mCursor.close();
		}

	}

}
