/*
 * Shows a text screen whose heading, body and toolbar title all come from intent extras. It makes
 * no request, so the data type is Void and the request and failure hooks are empty or return null;
 * onResume records a screen view for analytics.
 */
package com.galdenor.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdenor.R;
import com.galdenor.annotations.IgnoreApiCall;
import com.galdenor.annotations.IgnoreToolBarMenu;
import com.galdenor.utilities.MyApplication;
import com.galdenor.utilities.WebResponse;

import java.io.IOException;

import retrofit2.Call;

@IgnoreApiCall
@IgnoreToolBarMenu
public class AboutUsScreen extends BaseScreen<Void> {

    @Override
    protected View getParentView(LayoutInflater inflater, ViewGroup baseLayout) {
        return inflater.inflate(R.layout.screen_about_us, baseLayout, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String description = getIntent().getExtras().getString("content");
        // The extras map crosswise: title fills the heading view and name becomes the toolbar
        // title.
        String heading = getIntent().getExtras().getString("title");
        String title = getIntent().getExtras().getString("name");
        TextView mHeadingText = findViewById(R.id.text_heading);
        TextView mDescriptionText = findViewById(R.id.text_description);

        mHeadingText.setText(heading);
        mDescriptionText.setText(description);
        // The title is set only when an action bar exists to show it.
        if (getSupportActionBar() != null) {
            setTitle(title);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MyApplication.getInstance().trackScreenView("About Screen");
    }

    @Override
    public void run() {

    }

    @Override
    protected Call<WebResponse<Void>> getCall() throws IOException {
        return null;
    }

    @Override
    protected Runnable getFailStatusImpl() {
        return null;
    }

}
