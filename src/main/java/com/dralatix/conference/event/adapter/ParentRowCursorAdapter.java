/*
 * Base cursor adapter for event rows. For each cursor row it wraps an Event, fills the title, time
 * and location views, and shows a marker when the event has a myScheduleId. Two switches add the
 * event date to the time line in a long or a short form. bindContents stores the row's views in
 * fields, and styleContents styles those fields, so styling applies to the row bound most
 * recently.
 */
package com.dralatix.conference.event.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.ariba.live.R;
import com.dralatix.common.DateTimeExtensions;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.model.Event;
import com.dralatix.utility.TextUtility;

public class ParentRowCursorAdapter extends QMCursorAdapter {
    /**
     * Views of the row bound last; each bindContents call overwrites them, and styleContents reads
     * them.
     */
    protected TextView mTitleTextView;
    protected TextView mTimeTextView;
    protected TextView mLocationTextView;
    protected ImageView mMyScheduleIndImageView;
    /**
     * Off by default, so rows show only the time range unless setShowDate turns it on.
     */
    private boolean mShowDate = false;
    /**
     * Has effect only while mShowDate is on.
     */
    private boolean mShowShortDay = false;

    public ParentRowCursorAdapter(Context context, Cursor c, int layout, boolean autoRequery, boolean allowListItemClick) {
        super(context, c, layout, autoRequery, allowListItemClick);
    }
    
    public void setShowDate(boolean showDate){
    	this.mShowDate = showDate;
    }
    
    public void setShowShortDay(boolean showShortDay){
    	this.mShowShortDay = showShortDay;
    }
    
    @Override
    protected void bindContents(View view, Context context, Cursor cursor) {
        Event event = new Event(cursor);
        
        mTitleTextView = (TextView)view.findViewById(R.id.eventRowTitle);
        mTimeTextView = (TextView)view.findViewById(R.id.eventRowScheduledTime);
        mLocationTextView = (TextView)view.findViewById(R.id.eventRowLocation);
        mMyScheduleIndImageView = (ImageView) view.findViewById(R.id.eventMyScheduleInd);
        String eventTitle = event.getString("title");
        TextUtility.setText(mTitleTextView, eventTitle);

        String startTime = DateTimeExtensions.formatTime(event.getLong("startTime"));
        String endTime = DateTimeExtensions.formatTime(event.getLong("endTime"));
        
        // With mShowDate on, the long weekday pattern is used, unless mShowShortDay is also on,
        // which switches to the short pattern with year. The line is the date, a space, then start
        // - end.
        if(mShowDate){
            String date = DateTimeExtensions.formatDateString(event.getString("eventDate"), "EEEE MMMM d");
            if(mShowShortDay){
            	date = DateTimeExtensions.formatDateString(event.getString("eventDate"), "EEE, MMM d, yyyy");
            }
            TextUtility.setText(mTimeTextView, date + " " + startTime + " - " + endTime);
        } else{
            TextUtility.setText(mTimeTextView, startTime + " - " + endTime);
        }
        TextUtility.setText(mLocationTextView, Event.getEventLocationWithVenue(event));

        String myScheduleId = event.getString("myScheduleId");
        // A null or empty id hides the marker with INVISIBLE, which keeps its space in the layout
        // so rows line up the same way.
        if(TextUtils.isEmpty(myScheduleId)) {
            mMyScheduleIndImageView.setVisibility(View.INVISIBLE);
        } else {
            mMyScheduleIndImageView.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    protected void styleContents(){
        // The time line is bold like the title but two size units smaller; the location line is
        // normal weight.
        TextUtility.setTextStyle(mTitleTextView, QMDefaultStyleSheet.getDefaultTextSize() + 2, QMDefaultStyleSheet.getPrimaryColor(), Typeface.BOLD);
        TextUtility.setTextStyle(mTimeTextView, QMDefaultStyleSheet.getDefaultTextSize(), QMDefaultStyleSheet.getSecondaryColor(), Typeface.BOLD);
        TextUtility.setTextStyle(mLocationTextView, QMDefaultStyleSheet.getDefaultTextSize(), QMDefaultStyleSheet.getSecondaryColor(), Typeface.NORMAL);
    }
    
    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        Cursor searchCursor = null;
        if (getFilterQueryProvider() != null) {
            searchCursor = getFilterQueryProvider().runQuery(constraint);
        }  else {
            // Both branches filter by title, so the search type does not change the result here.
            switch(getSearchType()){
            case 0:
                searchCursor = Event.getEventsListFilterByTitle(constraint.toString());
                break;
            default:
                searchCursor = Event.getEventsListFilterByTitle(constraint.toString());
            }
            // The result count is reported only on this path, not when a filter query provider
            // supplied the cursor.
            sendMessageHandle(searchCursor.getCount());
        }
        return searchCursor;
    }
        
}
