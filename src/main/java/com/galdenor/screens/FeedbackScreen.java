/*
 * Opens a feedback form by passing the dish_id and school_id intent extras, with feedback type 1,
 * in a bundle to a FeedbackFragment placed in the feedbackFrag container. The screen makes no
 * request of its own, and run() is empty.
 */
package com.galdenor.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galdenor.R;
import com.galdenor.annotations.IgnoreApiCall;
import com.galdenor.annotations.IgnoreToolBarMenu;
import com.galdenor.fragments.FeedbackFragment;
import com.galdenor.models.FeedbackModel;
import com.galdenor.utilities.MyApplication;
import com.galdenor.utilities.WebResponse;

import java.io.IOException;

import retrofit2.Call;

@IgnoreApiCall
@IgnoreToolBarMenu
public class FeedbackScreen extends BaseScreen<FeedbackModel> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = new Bundle();
        bundle.putString("dish_id", getIntent().getStringExtra("dish_id"));
        bundle.putString("school_id", getIntent().getStringExtra("school_id"));
        bundle.putInt("fb_type", 1);
        // Replacing drops the form that Android restores on recreation, so one form shows.
        getSupportFragmentManager().beginTransaction().replace(R.id.feedbackFrag, FeedbackFragment.newInstance(bundle, true), null).commit();
        setTitle(R.string.feedback);
    }

    @Override
    protected Call<WebResponse<FeedbackModel>> getCall() throws IOException {
        // Returns no request because this screen loads no data of its own.
        return null;
    }

    @Override
    protected View getParentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.screen_feedback, container, false);
    }

    @Override
    protected Runnable getFailStatusImpl() {
        return null;
    }

    @Override
    public void run() {

    }

    public void onResume() {
        super.onResume();
        MyApplication.getInstance().trackScreenView("Feedback Screen");
    }

}
