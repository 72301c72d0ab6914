/*
 * Lists a dish's nutrients as one column of striped text rows. Type 0 shows titles, any other type
 * shows quantities, and type 1 also right-aligns the text.
 */
package com.galdenor.adapters;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galdenor.R;
import com.galdenor.models.DishDescriptionModel;

import java.util.ArrayList;
import java.util.List;

public class NutrientRecyclerAdapter extends RecyclerView.Adapter<NutrientRecyclerAdapter.ViewHolder> {

    private ArrayList<DishDescriptionModel.Nutrient> mDataSet;
    private int mType;

    public NutrientRecyclerAdapter(List<DishDescriptionModel.Nutrient> myDataSet, int type) {
        // The list is cast rather than copied, so callers must pass an ArrayList or the cast
        // throws ClassCastException; later changes to it show after a notify call.
        mDataSet = (ArrayList<DishDescriptionModel.Nutrient>) myDataSet;
        mType = type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.view_dish_desc_nutrient, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Rows 0, 2, 4 and so on get the alternate colour to stripe the table; the others none,
        // though a recycled row had it.
        if (position % 2 == 0) {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.nutrient_alternate));
        } else {
            holder.itemView.setBackground(null);
        }

        // type 0 shows the nutrient title, any other type its quantity
        if (mType == 0) {
            holder.textView.setText(mDataSet.get(position).getTitle());
        } else {
            holder.textView.setText(mDataSet.get(position).getQty());
        }
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView textView;

        /**
         * The item layout's root must be a TextView. Gravity is set once per holder, which holds
         * because mType never changes after construction.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            textView = (TextView) itemView;
            if (mType == 1) {
                textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            }
        }
    }
}
