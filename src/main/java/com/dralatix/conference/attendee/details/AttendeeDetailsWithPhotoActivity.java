/*
 * Shows one attendee's details with a photo and three social fields, building on
 * ParentDetailsActivity's setup, binding and styling steps. onCreate inflates the layout, then
 * runs setupActivity, bindContents and styleViews in that order, each calling its super first. The
 * views and the AQuery helper created in setupActivity are used by the two later steps. Field
 * values are read from mDetailObject, which the parent provides. Each social field shows a
 * placeholder string when it is empty; otherwise it shows a value, and LinkedIn and Ariba Exchange
 * values become clickable links.
 */
package com.dralatix.conference.attendee.details;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dralatix.ariba.live.R;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.model.Literal;
import com.dralatix.utility.TextUtility;

public class AttendeeDetailsWithPhotoActivity extends ParentDetailsActivity {

    /**
     * Literal key whose value is the base URL that the Ariba Exchange username is appended to.
     */
    private final String k_ARIBA_EXCHANGE = "aribaExchange";

    private AQuery aq;

    private ImageView mAttendeeImageView;

    private TextView mTwitterLabelTextView;
    private TextView mTwitterTextView;
    private TextView mLinkedInLabelTextView;
    private TextView mLinkedInTextView;
    private TextView mAribaExLabelTextView;
    private TextView mAribaExTextView;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before setupActivity, because every findViewById there searches
        // it.
        setContentView(R.layout.attendee_details_with_photo);

        setupActivity();

        bindContents();

        styleViews();

    }//end onCreate method

    protected void setupActivity() {
        super.setupActivity();

        aq = new AQuery(AttendeeDetailsWithPhotoActivity.this);

        mAttendeeImageView = (ImageView) findViewById(R.id.attendeeDetailsPhoto);

        mTwitterLabelTextView = (TextView) findViewById(R.id.attendeeDetailsTwitterLabel);
        mTwitterTextView = (TextView) findViewById(R.id.attendeeDetailsTwitter);

        mLinkedInLabelTextView = (TextView) findViewById(R.id.attendeeDetailsLinkedInLabel);
        mLinkedInTextView = (TextView) findViewById(R.id.attendeeDetailsLinkedIn);

        mAribaExLabelTextView = (TextView) findViewById(R.id.attendeeDetailsAribaExLabel);
        mAribaExTextView = (TextView) findViewById(R.id.attendeeDetailsAribaEx);
    }

    protected void bindContents() {
        super.bindContents();

        // Loads the medium photo URL into the image view with memory and file caching and no
        // target width, using the default attendee drawable as the fallback and fading the image
        // in.
        aq.id(mAttendeeImageView).image(mDetailObject.getString("mediumImageUrl"), true, true, 0, R.drawable.image_attendee_default, null, AQuery.FADE_IN);

        String linkedIn = mDetailObject.getString("linkedInUrl");
        String twitter = mDetailObject.getString("twitterUsername");
        String aribaEx = mDetailObject.getString("aribaExchangeUsername");

        if (TextUtils.isEmpty(twitter)) {
            TextUtility.setText(mTwitterTextView, getResources().getString(R.string.attendeeTwitterUnavailable));
        } else {
            // Makes the handle show with one leading at sign: "jdoe" becomes "@jdoe", while
            // "@jdoe" is left as is.
            if (!twitter.startsWith("@")) {
                twitter = "@" + twitter;
            }
            mTwitterTextView.setText(twitter);
        }

        if (TextUtils.isEmpty(linkedIn)) {
            TextUtility.setText(mLinkedInTextView, getResources().getString(R.string.attendeeLinkedInUnavailable));
        } else {
            // The URL is both the visible text and the link target.
            TextUtility.setClickableTextViewToURL(mLinkedInTextView, linkedIn, linkedIn, QMDefaultStyleSheet.getSecondaryColor(), this, true, this);
        }

        if (TextUtils.isEmpty(aribaEx)) {
            TextUtility.setText(mAribaExTextView, getResources().getString(R.string.attendeeAribaExchangeUnavailable));
        } else {

            String aribaExBaseUrl = Literal.getLiteralStringByKey(k_ARIBA_EXCHANGE);
            
            // When the literal is missing, the view keeps its layout text, since neither the
            // placeholder nor a link is set.
            if (aribaExBaseUrl != null) {
                // Removes anything shaped like a markup tag and trims before appending the trimmed
                // username, so a literal "<p>base/</p>" with username " sam " gives "base/sam";
                // the link text stays the raw username.
                aribaExBaseUrl = aribaExBaseUrl.replaceAll("<[^>]*>", "");
                String aribaExUrl = aribaExBaseUrl.trim() + aribaEx.trim();
                TextUtility.setClickableTextViewToURL(mAribaExTextView, aribaEx, aribaExUrl, QMDefaultStyleSheet.getSecondaryColor(), this, true, this);
            }

        }

    }//end bindContents method


    protected void styleViews() {
        super.styleViews();

        // The label and value views all share the style sheet's secondary color, which matches the
        // link color passed in bindContents.
        TextUtility.setTextColor(mTwitterLabelTextView, QMDefaultStyleSheet.getSecondaryColor());
        TextUtility.setTextColor(mTwitterTextView, QMDefaultStyleSheet.getSecondaryColor());
        TextUtility.setTextColor(mLinkedInLabelTextView, QMDefaultStyleSheet.getSecondaryColor());
        TextUtility.setTextColor(mLinkedInTextView, QMDefaultStyleSheet.getSecondaryColor());
        TextUtility.setTextColor(mAribaExLabelTextView, QMDefaultStyleSheet.getSecondaryColor());
        TextUtility.setTextColor(mAribaExTextView, QMDefaultStyleSheet.getSecondaryColor());

    }//end styleViews method


}//end AttendeeDetailsWithPhotoActivity class
