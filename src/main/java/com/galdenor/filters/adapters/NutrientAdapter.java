/*
 * Follows the same header, rows and footer layout as IngredientAdapter, but for the builder's
 * screen nutrients. Each nutrient row also holds a RangeSelectorContainer inside a FrameLayout.
 * That container is rebuilt on every bind and shown only while the nutrient is selected. Clicks go
 * to OnNutritionClickedListener, which owns selection changes; this adapter only reflects them.
 */
package com.galdenor.filters.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galdenor.R;
import com.galdenor.filters.DishFilterBuilder;
import com.galdenor.filters.interfaces.OnNutritionClickedListener;
import com.galdenor.filters.views.RangeSelectorContainer;
import com.galdenor.models.MenuModel;

import java.util.ArrayList;

public class NutrientAdapter extends RecyclerView.Adapter<NutrientAdapter.ViewHolder> {
    private ArrayList<MenuModel.Nutrient> mDataSet;
    private OnNutritionClickedListener mListener;

    public NutrientAdapter(DishFilterBuilder builder, OnNutritionClickedListener listener) {
        // Keeps the builder's own list object, which setScreenNutrients refills in place before
        // updateDataChange notifies this adapter.
        mDataSet = builder.getScreenNutritions();

        this.mListener = listener;
    }

    public OnNutritionClickedListener getListener() {
        return mListener;
    }

    /**
     * Takes a data index, not an adapter position (position − 1).
     */
    public MenuModel.Nutrient getItem(int index) {
        return mDataSet.get(index);
    }

    @Override
    public int getItemCount() {
        // Adds the header and the footer, so 4 nutrients give 6 items, and an empty list gives 2.
        return mDataSet.size() + 2;
    }

    public int getDataCount() {
        return mDataSet.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the header, 1 the footer, and 2 a nutrient row; with empty data, position 1 is
        // the footer.
        if(position == 0) return 0;
        if(position == getItemCount() - 1) return 1;

        return 2;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // The header text switches to a no-data message when no nutrients are available.
        if(position == 0) {
            if (mDataSet.isEmpty()) {
                TextView txtHeader = holder.itemView.findViewById(R.id.txtNutritionContent);
                txtHeader.setText(R.string.no_data_available_nut);
                return;
            }
            TextView txtHeader = holder.itemView.findViewById(R.id.txtNutritionContent);
            txtHeader.setText(R.string.select_from_nutrient);
            return;
        }

        // Visibility is set in both branches because footer holders are recycled across changes to
        // the data.
        if(position == getItemCount() - 1) {
            if (!mDataSet.isEmpty()) {
                holder.itemView.setVisibility(View.VISIBLE);
                holder.name.setText(R.string.without_nutrient_information);
                holder.name.setChecked(mListener.isNoDataSelected());
                return;
            }
            holder.itemView.setVisibility(View.GONE);
            return;
        }

        // Skips the header: position 1 shows nutrient index 0.
        int correctIndex = position - 1;

        holder.itemView.setTag(correctIndex);
        holder.name.setText(mDataSet.get(correctIndex).getName());
        holder.name.setChecked(mDataSet.get(correctIndex).isSelected());

        // Draws the range selector container for this nutrient
        holder.container.removeAllViews();

        MenuModel.Nutrient nutrient = mDataSet.get(correctIndex);

        // A fresh container is made on each bind, built from this nutrient.
        RangeSelectorContainer container = new RangeSelectorContainer(holder.container.getContext(),
                nutrient);

        holder.container.addView(container.getContainer());
        // The tag lets code holding the FrameLayout reach the RangeSelectorContainer it currently
        // shows.
        holder.container.setTag(container);

        // The range controls appear only for selected nutrients, so a click must update isSelected
        // and trigger a rebind to show or hide them.
        if (mDataSet.get(correctIndex).isSelected()) {
            container.show();
        } else {
            container.hide();
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                View header = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.dishfilter_nutrients_header, parent, false);
                return new ViewHolder(header);
            case 1:
                View footer = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.dishfilter_nutrients_row, parent, false);
                footer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onNoDataClicked(v);
                    }
                });
                return new ViewHolder(footer);
            default:
                View widget = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.dishfilter_nutrients_row, parent, false);
                // Reads the data index stored in the tag during the last bind.
                widget.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onNutritionClicked(mDataSet.get((int)v.getTag()), v);
                    }
                });
                return new ViewHolder(widget);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox name;
        FrameLayout container;

        public ViewHolder(View itemView) {
            super(itemView);

            // The footer uses this same row layout, so it also has this FrameLayout; it stays
            // empty because the footer bind returns before any container is added.
            name = itemView.findViewById(R.id.rdoNutrientHeader);
            container = itemView.findViewById(R.id.layNutrientContainer);
        }
    }
}
