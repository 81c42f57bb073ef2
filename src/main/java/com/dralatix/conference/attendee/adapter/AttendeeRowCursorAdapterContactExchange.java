/*
 * Attendee row adapter for a list hosted by AttendeesPagerActivity. Each row always loads the
 * profile photo. The like-minded badge shows only when the row's attendeeId is in the list that
 * the hosting activity currently holds. That list is read again on every row bind, so rows bound
 * after it changes reflect the new ids.
 */
package com.dralatix.conference.attendee.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.dralatix.ariba.live.R;
import com.dralatix.conference.attendee.AttendeesPagerActivity;
import com.dralatix.quickstart.model.Attendee;

import java.util.ArrayList;

public class AttendeeRowCursorAdapterContactExchange extends ParentRowCursorAdapter {
	
	/**
	 * Callback contract for acting on a shared contact identified by its id.
	 */
	public interface AttendeeListContactShareActionListener {
		void onViewShareContact(String id);
	}
	
	private ImageView mProfileImageView;

	private AQuery aq;

	public AttendeeRowCursorAdapterContactExchange(Context context, Cursor c, int rowContent, boolean autoRequery,
			boolean allowItemClick, boolean showMsgIcon) { 
		super(context, c, rowContent, autoRequery, allowItemClick);
		aq = new AQuery(context);
	}
	
	public AttendeeRowCursorAdapterContactExchange(Context context, Cursor c, int rowContent, boolean autoRequery,
			boolean allowItemClick, boolean showMsgIcon, AttendeeListContactShareActionListener actionListener) { 
		super(context, c, rowContent, autoRequery, allowItemClick);
		aq = new AQuery(context);
	}

	@Override
	protected void bindContents(View row, Context context, Cursor c) {
		super.bindContents(row, context, c);
		mProfileImageView = (ImageView) row.findViewById(R.id.attendeeRowImage);
		ImageView mLikeMindedIcon = (ImageView) row.findViewById(R.id.attendeeRowLikeMinded);
		// The cast requires the adapter's context to be an AttendeesPagerActivity; any other
		// context throws ClassCastException here.
		ArrayList<String> mLikeMindedAttendees = ((AttendeesPagerActivity) context).getLikeMindedAttendees();
		Attendee mAttendee = new Attendee(c);
		String attendeeId = mAttendee.getString("attendeeId");
		// Badge rows whose attendee is in the like-minded list
		if (mLikeMindedAttendees!= null && mLikeMindedAttendees.contains(attendeeId)) {
			mLikeMindedIcon.setVisibility(View.VISIBLE);
		} else {
			mLikeMindedIcon.setVisibility(View.GONE);
		}

		// AQuery caches the photo in memory and on disk, falls back to the default attendee image
		// and fades the photo in.
		aq.id(mProfileImageView).image(mAttendee.getString("smallImageUrl"), true, true, 0, R.drawable.image_attendee_default, null, AQuery.FADE_IN);

	}
}
