/*
 * Lists every map from a cursor on a list screen and opens the interactive map details screen for
 * the row that is tapped. bindContents stores the row click listener in onListClick, and
 * bindListViewContents attaches whatever onListClick holds. bindContents therefore has to run
 * before the list is bound, or the list would get a null listener.
 */
package com.dralatix.conference.map;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.ariba.live.R;
import com.dralatix.conference.map.adapter.MapsCursorAdapter;
import com.dralatix.qmactivity.QMListActivity;
import com.dralatix.quickstart.model.Map;

public class MapsActivity extends QMListActivity {

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		setContentView(R.layout.list_view_sticky);

		setupActivity();

		bindContents();

		styleViews();
		
		setRowContentView(R.layout.venues_row);
	}
	
	private Cursor mCursor;
	private MapsCursorAdapter mAdapter;
	

	/* (non-Javadoc)
	 * @see com.dralatix.qmactivity.QMListActivity#bindListViewContents(int)
	 */
	@Override
	protected void bindListViewContents(int layout) {
		
		mCursor = Map.getAllMap();
		mAdapter = new MapsCursorAdapter(this, mCursor, layout, true);
		
		// The string is the message shown when the cursor has no rows.
		setListAdapter(mAdapter, "There are currently no maps available. Please check back again later.");
		
		mListView.setOnItemClickListener(onListClick);
	}

	@Override
	protected void setupActivity() {
		super.setupActivity();
	}

	@Override
	protected void styleViews() {
	}

	@Override
	protected void bindContents() {

		onListClick = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The adapter's row id loads the Map, and its object id is passed under
				// "activeRecordObjectID". invalidate is called before the details screen is
				// launched.
				Map qMap = new Map(id);
				Bundle bundle = new Bundle();
				bundle.putString("activeRecordObjectID", qMap.getObjectId());
                qMap.invalidate();
                launchDetailsActivity(bundle, "InteractiveMapDetails");
			}
		};		
	}
}
