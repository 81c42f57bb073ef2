/*
 * Attendee row adapter that turns the row image into a message button. The button gets a click
 * handler and is enabled only when the attendee's allowMessage value is true.
 */
package com.dralatix.conference.attendee.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;

import com.dralatix.ariba.live.R;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.utility.ActivityUtility;

/**
 * This class is custom cursor to implement a adapter for your Whos Attending list. The SHOW_TYPE will define how your list is rendered.
 * 
 *
 */
public class AttendeeRowCursorAdapter1 extends ParentRowCursorAdapter {

	private static String TAG = AttendeeRowCursorAdapter1.class.getSimpleName();
	
	private ImageView mMessageButton;

	public AttendeeRowCursorAdapter1(Context context, Cursor c, int rowContent, boolean autoRequery,
			boolean allowItemClick) {
		super(context, c, rowContent, autoRequery, allowItemClick);
	}
	
	@Override
	protected void bindContents(View row, Context context, Cursor c) {
		super.bindContents(row, context, c);
		Attendee mAttendee = new Attendee(c);
		
		mMessageButton = (ImageView) row.findViewById(R.id.attendeeRowImage);
		// The listener is attached before the allowMessage check, so it is set even when the
		// button ends up disabled.
		ActivityUtility.setMessageButtonOnClickListener(getContext(), mMessageButton, mAttendee);
		// The button is visible in both branches, and allowMessage only switches it between
		// enabled and disabled. A NullPointerException during the lookup is swallowed, leaving the
		// button as it was.
		try {
			if(mAttendee.getBoolean("allowMessage")){
				mMessageButton.setEnabled(true);
				mMessageButton.setVisibility(View.VISIBLE);
			}else{
				mMessageButton.setEnabled(false);
				mMessageButton.setVisibility(View.VISIBLE);
			}
		}catch(NullPointerException npe){
			
		}
		
	}

}
