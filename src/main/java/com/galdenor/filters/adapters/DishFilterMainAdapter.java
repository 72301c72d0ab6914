/*
 * Shows one summary row per filter category. Each row's detail text is built at bind time from the
 * live selection in DishFilterBuilder, so it changes only when the builder's updateDataChange
 * calls notifyDataSetChanged. The adapter is itself the click listener for every row: it reads the
 * stored position from the view tag and forwards the matching MainFilterObject to
 * OnMainClickListener.
 */
package com.galdenor.filters.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galdenor.R;
import com.galdenor.filters.DishFilterBuilder;
import com.galdenor.filters.interfaces.OnMainClickListener;
import com.galdenor.models.MenuModel;

import java.util.ArrayList;

public class DishFilterMainAdapter extends RecyclerView.Adapter<DishFilterMainAdapter.ViewHolder>
        implements View.OnClickListener {
    private ArrayList<MainFilterObject> mDataSet;
    private OnMainClickListener mListener;
    private DishFilterBuilder mBuilder;

    public DishFilterMainAdapter(ArrayList<MainFilterObject> mDataSet, DishFilterBuilder builder) {
        this.mBuilder = builder;
        this.mDataSet = mDataSet;
    }

    public void setMainClickListener(OnMainClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View widget = LayoutInflater.from(parent.getContext())
                .inflate( R.layout.dishfilter_main_row, parent, false);

        return new ViewHolder ( widget );
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MainFilterObject object = mDataSet.get(position);
        Context context = holder.itemView.getContext();

        // onClick reads this tag back as the index into mDataSet.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);

        holder.header.setText(object.name);

        String filterString = "";
        // The row's MainFilterType chooses which part of the builder is summarised.
        switch (object.tag) {
            case ALLERGEN:
                if(!mBuilder.getFilterAllergens().isEmpty()) {
                    // Compares sizes only: selecting 5 of 5 screen allergens shows the "all
                    // included" text instead of listing names.
                    if(mBuilder.getFilterAllergens().size() == mBuilder.getScreenAllergens().size()) {
                        filterString = context.getString(R.string.all_allergens_included);
                    } else {
                        // Builds "Milk, Eggs, ", trims the last two characters to get "Milk,
                        // Eggs", then appends a space and the included string.
                        for(MenuModel.Allergen allergen : mBuilder.getFilterAllergens()) {
                            filterString = filterString.concat(allergen.getName()).concat(", ");
                        }
                        if(!filterString.isEmpty()) {
                            filterString = filterString.substring(0, filterString.length() - 2);
                            filterString = filterString.concat(" ").concat(context.getString(R.string.included));
                        }
                    }
                } else {
                    filterString = context.getString(R.string.no_allergen_selected);
                }
                holder.details.setText(filterString);
                break;
            case NUTRIENT:
                ArrayList<MenuModel.Nutrient> filters = mBuilder.getFilterNutritions();
                if(!filters.isEmpty()) {
                    for(MenuModel.Nutrient nutrient : filters) {
                        filterString = filterString.concat(nutrient.getName() + ", ");
                    }
                    // Safe because a non-empty list always appends at least ", ", so there are
                    // always two characters to trim.
                    filterString = filterString.substring(0, filterString.length() - 2);
                    holder.details.setText(filterString);
                } else {
                    // The no-data flag only shapes the text when no nutrient is selected; selected
                    // nutrients always take precedence.
                    if(mBuilder.isNoDataNutrientSelected()) {
                        holder.details.setText(R.string.dishes_without_nutrient);
                    } else {
                        holder.details.setText(R.string.any_nutrient);
                    }
                }
                break;
            case INGREDIENT:
                ArrayList<MenuModel.Ingredient> ingredients = mBuilder.getFilterIngredients();
                if(!ingredients.isEmpty()) {
                    for(MenuModel.Ingredient ingredient : ingredients) {
                        filterString = filterString.concat(ingredient.getName() + ", ");
                    }
                    filterString = filterString.substring(0, filterString.length() - 2);
                    holder.details.setText(filterString);
                } else {
                    // Mirrors the nutrient case: the text shows selected names, else the
                    // without-ingredient text if that flag is set, else any ingredient.
                    if(mBuilder.isNoDataIngredientSelected()) {
                        holder.details.setText(R.string.dishes_without_ingredient);
                    } else {
                        holder.details.setText(R.string.any_ingredient);
                    }
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    @Override
    public void onClick(View v) {
        // The tag is the position stored during onBindViewHolder.
        int position = (int) v.getTag();
        if(mListener != null) {
            mListener.onClick(mDataSet.get(position), position, v);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView header, details;

        public ViewHolder(View itemView) {
            super(itemView);

            header = itemView.findViewById(R.id.txtHeader);
            details = itemView.findViewById(R.id.txtDetail);
        }
    }

    /**
     * name is shown as the row header, and tag decides which summary onBindViewHolder builds.
     */
    public static class MainFilterObject {
        public final MainFilterType tag;
        public final String name;

        public MainFilterObject(String name, MainFilterType tag) {
            this.name = name;
            this.tag = tag;
        }
    }

    public enum MainFilterType {
        ALLERGEN, NUTRIENT, INGREDIENT;
    }
}
