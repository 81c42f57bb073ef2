/*
 * Dialog that lets the current user share an email address, a phone number or both with another
 * attendee, with an optional comment, and passes that choice to the host activity. onCreate reads
 * the target attendee id from the arguments and loads the most recent share between the user's
 * attendee and that target. onCreateView then finds the views, styles them and binds content, in
 * that order. The send button calls shareContact, which checks the checkboxes and reports through
 * AttendeeShareContactActionListener; onAttach takes that listener from the host activity.
 * onDestroy invalidates the loaded share.
 */
package com.dralatix.conference.attendee.details;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dralatix.ariba.live.R;
import com.dralatix.qmactivity.QMDialogFragment;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.ContactShare;
import com.dralatix.quickstart.model.User;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

public class AttendeeShareContactDialogFragment extends QMDialogFragment {
    
    @SuppressWarnings("unused")
    private static final String TAG = AttendeeShareContactDialogFragment.class.getSimpleName();

    public static final String FRAGMENT_IDENTIFIER = "post_frag";

    private static final int MAX_TWEET_LENGTH_IN_CHARCTERS = 140;

    // Views
    private View mTitleSH;
    private TextView mTitleTV;
    private EditText mContactShareCommentET;
    private Button mButtonSendContactShare;

    private CheckBox mShareEmailCB;
    private CheckBox mSharePhoneCB;

    private ContactShare mContactSharePrevious;
    private AttendeeShareContactActionListener mActionListener;

    private String mAttendeeIdToShareTo;
    
    /**
     * Only the attendee's object id goes into the arguments, under the same key that onCreate
     * reads back.
     */
    public static AttendeeShareContactDialogFragment newInstance(Attendee qAttendee) {
        AttendeeShareContactDialogFragment frag = new AttendeeShareContactDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("activeRecordObjectID", qAttendee.getObjectId());
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.attendee_share_contact_dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAttendeeIdToShareTo = getArguments().getString("activeRecordObjectID");
        // bindContents calls exists on this result without a null check, so this lookup has to
        // return an object.
        mContactSharePrevious = ContactShare.getMostRecentContactShare(User.getUserAttendeeId(), mAttendeeIdToShareTo);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The return value of super is ignored; the steps below and the return work on mView,
        // which this call has to populate.
        super.onCreateView(inflater, container, savedInstanceState);
        // setupFragment has to run first, because styleViews and bindContents use the views it
        // finds.
        setupFragment(mView);
        styleViews();
        bindContents();
        return mView;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        // Makes the dialog window resize when the soft keyboard opens, so the content shrinks to
        // fit above the keyboard.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void setupFragment(View view) {
        super.setupFragment(view);
        mContactShareCommentET = (EditText) mView.findViewById(R.id.shareContactCommentEditText);
        mTitleSH = mView.findViewById(R.id.dialogTitleSH);
        mTitleTV = (TextView) mView.findViewById(R.id.dialogTitleTV);
        mButtonSendContactShare = (Button) mView.findViewById(R.id.shareContactButton);
        mShareEmailCB = (CheckBox) mView.findViewById(R.id.shareContactShareEmail);
        mSharePhoneCB = (CheckBox) mView.findViewById(R.id.shareContactSharePhone);
    }

    @Override
    protected void bindContents() {
        super.bindContents();
        TextUtility.setSectionHeaderView(mTitleSH, "Share Contact", QMDefaultStyleSheet.getSectionHeaderTextColor(), QMDefaultStyleSheet.getHeaderTitleSize());
        TextUtility.setText(mTitleTV, "Share Contact");
        // The title text is set but hidden; the section header view shows the title instead.
        TextUtility.setViewVisibility(mTitleTV, View.GONE);
        mButtonSendContactShare.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareContact();
                }
            }
        );
        
        // Earlier choices are restored only for a share that was accepted or declined; for any
        // other status, or when no share exists, the boxes and the comment keep their layout
        // state.
        if (mContactSharePrevious.exists()) {
            ContactShare.CONTACT_SHARE_STATUS status = mContactSharePrevious.getStatus();
            if (status.equals(ContactShare.CONTACT_SHARE_STATUS.accepted)
                    || status.equals(ContactShare.CONTACT_SHARE_STATUS.declined)) {
                mShareEmailCB.setChecked(mContactSharePrevious.getBoolean("shareEmail"));
                mSharePhoneCB.setChecked(mContactSharePrevious.getBoolean("sharePhone"));
                mContactShareCommentET.setText(mContactSharePrevious.getString("comment").trim());
            }
        }
    
    }

    @Override
    protected void styleViews() {
        super.styleViews();
        TextUtility.setTextStyle(mTitleTV, QMDefaultStyleSheet.getHeaderTitleSize(), QMDefaultStyleSheet.getSectionHeaderTextColor(), Typeface.NORMAL);
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);

        try {
            // If the host does not implement the listener, the cast throws, the exception is
            // swallowed and mActionListener stays null.
            mActionListener = (AttendeeShareContactActionListener) activity;
        } catch (Exception e1) {
        }

    }

    private void shareContact() {
        String contactShareComment = mContactShareCommentET.getText().toString();
        boolean shareEmail = mShareEmailCB.isChecked();
        boolean sharePhone = mSharePhoneCB.isChecked();
        // At least one box must be checked; with both unchecked only a toast appears and the
        // listener is not called. The comment is passed untrimmed and may be empty.
        if (!shareEmail && !sharePhone) {
            ActivityUtility.showSmartToastMessage(mContext,"You must share at least one contact info.");
        } else {
            mActionListener.onShareContact(contactShareComment, shareEmail, sharePhone);
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        if ( mContactSharePrevious != null ) {
            // Releases the share loaded in onCreate when one was assigned.
            mContactSharePrevious.invalidate();
        }
    }

    /**
     * 
     * Interface to define communication actions between the modal fragment and
     * host activity
     * 
     */
    public static interface AttendeeShareContactActionListener {

        /**
         * Called with the comment text and both checkbox states, only after shareContact finds at
         * least one box checked.
         */
        public void onShareContact(String contactShareComment, boolean shareEmail, boolean sharePhone);

    }

}
