/*
 * Shows the industry levels of one track and opens the experience-level listing for the one
 * tapped. onCreate keeps the track id from the intent and installs the click handler.
 * bindListViewContents queries the levels for that id into a cursor that backs a
 * TracksRowCursorAdapter. The cursor is replaced on each bind and closed in onDestroy.
 */
package com.dralatix.conference.event.tracks;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.dralatix.analytics.QuickAnalytics;
import com.dralatix.ariba.live.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.ad.RotatingBannerAds;
import com.dralatix.conference.event.tracks.adapter.TracksRowCursorAdapter;
import com.dralatix.qmactivity.QMListActivity;
import com.dralatix.quickstart.model.Track;

public class IndustryLevelsActivity extends QMListActivity {

    private RotatingBannerAds mBanners;
    private Cursor mCursor;
    private TracksRowCursorAdapter cursorAdapter;
    private String mTrackId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_view_sticky);
        if (getIntent().getExtras() != null) {
            // With no extras mTrackId stays null and is passed to the query as it is.
            mTrackId = getIntent().getExtras().getString(QMBundleKeys.EVENT_TRACKS_TRACK_ID);            
        }

        onListClick=new AdapterView.OnItemClickListener() {//here we handle list item clicks
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                Bundle bundle = new Bundle();
                try {
                    // The row id from the cursor adapter loads the Track whose object id and title
                    // are forwarded; the Track is invalidated once the launch and the analytics
                    // report are done.
                    Track currentTrack = new Track(id);
                    bundle.putString(QMBundleKeys.EVENT_TRACKS_TRACK_ID, currentTrack.getObjectId());
                    bundle.putString("activity_title", currentTrack.getString("title"));
                    launchDetailsActivity(bundle, "EventsExperienceLevelsListing");
                    QuickAnalytics.getInstance().reportEvent(currentTrack.getString("title"), "");
                    currentTrack.invalidate();
                } catch (Exception e) {
                    // Any failure while loading the track or launching is only logged, so the tap
                    // has no visible effect.
                    Log.d("IndustryLevelsView", e.getMessage());
                }
            }
        };

        mBannerAdImageView = (ImageView) findViewById(R.id.mainBannerAd);
        mBannerAdImageView.setVisibility(View.GONE);
        setupActivity();
        setRowContentView(R.layout.list_subtitle_row);
    }

    @Override
    protected void setupActivity() {
        super.setupActivity();
        setBackground(R.drawable.bg_views_default);
    }

    @Override
    protected void styleViews() {
    }

    @Override
    protected void bindContents() {
    }

    @Override
    protected void bindListViewContents(int row) {

        // A rebind closes the previous cursor before opening a new one, so at most one cursor is
        // held.
        if(mCursor != null) {
            mCursor.close();
        }

        // Each row in this cursor is rendered by the same adapter type the top-level track list
        // uses.
        mCursor = Track.getAllIndustryLevelsByTrack(mTrackId);
        cursorAdapter= new TracksRowCursorAdapter(this, mCursor, row);
        mListView.setAdapter(cursorAdapter);
        mListView.setOnItemClickListener(getItemClickListener());
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(mBanners != null){
            mBanners.startRotate();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(mBanners != null){
            mBanners.stopRotate();
        }
    }

    @Override
    protected void onDestroy() {
        if(mCursor!=null) {
            mCursor.close();
        }
        super.onDestroy();
    }

}
