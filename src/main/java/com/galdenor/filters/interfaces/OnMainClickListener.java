/*
 * Callback that receives a tapped DishFilterMainAdapter.MainFilterObject together with its list
 * position and the tapped view.
 */
package com.galdenor.filters.interfaces;

import android.view.View;

import com.galdenor.filters.adapters.DishFilterMainAdapter;

public interface OnMainClickListener {
    void onClick(DishFilterMainAdapter.MainFilterObject obj, int position, View v);
}
