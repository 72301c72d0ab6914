/*
 * Row holder for a searchable adapter that looks up the row's android.R.id.icon image view once,
 * at construction.
 */
package com.galdenor.adapters.viewholder;

import android.view.View;
import android.widget.ImageView;

import com.galdenor.search.SearchableAdapter;

public class DistrictViewHolder extends SearchableAdapter.SearchableViewHolder {

    public ImageView imageView;

    public DistrictViewHolder(View itemView) {
        super(itemView);
        imageView = itemView.findViewById(android.R.id.icon);
    }
}
