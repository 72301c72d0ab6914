/*
 * Maps a notification Bundle to the Intent that opens the matching screen, using the same screen
 * codes as FcmService's dispatcher: 1 calendar, 2 dish, 3 view a url, 4 custom screen, anything
 * else the district promo screen.
 */
package com.galdenor.notification;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.galdenor.screens.CalenderScreen;
import com.galdenor.screens.CustomNotification;
import com.galdenor.screens.DishDescriptionScreen;
import com.galdenor.screens.DistrictPromoScreen;

public class GcmService {

    private Intent notificationDispatcher(Context context, Bundle data) {
        Intent intent = new Intent();
        if (data.getString("screen").equalsIgnoreCase("1")) {
            // Bundle.getString returns null for an absent id, and the null check below then sends
            // it to the promo screen.
            String schoolId = data.getString("id");
            String name = data.getString("name");
            name = name == null ? "" : name;
            if (schoolId != null && !schoolId.isEmpty()) {
                intent.setClass(context, CalenderScreen.class);
                intent.putExtra("school_id", schoolId);
                intent.putExtra("school_name", name);

            } else {
                intent.setClass(context, DistrictPromoScreen.class);
            }
        } else if (data.getString("screen").equalsIgnoreCase("2")) {
            String dishId = data.getString("id");
            if (dishId != null && !dishId.isEmpty()) {
                intent.setClass(context, DishDescriptionScreen.class);
                intent.putExtra("dish_id", dishId);
            } else {
                intent.setClass(context, DistrictPromoScreen.class);
            }

        } else if (data.getString("screen").equalsIgnoreCase("3")) {
            // No component is set, so the system chooses which app views the url.
            Uri uri = Uri.parse(data.getString("url"));
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);

        } else if (data.getString("screen").equalsIgnoreCase("4")) {
            intent.setClass(context, CustomNotification.class);
            // Screen 4 passes the whole Bundle under the bundle extra, where FcmService passes a
            // JSON string.
            intent.putExtra("bundle", data);

        } else {
            intent.setClass(context, DistrictPromoScreen.class);
        }

        return intent;
    }

}
