/*
 * Shows an attendee's name, title and company inside a dialog fragment. The attendee is built in
 * onCreate from a string object id in the arguments. Each new view is set up, styled and then
 * bound through the same helper the details activities use. The attendee is invalidated when the
 * fragment itself is destroyed, not when only its view is.
 */
package com.dralatix.conference.attendee.details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.ariba.live.R;
import com.dralatix.qmactivity.QMDialogFragment;
import com.dralatix.quickstart.model.Attendee;

/**
 * Attendee details as a (dialog) fragment: name, title and company of the attendee whose
 * attendeeId is the "activeRecordObjectID" argument.
 */
public class AttendeeDetailsFragment extends QMDialogFragment {

    protected Attendee mAttendee;

    @Override
    protected int getFragmentLayout() {
        return R.layout.attendee_details_with_photo_fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The key is a string object id here, whereas ParentDetailsActivity loads by the long row
        // _id; with no arguments the constructor receives null.
        mAttendee = new Attendee(args == null ? null : args.getString("activeRecordObjectID"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Setup, styling and binding run each time a view is created, in this order, all on mView.
        setupFragment(mView);
        styleViews();
        bindContents();
        return mView;
    }

    @Override
    protected void bindContents() {
        super.bindContents();
        // The shared static helper expects the attendee header ids to be present in mView.
        ParentDetailsActivity.bindNameTitleCompany(mView, mAttendee);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This runs once per fragment instance, after any view has been torn down.
        if (mAttendee != null) {
            mAttendee.invalidate();
        }
    }
}
