/*
 * The base attendee details screen. onCreate loads the attendee by row id. setupActivity finds the
 * optional like-minded badge and share button, and a tap on the button opens the share dialog.
 * bindContents fills the header views from the attendee and shows the badge only when the
 * launching intent asks for it. When the dialog reports a share through onShareContact, a pending
 * ContactShare record is saved; on success the dialog, found by its fragment tag, is dismissed and
 * a toast confirms it. If the save fails, the dialog stays open.
 */
package com.dralatix.conference.attendee.details;

import android.database.SQLException;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.dralatix.ariba.live.R;
import com.dralatix.qmactivity.QMActivity;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.quickstart.model.ContactShare;
import com.dralatix.quickstart.model.User;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

/**
 * Base of the attendee details screens. Loads the attendee from the long "ID" extra (the row _id),
 * binds its name, title and company, and hosts the share-contact dialog, which the
 * attendeeDetailsShareContact button opens; a share sent from the dialog is stored as a
 * ContactShare from the current user to this attendee.
 *
 * Subclasses set their layout after super.onCreate, then run setupActivity, bindContents and
 * styleViews, each calling up to this class.
 */
public class ParentDetailsActivity extends QMActivity
        implements AttendeeShareContactDialogFragment.AttendeeShareContactActionListener {

    protected Attendee mDetailObject;

    protected View mShareContactButton;
    protected View mLikeMindedView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // With no extras or no "ID", -1 is used and the attendee is still constructed.
        long id = extras == null ? -1 : extras.getLong("ID", -1);
        mDetailObject = new Attendee(id);
    }

    @Override
    protected void setupActivity() {
        super.setupActivity();
        // Both views are optional and stay null when the subclass's layout lacks them, which every
        // later use checks.
        mLikeMindedView = findViewById(R.id.attendeeDetailsLikeMinded);
        mShareContactButton = findViewById(R.id.attendeeDetailsShareContact);
        if (mShareContactButton != null) {
            mShareContactButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showShareContactDialog();
                }
            });
        }
    }

    @Override
    protected void bindContents() {
        // The decor view is used as the root so the lookup works with whatever layout the subclass
        // has set.
        bindNameTitleCompany(getWindow().getDecorView(), mDetailObject);
        // The like-minded list opens this screen with the badge flag set.
        Bundle extras = getIntent().getExtras();
        if (mLikeMindedView != null) {
            // A missing extras bundle or flag counts as false, so the badge is hidden by default.
            boolean likeMinded = extras != null && extras.getBoolean("likeMindedBadge", false);
            mLikeMindedView.setVisibility(likeMinded ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void styleViews() {
    }

    /**
     * Shows the attendee's name, title and company, styled, in the attendee header views under
     * root (the details screens and the details fragment share them).
     */
    static void bindNameTitleCompany(View root, Attendee attendee) {
        // Package-private and static so that AttendeeDetailsFragment and ParentTabDetailsActivity
        // can bind the same header without an instance of this class.
        TextView name = (TextView) root.findViewById(R.id.attendeeDetailsName);
        TextView title = (TextView) root.findViewById(R.id.attendeeDetailsTitle);
        TextView company = (TextView) root.findViewById(R.id.attendeeDetailsCompany);
        TextUtility.setText(name, attendee.getFullName());
        TextUtility.setText(title, attendee.getString(Attendee.Title));
        TextUtility.setText(company, attendee.getString(Attendee.Company));
        TextUtility.setTextColor(name, QMDefaultStyleSheet.getPrimaryColor());
        TextUtility.setTextColor(title, QMDefaultStyleSheet.getSecondaryColor());
        TextUtility.setTextColor(company, QMDefaultStyleSheet.getSecondaryColor());
    }

    /** Opens the share-contact dialog for this attendee. */
    protected void showShareContactDialog() {
        AttendeeShareContactDialogFragment dialog = AttendeeShareContactDialogFragment.newInstance(mDetailObject);
        // The dialog is shown under FRAGMENT_IDENTIFIER so that onShareContact can find it again
        // by that tag to dismiss it.
        dialog.show(getSupportFragmentManager(), AttendeeShareContactDialogFragment.FRAGMENT_IDENTIFIER);
    }

    /**
     * Stores the share from the current user to this attendee, then closes the dialog. The
     * recipient id is the one the dialog reads the most recent share back with.
     */
    @Override
    public void onShareContact(String contactShareComment, boolean shareEmail, boolean sharePhone) {
        ContactShare share = new ContactShare();
        // The share runs from the current user's attendee id to this attendee's object id, not its
        // row id.
        share.setValue(ContactShare.FromAttendeeId, User.getUserAttendeeId());
        share.setValue(ContactShare.ToAttendeeId, mDetailObject.getObjectId());
        // The boolean choices are stored as 1 or 0.
        share.setValue("shareEmail", shareEmail ? 1 : 0);
        share.setValue("sharePhone", sharePhone ? 1 : 0);
        share.setValue("comment", contactShareComment);
        // A new share waits for the other attendee to accept or decline it.
        share.setValue(ContactShare.Status, ContactShare.CONTACT_SHARE_STATUS.pending.name());
        // The record is saved as active.
        share.setValue("qmActive", 1);
        try {
            share.save();
        } catch (SQLException e) {
            ActivityUtility.showShortToastMessage(this, getString(R.string.attendeeContactShareFailed));
            return;
        }

        Fragment dialog = getSupportFragmentManager().findFragmentByTag(AttendeeShareContactDialogFragment.FRAGMENT_IDENTIFIER);
        // instanceof also covers a null result, for example when the dialog has already gone.
        if (dialog instanceof DialogFragment) {
            ((DialogFragment) dialog).dismiss();
        }
        ActivityUtility.showShortToastMessage(this, getString(R.string.attendeeContactShared));
    }
}
