/*
 * Fetches the settings for the stored permanent district ID and fills a spinner with the returned
 * languages, keeping whichever one is picked so callers can read it through getSelectedLanguage.
 * getParentView must run before run, because run uses the spinner it looks up. run reads mData and
 * hides mBaseLayout when the language list is empty or a null is hit. The failure runnable hides
 * mBaseLayout in the same way.
 */
package com.galdenor.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.galdenor.R;
import com.galdenor.models.SettingsModel;
import com.galdenor.screens.BaseFragment;
import com.galdenor.utilities.WebResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class LanguageSpinner extends BaseFragment<SettingsModel> {
    private Spinner mLanguage;
    /**
     * Stays null until the spinner reports a selection, so it is still null when no languages
     * arrived.
     */
    private SettingsModel.Language mSelectedLanguage;

    public SettingsModel.Language getSelectedLanguage() {
        return mSelectedLanguage;
    }

    @Override
    protected Call<WebResponse<SettingsModel>> getCall() throws IOException {
        return (mApiBuilder.getSettings(mCommonPref.getPermanentDistrictID()));
    }

    @Override
    protected Runnable getFailStatusImpl() {
        return new Runnable() {
            @Override
            public void run() {
                mBaseLayout.setVisibility(View.GONE);
            }
        };
    }

    @Override
    protected View getParentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_language, container, false);
        mLanguage = view.findViewById(R.id.spinnerLanguage);
        return view;
    }

    @Override
    public void run() {
        try {
            List<SettingsModel.Language> languages = mData.getLanguages();
            if (!languages.isEmpty()) {
                // ArrayAdapter renders each Language with its toString in the platform's simple
                // spinner item layout.
                ArrayAdapter<SettingsModel.Language> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, (ArrayList) languages);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                mLanguage.setAdapter(adapter);
                mLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Keeps the Language object itself rather than its position. A spinner
                        // with items reports its first selection without user action, so this is
                        // set even if the user never touches it.
                        mSelectedLanguage = (SettingsModel.Language) parent.getSelectedItem();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

                // Returning here skips the hide below. An empty list, or a NullPointerException
                // from a missing mData or list, falls through and hides the layout.
                return;
            }
        } catch (NullPointerException e) {
            // The exception is only logged, and control then reaches the same hide as the empty
            // case.
            e.printStackTrace();
        }
        mBaseLayout.setVisibility(View.GONE);
    }
}
