/*
 * The attendee list screen. onCreate sets the sticky list layout and then the photo row layout
 * before bindContents builds the list. In the photo branch, bindListViewContents queries the
 * attendees, shows the count and installs a contact-exchange adapter with the shared row click.
 * bindContents then starts the like-minded request, but only once the survey preference is set.
 * The reply replaces mLikeMindedAttendees on the UI thread and redraws the rows, so the badges
 * appear after the list is already showing.
 */
package com.dralatix.conference.attendee;

import android.os.Bundle;

import com.dralatix.ariba.live.R;
import com.dralatix.conference.attendee.adapter.AttendeeRowCursorAdapterContactExchange;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.utility.QMSharedPreferenceUtility;
import com.dralatix.webservice.JSONRPCWebService;
import com.dralatix.webservice.WebService;
import com.dralatix.webservice.WebServiceCallback;
import com.dralatix.webservice.module.LikeMindedModule;

import java.util.ArrayList;

/**
 * The attendee list screen: every active, published attendee, filterable by name, opening
 * "AttendeeDetails" on a tap (all inherited from ParentActivity). Rows go through
 * AttendeeRowCursorAdapterContactExchange, which shows the photo and badges the attendees whose
 * ids are in {@link #getLikeMindedAttendees()}. With the "ShowImage" argument false the rows are
 * the parent's photo-less rows instead.
 */
public class AttendeesPagerActivity extends ParentActivity {

	/** Preference set once the user has submitted the like-minded survey. */
	public static final String PREF_LIKE_MINDED_SURVEY = "hasSubmittedLikeMindedSurvey";

	/** Attendee ids from the like-minded request; empty until the response arrives. */
	private ArrayList<String> mLikeMindedAttendees = new ArrayList<String>();

	/**
	 * Set only in the photo branch; it stays null for photo-less rows, which is why the reply
	 * checks it before notifying.
	 */
	private AttendeeRowCursorAdapterContactExchange mContactExchangeAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_view_sticky);
		setupActivity();
		setRowContentView(R.layout.attendees_row_with_photo);
		bindContents();
	}

	@Override
	protected void bindListViewContents(int rowContent) {
		// mAllowImageInRow comes from the parent; when it is false the parent builds the plain
		// list and no contact-exchange adapter exists.
		if (!mAllowImageInRow) {
			super.bindListViewContents(rowContent);
		} else {
			mCursor = Attendee.getAttendeesListSortBy("");
			showCursorCount(mCursor, "Attendee");
			mContactExchangeAdapter = new AttendeeRowCursorAdapterContactExchange(this, mCursor, rowContent, true,
					hasDetailsComponent("AttendeeDetails"), false);
			setListAdapter(mContactExchangeAdapter, "No Attendees Found");
			// The row click is attached again here because this branch installs its own adapter
			// rather than the parent's list.
			mListView.setOnItemClickListener(onListClick);
		}
	}

	/**
	 * Asks the server for the user's like-minded attendees, once the survey has been submitted.
	 */
	@Override
	protected void bindContents() {
		super.bindContents();
		// Without the preference no request is made, so mLikeMindedAttendees stays the initial
		// empty list and no row is badged.
		if (QMSharedPreferenceUtility.getBooleanSharedPreferences(this, PREF_LIKE_MINDED_SURVEY)) {
			WebService ws = new JSONRPCWebService(getLikeMindedCallback());
			LikeMindedModule.getMyLikeMinded(ws);
		}
	}

	/**
	 * The attendee ids to badge in the list. Never null.
	 */
	public ArrayList<String> getLikeMindedAttendees() {
		return mLikeMindedAttendees;
	}

	private WebServiceCallback getLikeMindedCallback() {
		return new WebServiceCallback() {
			@Override
			public void webServiceCallback(ArrayList<? extends ActiveRecord> list, Bundle responseData) {
				final ArrayList<String> ids = responseData.getStringArrayList("likeMindedResponse");
				// The field swap and the redraw both run on the UI thread, so row binding never
				// sees a half-updated list.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The reference is replaced, not filled in; later readers of
						// getLikeMindedAttendees see the server's list.
						mLikeMindedAttendees = ids;
						if (mContactExchangeAdapter != null) {
							// Redrawing re-binds the visible rows, which is when they read the new
							// ids and show their badges.
							mContactExchangeAdapter.notifyDataSetChanged();
						}
					}
				});
			}

			@Override
			public void webServiceFail(String error, Bundle responseData) {
				// The list stays without badges.
			}
		};
	}
}
