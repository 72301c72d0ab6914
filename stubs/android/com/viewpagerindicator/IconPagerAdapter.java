/*
 * Stand-in for the com.viewpagerindicator library (see PageIndicator). Here the icon of a page is
 * given by its URL.
 */
package com.viewpagerindicator;

public interface IconPagerAdapter {
    String getIconResId(int index);

    int getCount();
}
