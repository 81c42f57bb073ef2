/*
 * Lists every event of one track, grouped under date headers, and opens the detail screen for a
 * tapped event. Unlike its sibling screens, onCreate calls setupActivity, styleViews, bindContents
 * and bindListViewContents itself and binds to its own listView field. The events cursor is
 * reopened on each bind and closed in onDestroy.
 */
package com.dralatix.conference.event.tracks;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dralatix.ariba.live.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.ad.RotatingBannerAds;
import com.dralatix.conference.event.adapter.EventHeaderRowAdapter;
import com.dralatix.qmactivity.QMListActivity;
import com.dralatix.quickstart.model.Event;

import java.util.ArrayList;

/**
 * This activity used for displaying all sessions within a single track 
 */

public class TrackEventsListActivity extends 
        QMListActivity implements RotatingBannerAds.BannerAdCallback {
    
    private static final String TAG = TrackEventsListActivity.class.getSimpleName();
    
    private RotatingBannerAds mBanners;
    private Cursor mCursor;
    private ListView listView;
    private String mTrackId;
    private EventHeaderRowAdapter eventHeaderRowAdapter;
    private ArrayList<Event> listOfEvents;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_view_sticky);
        
        Bundle extra = getIntent().getExtras();
        // Extras are read without a null check, so the launch intent must carry a bundle with the
        // track id.
        mTrackId = extra.getString(QMBundleKeys.EVENT_TRACKS_TRACK_ID);
        
        listView = (ListView) findViewById(R.id.listView);

        onListClick = new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> a, View v, int position,
                    long id) {
                Bundle bundle = new Bundle();
                // The adapter's row id is forwarded under "ID" for the detail screen.
                bundle.putLong("ID", id);
                launchDetailsActivity(bundle, "EventDetails");
            }
        };
        mBannerAdImageView = (ImageView) findViewById(R.id.mainBannerAd);
        
        setupActivity();
        styleViews();
        bindContents();
        // events_row is the per-event layout; list_view_header is handed to the adapter for the
        // date headers.
        bindListViewContents(R.layout.events_row);
        
        mBannerAdImageView.setVisibility(View.GONE);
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
    protected void bindListViewContents(int row) {
        
        if(mCursor != null) {
            mCursor.close();
        }
        
        mCursor = Event.getEventTrackEvents(mTrackId);
        try{
            // Builds a single list that mixes header entries and events, grouped by the
            // "eventDate" column.
            listOfEvents = Event.getEventsAndHeaders(mCursor, "eventDate", -1);
            eventHeaderRowAdapter = new EventHeaderRowAdapter(this, row, R.layout.list_view_header, listOfEvents, true, Event.class, listView);
        }catch(Exception e){
            e.printStackTrace();
        }
        
        listView.setAdapter(eventHeaderRowAdapter);
        // onListClick is attached directly rather than through getItemClickListener.
        listView.setOnItemClickListener(onListClick);
    }
    
    @Override
    protected void styleViews() {

    }

    @Override
    protected void bindContents() {

    }

    @Override
    public void onBannerAdClick(String bannerId, String title, String url) {
    }
    
    @Override
    public String getOnBannerAdClickAnalyticsEvent() {
        // Name reported for banner clicks on this screen; onBannerAdClick itself does nothing.
        return "TrackEventsListingView";
    }


}
