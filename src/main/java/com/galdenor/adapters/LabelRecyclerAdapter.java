/*
 * Shows a RecyclerView row of allergen images, loading each allergen's medium image URL with
 * Picasso and showing a loading placeholder until it arrives. A null list is replaced by an empty
 * one, so the adapter then shows no items.
 */
package com.galdenor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.galdenor.R;
import com.galdenor.models.MenuModel;
import com.galdenor.screens.BaseScreen;

import java.util.ArrayList;

public class LabelRecyclerAdapter extends RecyclerView.Adapter<LabelRecyclerAdapter.ViewHolder> {

    private ArrayList<MenuModel.Allergen> mDataSet;
    private boolean isLabel = false;

    /**
     * The given list is kept, not copied, so changes made to it later show after a notify call.
     */
    public LabelRecyclerAdapter(ArrayList<MenuModel.Allergen> myDataSet) {
        if (myDataSet != null) {
            mDataSet = myDataSet;
        } else {
            mDataSet = new ArrayList<>();
        }
    }

    public LabelRecyclerAdapter(ArrayList<MenuModel.Allergen> myDataSet, boolean iLabel) {
        if (myDataSet != null) {
            mDataSet = myDataSet;
        } else {
            mDataSet = new ArrayList<>();
        }
        isLabel = iLabel;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.view_allergen_small, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        try {
            // Any failure while binding is printed and passed to the hosting screen's onFailure.
            // That requires the item view's context to be a BaseScreen.
            holder.itemView.setTag(position);
            String thumbnailUrl = mDataSet.get(position).getMedium_image_uri();
            Picasso.with(context).load(thumbnailUrl).placeholder(R.drawable.loading_th).into(holder.allergens);
        } catch (Exception e) {
            e.printStackTrace();
            ((BaseScreen) context).onFailure(null, e);
        }
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView allergens;

        public ViewHolder(View itemView) {
            super(itemView);
            // The inflated layout's root must itself be an ImageView, since it is cast directly.
            allergens = (ImageView) itemView;
        }
    }
}
