/*
 * Shows a pushed notification's content, read from a JSON string extra: the description goes into
 * a text view, the title becomes the screen title, and the image is loaded with Picasso. If the
 * extra is absent, the screen finishes at once. No request is built: getCall and getFailStatusImpl
 * return null, and run does nothing.
 */
package com.galdenor.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.galdenor.R;
import com.galdenor.annotations.IgnoreApiCall;
import com.galdenor.annotations.IgnoreToolBarMenu;
import com.galdenor.utilities.WebResponse;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

@IgnoreApiCall
@IgnoreToolBarMenu
public class CustomNotification extends BaseScreen<Void> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView description = findViewById(R.id.description);
        final ImageView notificationImage = findViewById(R.id.notificationImage);
        // A string that is not valid JSON only prints the stack trace and leaves the views
        // unfilled.
        if (getIntent().hasExtra("custom_notification_data")) {
            try {
                JSONObject jsonObj = new JSONObject(getIntent().getStringExtra("custom_notification_data"));
                // A missing key reads as empty, so the fields that are present still show.
                String mDescription = jsonObj.optString("description");
                // Each "%20" in the text becomes a space; other escapes are left as they are.
                mDescription = mDescription != null ? mDescription.replace("%20"," ") : "";
                String mTitle = jsonObj.optString("title");
                mTitle = mTitle != null ? mTitle.replace("%20"," ") : "";
                String image = jsonObj.optString("image");
                image = image != null ? image : "";
                if (!mDescription.isEmpty()) {
                    description.setVisibility(View.VISIBLE);
                    description.setText(mDescription);
                }
                // The title is set only when an action bar exists to show it.
                if (!mTitle.isEmpty() && getSupportActionBar() != null) {
                    setTitle(mTitle);
                }
                if (!image.isEmpty()) {
                    notificationImage.setVisibility(View.VISIBLE);
                    // A failed image load shows the splash logo instead.
                    Picasso.with(this).load(image).error(R.drawable.splash_logo).into(notificationImage);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            finish();
        }
    }

    @Override
    public void run() {

    }

    @Override
    protected View getParentView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return layoutInflater.inflate(R.layout.activity_custom_notification, viewGroup, false);
    }

    @Override
    protected Call<WebResponse<Void>> getCall() throws IOException {
        // Returns no call, as this screen sends no request.
        return null;
    }

    @Override
    protected Runnable getFailStatusImpl() {
        return null;
    }
}
