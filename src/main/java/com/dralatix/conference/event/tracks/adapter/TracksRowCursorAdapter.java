/*
 * Binds track rows from a cursor into a list row that shows only a title. Each bound row builds a
 * Track from the cursor's current row, writes its "title" in the primary color and hides the
 * subtitle view; styleContents then restyles the title view kept from the last bind.
 */
package com.dralatix.conference.event.tracks.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.ariba.live.R;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.model.Track;
import com.dralatix.utility.TextUtility;

public class TracksRowCursorAdapter extends QMCursorAdapter {

    private final LayoutInflater mInflater;
    private int layout;


    public TracksRowCursorAdapter(Context context, Cursor c,int layout) {
        super(context, c, layout, true);//allowItemClick

        mInflater = LayoutInflater.from(context);
        this.layout=layout;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return mInflater.inflate(layout, parent, false);
    }

    private TextView mTrackTextView;
    @Override
    protected void bindContents(View view, Context context, Cursor cursor) {
        // The Track is read from the cursor at its current row, so the cursor must already be on
        // the row being shown.
        Track track = new Track(cursor);
        
        mTrackTextView = (TextView)view.findViewById(R.id.listSubtitleRowTitle);
        TextUtility.setTextColor(mTrackTextView, QMDefaultStyleSheet.getPrimaryColor());
        TextUtility.setText(mTrackTextView, track.getString("title"));

        ((TextView)view.findViewById(R.id.listSubtitleRowSubtitle)).setVisibility(View.GONE);
    }

    /**
     * Works on the text view stored by the latest bindContents call, so it must run after at least
     * one row has been bound.
     */
    @Override
    protected void styleContents() {
        mTrackTextView.setTextColor(QMDefaultStyleSheet.getTrackRowTitleColor());
        mTrackTextView.setTextSize(QMDefaultStyleSheet.getDefaultTextSize());
    }
}
