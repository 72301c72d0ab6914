/*
 * Shows each district as a logo row and, when one is tapped, saves the choice and opens the next
 * screen. getViewHolder builds the rows and onBindItem fills them from mCopy, the list held by
 * SearchableAdapter. onClick reads the tapped row's position from the view tag and stores the
 * district in CommonPref. It then starts either the promo screen or the login screen, depending on
 * whether the user is registered.
 */
package com.galdenor.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;
import com.galdenor.R;
import com.galdenor.adapters.viewholder.DistrictViewHolder;
import com.galdenor.models.DistrictModel;
import com.galdenor.screens.DistrictPromoScreen;
import com.galdenor.screens.LoginScreen;
import com.galdenor.search.SearchableAdapter;
import com.galdenor.utilities.CommonPref;
import com.galdenor.utilities.MyApplication;

import java.util.ArrayList;

public class DistrictListAdapter extends SearchableAdapter<DistrictModel, DistrictViewHolder> {

    public DistrictListAdapter(ArrayList<DistrictModel> districts) {
        super(districts);
    }

    @Override
    protected DistrictViewHolder getViewHolder(final ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.view_district, parent, false);
        return new DistrictViewHolder(view);
    }

    @Override
    protected void onBindItem(DistrictViewHolder holder, int position) {
        // Positions index mCopy, the list kept by SearchableAdapter, not the constructor argument
        // directly.
        DistrictModel data = mCopy.get(position);
        final Context context = holder.itemView.getContext();
        try {
            // Picasso shows loading_th while the logo downloads and galdenor_logo if the download
            // fails; any exception thrown while building the request is printed instead of
            // crashing the bind.
            Picasso.with(context)
                    .load(data.getDistrict_logo_mobile_device())
                    .placeholder(R.drawable.loading_th)
                    .error(R.drawable.galdenor_logo)
                    .into(holder.imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        final Context context = v.getContext();
        // The clicked view's tag must be an Integer position into mCopy; any other tag fails this
        // cast.
        int position = (Integer) v.getTag();
        DistrictModel data = mCopy.get(position);
        MyApplication.getInstance().trackEvent("District", "listener", data.getDistrictId() + "_" + data.getName());
        CommonPref preferences = CommonPref.getInstance(context);
        preferences.setValue("keyDistrictId", data.getDistrictId());
        preferences.setValue("keyDistrictName", data.getName());
        Intent intent = new Intent();

        // Registered users go straight to the promo screen. Otherwise the district id, name and
        // logo URL are also saved under the permanent keys before the login screen opens.
        if (preferences.isUserRegistered()) {
            intent.setClass(context, DistrictPromoScreen.class);
        } else {
            preferences.setValue("keyPermanentDistrictID", data.getDistrictId());
            preferences.setValue("keyPermanentDistrictName", data.getName());
            preferences.setValue("keyLogoURL", data.getDistrict_logo_mobile_device());
            intent.setClass(context, LoginScreen.class);
        }
        // Clearing the task and starting a new one leaves the next screen alone in the back stack;
        // the current activity is also finished when the context is an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
