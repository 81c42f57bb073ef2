/*
 * One page of a sessions pager. newInstance packs the date, track and experience level into the
 * arguments. onCreateView runs the by-date query with those values, reads the user's scheduled
 * event ids once, and wraps the standard row adapter so that scheduled sessions show their
 * my-schedule mark. A row tap asks a QMActivity host to open the details by the cursor's row id.
 * Each created view owns one cursor, which is closed in onDestroyView.
 */
package com.dralatix.conference.event;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dralatix.ariba.live.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.event.adapter.EventRowCursorAdapter;
import com.dralatix.qmactivity.QMActivity;
import com.dralatix.quickstart.activerecord.ActiveRecord;
import com.dralatix.quickstart.activerecord.ActiveRecordQueryType;
import com.dralatix.quickstart.model.Event;
import com.dralatix.quickstart.model.MySchedule;

import java.util.HashSet;

/**
 * One page of the sessions pager: the sessions of one date, narrowed to a track and an experience
 * level (event category) when those are given. A tapped row opens "EventDetails" with its row id.
 */
public class EventPagerFragment extends Fragment {

    /**
     * The argument key under which newInstance stores the component type.
     */
    static final String ARG_COMPONENT_TYPE = "componentType";
    /**
     * The argument key for the page's session date.
     */
    static final String ARG_EVENT_DATE = "eventDate";

    private Cursor mCursor;
    private EventRowCursorAdapter mAdapter;

    /** The component type is kept in the arguments with the rest; the page itself does not use it. */
    public static EventPagerFragment newInstance(String componentType, String date, String trackId, String experienceLevel) {
        Bundle args = new Bundle();
        args.putString(ARG_COMPONENT_TYPE, componentType);
        args.putString(ARG_EVENT_DATE, date);
        args.putString(QMBundleKeys.EVENT_TRACKS_TRACK_ID, trackId);
        args.putString(QMBundleKeys.EVENT_TRACKS_EXPERIENCE_ID, experienceLevel);
        EventPagerFragment fragment = new EventPagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.events_pager_list, container, false);
        ListView listView = (ListView) view.findViewById(R.id.eventPagerList);
        listView.setEmptyView(view.findViewById(R.id.eventPagerEmpty));

        Bundle args = getArguments();
        // The track id and experience level can be null; they are passed to the query as they are.
        String trackId = args.getString(QMBundleKeys.EVENT_TRACKS_TRACK_ID);
        String experienceLevel = args.getString(QMBundleKeys.EVENT_TRACKS_EXPERIENCE_ID);
        // The query parameters go in as date, track and level, in that order.
        mCursor = Event.getLoaderContent(ActiveRecordQueryType.QUERY_TYPES.EVENTS_GET_EVENTS_BY_DATE,
                new String[] { args.getString(ARG_EVENT_DATE), trackId, experienceLevel });
        // The date query has no my-schedule column, so the mark is set from the schedule here.
        final HashSet<String> scheduled = getScheduledEventIds();
        mAdapter = new EventRowCursorAdapter(getActivity(), mCursor, R.layout.events_row, trackId, experienceLevel) {
            @Override
            protected void bindContents(View row, Context context, Cursor cursor) {
                super.bindContents(row, context, cursor);
                // The mark is matched on the event's eventId string, which is what the schedule
                // table stores as objectId.
                if (scheduled.contains(cursor.getString(cursor.getColumnIndex(Event.EventId)))) {
                    // This only ever shows the mark; hiding it for other rows is left to the
                    // parent bindContents.
                    mMyScheduleIndImageView.setVisibility(View.VISIBLE);
                }
            }
        };
        listView.setAdapter(mAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                // With any other host the tap does nothing; id is the cursor row's _id, as
                // CursorAdapter supplies it.
                FragmentActivity host = getActivity();
                if (host instanceof QMActivity) {
                    Bundle bundle = new Bundle();
                    bundle.putLong(QMBundleKeys.RECORD_ID, id);
                    ((QMActivity) host).launchDetailsActivity(bundle, "EventDetails");
                }
            }
        });
        return view;
    }

    /** The eventIds on the user's schedule (UserInfoDB myschedules, objectId = eventId). */
    private static HashSet<String> getScheduledEventIds() {
        HashSet<String> ids = new HashSet<String>();
        // The query reads the myschedules table in the UserInfoDB database; an empty schedule
        // gives an empty set, so no row is marked.
        Cursor cursor = new ActiveRecord.QueryBuilder()
                .setSelect("objectId")
                .setFrom("UserInfoDB." + MySchedule.TABLE_NAME)
                .execute();
        while (cursor.moveToNext()) {
            ids.add(cursor.getString(0));
        }
        cursor.close();
        return ids;
    }

    /** The pager destroys the views of pages it no longer keeps; each view owns its cursor. */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mAdapter != null) {
            // changeCursor(null) also closes the cursor the adapter held, so the isClosed check
            // below prevents closing it twice.
            mAdapter.changeCursor(null);
        }
        if (mCursor != null && !mCursor.isClosed()) {
            mCursor.close();
        }
        // The fields are cleared so that a later onCreateView starts with a fresh cursor and
        // adapter.
        mCursor = null;
        mAdapter = null;
    }
}
