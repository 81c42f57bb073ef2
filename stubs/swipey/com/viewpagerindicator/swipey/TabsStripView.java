package com.viewpagerindicator.swipey;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Small stand-in for the swipey tab library: the part both tab strips share. One tab per pager
 * page (views from the TabsAdapter), the pager's current page selected, a tapped tab moves the
 * pager. The strip takes the pager's only page-change listener, so it forwards every callback to
 * the listener registered with {@link #setOnPageChangeListener}.
 */
abstract class TabsStripView extends LinearLayout implements ViewPager.OnPageChangeListener {

    protected TabsAdapter mAdapter;
    protected ViewPager mPager;
    protected int mSelected = -1;
    private ViewPager.OnPageChangeListener mListener;

    TabsStripView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setAdapter(TabsAdapter adapter) {
        mAdapter = adapter;
        buildTabs();
    }

    public void setViewPager(ViewPager pager) {
        mPager = pager;
        pager.setOnPageChangeListener(this);
        buildTabs();
    }

    /** The listener that receives the pager's callbacks after the strip has handled them. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    private void buildTabs() {
        removeAllViews();
        if (mAdapter == null || mPager == null || mPager.getAdapter() == null) {
            return;
        }
        int count = mPager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            View tab = mAdapter.getView(i);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPager.setCurrentItem(position);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        selectTab(mPager.getCurrentItem());
    }

    protected void selectTab(int position) {
        mSelected = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }

    /** Selects the page's tab; the listener hears of it only when the selection changes. */
    @Override
    public void onPageSelected(int position) {
        boolean changed = position != mSelected;
        selectTab(position);
        if (changed && mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, offset, offsetPixels);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
