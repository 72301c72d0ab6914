/*
 * Callback contract for nutrient taps and a no-data entry, with a getter and setter for that
 * entry's selected flag.
 */
package com.galdenor.filters.interfaces;

import android.view.View;

import com.galdenor.models.MenuModel;

public interface OnNutritionClickedListener {
    void onNutritionClicked(MenuModel.Nutrient nutrient, View v);
    void onNoDataClicked(View v);
    boolean isNoDataSelected();
    void setNoDataSelected(boolean noDataSelected);
}
