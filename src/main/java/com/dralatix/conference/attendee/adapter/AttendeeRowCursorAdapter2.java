/*
 * Message-button row adapter in which a constructor flag decides whether the row image acts as a
 * message button at all. When it does, the button is visible and enabled only if the attendee's
 * allowMessage value is true. When it does not, the image is removed from the layout.
 */
package com.dralatix.conference.attendee.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;

import com.dralatix.ariba.live.R;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.utility.ActivityUtility;

public class AttendeeRowCursorAdapter2 extends ParentRowCursorAdapter {

	private ImageView mMessageButton;

	/**
	 * The initial true is always overwritten by the constructor argument.
	 */
	private Boolean mShouldShowMessageIcon=true;

	public AttendeeRowCursorAdapter2(Context context, Cursor c, int rowContent, boolean autoRequery,
			boolean allowItemClick, boolean showMsgIcon) { 
		super(context, c, rowContent, autoRequery, allowItemClick);
		mShouldShowMessageIcon = showMsgIcon;
	}
	
	@Override
	protected void bindContents(View row, Context context, Cursor c) {
		super.bindContents(row, context, c);
		Attendee mAttendee = new Attendee(c);
		
		mMessageButton = (ImageView) row.findViewById(R.id.attendeeRowImage);
		
		if(mShouldShowMessageIcon){
			mMessageButton.setVisibility(View.VISIBLE);
			ActivityUtility.setMessageButtonOnClickListener(getContext(), mMessageButton, mAttendee);
			
			// A NullPointerException from the allowMessage lookup is ignored, so the button stays
			// visible with its previous enabled state.
			try {

				if(mAttendee.getBoolean("allowMessage")){
					mMessageButton.setEnabled(true);
					mMessageButton.setVisibility(View.VISIBLE);
				}else{
					mMessageButton.setEnabled(false);
					mMessageButton.setVisibility(View.VISIBLE);
				}
				
				
			}catch(NullPointerException npe){
				// ignored
			}
		}else{
			// GONE also removes the image's space from the row.
			mMessageButton.setVisibility(View.GONE);
		}
		
		
	}

}
