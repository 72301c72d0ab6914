/*
 * Shows dish search results as image-and-title rows in a RecyclerView, with a single "no result"
 * row when nothing matches. The adapter keeps its own copy of the dishes, which replace and
 * searchFilter change. onBindViewHolder loads each image with Picasso and tags the row container
 * with its position. onClick uses that tag to open the dish's description screen, passing on the
 * school id of the screen that hosts the list.
 */
package com.galdenor.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.galdenor.R;
import com.galdenor.models.DishesModel;
import com.galdenor.screens.DishDescriptionScreen;
import com.galdenor.utilities.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class HomeDishSearchListAdapter extends RecyclerView.Adapter<HomeDishSearchListAdapter.DishesViewHolder>
        implements View.OnClickListener {
    private static final int TYPE_EMPTY = 1;
    private static final int TYPE_ITEM = 2;
    private final List<DishesModel.DishesListModel> dishes;
    private final SparseArray<DishesViewHolder> mHolderArray = new SparseArray<>();
    private RecyclerView mRecycler;
    private boolean isFavouriteList = false;
    private Activity activity;

    public HomeDishSearchListAdapter(Context ctx, List<DishesModel.DishesListModel> dishes) {
        // Copies the given list, so replace never clears or fills the caller's list.
        this.dishes = new ArrayList<>(dishes);
        // The context must be an Activity, or this cast throws; Picasso also loads images with it.
        this.activity = (Activity) ctx;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecycler = recyclerView;
    }

    public void replace(List<DishesModel.DishesListModel> dishes) {
        // A null list is ignored, leaving the current rows in place without a refresh.
        if (dishes != null) {
            this.dishes.clear();
            this.dishes.addAll(dishes);
            notifyDataSetChanged();
        }
    }

    /**
     * Keeps the current dishes whose title contains the text anywhere, ignoring case, so "soup"
     * matches "Tomato Soup". A null or empty query yields null, which replace ignores, so the rows
     * stay as they are.
     */
    public void searchFilter(String text) {
        List<DishesModel.DishesListModel> newList = new ArrayList<>();
        if (text != null && !text.isEmpty()) {
            for (DishesModel.DishesListModel data : dishes) {
                if (data.getTitle().toLowerCase().contains(text.toLowerCase())) {
                    newList.add(data);
                }
            }
        } else {
            newList = null;
        }
        replace(newList);
    }


    @Override
    public DishesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMPTY) {
            return new DishesViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_empty_dish_list, parent, false));
        } else {
            return new DishesViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_dish_list, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(DishesViewHolder holder, int position) {
        // Clears any listener on the row root, so clicks are taken only from the container.
        holder.itemView.setOnClickListener(null);
        if (!dishes.isEmpty()) {
            final DishesModel.DishesListModel dish = dishes.get(position);

            holder.container.setOnClickListener(this);
            holder.container.setTag(position);
            holder.dishNameText.setText(dish.getTitle());

            // Uses the mobile image URL, and loading_th shows until the image arrives.
            String url = dish.getImages().getMobile();
            Picasso.with(activity)
                    .load(url)
                    .placeholder(R.drawable.loading_th)
                    .into(holder.dishImageView);
        } else {
            // The empty layout shares this holder class, so only noResultText is set in that row.
            holder.noResultText.setText(R.string.no_result_found);
        }
    }

    @Override
    public int getItemCount() {
        // Reports one row when there are no dishes so the placeholder appears: 0 dishes gives a
        // count of 1 and type TYPE_EMPTY.
        return dishes.size() > 0 ? dishes.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return (dishes.isEmpty()) ? TYPE_EMPTY : TYPE_ITEM;
    }

    @Override
    public void onClick(View v) {
        // The tag set in onBindViewHolder gives the dish's index in the current list.
        final int position = (Integer) v.getTag();
        DishesModel.DishesListModel data = dishes.get(position);
        if (data != null) {
            // Reads school_id from the intent of the activity hosting the list, so the view's
            // context must be an Activity. A missing extra becomes an empty string, so
            // DishDescriptionScreen always receives a non-null value.
            String schoolId = ((Activity) v.getContext()).getIntent().getStringExtra("school_id");
            if (schoolId == null) {
                schoolId = "";
            }

            Intent intent = new Intent();
            intent.putExtra("school_id", schoolId);
            intent.setClass(v.getContext(), DishDescriptionScreen.class);
            intent.putExtra("dish_id", data.getId());
            v.getContext().startActivity(intent);

            MyApplication.getInstance().trackEvent("Dish", "listener", data.getId() + "_" + data.getTitle());
        }
    }

    /**
     * Looks up the title, image, clickable container and empty-message text by id; the fields a
     * layout lacks are simply not used for that row type.
     */
    class DishesViewHolder extends RecyclerView.ViewHolder {
        TextView dishNameText;
        ImageView dishImageView;
        View container;
        TextView noResultText;

        DishesViewHolder(View itemView) {
            super(itemView);
            dishNameText = itemView.findViewById(R.id.dishTitle);
            dishImageView = itemView.findViewById(R.id.dishImage);
            container = itemView.findViewById(R.id.dishContainer);
            noResultText = itemView.findViewById(android.R.id.text1);
        }
    }
}
