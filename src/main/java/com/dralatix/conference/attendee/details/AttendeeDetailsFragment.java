package com.dralatix.conference.attendee.details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralatix.ariba.live.R;
import com.dralatix.qmactivity.QMDialogFragment;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.utility.TextUtility;

/**
 * Attendee details as a (dialog) fragment: name, title and company of the attendee whose
 * attendeeId is the "activeRecordObjectID" argument.
 */
public class AttendeeDetailsFragment extends QMDialogFragment {

    protected Attendee mAttendee;

    protected TextView mNameTextView, mTitleTextView, mCompanyTextView;

    public static AttendeeDetailsFragment newInstance(String attendeeId) {
        AttendeeDetailsFragment frag = new AttendeeDetailsFragment();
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        mAttendee = new Attendee(args == null ? null : args.getString("activeRecordObjectID"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setupFragment(mView);
        styleViews();
        bindContents();
        return mView;
    }

    @Override
    protected void setupFragment(View view) {
        super.setupFragment(view);
        mNameTextView = (TextView) view.findViewById(R.id.attendeeDetailsName);
        mTitleTextView = (TextView) view.findViewById(R.id.attendeeDetailsTitle);
        mCompanyTextView = (TextView) view.findViewById(R.id.attendeeDetailsCompany);
    }

    @Override
    protected void bindContents() {
        super.bindContents();
        TextUtility.setText(mNameTextView, mAttendee.getFullName());
        TextUtility.setText(mTitleTextView, mAttendee.getString(Attendee.Title));
        TextUtility.setText(mCompanyTextView, mAttendee.getString(Attendee.Company));
    }

    @Override
    protected void styleViews() {
        super.styleViews();
        TextUtility.setTextColor(mNameTextView, QMDefaultStyleSheet.getPrimaryColor());
        TextUtility.setTextColor(mTitleTextView, QMDefaultStyleSheet.getSecondaryColor());
        TextUtility.setTextColor(mCompanyTextView, QMDefaultStyleSheet.getSecondaryColor());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAttendee != null) {
            mAttendee.invalidate();
        }
    }
}
