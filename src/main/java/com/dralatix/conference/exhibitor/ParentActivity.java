/*
 * The base exhibitor list. onCreate prepares a row click that passes the row id under "ID" to the
 * details component. bindListViewContents queries exhibitors by company, shows the count and
 * installs a row adapter set to show names with booth numbers. Both launchSearchView and the
 * right-middle bar button open the search component. The cursor is kept in mCursor and closed in
 * onDestroy.
 */
package com.dralatix.conference.exhibitor;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dralatix.conference.exhibitor.adapter.ParentRowCursorAdapter;
import com.dralatix.qmactivity.QMListActivity;
import com.dralatix.quickstart.model.Exhibitor;

/**
 * Base list of all exhibitors, sorted by company. Subclasses inherit the row click (the row id goes
 * to "ExhibitorDetails"), the search button ("ExhibitorSearch") and the ownership of mCursor.
 */
public class ParentActivity extends QMListActivity {

	/**
	 * The component name given to launchDetailsActivity for a tapped row.
	 */
	public static final String DETAILS_TYPE = "ExhibitorDetails";
	/**
	 * The component name opened for search, with no bundle.
	 */
	public static final String SEARCH_TYPE = "ExhibitorSearch";

	protected Cursor mCursor;
	protected ParentRowCursorAdapter mExhibitorAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onListClick = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// The key is "ID", not the RECORD_ID key the session lists use.
				bundle.putLong("ID", id);
				launchDetailsActivity(bundle, DETAILS_TYPE);
			}
		};
	}

	/**
	 * The plain list: company and booth number per row, one header per header text.
	 */
	@Override
	protected void bindListViewContents(int rowLayout) {
		// The cursor is kept so onDestroy can close it; a subclass that replaces it must close the
		// old one itself.
		mCursor = Exhibitor.getExhibitorsListSortedByCompany();
		showCursorCount(mCursor, "Exhibitors");
		mExhibitorAdapter = new ParentRowCursorAdapter(this, mCursor, rowLayout,
				ParentRowCursorAdapter.SHOW_NAME_WITH_BOOTH_NUMBER, true);
		setListAdapter(mExhibitorAdapter, "No Exhibitors Found");
		// The click is attached after setListAdapter, once the adapter is in place.
		mListView.setOnItemClickListener(onListClick);
	}

	@Override
	protected void launchSearchView() {
		launchDetailsActivity(null, SEARCH_TYPE);
	}

	@Override
	public void onRightMiddleBarButtonClick(Context c, String title) {
		// The bar button's context and title are ignored; every tap opens search.
		launchSearchView();
	}

	@Override
	protected void styleViews() {
	}

	@Override
	protected void bindContents() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The isClosed check keeps a cursor that was already closed from being closed again.
		if (mCursor != null && !mCursor.isClosed()) {
			mCursor.close();
		}
	}
}
