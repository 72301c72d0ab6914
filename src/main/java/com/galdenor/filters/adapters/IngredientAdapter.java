/*
 * Lists the builder's screen ingredients as checkboxes, with a header at position 0 and a "without
 * ingredient information" footer at the last position. The item count is therefore data size + 2,
 * and each ingredient row shows index position − 1. The adapter never changes selection itself.
 * Clicks are forwarded to OnIngredientClickedListener, and checked states come from each
 * ingredient's isSelected and from the listener's isNoDataSelected.
 */
package com.galdenor.filters.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galdenor.R;
import com.galdenor.filters.DishFilterBuilder;
import com.galdenor.filters.interfaces.OnIngredientClickedListener;
import com.galdenor.models.MenuModel;

import java.util.ArrayList;

public class IngredientAdapter extends RecyclerView.Adapter<IngredientAdapter.ViewHolder> {
    private ArrayList<MenuModel.Ingredient> mDataSet;
    private OnIngredientClickedListener mListener;

    public IngredientAdapter(DishFilterBuilder builder, OnIngredientClickedListener listener) {
        // Keeps the builder's own list object; setScreenIngredients refills it in place, and
        // updateDataChange then notifies this adapter.
        mDataSet = builder.getScreenIngredients();

        this.mListener = listener;
    }

    public OnIngredientClickedListener getListener() {
        return mListener;
    }

    /**
     * Takes a data index, not an adapter position (position − 1).
     */
    public MenuModel.Ingredient getItem(int index) {
        return mDataSet.get(index);
    }

    @Override
    public int getItemCount() {
        // With 3 ingredients there are 5 items: header at 0, ingredients at 1–3, footer at 4. With
        // none there are 2: header and footer.
        return mDataSet.size() + 2;
    }

    public int getDataCount() {
        return mDataSet.size();
    }

    @Override
    public int getItemViewType(int position) {
        if(position == 0) return 0;
        if(position == getItemCount() - 1) return 1;

        return 2;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The header text switches to a no-data message when there are no ingredients.
        if(position == 0) {
            if (mDataSet.isEmpty()) {
                TextView txtHeader = holder.itemView.findViewById(R.id.txtIngredientContent);
                txtHeader.setText(R.string.no_data_available_ing);
                return;
            }
            TextView txtHeader = holder.itemView.findViewById(R.id.txtIngredientContent);
            txtHeader.setText(R.string.select_from_ingredients);
            return;
        }

        // Visibility is set both ways because a recycled footer holder may have been hidden while
        // the list was empty; the footer is hidden only when there is nothing to list.
        if(position == getItemCount() - 1) {
            if (!mDataSet.isEmpty()) {
                holder.itemView.setVisibility(View.VISIBLE);
                holder.name.setText(R.string.without_ingredients_information);
                holder.name.setChecked(mListener.isNoDataSelected());
                return;
            }
            holder.itemView.setVisibility(View.GONE);
            return;
        }

        // Skips the header, so position 2 shows ingredient index 1.
        int correctIndex = position - 1;

        // The click listener attached in onCreateViewHolder reads this index to find the tapped
        // ingredient.
        holder.itemView.setTag(correctIndex);
        holder.name.setText(mDataSet.get(correctIndex).getName());
        holder.name.setChecked(mDataSet.get(correctIndex).isSelected());
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The footer and ingredient rows use the same layout and differ only in the click handler
        // attached here.
        switch (viewType) {
            case 0:
                View header = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.dishfilter_ingredient_header, parent, false);
                return new ViewHolder(header);
            case 1:
                View footer = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.dishfilter_ingredients_row, parent, false);
                footer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onNoDataClicked(v);
                    }
                });
                return new ViewHolder(footer);
            default:
                View widget = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.dishfilter_ingredients_row, parent, false);
                widget.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the tag from the holder's most recent bind, so a recycled view
                        // reports the ingredient it currently shows.
                        mListener.onIngredientClicked(mDataSet.get((int)v.getTag()), v);
                    }
                });
                return new ViewHolder(widget);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox name;

        public ViewHolder(View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.chkIngredients);
        }
    }
}
