/*
 * Shows each allergen as a small image only, in a layout whose root view is itself the ImageView.
 * A null list is replaced by an empty one, so the adapter shows nothing instead of failing. The
 * image URI depends on screen density: medium above XXHIGH, small otherwise, and the plain image
 * URI when the chosen size is missing. Load or bind errors are reported to the hosting BaseScreen.
 */
package com.galdenor.adapters.allergens;

import android.content.Context;
import android.util.DisplayMetrics;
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

public class SmallAllergenRecyclerAdapter extends RecyclerView.Adapter<SmallAllergenRecyclerAdapter.ViewHolder> {

    private ArrayList<MenuModel.Allergen> mDataSet;

    private boolean isLabel = false;

    public SmallAllergenRecyclerAdapter(ArrayList<MenuModel.Allergen> dataSet) {
        // An empty list makes getItemCount return 0.
        if (dataSet != null)
            mDataSet = dataSet;
        else
            mDataSet = new ArrayList<>();
    }

    public SmallAllergenRecyclerAdapter(ArrayList<MenuModel.Allergen> dataSet, boolean isLabel) {
        if (dataSet != null)
            mDataSet = dataSet;
        else
            mDataSet = new ArrayList<>();
        this.isLabel = isLabel;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ViewHolder(inflater.inflate(R.layout.view_allergen_small, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        try {
            holder.itemView.setTag(position);
            String url = mDataSet.get(position).getImageUri();

            final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            String medium = mDataSet.get(position).getMedium_image_uri();
            String small = mDataSet.get(position).getSmall_image_uri();
            // Example: at 640 dpi with an empty medium URI but a small one set, the small URI is
            // loaded. If both are missing, getImageUri() stays.
            if (metrics.densityDpi > DisplayMetrics.DENSITY_XXHIGH
                    && medium != null && !medium.isEmpty())
                url = medium;
            else if (small != null && !small.isEmpty())
                url = small;

            Picasso.with(context)
                    .load(url)
                    .placeholder(R.drawable.loading_th)
                    .into(holder.allergens);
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
            // The inflated view_allergen_small root must be an ImageView, or this cast throws.
            allergens = (ImageView) itemView;
        }
    }
}
