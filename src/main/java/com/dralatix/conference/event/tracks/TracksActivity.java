/*
 * Shows all tracks below a fixed "Full Schedule" row and a section label, adds a search button to
 * the title bar, and sends taps to the full schedule or to a track's industry levels.
 * setupActivity adds both header views, so they take list positions 0 and 1 and tracks begin at
 * position 2. The tracks cursor is replaced on each bind and closed in onDestroy.
 */
package com.dralatix.conference.event.tracks;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.analytics.QuickAnalytics;
import com.dralatix.ariba.live.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.ad.RotatingBannerAds;
import com.dralatix.conference.event.tracks.adapter.TracksRowCursorAdapter;
import com.dralatix.qmactivity.QMListActivity;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.model.Track;

public class TracksActivity extends QMListActivity {

    private RotatingBannerAds mBanners;
    private Cursor mCursor;
    private TracksRowCursorAdapter cursorAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_view_sticky);

        onListClick=new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                Bundle bundle = new Bundle();
                try {
                    // Position 0 is the "Full Schedule" header, which opens the events listing
                    // with no bundle; the label at position 1 is not selectable, so every other
                    // click reaching here is a track row.
                    if (position==0) {
                        launchDetailsActivity(null,"EventsListing");
                    } else {
                        // id is the tapped track's cursor row id; its object id and title are
                        // forwarded to the industry-level screen.
                        Track currentTrack = new Track(id);  
                        bundle.putString(QMBundleKeys.EVENT_TRACKS_TRACK_ID, currentTrack.getObjectId());
                        bundle.putString("activity_title", currentTrack.getString("title"));
                        launchDetailsActivity(bundle, "EventsIndustryLevelsListing");
                        QuickAnalytics.getInstance().reportEvent(
                                currentTrack.getString("title"), "");
                        currentTrack.invalidate();
                    }
                } catch (Exception e) {
                    // Failures are only logged, so a bad track row does nothing visible.
                    Log.d("TracksView", e.getMessage());
                }
            }
        };

        mBannerAdImageView = (ImageView) findViewById(R.id.mainBannerAd);
        mBannerAdImageView.setVisibility(View.GONE);
        // setupActivity runs before setRowContentView, so both header views are added in onCreate.
        setupActivity();
        setRowContentView(R.layout.list_subtitle_row);
    }

    @Override
    protected void setupActivity() {
        super.setupActivity();
        
        setBackground(R.drawable.bg_views_default);

        // add a full schedule row to the top of the listview
        LayoutInflater inflater = getLayoutInflater();
        View scheduleView = inflater.inflate(R.layout.generic_row, null);
        TextView tv = (TextView)scheduleView.findViewById(R.id.generic_text);
        tv.setText("Full Schedule");
        tv.setTextColor(QMDefaultStyleSheet.getTextRowTitleColor());
        tv.setPadding(0, 8, 2, 0);
        ImageView iv = (ImageView)scheduleView.findViewById(R.id.generic_image);
        iv.setVisibility(View.GONE);
        // Added as an ordinary, selectable header so that it receives item clicks at position 0.
        mListView.addHeaderView(scheduleView);

        View header = inflater.inflate(R.layout.header_row, null);
        TextView headerTextView = (TextView)header.findViewById(R.id.headerTextView);
        headerTextView.setText(R.string.eventTracks);
        header.setClickable(false);
        // Added with isSelectable false, so the ListView does not deliver clicks for this label to
        // the item listener.
        mListView.addHeaderView(header, null, false);

        // The search button is shown here and again in onResume, and in both places it gets the
        // search icon.
        rightMiddleBarButton.setVisibility(View.VISIBLE);
        rightMiddleBarButton.setBackgroundResource(R.drawable.button_search);
        rightMiddleBarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchSearchView();
            }
        });
    }

    @Override
    protected void styleViews() {
    }

    @Override
    protected void bindContents() {
    }

    @Override
    protected void bindListViewContents(int row) {

        // A rebind closes the earlier cursor first, so at most one tracks cursor is held.
        if(mCursor != null) {
            mCursor.close();
        }

        mCursor = Track.getAllTracks();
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
    
    @Override
    protected void onResume() {
        super.onResume();
        rightMiddleBarButton.setVisibility(View.VISIBLE);
        rightMiddleBarButton.setBackgroundResource(R.drawable.button_search);
    }
    
    @Override
    public void launchSearchView() {
        // Search opens only when qComponent.extra is empty; otherwise both the button click and
        // onRightMiddleBarButtonClick do nothing.
        if(TextUtils.isEmpty(qComponent.extra)){
            Bundle bundle = new Bundle();
            launchDetailsActivity(bundle, "EventSearch");
        }
    }    
    
    @Override
    public void onRightMiddleBarButtonClick(Context c, String title) {
        launchSearchView();
    }
}
