/*
 * Cursor adapter for attendee rows. On top of the parent's name, title and company text, it adds
 * an optional profile photo and an optional like-minded badge. Both choices are fixed when the
 * adapter is constructed. The photo is loaded asynchronously through AQuery, with a default
 * placeholder image.
 */
package com.dralatix.conference.attendee.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.Gravity;
import android.view.View;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.dralatix.ariba.live.R;
import com.dralatix.quickstart.model.Attendee;

/**
 * This class is custom cursor to implement a adapter for your Whos Attending
 * list. The SHOW_TYPE will define how your list is rendered.
 * 
 */
public class AttendeeRowCursorAdapter extends ParentRowCursorAdapter implements Filterable{
	
	protected ImageView mProfileImageView;

	protected Context context;
	private boolean mShowImage;
	protected Toast toast;
	protected AQuery aq;

	private boolean mLikeMinded;
	
	/**
	 * The base constructor always enables auto-requery and prepares a centred "No Results" toast.
	 * The other two constructors delegate here and then set the row flags; their ListView argument
	 * is not stored.
	 */
	public AttendeeRowCursorAdapter(Context context, Cursor c, int rowContent, boolean allowItemClick) {
		super(context, c, rowContent, true, allowItemClick);
		aq = new AQuery(context);
		toast = Toast.makeText(context, "No Results", Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
	}

	public AttendeeRowCursorAdapter(Context context, Cursor c, int rowContent, ListView lv, boolean allowItemClick, boolean showImage) {
		this(context, c, rowContent, allowItemClick);
		mShowImage = showImage;
	}

	public AttendeeRowCursorAdapter(Context context, Cursor c, int rowContent, ListView lv, boolean allowItemClick, boolean showImage, boolean likeMinded) {
		this(context, c, rowContent, allowItemClick);
		mShowImage = showImage;
		mLikeMinded = likeMinded;
	}
	
	@Override
	protected void bindContents(View row, Context context, Cursor c) {
		super.bindContents(row, context, c);
		ImageView mLikeMindedIcon = (ImageView) row.findViewById(R.id.attendeeRowLikeMinded);
		// The badge is only made visible here. Rows without the badge view, or adapters built
		// without likeMinded, leave the icon as it is.
		if (mLikeMindedIcon != null && mLikeMinded) {
			mLikeMindedIcon.setVisibility(View.VISIBLE);
		}

		Attendee mAttendee = new Attendee(c);
		
		
		mProfileImageView = (ImageView) row.findViewById(R.id.attendeeRowImage);
		if(mShowImage){
			// AQuery is asked to cache the image in memory and on disk, with target width 0 and
			// the default attendee image as fallback, and to fade the image in.
			aq.id(mProfileImageView).image(mAttendee.getString("smallImageUrl"), true, true, 0, R.drawable.image_attendee_default, null, AQuery.FADE_IN);
		}else{
			// GONE rather than INVISIBLE, so the text views take over the photo's space.
			mProfileImageView.setVisibility(View.GONE);
		}
		
	}


}
