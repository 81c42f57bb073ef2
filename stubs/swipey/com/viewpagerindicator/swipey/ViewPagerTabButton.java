package com.viewpagerindicator.swipey;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Small stand-in for the swipey tab library: a tab of the FixedTabsView strip; the selected tab is drawn bold.
 */
public class ViewPagerTabButton extends Button {

    public ViewPagerTabButton(Context context) {
        super(context);
    }

    public ViewPagerTabButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
    }
}
