/*
 * Shows an event schedule as one swipeable page per event date, which can be narrowed by a track
 * name and an experience level taken from the launching intent. onCreate reads those extras before
 * bindContents queries the dates into eventDates. The pager adapter and both tab adapters read
 * that shared array by index, so it has to be filled before any adapter is attached. Either a
 * fixed tab strip or a swipey indicator drives the pager, depending on how many dates there are.
 * The pager opens on today's date when it is in the list, and each page change records the chosen
 * index and reports its date for analytics.
 */
package com.dralatix.conference.event;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.dralatix.ariba.live.R;
import com.dralatix.common.DateTimeExtensions;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.qmactivity.QMFragmentActivity;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.model.Event;
import com.viewpagerindicator.swipey.FixedTabsView;
import com.viewpagerindicator.swipey.SwipeyTabButton;
import com.viewpagerindicator.swipey.SwipeyTabsView;
import com.viewpagerindicator.swipey.TabsAdapter;
import com.viewpagerindicator.swipey.ViewPagerTabButton;

public class EventsPagerParentActivity extends QMFragmentActivity implements ViewPager.OnPageChangeListener{
    
    /**
     * Dates of the pages in query row order; index i is page i of the pager and tab i of whichever
     * strip is shown.
     */
    protected String[] eventDates;
    protected MyAdapter mPagerAdapter;
    protected ViewPager mViewPager;
    protected SwipeyTabsView mIndicator;
    /**
     * Index into eventDates of the page last selected; it starts at the first page.
     */
    protected int currentPageDateIndex = 0;
    protected String mTrackName;
    private String mExperienceLevel;
    protected boolean mLinkFromTracks = false;

