/*
 * Stand-in for the com.viewpagerindicator library: its served artifact is an apklib written for
 * the old android.support.v4 ViewPager, which this app does not use. Only what the app calls.
 */
package com.viewpagerindicator;

import androidx.viewpager.widget.ViewPager;

/**
 * An indicator of a ViewPager's pages.
 */
public interface PageIndicator {
    void setViewPager(ViewPager view);
}
