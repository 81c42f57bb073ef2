/*
 * Lists exhibitors sorted by company through a cursor adapter that shows name, booth number and
 * logo, and makes the right middle bar button a search button. The button is set up in
 * setupActivity and again in onResume. Its click and onRightMiddleBarButtonClick both go through
 * launchSearchView.
 */
package com.dralatix.conference.exhibitor;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dralatix.ariba.live.R;
import com.dralatix.conference.exhibitor.adapter.ExhibitorRowCursorAdapterWithLogo;
import com.dralatix.quickstart.model.Exhibitor;

public class ExhibitorsActivityWithLogo extends ParentActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_view_sticky);
		setupActivity();
		setRowContentView(R.layout.exhibitor_row_with_logo);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Repeats the setupActivity styling so the search button is visible each time the screen
		// returns.
		rightMiddleBarButton.setVisibility(View.VISIBLE);
		rightMiddleBarButton.setBackgroundResource(R.drawable.button_search);
	}

	@Override
	protected void bindListViewContents(int rowLayout){
		mCursor = Exhibitor.getExhibitorsListSortedByCompany();
		showCursorCount(mCursor, "Exhibitors");
		ExhibitorRowCursorAdapterWithLogo cursorAdapter = new ExhibitorRowCursorAdapterWithLogo(this,mCursor,rowLayout,ExhibitorRowCursorAdapterWithLogo.SHOW_NAME_WITH_BOOTH_NUMBER);
		mListView.setAdapter(cursorAdapter);
		mListView.setOnItemClickListener(onListClick);
	}

	@Override
	protected void setupActivity() {
		super.setupActivity();
		rightMiddleBarButton.setVisibility(View.VISIBLE);
		rightMiddleBarButton.setBackgroundResource(R.drawable.button_search);
		rightMiddleBarButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				launchSearchView();

			}

		});
	}

	@Override
	protected void launchSearchView() {
		// Search opens only when the component's extra is empty; with any extra text the tap does
		// nothing.
		if(TextUtils.isEmpty(qComponent.extra)){
			Bundle bundle = new Bundle();
			launchDetailsActivity(bundle, "ExhibitorSearch");
		}
	}

	@Override
	public void onRightMiddleBarButtonClick(Context c, String title) {
		launchSearchView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mCursor is assigned in bindListViewContents, so that method must have run before the
		// activity is destroyed.
		mCursor.close();
	}
}
