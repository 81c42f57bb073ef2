/*
 * Shows exhibitors in the sticky list layout, with rows bound through the exhibitor_row layout
 * after the shared setup.
 */
package com.dralatix.conference.exhibitor;

import android.os.Bundle;

import com.dralatix.ariba.live.R;

public class ExhibitorsActivity extends ParentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_view_sticky);
		setupActivity();
		bindListViewContents(R.layout.exhibitor_row);
	}

}
