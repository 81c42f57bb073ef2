/*
 * Lists the events returned by Event.getEventsWhatsOnNow in a sticky list, and shows a background
 * and a localized empty message when there are none. bindListViewContents builds the adapter on
 * its first call and swaps in a fresh cursor on later calls.
 */
package com.dralatix.conference.event;

import android.database.Cursor;
import android.os.Bundle;

import com.dralatix.ariba.live.R;
import com.dralatix.conference.event.adapter.EventRowCursorAdapter;
import com.dralatix.quickstart.localization.LocalizedString;
import com.dralatix.quickstart.model.Event;

public class WhatsOnNowActivity extends ParentActivity {
    
    @SuppressWarnings("unused")
    private static final String TAG = WhatsOnNowActivity.class.getSimpleName();

    private EventRowCursorAdapter  mEventAdapter;
    private Cursor mCursor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_view_sticky);
        setupActivity();
    }
    
    @Override
    protected void onResume(){
        super.onResume();
        setRowContentView(R.layout.events_row);
    }

    @Override
    protected void bindListViewContents(int layout) {
        // Minutes added to the time window. A missing or non-numeric PlusTimeInterval argument
        // throws inside the try, and the value stays 0.
        int plusMins = 0;
        try{
        plusMins = Integer.parseInt(qComponent.getArgument("PlusTimeInterval"));
        }catch(Exception e){
        	//Ignore
        }
        
        mCursor = Event.getEventsWhatsOnNow(plusMins);
        if(mEventAdapter == null) {
            String title = LocalizedString.getString(WhatsOnNowActivity.this, "", R.string.WhatsOn_emptyMessage);
            String subtext = LocalizedString.getString(WhatsOnNowActivity.this, "", R.string.WhatsOn_emptySubtext);
            mEventAdapter = new EventRowCursorAdapter(this, mCursor, layout);
            setListAdapter(mEventAdapter, R.drawable.bg_whats_on, title, subtext);
        } else {
            // changeCursor closes the previous cursor, so only the newest query result stays open
            // in mCursor.
            mEventAdapter.changeCursor(mCursor);
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy(); 
        // Closes the cursor that was queried last.
        mCursor.close();
    }
    
}
