/*
 * Lists a menu's items from the adapter's own copy of the list; setDataSet and clear replace that
 * copy, and showCarb switches the carbs line, each followed by a rebind. Each row and its
 * side-dish link carry the row position as a tag. onClick reads the tag back and uses the view id
 * to choose between two screens. The side link opens SideList with the side items as JSON, the
 * title and the carbs flag. Any other tap opens DishDescriptionScreen with the dish id and the
 * hosting Activity's school id.
 */
package com.galdenor.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.galdenor.R;
import com.galdenor.adapters.allergens.SmallAllergenRecyclerAdapter;
import com.galdenor.models.MenuModel;
import com.galdenor.screens.DishDescriptionScreen;
import com.galdenor.screens.SideList;

import java.util.ArrayList;
import java.util.List;

/**
 * The dishes of a menu: title, carbs when shown, allergen icons, and a link to the side dishes. A
 * tap opens the dish.
 */
public class DishesAdapter extends RecyclerView.Adapter<DishesAdapter.ViewHolder> implements View.OnClickListener {

    private final Context mContext;
    /**
     * The adapter's own list: the constructor and setDataSet copy into it, so later changes to a
     * caller's list are not seen.
     */
    private final List<MenuModel.Item> mItems = new ArrayList<>();
    private boolean isShowCarb;

    /**
     * A null list is an empty one.
     */
    public DishesAdapter(Context context, List<MenuModel.Item> items, boolean showCarb) {
        mContext = context;
        isShowCarb = showCarb;
        if (items != null)
            mItems.addAll(items);
    }

    public void clear() {
        mItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Unlike the constructor, this method throws from addAll when given a null list.
     */
    public void setDataSet(List<MenuModel.Item> items) {
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    public void showCarb(boolean show) {
        isShowCarb = show;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.base_home_dish_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MenuModel.Item item = mItems.get(position);
        holder.title.setText(item.getTitle());
        // The carbs line shows only when carbs are on and the item's value is non-empty; otherwise
        // the line is GONE, so a recycled row cannot keep an old value.
        boolean hasCarbs = isShowCarb && item.getCarbs() != null && !item.getCarbs().isEmpty();
        holder.carbs.setVisibility(hasCarbs ? View.VISIBLE : View.GONE);
        if (hasCarbs)
            holder.carbs.setText(String.format("%s: %s", mContext.getString(R.string.carbohydrates), item.getCarbs()));
        // The cast requires an ArrayList, which Gson builds by default for a List field. A new
        // allergen adapter is created on every bind.
        holder.allergens.setAdapter(new SmallAllergenRecyclerAdapter((ArrayList<MenuModel.Allergen>) item.getAllergens()));
        boolean hasSides = item.getSideItems() != null && !item.getSideItems().isEmpty();
        holder.sideItems.setVisibility(hasSides ? View.VISIBLE : View.GONE);
        // Both clickable views carry the position, and onClick reads it back.
        holder.itemView.setTag(position);
        holder.sideItems.setTag(position);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public void onClick(View v) {
        MenuModel.Item item = mItems.get((Integer) v.getTag());
        Intent intent;
        // The side-dish link has this id; a click on any other view comes from the row itself.
        if (v.getId() == android.R.id.text2) {
            intent = new Intent(mContext, SideList.class);
            // The side items are sent as JSON text under KEY_MENU.
            intent.putExtra(SideList.KEY_MENU, new Gson().toJson(item.getSideItems()));
            intent.putExtra(SideList.KEY_TITLE, item.getTitle());
            intent.putExtra(SideList.KEY_SHOW_CARBS, isShowCarb);
        } else {
            intent = new Intent(mContext, DishDescriptionScreen.class);
            intent.putExtra("dish_id", item.getDishId());
            // The cast requires the context to be an Activity. Its school id is forwarded only
            // when it is present.
            String schoolId = ((Activity) mContext).getIntent().getStringExtra("school_id");
            if (schoolId != null)
                intent.putExtra("school_id", schoolId);
        }
        mContext.startActivity(intent);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView title, carbs, sideItems;
        RecyclerView allergens;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.dishTitle);
            carbs = itemView.findViewById(R.id.txtCarb);
            sideItems = itemView.findViewById(android.R.id.text2);
            allergens = itemView.findViewById(R.id.recyclerAllergens);
            // Allergen icons run in a single horizontal row.
            allergens.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            // Listeners are set once per holder; the tag, refreshed on each bind, tells which item
            // was tapped.
            itemView.setOnClickListener(DishesAdapter.this);
            sideItems.setOnClickListener(DishesAdapter.this);
        }
    }
}
