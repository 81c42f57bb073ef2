/*
 * Cursor adapter that binds event rows by column position rather than by column name, and searches
 * events by description. getCursor returns the cursor given to the constructor or to setCursor.
 */
package com.dralatix.conference.event.adapter;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.dralatix.ariba.live.R;
import com.dralatix.common.DateTimeExtensions;
import com.dralatix.quickstart.model.Event;

@Deprecated
public class UNUSEDEventInfoRowCursorAdapter extends CursorAdapter {

    /**
     * Created once from the constructor's context and reused to inflate every new row.
     */
    private final LayoutInflater mInflater;
    private Cursor cursor;
    private int layout;
    
    public UNUSEDEventInfoRowCursorAdapter(Context context, Cursor c, int layout) {
        super(context, c);
        mInflater = LayoutInflater.from(context);
        this.layout = layout;
        setCursor(c);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflated with attachToRoot false, so the list view attaches the row itself.
        return mInflater.inflate(layout, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView titleTextView = (TextView)view.findViewById(R.id.eventRowTitle);

        // An exception while binding is logged, and can leave a row half filled, for example with a
        // title but no time.
        try{
            // Columns are read by index: 1 is the title, 2 and 3 are the start and end times, and
            // 4 and 5 form the location. The query must return them in this order.
            titleTextView.setText(cursor.getString(1));

            TextView timeTextView = (TextView)view.findViewById(R.id.eventRowScheduledTime);
            String startTime = DateTimeExtensions.formatTime(cursor.getLong(2));
            String endTime = DateTimeExtensions.formatTime(cursor.getLong(3));
            String time = startTime + " - " + endTime;
            timeTextView.setText(time);
            
            TextView locationTextView = (TextView)view.findViewById(R.id.eventRowLocation);
            // Columns 4 and 5 holding A and B give the location text A - B.
            String location = cursor.getString(4) + " - " + cursor.getString(5);
            locationTextView.setText(location);
        }catch(Exception e){
            Log.e("EventInfoRow", "Binding row " + cursor.getPosition() + " failed", e);
        }
    }    
    
    public void setCursor(Cursor cursor){
        this.cursor = cursor;
    }
    
    @Override 
    public Cursor getCursor(){
        return cursor;
    }
    
    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        // A filter query provider set on the adapter wins. Otherwise events are filtered by
        // description using the constraint text.
        if (getFilterQueryProvider() != null) {
            return getFilterQueryProvider().runQuery(constraint);
        }
        return Event.getEventsListFilterByDescription(constraint.toString());
    }  
}
