/*
 * Lists schools in a RecyclerView with a favourite star on each row, and shows a single message
 * row when the list is empty. The adapter keeps its own copy of the schools, and replace and
 * searchFilter swap its contents. onBindViewHolder fills the rows and wires each star to
 * mFavoriteListener, and onClick opens the calendar for the tapped school. In favourite-list mode,
 * a successful favourite change removes that school's row. mRecycler is set only once the adapter
 * is attached, so the listener checks it for null.
 */
package com.galdenor.adapters;

import android.content.Intent;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdenor.R;
import com.galdenor.models.SchoolModel;
import com.galdenor.screens.CalenderScreen;
import com.galdenor.utilities.MyApplication;
import com.galdenor.views.FavouriteCheckBox;

import java.util.ArrayList;
import java.util.List;

public class FavoriteSchoolListAdapter extends RecyclerView.Adapter<FavoriteSchoolListAdapter.FavoriteSchoolViewHolder>
        implements View.OnClickListener {
    /**
     * TYPE_EMPTY selects the placeholder layout and TYPE_ITEM the school row; getItemViewType
     * picks between them.
     */
    private static final int TYPE_EMPTY = 1;
    private static final int TYPE_ITEM = 2;
    private final List<SchoolModel.School> schools;
    private final SparseArray<FavoriteSchoolViewHolder> mHolderArray = new SparseArray<>();
    private RecyclerView mRecycler;
    private boolean isFavouriteList = false;

    public FavoriteSchoolListAdapter(List<SchoolModel.School> schools, boolean isFavouriteList) {
        // Copies the given list, so the clear and addAll calls in replace never touch the caller's
        // list.
        this.schools = new ArrayList<>(schools);
        this.isFavouriteList = isFavouriteList;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecycler = recyclerView;
    }

    /**
     * Controls which empty message is bound and whether a successful favourite change removes the
     * row; it takes effect on the next bind or callback.
     */
    public void setIsFavourite(boolean isFavourite) {
        this.isFavouriteList = isFavourite;
    }

    public void replace(List<SchoolModel.School> schools) {
        // A null list is ignored, leaving the current rows in place and skipping the refresh.
        if (schools != null) {
            this.schools.clear();
            this.schools.addAll(schools);
            notifyDataSetChanged();
        }
    }

    /**
     * Keeps the current schools whose toString starts with the text, ignoring case: "no" keeps
     * "North High" but not "Snow Elementary". A null or empty query becomes a null list, which
     * replace ignores, so the rows stay as they are.
     */
    public void searchFilter(String text) {
        List<SchoolModel.School> newList = new ArrayList<>();
        if (text != null && !text.isEmpty()) {
            for (SchoolModel.School data : schools) {
                if (data.toString().toLowerCase().startsWith(text.toLowerCase())) {
                    newList.add(data);
                }
            }
        } else {
            newList = null;
        }
        replace(newList);
    }

    @Override
    public FavoriteSchoolViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMPTY) {
            return new FavoriteSchoolViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_empty_favourite_list, parent, false));
        } else {
            return new FavoriteSchoolViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.base_school_list, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(FavoriteSchoolViewHolder holder, int position) {
        // Clears any listener on the row root, so clicks reach onClick only through the container
        // view.
        holder.itemView.setOnClickListener(null);
        if (!schools.isEmpty()) {
            final SchoolModel.School school = schools.get(position);
            holder.container.setOnClickListener(this);
            // This position tag is what onClick uses to find the school.
            holder.container.setTag(position);
            holder.favoriteCheckBox.setPosition(position);
            holder.favoriteCheckBox.setFavorite(school.isFavourite() == 1);
            holder.favoriteCheckBox.setFavoriteListener(mFavoriteListener);
            holder.favoriteCheckBox.hideProgress();
            // The progress indicator follows the school's inProgress flag, so a rebound row shows
            // the same state as before.
            if (school.inProgress)
                holder.favoriteCheckBox.showProgress();
            else
                holder.favoriteCheckBox.hideProgress();
            holder.schoolNameText.setText(school.getName());
        } else {
            // With no schools, the single row is the placeholder, and only its message is set.
            if (isFavouriteList)
                holder.schoolNameText.setText(R.string.no_fav_school);
            else
                holder.schoolNameText.setText(R.string.no_result_found);
        }
    }

    @Override
    public int getItemCount() {
        // Reports one row when there are no schools so that the placeholder is drawn. For example,
        // 0 schools gives a count of 1 and, through getItemViewType, TYPE_EMPTY; 3 schools give a
        // count of 3.
        return schools.size() > 0 ? schools.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return (schools.isEmpty()) ? TYPE_EMPTY : TYPE_ITEM;
    }

    @Override
    public void onClick(View v) {
        // Uses the tag set in onBindViewHolder to find the school, passes its id and name to
        // CalenderScreen, then logs the tap.
        final int position = (Integer) v.getTag();
        final SchoolModel.School school = schools.get(position);
        v.getId();
        Intent intent = new Intent(v.getContext(), CalenderScreen.class);
        intent.putExtra("school_id", school.getSchoolId());
        intent.putExtra("school_name", school.getName());
        v.getContext().startActivity(intent);
        MyApplication.getInstance().trackEvent("School", "listener", school.getSchoolId() + "_" + school.getName());
    }

    /**
     * Connects each row's FavouriteCheckBox to this adapter's list. The box fetches schools by
     * position or looks up a school's current index, and it calls back when a change is clicked
     * and when it finishes.
     */
    private FavouriteCheckBox.SimpleOnFavoriteCheckedListener mFavoriteListener = new FavouriteCheckBox.SimpleOnFavoriteCheckedListener() {

        @Override
        public void OnFavoriteClicked(View view, int position) {
            // Redraws the list on click; mRecycler stays null until the adapter is attached.
            if (mRecycler != null)
                mRecycler.invalidate();
        }

        @Override
        public SchoolModel.School getSchool(int position) {
            return schools.get(position);
        }

        @Override
        public int getCurrentPosition(SchoolModel.School school) {
            return schools.indexOf(school);
        }

        @Override
        public void OnFavoriteProcessed(View favoriteView, boolean isSuccess, int position) {
            // A row is removed only on success in favourite-list mode. Removing the last school
            // makes getItemCount fall back to the placeholder row. The lock taken here is the
            // listener object itself.
            if (isSuccess) {
                if (isFavouriteList) {
                    synchronized (this) {
                        schools.remove(position);
                        notifyDataSetChanged();
                    }
                }
            }
        }
    };

    /**
     * Finds the name text, star and clickable container by id. The empty layout also uses this
     * holder and is bound through schoolNameText, so it needs an android.R.id.text1 view.
     */
    class FavoriteSchoolViewHolder extends RecyclerView.ViewHolder {
        TextView schoolNameText;
        FavouriteCheckBox favoriteCheckBox;
        View container;

        FavoriteSchoolViewHolder(View itemView) {
            super(itemView);
            favoriteCheckBox = itemView.findViewById(R.id.btn_star);
            schoolNameText = itemView.findViewById(android.R.id.text1);
            container = itemView.findViewById(R.id.container);
        }
    }

}
