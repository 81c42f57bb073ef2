/*
 * Binds a mixed list of Event objects, some of them date headers and the rest events, on top of
 * QMHeaderRowArrayAdapter. Header rows show the event date in the header colours. Event rows show
 * the title, the time range and the location with venue, styled from QMDefaultStyleSheet. isHeader
 * and getItemId let the base adapter tell the two kinds apart and give event rows their database
 * id.
 */
package com.dralatix.conference.event.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.adapter.QMHeaderRowArrayAdapter;
import com.dralatix.ariba.live.R;
import com.dralatix.common.DateTimeExtensions;
import com.dralatix.conference.event.EventsTabActivity;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.model.Event;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

public class EventHeaderRowAdapter extends QMHeaderRowArrayAdapter {
	
	protected String TAG = EventHeaderRowAdapter.class.getSimpleName();
	
    /**
     * Kept so bindViews can check which activity hosts the list, which decides whether event rows
     * repeat the date.
     */
    private Context context;

    @SuppressWarnings("unchecked")
    public EventHeaderRowAdapter(Context context, int rowResourceId, int rowHeaderResourceId, 
            ArrayList<?> qList, boolean useList, Class alphabetComparatorClass, ListView listView) {
        super(context, rowResourceId, rowHeaderResourceId, qList, useList, alphabetComparatorClass, listView);
        this.context = context;
    }
    
    @SuppressWarnings("unchecked")
    @Override
    protected void bindViews(View view, int position) {
        // bindViews, getItemId and isHeader all use position as an index into qList, so the three
        // see the same entry.
        Event event = (Event)qList.get(position);

        if(event.isHeader){
            TextView headerTextView = (TextView)view.findViewById(R.id.headerTextView);
            headerTextView.setBackgroundColor(QMDefaultStyleSheet.getEventRowHeaderBackgroundColor());
            headerTextView.setTextColor(QMDefaultStyleSheet.getEventRowHeaderTextColor());
            // Headers use the full weekday and month pattern from the event's eventDate.
            headerTextView.setText(DateTimeExtensions.formatDateString(event.getString("eventDate"), "EEEE MMMM d"));
        } else{
            TextView titleTextView = (TextView)view.findViewById(R.id.eventRowTitle);
            TextView timeTextView = (TextView)view.findViewById(R.id.eventRowScheduledTime);
            TextView locationTextView = (TextView)view.findViewById(R.id.eventRowLocation);
            
            TextUtility.setTextColor(titleTextView, QMDefaultStyleSheet.getPrimaryColor());
            TextUtility.setTextColor(timeTextView, QMDefaultStyleSheet.getSecondaryColor());
            TextUtility.setTextColor(locationTextView, QMDefaultStyleSheet.getSecondaryColor());

            // The title is two size units larger than the time and location lines, and only the
            // title is bold.
            TextUtility.setTextSize(titleTextView, QMDefaultStyleSheet.getDefaultTextSize() + 2);
            TextUtility.setTextSize(timeTextView, QMDefaultStyleSheet.getDefaultTextSize() );
            TextUtility.setTextSize(locationTextView, QMDefaultStyleSheet.getDefaultTextSize());

            titleTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            timeTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            locationTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            
            String startTime = DateTimeExtensions.formatTime(event.getLong("startTime"));
            String endTime = DateTimeExtensions.formatTime(event.getLong("endTime"));
            String time;
            
            // Under EventsTabActivity only the time range is shown, as start - end. In any other
            // context the full date comes first, as date, start - end.
            if(context instanceof EventsTabActivity){
              time = startTime + " - " + endTime;
            }
            else {
                time = DateTimeExtensions.formatDateString(event.getString("eventDate"), "EEEE MMMM d") + ", " + startTime + " - " + endTime;
            }
            
            titleTextView.setText(event.getString("title"));
            timeTextView.setText(time);
            TextUtility.setText(locationTextView, Event.getEventLocationWithVenue(event));
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public long getItemId(int position) {
        // A header row falls back to its position as its id, while an event row uses its _id
        // column.
        long result = position;
        Event event = (Event)qList.get(position);
        if(event.isHeader){
            Log.d(TAG, "Header should not be clickable");
        } else{
            result = event.getLong("_id");
        }
        
        return result;
    }
    
    @SuppressWarnings("unchecked")
    @Override
    protected boolean isHeader(int position) {
        Event event = (Event)qList.get(position);
        // The flag stored on the Event itself decides which row layout and binding branch a
        // position gets.
        return event.isHeader;
    }

}
