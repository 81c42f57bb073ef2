/*
 * Fragment form of the attendee details screen that adds the attendee photo to what
 * AttendeeDetailsFragment shows. newInstance puts the attendee id into the arguments bundle.
 * setupFragment finds the photo view and creates the AQuery helper, and bindContents uses that
 * helper after the parent has bound its own content.
 */
package com.dralatix.conference.attendee.details;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.dralatix.ariba.live.R;

public class AttendeeDetailsWithPhotoFragment extends AttendeeDetailsFragment {

    private AQuery aq;

    private ImageView mAttendeeImageView;

    public static AttendeeDetailsWithPhotoFragment newInstance(String attendeeId) {
        AttendeeDetailsWithPhotoFragment frag = new AttendeeDetailsWithPhotoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("activeRecordObjectID", attendeeId);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.attendee_details_with_photo_fragment;
    }

    @Override
    protected void setupFragment(View view) {
        super.setupFragment(view);
        aq = new AQuery(mContext);
        mAttendeeImageView = (ImageView) view.findViewById(R.id.attendeeDetailsPhoto);
    }

    @Override
    protected void bindContents() {
        super.bindContents();
        // Unlike the activity, this passes no fade-in or preset bitmap; the default attendee
        // drawable is still the fallback.
        aq.id(mAttendeeImageView).image(mAttendee.getString("mediumImageUrl"), true, true, 0, R.drawable.image_attendee_default);
    }

}//end AttendeeDetailsWithPhotoFragment class
