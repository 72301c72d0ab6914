/*
 * Binds a list of allergens into RecyclerView rows, each showing an icon and a name, where the
 * icon's selected state mirrors the allergen's isSelected value (1 means selected). The
 * constructor's type fixes the row layout for the whole adapter. When the adapter is clickable,
 * every row's root view gets the adapter itself as its click listener. onBindViewHolder stores the
 * row position as the view's tag, and onClick reads it back to flip the flag on the shared model
 * object and on the icon. Binding errors go to the hosting BaseScreen.
 */
package com.galdenor.adapters.allergens;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.galdenor.R;
import com.galdenor.filters.views.SelectedImageView;
import com.galdenor.models.MenuModel;
import com.galdenor.screens.BaseScreen;
import com.galdenor.search.TYPE;

import java.util.ArrayList;

public class AllergenRecyclerAdapter extends RecyclerView.Adapter<AllergenRecyclerAdapter.ViewHolder> implements View.OnClickListener {

    private ArrayList<MenuModel.Allergen> mDataSet;
    /**
     * Read in each ViewHolder constructor, so it decides click wiring for every row the adapter
     * creates.
     */
    private final boolean isClickable;
    private int mType;

    /**
     * Defaults to clickable rows in the grid layout.
     */
    public AllergenRecyclerAdapter(ArrayList<MenuModel.Allergen> dataSet) {
        this(dataSet, true);
    }

    public AllergenRecyclerAdapter(ArrayList<MenuModel.Allergen> dataSet, boolean isClickable) {
        this(dataSet, isClickable, TYPE.TYPE_ALLERGEN_VIEW_GRID);
    }

    public AllergenRecyclerAdapter(ArrayList<MenuModel.Allergen> dataSet, boolean isClickable, int type) {
        this.mDataSet = dataSet;
        this.isClickable = isClickable;
        mType = type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // type 5 shows the allergens as a list
        if (mType == TYPE.TYPE_ALLERGEN_VIEW_LIST)
            return new ViewHolder(inflater.inflate(R.layout.view_allergen_list, parent, false));
        else
            return new ViewHolder(inflater.inflate(R.layout.view_allergen, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        try {
            // onClick relies on this tag, and recycled views would otherwise keep the position of
            // an earlier row.
            holder.itemView.setTag(position);
            holder.allergens.setSelected(mDataSet.get(position).isSelected() == 1);
            holder.name.setText(mDataSet.get(position).getName());
            String url = mDataSet.get(position).getImageUri();
            final DisplayMetrics metrics = context.getResources().getDisplayMetrics();

            String largeUrl = mDataSet.get(position).getLarge_image_uri();
            // The large image is used only at or below XXHIGH density, and only when a large URI
            // exists. For example, a 480 dpi screen with a large URI loads it, while a 640 dpi
            // screen falls back to getImageUri().
            if (metrics.densityDpi <= DisplayMetrics.DENSITY_XXHIGH
                    && largeUrl != null && !largeUrl.isEmpty())
                url = largeUrl;

            Picasso.with(context)
                    .load(url)
                    .placeholder(R.drawable.loading_th)
                    .into(holder.allergens);
        } catch (Exception e) {
            e.printStackTrace();
            ((BaseScreen) context).onFailure(null, e);
        }
    }

    public MenuModel.Allergen getItem(int position) {
        return mDataSet.get(position);
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        MenuModel.Allergen data = mDataSet.get(position);
        // Any value other than 1 becomes 1, and 1 becomes 0.
        int selectedValue = 1;
        if (data.isSelected() == selectedValue)
            selectedValue = 0;
        else
            selectedValue = 1;
        data.setIsSelected(selectedValue);
        // The icon is updated directly rather than through a notify call, so the row is not
        // rebound.
        v.findViewById(android.R.id.icon).setSelected(selectedValue == 1);
    }

    /**
     * Inner class so it can read isClickable and register the enclosing adapter as listener.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        SelectedImageView allergens;
        TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            allergens = itemView.findViewById(android.R.id.icon);
            name = itemView.findViewById(android.R.id.text1);
            if (isClickable)
                itemView.setOnClickListener(AllergenRecyclerAdapter.this);
        }
    }
}
