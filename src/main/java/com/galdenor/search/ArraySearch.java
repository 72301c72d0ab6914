/*
 * Adapter for SearchFragment's list, binding rows from the base class's filtered and sorted mCopy.
 * Its behaviour follows the fragment's mType. In school mode, each row's star reflects
 * isFavourite, and tapping a row toggles that flag in place. In district mode the star is hidden,
 * and tapping a row reports the item to the fragment's listener and closes the sheet.
 */
package com.galdenor.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdenor.R;
import com.galdenor.models.SchoolModel;

import java.util.ArrayList;

public class ArraySearch<T extends Comparable<T>> extends SearchableAdapter<T, SearchFragment.ViewHolder> {

    SearchFragment mSearchFragment;

    public ArraySearch(ArrayList<T> data, SearchFragment searchFragment) {
        super(data);
        mSearchFragment = searchFragment;
    }

    @Override
    protected SearchFragment.ViewHolder getViewHolder(ViewGroup parent) {
        return new SearchFragment.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.base_school_search_list, parent, false));
    }

    @SuppressWarnings("ResourceType")
    @Override
    protected void onBindItem(SearchFragment.ViewHolder holder, int position) {
        if (mSearchFragment.mType == TYPE.TYPE_SCHOOL) {
            // In school mode every item is expected to be a SchoolModel.School, or this cast
            // fails.
            SchoolModel.School school = (SchoolModel.School) mCopy.get(position);
            holder.checkBox.setSelected(school.isFavourite() == 1);
        } else holder.checkBox.setVisibility(View.GONE);
    }


    @SuppressWarnings("ResourceType")
    @Override
    public void onClick(View v) {
        // The tag is the position set in SearchableAdapter.onBindViewHolder, so it indexes mCopy,
        // not mData.
        int pos = (int) v.getTag();
        if (mSearchFragment.mType == TYPE.TYPE_SCHOOL) {
            final SchoolModel.School school = (SchoolModel.School) mCopy.get(pos);
            boolean isfav = school.isFavourite() == 1;

            if (mSearchFragment.getView() != null) {
                TextView button = mSearchFragment.getView().findViewById(android.R.id.button1);
                // Any single toggle resets the bulk button to "select all", since the list may no
                // longer be fully selected.
                button.setText(R.string.select_all);
            }
            // Flips 1 to 0 and any other value to 1.
            school.setFavourite(isfav ? 0 : 1);
            refresh();
        } else if (mSearchFragment.mType == TYPE.TYPE_DISTRICT) {
            if (mSearchFragment.mListener != null)
                //noinspection unchecked
                mSearchFragment.mListener.OnItemClick(mCopy.get(pos));
            mSearchFragment.dismiss();
        }
    }
}
