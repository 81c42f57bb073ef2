/*
 * A base for tabbed attendee details that binds the attendee header only after the subclass has
 * finished onCreate. onCreate loads mAttendee by row id unless a subclass has already set it.
 * onPostCreate then runs setupActivity, bindContents and styleViews, but only when the activity is
 * not finishing and the layout contains the attendee name view. bindContents reuses
 * ParentDetailsActivity's static header binding.
 */
package com.dralatix.conference.attendee.details;

import android.os.Bundle;

import com.dralatix.ariba.live.R;
import com.dralatix.qmactivity.QMActivity;
import com.dralatix.quickstart.model.Attendee;

/**
 * Base of the tabbed attendee details. mAttendee is the attendee shown; a subclass may set it
 * before super.onCreate, otherwise it is loaded from the long "ID" extra (the row _id).
 * Subclasses set their tabbed layout in onCreate; once onCreate is over, the header and the
 * attendee's name, title and company are bound into it.
 */
public class ParentTabDetailsActivity extends QMActivity {

    protected Attendee mAttendee;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A preset attendee wins; otherwise a missing "ID" gives -1, as in ParentDetailsActivity.
        if (mAttendee == null) {
            Bundle extras = getIntent().getExtras();
            mAttendee = new Attendee(extras == null ? -1 : extras.getLong("ID", -1));
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // onPostCreate runs after the subclass's onCreate has returned, so the subclass's layout
        // is already in place.
        super.onPostCreate(savedInstanceState);
        // Only when the subclass set a layout with the attendee header and is staying open.
        if (!isFinishing() && findViewById(R.id.attendeeDetailsName) != null) {
            // The order here is setup, bind, style, whereas AttendeeDetailsFragment styles before
            // it binds.
            setupActivity();
            bindContents();
            styleViews();
        }
    }

    @Override
    protected void bindContents() {
        ParentDetailsActivity.bindNameTitleCompany(getWindow().getDecorView(), mAttendee);
    }

    @Override
    protected void styleViews() {
    }
}
