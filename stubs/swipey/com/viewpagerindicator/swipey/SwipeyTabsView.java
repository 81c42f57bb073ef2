package com.viewpagerindicator.swipey;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Small stand-in for the swipey tab library: for pagers with many pages, shows only the current
 * page's tab with its neighbours on either side, and follows the pager as it moves.
 */
public class SwipeyTabsView extends TabsStripView {

    public SwipeyTabsView(Context context) {
        this(context, null);
    }

    public SwipeyTabsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Moves the strip to the given page's tab (the pager itself is moved by the caller). */
    public void setTabPosition(int position) {
        selectTab(position);
    }

    @Override
    protected void selectTab(int position) {
        super.selectTab(position);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(Math.abs(i - position) <= 1 ? View.VISIBLE : View.GONE);
        }
    }
}
