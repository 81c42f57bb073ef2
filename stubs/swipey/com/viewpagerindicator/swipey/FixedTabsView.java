package com.viewpagerindicator.swipey;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Small stand-in for the swipey tab library: every page's tab shown side by side in equal widths,
 * for pagers with few pages.
 */
public class FixedTabsView extends TabsStripView {

    public FixedTabsView(Context context) {
        this(context, null);
    }

    public FixedTabsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
