/*
 * Lists the event categories of one track as experience levels and opens the events listing for
 * the one tapped. onCreate reads the track id from the intent and copies each category out of a
 * cursor into levelsList. bindListViewContents later wraps that same list in a sticky-header
 * adapter whose rows all share one empty header. The category cursor stays open in mCursor until
 * onDestroy closes it.
 */
package com.dralatix.conference.event.tracks;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.analytics.QuickAnalytics;
import com.dralatix.ariba.live.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.ad.RotatingBannerAds;
import com.dralatix.conference.view.listview.sticky.StickyListHeadersAdapter;
import com.dralatix.qmactivity.QMListActivity;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.model.Event;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

public class ExperienceLevelsActivity extends QMListActivity {

    /**
     * Only ever read here: banner rotation starts in onStart and stops in onStop just when this is
     * non-null.
     */
    private RotatingBannerAds mBanners;
    private ExperienceLevelsRowArrayAdapter arrayAdapter;
    private ArrayList<String> levelsList;
    private Cursor mCursor;
    private String mTrackId;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_view_sticky);

        // Collect the event categories of the track as experience levels
        if (getIntent().getExtras() != null) {

            mTrackId = getIntent().getExtras().getString(QMBundleKeys.EVENT_TRACKS_TRACK_ID);
            // The cursor yields the categories of this track; when the intent has no extras,
            // neither this cursor nor levelsList is created.
            Cursor eventCats = Event.getEventCategories(mTrackId);
            // closed in onDestroy
            mCursor = eventCats;
            levelsList = new ArrayList<String>();

            if (eventCats.getCount() > 0) 
            {
                eventCats.moveToFirst();
                // The cursor and each index from 0 to count-1 go to the Event constructor, and the
                // "category" value is appended in cursor order, so a three-row cursor gives a
                // three-entry list and an empty cursor leaves it empty.
                for (int i=0;i<eventCats.getCount();i++) {
                    Event currEvent = new Event(eventCats, i);
                    levelsList.add(currEvent.getString("category"));
                }
            }
        }

        //This part is for the experience levels list
        onListClick=new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                // The adapter holds the category strings themselves, so toString gives the shown
                // level, which becomes both the next screen's title and the analytics event name.
                String experienceLevel = a.getItemAtPosition(position).toString();
                Bundle bundle = new Bundle();
                // The track id from this screen's intent is forwarded with the level, so the
                // listing receives both.
                bundle.putString(QMBundleKeys.EVENT_TRACKS_TRACK_ID, mTrackId);
                bundle.putString("activity_title", experienceLevel);
                launchDetailsActivity(bundle, "EventsListing");
                QuickAnalytics.getInstance().reportEvent(experienceLevel, "");
            }
        };

        mBannerAdImageView = (ImageView) findViewById(R.id.mainBannerAd);
        mBannerAdImageView.setVisibility(View.GONE);
        // setupActivity runs before setRowContentView, so the default background is set before the
        // row layout reaches the base class.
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
        // row is the layout id passed through setRowContentView; the adapter is built over
        // levelsList as filled in onCreate.
        arrayAdapter = new ExperienceLevelsRowArrayAdapter(this, row, levelsList);
        setListAdapter(arrayAdapter, "No sessions are available");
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
        // Closes the category cursor opened in onCreate; it is null when the intent carried no
        // extras.
        if(mCursor!=null) {
            mCursor.close();
        }
        super.onDestroy();
    }

    private class ExperienceLevelsRowArrayAdapter extends ArrayAdapter<String> implements StickyListHeadersAdapter {
        private ArrayList<String> levelsList;
        private Context context;
        private int layout;

        public ExperienceLevelsRowArrayAdapter(Context context, int textViewResourceId, ArrayList<String> levelsList) {
            super(context, textViewResourceId, levelsList);
            this.context = context;
            this.layout = textViewResourceId;
            this.levelsList = levelsList;
        }

        /**
         * A fresh row is inflated on every call rather than reusing convertView; the title takes
         * the style sheet's primary color and the subtitle is hidden, so only the category name
         * shows.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(layout, parent, false);
            TextView mExperienceLevelTextView = (TextView) rowView.findViewById(R.id.listSubtitleRowTitle);

            TextUtility.setTextColor(mExperienceLevelTextView, QMDefaultStyleSheet.getPrimaryColor());

            TextUtility.setText(mExperienceLevelTextView, levelsList.get(position));
            TextView subtitle = (TextView)rowView.findViewById(R.id.listSubtitleRowSubtitle);
            subtitle.setVisibility(View.GONE);
            return rowView;
        }

        @Override
        public View getHeaderView(int position, View convertView,
                ViewGroup parent) {
            //replace with this layout for positioning purposes
            return convertView == null ? LayoutInflater.from(getContext()).inflate(R.layout.list_view_empty_header, null, false) : convertView;            
         }

        @Override
        public long getHeaderId(int position) {
            // Every position returns the same header id, so the sticky list treats all rows as one
            // section under a single header.
            return 0;
        }
    }
}
