/*
 * Callback contract for ingredient taps and a no-data entry, plus a getter and setter for that
 * entry's selected flag.
 */
package com.galdenor.filters.interfaces;

import android.view.View;

import com.galdenor.models.MenuModel;

public interface OnIngredientClickedListener {
    void onIngredientClicked(MenuModel.Ingredient ingredient, View v);
    void onNoDataClicked(View v);
    boolean isNoDataSelected();
    void setNoDataSelected(boolean noDataSelected);
}
