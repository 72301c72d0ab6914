/*
 * A feedback form with an email field, a comment field and a star rating. Submit accepts an empty
 * or valid email, fills mHashMap with the request fields, and calls callApi. getCall then sends
 * that map, and run shows a thank-you dialog. Closing the dialog either finishes the activity or
 * hides a given view.
 */
package com.galdenor.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galdenor.R;
import com.galdenor.annotations.IgnoreApiCall;
import com.galdenor.models.FeedbackModel;
import com.galdenor.screens.BaseFragment;
import com.galdenor.utilities.MyApplication;
import com.galdenor.utilities.Utils;
import com.galdenor.utilities.WebResponse;

import java.io.IOException;
import java.util.HashMap;

import retrofit2.Call;

@IgnoreApiCall
public class FeedbackFragment extends BaseFragment<FeedbackModel> {

    private EditText email, comments;
    private RatingBar rating;
    private int feedbackType;
    private String feedbackDishId;
    private String schoolId;
    private int ratingPoints;
    /**
     * isFinish and mHideId are set on the instance by newInstance, not stored in the arguments
     * bundle.
     */
    private boolean isFinish = false;
    private int mHideId = 0;
    /**
     * The comment filter drops any inserted text that occurs as a run inside this string.
     */
    private String blockCharacterSet = "~#^|$%&*!@-+()•√π÷×¶∆£¢€¥=°}{℅[]><";
    private HashMap<String, String> mHashMap = new HashMap<>();

    /**
     * Empty until init loads R.array.rating, where each star count is used directly as an index.
     */
    private String[] RATINGS = new String[]{};

    public static FeedbackFragment newInstance(Bundle arguments, boolean isFinish, int hideId) {
        FeedbackFragment fragment = new FeedbackFragment();
        fragment.setArguments(arguments);
        fragment.mHideId = hideId;
        fragment.isFinish = isFinish;
        return fragment;
    }

    public static FeedbackFragment newInstance(Bundle arguments, boolean isFinish) {
        return newInstance(arguments, isFinish, 0);
    }

    public static FeedbackFragment newInstance(Bundle arguments, int hideId) {
        return newInstance(arguments, false, hideId);
    }

    @Override
    protected Call<WebResponse<FeedbackModel>> getCall() throws IOException {
        // mHashMap is filled by the submit click just before callApi.
        return mApiBuilder.sendFeedback(mHashMap);
    }

    protected View getParentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.screen_feedback_container, container, false);
        init(view);
        return view;
    }


    private void init(final View view) {

        email = view.findViewById(R.id.Email);
        comments = view.findViewById(R.id.Comments);
        rating = view.findViewById(R.id.ratingBar);

        // fb_type defaults to 1, and a missing dish or school id becomes an empty string.
        feedbackType = getArguments().getInt("fb_type", 1);
        if (!((feedbackDishId = getArguments().getString("dish_id")) != null))
            feedbackDishId = "";
        if (!((schoolId = getArguments().getString("school_id")) != null))
            schoolId = "";
        InputFilter filter = new InputFilter() {
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                // The whole inserted chunk is tested as one substring: a typed "#" is dropped and
                // "[]" is dropped, but "a#" is kept. Returning null accepts the input unchanged.
                if (source != null && blockCharacterSet.contains("" + source)) {
                    return "";
                }
                return null;
            }
        };

        comments.setFilters(new InputFilter[]{filter});

        comments.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A newline closes the keyboard and is stripped; setText fires this listener
                // again, but the new text has no newline, so it stops there.
                if (s.toString().contains("\n")) {
                    Utils.hideSoftKeyboard(getActivity(), comments);
                    comments.setText(s.toString().replace("\n", ""));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Starts at 5 stars with ratingPoints matching, so submitting without touching the bar
        // sends 5.
        rating.setRating(5.0f);
        ratingPoints = 5;
        RATINGS = getResources().getStringArray(R.array.rating);
        rating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

                // The rating is truncated to an int and used as an index into RATINGS. Counts at
                // or above the array length leave the label unchanged. 0 is pushed back to 1,
                // which fires this listener again and sets the label to RATINGS[1].
                ratingPoints = (int) rating;
                if (ratingPoints < RATINGS.length)
                    if (ratingPoints != 0)
                        ((TextView) (view.findViewById(R.id.txtRatingText))).setText(RATINGS[ratingPoints]);
                    else
                        FeedbackFragment.this.rating.setRating(1f);


            }
        });

        view.findViewById(R.id.Submitbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty email is allowed; a non-empty one must pass Utils.isEmailValid, or else
                // a toast is shown and nothing is sent.
                if (email.getText().toString().equalsIgnoreCase("") || Utils.isEmailValid(email.getText().toString())) {

                    // The map is rebuilt on each submit: "type" is always "2" and "feedback" holds
                    // the star count.
                    mHashMap.clear();
                    mHashMap.put("type", "2");
                    mHashMap.put("email", email.getText().toString());
                    mHashMap.put("feedback", String.valueOf(ratingPoints));
                    mHashMap.put("feedback_type", feedbackType + "");

                    mHashMap.put("comments", comments.getText().toString());
                    mHashMap.put("dish_id", feedbackDishId);
                    mHashMap.put("district_id", mCommonPref.getDistrictId());
                    mHashMap.put("school_id", schoolId);
                    mHashMap.put("device_id", mCommonPref.getRegisteredDeviceId());

                    Utils.hideSoftKeyboard(getActivity(), comments);
                    Utils.hideSoftKeyboard(getActivity(), email);

                    callApi();
                } else
                    Toast.makeText(getContext(), R.string.email_valid, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MyApplication.getInstance().trackScreenView("Feedback Screen");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard for both fields when the screen leaves the foreground.
        Utils.hideSoftKeyboard(getActivity(), comments);
        Utils.hideSoftKeyboard(getActivity(), email);
    }

    @Override
    public void run() {

        Utils.getThemeAlertDialog(getActivity(), null).setTitle(R.string.thank_you)
                .setMessage(R.string.your_feedback_has_been_recieved)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        // OK either finishes the activity or, when a non-zero view id was given,
                        // hides that view in the activity.
                        if (isFinish == true) {
                            getActivity().finish();
                        } else {
                            if (mHideId != 0) {
                                getActivity().findViewById(mHideId).setVisibility(View.GONE);
                            }
                        }
                    }

                }).show();
    }

    protected Runnable getFailStatusImpl() {
        return null;
    }
}
