/*
 * Event row adapter whose search can be narrowed to one track and experience level. Rows are bound
 * and styled by ParentRowCursorAdapter. Only the background filter query differs here, and it
 * reports the result count through sendMessageHandle.
 */
package com.dralatix.conference.event.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import com.dralatix.quickstart.model.Event;
import com.dralatix.utility.TextUtility;

public class EventRowCursorAdapter extends ParentRowCursorAdapter {
	
	private String mTrackId;
	private String mExperienceLevel;

    public EventRowCursorAdapter(Context context, Cursor c, int layout) {
        // Passes false for autoRequery and true for allowListItemClick to the parent constructor.
        super(context, c, layout, false, true);
    }
    
    /**
     * Both filters must be non-empty for the search to use them; otherwise search falls back to
     * filtering by title only.
     */
    public EventRowCursorAdapter(Context context, Cursor c, int layout, String trackId, String experienceLevel) {
        this(context, c, layout);
        this.mTrackId = trackId;
        this.mExperienceLevel = experienceLevel;
    }
    
    @Override
    protected void bindContents(View view, Context context, Cursor cursor) {
        super.bindContents(view, context, cursor);
    }
    
    @Override
    protected void styleContents(){
        super.styleContents();
    }
    
    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        Cursor searchCursor = null;
        // A filter query provider set on the adapter takes precedence, and in that case no count
        // message is sent.
        if (getFilterQueryProvider() != null) {
            searchCursor = getFilterQueryProvider().runQuery(constraint);
        }  else {
            // Every search type takes the same path. With both track id and experience level set,
            // the title filter is narrowed to them; if either one is empty, all events are
            // filtered by title alone.
            switch(getSearchType()){
            case 0:
            	if(TextUtility.isEmpty(mTrackId) || TextUtility.isEmpty(mExperienceLevel)){
            		searchCursor = Event.getEventsListFilterByTitle(constraint.toString());
            	} else {
            		searchCursor = Event.getEventsListFilterByTitleAndExperience(mTrackId, mExperienceLevel, constraint.toString());
            	}
            	
                break;
            default:
            	if(TextUtility.isEmpty(mTrackId) || TextUtility.isEmpty(mExperienceLevel)){
            		searchCursor = Event.getEventsListFilterByTitle(constraint.toString());
            	} else {
            		searchCursor = Event.getEventsListFilterByTitleAndExperience(mTrackId, mExperienceLevel, constraint.toString());
            	}
            }
            sendMessageHandle(searchCursor.getCount());
        }
        return searchCursor;
    }
        
}
