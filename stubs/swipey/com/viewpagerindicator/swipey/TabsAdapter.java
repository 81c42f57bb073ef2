package com.viewpagerindicator.swipey;

import android.view.View;

/**
 * Small stand-in for the swipey tab library: supplies the tab view shown for one pager page.
 */
public interface TabsAdapter {
    View getView(int position);
}
