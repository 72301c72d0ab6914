/*
 * Feeds an alphabetical, sectioned list of schools to a list view. Each row shows a name, a
 * favourite star that can show a progress state, and a letter header on the first row of each
 * letter. A SchoolAlphabetIndexer built over the same school list answers every section lookup,
 * for the row headers, the pinned header callbacks and the SectionIndexer methods alike. Scrolling
 * lets a PinnedHeaderListView move its floating header and may hide the keyboard, and tapping a
 * row opens the calendar screen for that school.
 */
package com.galdenor.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.galdenor.R;
import com.galdenor.models.SchoolModel;
import com.galdenor.screens.CalenderScreen;
import com.galdenor.screens.HomeScreen;
import com.galdenor.utilities.MyApplication;
import com.galdenor.utilities.Utils;
import com.galdenor.views.FavouriteCheckBox;
import com.galdenor.views.PinnedHeaderListView;

public class HomeScreenSchoolAdapter extends BaseAdapter implements SectionIndexer, AbsListView.OnScrollListener,
        PinnedHeaderListView.PinnedHeaderAdapter, View.OnClickListener {

    class ViewHolder {

        View container;

        TextView schoolNameText;
        FavouriteCheckBox favoriteCheckBox;

    }

    private Activity activity;
    private SchoolModel schools;
    private ListView mList;

    private SchoolAlphabetIndexer mIndexer;

    /**
     * Every row's star shares this listener: it maps a position back to its school in the live
     * list, and after a click it invalidates the list so the rows redraw.
     */
    private FavouriteCheckBox.SimpleOnFavoriteCheckedListener favoriteListener = new FavouriteCheckBox.SimpleOnFavoriteCheckedListener() {
        @Override
        public SchoolModel.School getSchool(int position) {
            return schools.getSchools().get(position);
        }

        @Override
        public void OnFavoriteClicked(View caller, int pos) {
            mList.invalidate();
        }
    };

    /**
     * The context must be an Activity because it is cast here and later starts the calendar
     * screen. The indexer holds the same list object that getView reads, so section positions and
     * rows agree.
     */
    public HomeScreenSchoolAdapter(Context context, SchoolModel schools, ListView list) {
        this.activity = (Activity) context;
        this.schools = schools;
        mList = list;
        mIndexer = new SchoolAlphabetIndexer(this.schools.getSchools(), "ABCDEFGHIJKLMNOPQRSTUVWXYZ"); // todo add a dynamic way
    }

    @Override
    public int getCount() {
        return schools.getSchools().size();
    }

    @Override
    public Object getItem(int position) {
        return schools.getSchools().get(position);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, final ViewGroup parent) {
        ViewHolder holder;

        if (null == convertView) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.view_school_list, parent, false);

            holder = new ViewHolder();
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SchoolModel.School school = schools.getSchools().get(pos);

        holder.schoolNameText = convertView.findViewById(android.R.id.text1);
        holder.favoriteCheckBox = convertView.findViewById(R.id.btn_star);
        holder.container = convertView.findViewById(R.id.container);

        holder.schoolNameText.setText(school.getName());

        // The listener and position are set on each bind because a recycled star may now belong to
        // a different row.
        holder.favoriteCheckBox.setFavoriteListener(favoriteListener);
        holder.favoriteCheckBox.setPosition(pos);

        // isFavourite is an int flag, and only 1 counts as a favourite.
        holder.favoriteCheckBox.setFavorite(school.isFavourite() == 1);

        // Both branches run so that a recycled row drops the progress state of the school it
        // showed before.
        if (school.inProgress) {
            holder.favoriteCheckBox.showProgress();
        } else {
            holder.favoriteCheckBox.hideProgress();
        }

        holder.container.setOnClickListener(this);
        // The row position travels on the tag, which lets onClick find the school.
        holder.container.setTag(pos);

        bindSectionHeader(convertView, pos);

        return convertView;
    }

    /**
     * A row shows the letter header only when it is the first row of its section. With A in rows 0
     * to 2 and B from row 3, row 3 maps to section 1, whose first position is 3, so it shows B;
     * row 4 hides the header.
     */
    private void bindSectionHeader(View view, int position) {
        TextView headerText = view.findViewById(R.id.header_text);
        int section = getSectionForPosition(position);

        if (getPositionForSection(section) == position) {
            String title = (String) mIndexer.getSections()[section];
            headerText.setText(title);
            headerText.setVisibility(View.VISIBLE);

        } else {
            headerText.setVisibility(View.GONE);
        }
    }

    @Override
    public int getPositionForSection(int section) {
        if (mIndexer == null) {
            return -1;
        }

        return mIndexer.getPositionForSection(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        if (mIndexer == null) {
            return -1;
        }
        return mIndexer.getSectionForPosition(position);
    }

    @Override
    public Object[] getSections() {
        if (mIndexer == null) {
            return new String[]{" "};
        } else {
            return mIndexer.getSections();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        try {
            if (view instanceof PinnedHeaderListView) {
                ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // searchField is static on HomeScreen, so this reaches the home screen's field directly.
        // Scrolling hides the keyboard unless that field has focus.
        if (!HomeScreen.searchField.isFocused()) {
            Utils.hideSoftKeyboard(activity, HomeScreen.searchField);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Returns PUSHED_UP for the last row before the next section, so the next header can push the
     * floating one off. With A in rows 0 to 2 and B at row 3, position 2 is pushed up and
     * positions 0 and 1 stay visible. Empty lists and negative positions hide the header.
     */
    @Override
    public int getPinnedHeaderState(int position) {
        if (mIndexer == null || getCount() == 0) {
            return PINNED_HEADER_GONE;
        }

        if (position < 0) {
            return PINNED_HEADER_GONE;
        }

        int section = getSectionForPosition(position);
        int nextSectionPosition = getPositionForSection(section + 1);
        if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {
            return PINNED_HEADER_PUSHED_UP;
        }
        return PINNED_HEADER_VISIBLE;
    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
        // The header view must be a TextView. Its title comes from the section of the given
        // position, and the alpha is passed to setAlpha unchanged.
        TextView textView = (TextView) header;
        int section = getSectionForPosition(position);
        String title = (String) getSections()[section];
        textView.setText(title);
        textView.setAlpha(alpha);
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag(); // get by tag instead of position to get correct view
        // Only the row container is handled. It starts CalenderScreen with the school's id and
        // name as extras, then logs an analytics event whose label is the id and name joined by an
        // underscore.
        switch (v.getId()) {
            case R.id.container:
                Intent intent = new Intent(activity, CalenderScreen.class);
                SchoolModel.School school = schools.getSchools().get(position);
                intent.putExtra("school_id", school.getSchoolId());
                intent.putExtra("school_name", school.getName());
                activity.startActivity(intent);

                // add analytics tracker event.
                MyApplication.getInstance().trackEvent("School", "listener",
                        school.getSchoolId() + "_" + school.getName());
                break;

            default:
                break;
        }

    }

}
