/*
 * Shows a horizontal list of mobile buttons. Each row is inflated from the district bottom bar
 * layout and labelled with its button's label.
 */
package com.galdenor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdenor.R;
import com.galdenor.models.SettingsModel;

import java.util.Collections;
import java.util.List;

public class PromoButtonsAdapter extends RecyclerView.Adapter<PromoButtonsAdapter.MyViewHolder> {

    /**
     * Starts as an empty list, but the constructor replaces it with the caller's list, which is
     * kept, not copied.
     */
    List<SettingsModel.MobileButton> horizontalList = Collections.emptyList();
    Context context;

    public PromoButtonsAdapter(List<SettingsModel.MobileButton> horizontalList, Context context) {

        this.horizontalList = horizontalList;
        this.context = context;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txtview;
        ImageView imageView;

        public MyViewHolder(View view) {

            super(view);
            // Only the label view is looked up here; the row itself receives the click listener
            // set in onBindViewHolder.
            txtview = view.findViewById(R.id.promobuttontextview);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.district_bottom_bar, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        holder.txtview.setText(horizontalList.get(position).getLabel());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                horizontalList.get(position).getLabel().toString();
            }
        });
    }

    @Override
    public int getItemCount() {

        return horizontalList.size();
    }
}