    protected SwipeyTabIndicatorAdapter mTabsIndicatorAdapter;
    private TabsAdapter mFixedTabsAdapter;
    private FixedTabsView mFixedTabs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without extras the track and experience filters stay null and are passed that way to
        // Event.getAllDates and to each page fragment.
        if(getIntent().getExtras() != null){
            mTrackName = getIntent().getExtras().getString(QMBundleKeys.EVENT_TRACKS_TRACK_ID);
            mExperienceLevel = getIntent().getExtras().getString("activity_title");
            mLinkFromTracks = getIntent().getExtras().getBoolean(QMBundleKeys.TABLE_FIELD, false);
        }
        // The layout must be set before setupActivity, because that method looks up the pager and
        // both tab views by id.
        setContentView(R.layout.events_pager);
        setupActivity();
        // bindContents relies on the filters read from the extras above and on the views found in
        // setupActivity.
        bindContents();
    }

    @Override
    protected void setupActivity() {
        super.setupActivity();
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mFixedTabs = (FixedTabsView) findViewById(R.id.fixed_tabs);
        mIndicator = (SwipeyTabsView) findViewById(R.id.swipey_tabs);
        // the strips hold the pager's page-change listener and forward its calls here
        mFixedTabs.setOnPageChangeListener(this);
        mIndicator.setOnPageChangeListener(this);

        //shows the search button
        rightMiddleBarButton.setVisibility(View.VISIBLE);
        rightMiddleBarButton.setBackgroundResource(R.drawable.button_search);
        rightMiddleBarButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                launchSearchView();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats the search button setup from setupActivity each time the activity comes back to
        // the foreground.
        rightMiddleBarButton.setVisibility(View.VISIBLE);
        rightMiddleBarButton.setBackgroundResource(R.drawable.button_search);
    }

    @Override
    protected void styleViews() {
    }
    
    @Override
    protected void bindContents() {
        // Event(cursor, i) reads row i, so eventDates keeps the query's row order.
        Cursor cursor = Event.getAllDates(mTrackName, mExperienceLevel);
        eventDates = new String[cursor.getCount()];
        for(int i = 0; i < eventDates.length; i++){
            Event qEvent = new Event(cursor, i);
            eventDates[i] = qEvent.getString("eventDate");
        }
        // The cursor is closed once the dates are copied, so later code reads dates only through
        // eventDates.
        cursor.close();
        // The adapter is attached only after eventDates is filled, because getCount and getItem
        // read that array.
        mPagerAdapter =  new MyAdapter(getSupportFragmentManager(), qComponent);
        mViewPager.setAdapter(mPagerAdapter);
        
        mTabsIndicatorAdapter = new SwipeyTabIndicatorAdapter(this);
        mIndicator.setAdapter(mTabsIndicatorAdapter);

        mFixedTabsAdapter = new FixedTabsAdapter(this);
        mFixedTabs.setAdapter(mFixedTabsAdapter);

        //few dates use the fixed tabs, more use the swipey indicator
        Cursor tempCursor = Event.getAllDates(mTrackName, mExperienceLevel);
        // With 4 dates the fixed tabs are shown and the indicator is hidden; with 5 or more, the
        // swipey indicator is used instead. Only the visible strip is bound to the pager.
        if(tempCursor.getCount() < 5) {
            mFixedTabs.setVisibility(View.VISIBLE);
            mFixedTabs.setViewPager(mViewPager);
            mIndicator.setVisibility(View.GONE);
        }
        else {
            mFixedTabs.setVisibility(View.GONE);
            mIndicator.setViewPager(mViewPager);
            mIndicator.setVisibility(View.VISIBLE);
        }
        tempCursor.close();
        
        //sets ViewPager to current date
        boolean currentDateSet = false;
        // Today is matched by exact string equality, so it is found only when getCurrentDateString
        // uses the same format as the stored eventDate values.
        String currentDateString = DateTimeExtensions.getCurrentDateString();
        for(int i = 0; i < eventDates.length; i++){
            if(eventDates[i].equals(currentDateString)){
                mViewPager.setCurrentItem(i);
                // Moves the visible strip to the same tab; the fixed tabs are told through their
                // own onPageSelected call.
                if(mIndicator.getVisibility() == View.VISIBLE)
                    mIndicator.setTabPosition(i);
                else
                    mFixedTabs.onPageSelected(i);
                currentDateSet = true;
                break;
            }
        }

        // When no date equals today the first date is shown; when there are no dates the pager has
        // no pages at all.
        if(!currentDateSet){
            mViewPager.setCurrentItem(0);
        }
    }
    
    @Override
    protected void launchSearchView(){
        // Search opens only when the component's extra is null or empty; otherwise the button does
        // nothing.
        if(TextUtils.isEmpty(qComponent.extra)){
            Bundle bundle = new Bundle();
            // The current track and experience filters are passed under their bundle keys to the
            // EventSearch screen.
            bundle.putString(QMBundleKeys.EVENT_TRACKS_TRACK_ID, mTrackName);
            bundle.putString(QMBundleKeys.EVENT_TRACKS_EXPERIENCE_ID, mExperienceLevel);
            launchDetailsActivity(bundle, "EventSearch");
        } 
    }

    @Override
    public void onRightMiddleBarButtonClick(Context c, String title) {
        launchSearchView();
    }

    
    /**
     * Creates one EventPagerFragment per date and passes it the component type, that date and both
     * filters.
     */
    private class MyAdapter extends FragmentPagerAdapter {  
        private QMComponent qComponent;
        public MyAdapter(FragmentManager fm, QMComponent qComponent) {
            super(fm);
            this.qComponent = qComponent;
        }
        @Override
        public int getCount() {
            // The page count follows eventDates, so an empty date query gives an empty pager.
            return eventDates.length;
        } 
         
        @Override
        public Fragment getItem(int position) {
            return EventPagerFragment.newInstance(qComponent.type, eventDates[position], mTrackName, mExperienceLevel);
        }
    }
    
    /**
     * Supplies the swipey indicator's tab views, each labelled with the date for its position,
     * formatted with the short day pattern.
     */
    protected class SwipeyTabIndicatorAdapter implements TabsAdapter {
         
        private Activity mContext;
         
        public SwipeyTabIndicatorAdapter(Activity ctx){
            mContext = ctx;
        }
 
        @Override
        public View getView(int position) {
            SwipeyTabButton tab =
                  (SwipeyTabButton) mContext.getLayoutInflater().inflate(
                        R.layout.tab_button_swipey, null);
            // A position past the end of the dates gets a tab that keeps the layout's default text
            // instead of failing.
            if(position < eventDates.length){
                tab.setText( DateTimeExtensions.formatDateString(eventDates[position], "EEE, MMM d") );
            }
            return tab;
        }
 
    }

    /**
     * Supplies the fixed strip's tab views, labelled the same way as the swipey tabs.
     */
    private class FixedTabsAdapter implements TabsAdapter {
        
        private Activity mContext;

        public FixedTabsAdapter(Activity context) {
            mContext = context;
        }

        @Override
        public View getView(int position) {
            ViewPagerTabButton tab = (ViewPagerTabButton) mContext.getLayoutInflater().inflate(
                        R.layout.tab_fixed, null);
            if(position < eventDates.length) {
                tab.setText(DateTimeExtensions.formatDateString(eventDates[position], "EEE, MMM d"));
            }
            return tab;
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        
    }


    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        
    }


    @Override
    public void onPageSelected(int pageIndex) {
        // pageIndex comes from the pager and is used directly as an index into eventDates for the
        // analytics report.
        currentPageDateIndex = pageIndex;
        reportAnalytics("", eventDates[currentPageDateIndex]);
    }


    @Override
    public void refresh() {
    }
}
