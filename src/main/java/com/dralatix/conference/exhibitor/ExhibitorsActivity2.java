/*
 * Lists exhibitors with logos under sticky section headers from an in-memory list rather than a
 * live cursor. The cursor sorted by company is turned into Exhibitor objects and handed to the
 * header array adapter. A row tap opens the details screen with that exhibitor's "_id".
 */
package com.dralatix.conference.exhibitor;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.ariba.live.R;
import com.dralatix.conference.exhibitor.adapter.ExhibitorRowHeaderAdapterWithLogo;
import com.dralatix.quickstart.model.Exhibitor;

import java.util.ArrayList;

public class ExhibitorsActivity2 extends ParentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_view_sticky);
		onListClick =  new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				// The list position indexes mExhibitors directly, so the adapter's rows must stay
				// in this list's order.
				Exhibitor ex = mExhibitors.get(position);
				Bundle bundle = new Bundle();
				bundle.putLong("ID", ex.getLong("_id"));
				launchDetailsActivity(bundle, "ExhibitorDetails");
			}
		}; 
		setupActivity();
		setRowContentView(R.layout.exhibitor_row_with_logo);
	}

	private ArrayList<Exhibitor> mExhibitors;
	private ExhibitorRowHeaderAdapterWithLogo mAdapter;
	@Override
	protected void bindListViewContents(int rowLayout){
		mCursor = Exhibitor.getExhibitorsListSortedByCompany();
		showCursorCount(mCursor, "Exhibitors");
		mExhibitors = Exhibitor.getExhibitors(mCursor);

		mAdapter = new ExhibitorRowHeaderAdapterWithLogo(this, rowLayout, R.layout.header_row, mExhibitors, true, Exhibitor.class, mListView);		
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(onListClick);
	}

}
