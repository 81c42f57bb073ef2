/*
 * Lists the documents attached to one exhibitor, whose id comes from the "exhibitorId" intent
 * extra. The document cursor feeds a row adapter. A tap opens document details for that row's id,
 * and the cursor is closed when the activity is destroyed.
 */
package com.dralatix.conference.exhibitor;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.ariba.live.R;
import com.dralatix.conference.exhibitor.adapter.ExhibitorCollateralRowCursorAdapter;
import com.dralatix.qmactivity.QMListActivity;
import com.dralatix.quickstart.model.Document;

public class ExhibitorsCollateralActivity extends QMListActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mExhibitorId must be set before bindListViewContents runs, because the document query
		// uses it.
		mExhibitorId = this.getIntent().getStringExtra("exhibitorId");
		setContentView(R.layout.list_view_sticky);
		setupActivity();
		setRowContentView(R.layout.documents_row);
	}

	@Override
	protected void bindListViewContents(int rowLayout) {
		mCursor = Document.getDocumentExhibitorDocuments(mExhibitorId);
		ExhibitorCollateralRowCursorAdapter adapter = 
				new ExhibitorCollateralRowCursorAdapter(this, mCursor, rowLayout, true);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				// The id is the one the list adapter reports for the tapped row, and the details
				// screen receives it under "ID".
				bundle.putLong("ID", id);
				launchDetailsActivity(bundle, "DocumentDetails");
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mCursor.close();
	}
	
	private String mExhibitorId;
	private Cursor mCursor;
	@Override
	protected void bindContents() {
		
	}

	@Override
	protected void styleViews() {
		
	}
}
