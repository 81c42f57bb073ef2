/*
 * Array-backed attendee adapter for a list with sticky section headers. Each row shows name, title
 * and company. mTypeListing is compared against the names of Attendee.TYPE_LISTING_ATTENDEE values
 * and picks what the row image shows: the photo, a message button, or nothing. Headers come from
 * each attendee's header text; they are grouped without regard to case by id and shown in upper
 * case.
 */
package com.dralatix.conference.attendee.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dralatix.adapter.QMHeaderRowArrayAdapter;
import com.dralatix.ariba.live.R;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.model.Attendee;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

public class AttendeeRowHeaderAdapter extends QMHeaderRowArrayAdapter {

    /**
     * Holds an enum constant name such as IMAGE or EMAIL. The empty default matches neither, so
     * the row image stays hidden until a caller sets this.
     */
    public String mTypeListing = "";
    /**
     * These views belong to the row currently being bound. Each bindViews call overwrites them,
     * and styleContents then styles them.
     */
    protected TextView mNameTextView, mTitleTextView, mCompanyTextView, mHeaderView;
    protected ImageView mImageView;

    protected AQuery aq;

    private Context context;

    public AttendeeRowHeaderAdapter(Context context, int rowContent, int headerContent,
            ArrayList<Attendee> list, boolean isCaching, Class activityToCloseOnNav, ListView listView) {
        super(context, rowContent, headerContent, list, isCaching, activityToCloseOnNav, listView);
        aq = new AQuery(context);
        this.context = context;
    }

    @Override
    protected void bindViews(View row, int position) {
        // Items are cast to Attendee, so the list must hold only Attendee objects.
        Attendee attendee = (Attendee) qList.get(position);

        mNameTextView = (TextView) row.findViewById(R.id.attendeeRowName);
        mTitleTextView = (TextView) row.findViewById(R.id.attendeeRowTitle);
        mCompanyTextView = (TextView) row.findViewById(R.id.attendeeRowCompany);
        mImageView = (ImageView) row.findViewById(R.id.attendeeRowImage);
        // All three text views are set visible again on every bind, because ListView reuses row
        // views.
        mNameTextView.setVisibility(View.VISIBLE);
        mTitleTextView.setVisibility(View.VISIBLE);
        mCompanyTextView.setVisibility(View.VISIBLE);
        if(mTypeListing.equals(Attendee.TYPE_LISTING_ATTENDEE.IMAGE.name())){
            mImageView.setVisibility(View.VISIBLE);
            aq.id(mImageView).image(attendee.getString("smallImageUrl"), true, true, 0, R.drawable.image_attendee_default, null, AQuery.FADE_IN);			
        }
        else if(mTypeListing.equals(Attendee.TYPE_LISTING_ATTENDEE.EMAIL.name())){
            mImageView.setVisibility(View.VISIBLE);
            // In EMAIL mode the image becomes a clickable message button with its own selector
            // background.
            mImageView.setClickable(true);
            mImageView.setBackgroundResource(R.drawable.button_row_email_selector);
            ActivityUtility.setMessageButtonOnClickListener(getContext(), mImageView, attendee);
            // The button stays visible either way, and allowMessage only toggles whether it is
            // enabled. A NullPointerException during the lookup is swallowed.
            try {
                if(attendee.getBoolean("allowMessage")){
                    mImageView.setEnabled(true);
                    mImageView.setVisibility(View.VISIBLE);
                }else{
                    mImageView.setEnabled(false);
                    mImageView.setVisibility(View.VISIBLE);
                }
            }catch(NullPointerException npe){

            }
        }
        else{
            // Any other listing type hides the image and frees its space.
            mImageView.setVisibility(View.GONE);
        }

        TextUtility.setText(mNameTextView, attendee.getFullName());
        TextUtility.setText(mTitleTextView, attendee.getString("title"));
        TextUtility.setText(mCompanyTextView, attendee.getString("company"));
        // Styling comes after the view lookups, because styleContents works on the fields that
        // were just assigned.
        styleContents();
    }

    protected void styleContents(){
        TextUtility.setTextColor(mNameTextView, QMDefaultStyleSheet.getPrimaryColor());
        TextUtility.setTextSize(mNameTextView, QMDefaultStyleSheet.getDefaultTextSize() + 2.0f);
        mNameTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        TextUtility.setTextColor(mTitleTextView, QMDefaultStyleSheet.getSecondaryColor());
        TextUtility.setTextSize(mTitleTextView, QMDefaultStyleSheet.getDefaultTextSize());
        mTitleTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

        TextUtility.setTextColor(mCompanyTextView, QMDefaultStyleSheet.getSecondaryColor());
        TextUtility.setTextSize(mCompanyTextView, QMDefaultStyleSheet.getDefaultTextSize());
        mCompanyTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    @Override
    public long getHeaderId(int position) {
        Attendee attendee = (Attendee)qList.get(position);
        // Lower-casing before hashing groups case variants together. For example, header texts "b"
        // and "B" both give "b".hashCode(), which is 98, so their rows share one section.
        return attendee.getHeaderText().toLowerCase().hashCode();
    }

    @Override
    protected String getHeaderViewText(int position) {
        Attendee attendee = (Attendee)qList.get(position);
        // The label is the upper-cased header text, so every row grouped under one id shows the
        // same label.
        return attendee.getHeaderText().toUpperCase();
    }

}
