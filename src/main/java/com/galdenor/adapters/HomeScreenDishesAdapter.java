/*
 * Feeds a ListView of dishes grouped under pinned alphabetical section headers.
 * DishesAlphabetIndexer maps between row positions and sections. getView uses it to show a header
 * only on each section's first row, while getPinnedHeaderState and configurePinnedHeader use it to
 * drive the floating header of PinnedHeaderListView during scrolling. onScroll also updates that
 * header and hides the keyboard when HomeScreen's search field is not focused. Tapping a row opens
 * the dish's description screen.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.galdenor.R;
import com.galdenor.models.DishesModel;
import com.galdenor.screens.DishDescriptionScreen;
import com.galdenor.screens.HomeScreen;
import com.galdenor.utilities.MyApplication;
import com.galdenor.utilities.Utils;
import com.galdenor.views.PinnedHeaderListView;

import java.util.List;

public class HomeScreenDishesAdapter extends BaseAdapter implements SectionIndexer, AbsListView.OnScrollListener,
        PinnedHeaderListView.PinnedHeaderAdapter, View.OnClickListener {
    private List<DishesModel.DishesListModel> dishesListModels;
    private DishesAlphabetIndexer mIndexer;
    private ListView mList;
    private Activity activity;

    public HomeScreenDishesAdapter(Context ctx, List<DishesModel.DishesListModel> dishesListModels, ListView list, String sections) {
        // The context must be an Activity, or this cast throws; it is used for inflating views and
        // loading images.
        activity = (Activity) ctx;

        // Keeps the caller's list rather than a copy, and the indexer is built from it once, here.
        this.dishesListModels = dishesListModels;
        mList = list;
        mIndexer = new DishesAlphabetIndexer(dishesListModels, sections);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        // Inflates a row only when ListView supplies no recycled view; in both cases the holder's
        // views are looked up again below before binding.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.view_home_dish_list, viewGroup, false);
            holder = new ViewHolder();
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        final DishesModel.DishesListModel data = dishesListModels.get(i);
        holder.dishName = view.findViewById(R.id.dishTitle);
        holder.container = view.findViewById(R.id.dishContainer);
        holder.dishImageView = view.findViewById(R.id.dishImage);

        // Loads the mobile image URL, showing loading_th until it arrives.
        String url = data.getImages().getMobile();
        Picasso.with(activity)
                .load(url)
                .placeholder(R.drawable.loading_th)
                .into(holder.dishImageView);

        holder.dishName.setText(data.getTitle());
        holder.container.setOnClickListener(this);
        // The position tag is what onClick uses to find the dish.
        holder.container.setTag(i);

        bindSectionHeader(view, i);
        return view;
    }

    private void bindSectionHeader(View itemView, int position) {
        final TextView headerView = itemView.findViewById(R.id.header_text);
        final int section = getSectionForPosition(position);

        // A row shows the header only when it starts its section. For example, if section "B"
        // starts at row 5, row 5 shows "B" and row 6 hides the header.
        if (getPositionForSection(section) == position) {
            String title = (String) mIndexer.getSections()[section];
            headerView.setText(title);
            headerView.setVisibility(View.VISIBLE);
        } else {
            headerView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getPositionForSection(int i) {
        // Returns -1 when there is no indexer, and getSectionForPosition falls back the same way.
        return mIndexer == null ? -1 : mIndexer.getPositionForSection(i);
    }

    @Override
    public int getSectionForPosition(int i) {
        return mIndexer == null ? -1 : mIndexer.getSectionForPosition(i);
    }

    @Override
    public Object[] getSections() {
        // Without an indexer, a single blank section is reported.
        return mIndexer == null ? new String[]{" "} : mIndexer.getSections();
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        try {
            // Moves the floating header to match the first visible row; any exception is printed
            // so that scrolling goes on.
            if (view instanceof PinnedHeaderListView)
                ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
        } catch (Exception ee) {
            ee.printStackTrace();
        }

        // Reads the static search field on HomeScreen, which must be set before the list scrolls.
        if (!HomeScreen.searchField.isFocused()) {
            Utils.hideSoftKeyboard(activity, HomeScreen.searchField);
        }
    }

    // 0 = header gone, 1 = header visible, 2 = header pushed up
    @Override
    public int getPinnedHeaderState(int position) {
        // There is no header without an indexer, with no rows, or for a negative position.
        if (mIndexer == null || getCount() == 0) {
            return PINNED_HEADER_GONE;
        }

        if (position < 0) {
            return PINNED_HEADER_GONE;
        }

        // The header should get pushed up if the top item shown
        // is the last item in a section for a particular letter.
        int section = getSectionForPosition(position);
        // Example: section A covers rows 0 to 4 and B starts at 5. With row 4 at the top,
        // nextSectionPosition is 5 and 4 equals 5 minus 1, so the header is pushed up. A -1 means
        // no next section was found, and the header stays visible.
        int nextSectionPosition = getPositionForSection(section + 1);
        if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {
            return PINNED_HEADER_PUSHED_UP;
        }

        return PINNED_HEADER_VISIBLE;
    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
        // The header view must be a TextView, and it shows the section that holds the top visible
        // row.
        final TextView textView = (TextView) header;
        final int section = getSectionForPosition(position);

        String title = (String) getSections()[section];
        textView.setText(title);
        textView.setAlpha(alpha);
    }

    @Override
    public int getCount() {
        return dishesListModels.size();
    }

    @Override
    public Object getItem(int i) {
        return dishesListModels.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Item ids are simply row positions.
        return i;
    }

    @Override
    public void onClick(View v) {
        // Uses the tag set in getView to find the dish.
        final int position = (Integer) v.getTag();
        DishesModel.DishesListModel data = dishesListModels.get(position);
        if (data != null) {
            // Forwards the host activity's school_id, or an empty string when it is missing, to
            // DishDescriptionScreen.
            String schoolId = ((Activity) v.getContext()).getIntent().getStringExtra("school_id");
            if (schoolId == null) {
                schoolId = "";
            }

            Intent intent = new Intent();
            intent.putExtra("school_id", schoolId);
            intent.setClass(v.getContext(), DishDescriptionScreen.class);
            intent.putExtra("dish_id", data.getId());
            v.getContext().startActivity(intent);

            MyApplication.getInstance().trackEvent("Dish", "listener",data.getId()+"_"+data.getTitle());
        }
    }

    /**
     * Caches the row's views on the row through setTag; getView refills these fields on every
     * bind.
     */
    class ViewHolder {
        private TextView dishName;
        private ImageView dishImageView;
        private View container;
    }
}
