/*
 * Pages through a list of image URL strings. Each page is a new ImageSlideFragment that receives
 * its URL in its arguments under ImageSlideFragment.KEY_IMAGE_URL.
 */
package com.galdenor.adapters;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.viewpagerindicator.IconPagerAdapter;
import com.galdenor.fragments.ImageSlideFragment;

import java.util.List;

public class ImageSliderFragmentAdapter extends FragmentStatePagerAdapter implements IconPagerAdapter {

    private List<String> ICONS;

    public ImageSliderFragmentAdapter(FragmentManager fm, List<String> resArray) {

        super(fm);
        ICONS = resArray;
    }

    @Override
    public Fragment getItem(int position) {

        Bundle mBundle = new Bundle();
        mBundle.putString(ImageSlideFragment.KEY_IMAGE_URL, ICONS.get(position));
        ImageSlideFragment imageSlideFragment = new ImageSlideFragment();
        imageSlideFragment.setArguments(mBundle);
        return imageSlideFragment;
    }

    @Override
    public int getCount() {

        return ICONS.size();
    }

    /**
     * The title and the icon are both the page's URL string, and the index wraps modulo the list
     * size, so index 5 over 3 images gives the third one.
     */
    @Override
    public CharSequence getPageTitle(int position) {

        return ICONS.get(position % ICONS.size());
    }

    @Override
    public String getIconResId(int index) {

        return ICONS.get(index % ICONS.size());
    }

}
