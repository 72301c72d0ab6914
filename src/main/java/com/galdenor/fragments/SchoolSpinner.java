/*
 * Shows the user's favourite schools as one comma-separated line, lets the user change them
 * through a SearchFragment, and sends the favourites to the server. The list comes from the
 * keyList argument when newInstance is used, and otherwise from a getSchools request. Either way
 * setText refreshes the label. When the search fragment returns a list through OnItemClick, the
 * list is replaced, a favorite-changed flag is stored, the label is redrawn and callApi sends the
 * update that getCall builds.
 */
package com.galdenor.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.galdenor.R;
import com.galdenor.annotations.IgnoreApiCall;
import com.galdenor.models.RegistrationModel;
import com.galdenor.models.SchoolModel;
import com.galdenor.search.OnSpinnerChangeListener;
import com.galdenor.search.SearchFragment;
import com.galdenor.search.TYPE;
import com.galdenor.utilities.CustomAPIHandlerFragment;
import com.galdenor.utilities.WebResponse;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;

@IgnoreApiCall
public class SchoolSpinner extends BaseSpinnerFragment<RegistrationModel, SearchFragment> implements OnSpinnerChangeListener<ArrayList<SchoolModel.School>> {
    public static final String KEY_LIST = "keyList";
    /**
     * Starts empty so getFragment and setText have a list before any load. It becomes null if the
     * arguments lack keyList.
     */
    private ArrayList<SchoolModel.School> mSchoolList = new ArrayList<>();

    public static SchoolSpinner newInstance(ArrayList<SchoolModel.School> list) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(KEY_LIST, list);

        SchoolSpinner spinner = new SchoolSpinner();
        spinner.setArguments(bundle);

        return spinner;
    }

    @Override
    protected Call<WebResponse<RegistrationModel>> getCall() throws IOException {
        // Only schools with isFavourite equal to 1 are sent, as a JSON array of IDs. For example,
        // A(1), B(0), C(1) gives ["A","C"].
        ArrayList<String> list = new ArrayList<>();
        for (SchoolModel.School school : mSchoolList) {
            if (school.isFavourite() == 1)
                list.add(school.getSchoolId());
        }
        return mApiBuilder.updateSchools(
                mCommonPref.getRegisteredDeviceId(),
                mCommonPref.getPermanentDistrictID(),
                new Gson().toJson(list));
    }

    @Override
    protected View getParentView(LayoutInflater inflater, ViewGroup container) {
        View view = super.getParentView(inflater, container);

        mTextView.setHint(R.string.your_school);

        // Arguments are present only when newInstance supplied the list, and in that case no
        // request is made.
        if (getArguments() != null) {
            mSchoolList = getArguments().getParcelableArrayList(KEY_LIST);
            setText();
        } else
            mApiBuilder
                    .getSchools(mCommonPref.getRegisteredDeviceId(), mCommonPref.getPermanentDistrictID())
                    .enqueue(new CustomAPIHandlerFragment<SchoolModel>(getActivity(), this) {
                        @Override
                        public void run() {
                            mSchoolList = ((ArrayList<SchoolModel.School>) mData.getSchools());
                            setText();
                        }

                        @Override
                        protected void onFailedStatus() {
                            // On failure the label still updates. With the initial empty list it
                            // shows the no-school text.
                            setText();
                        }
                    });

        return view;
    }

    @Override
    protected View getView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_spinner_textview, container, false);
    }

    @Override
    protected SearchFragment getFragment() {
        // The search screen receives a clone of each school instead of the originals, and
        // mSchoolList is replaced only when OnItemClick delivers the result. With no schools there
        // is nothing to search, so null is returned.
        if (mSchoolList != null && !mSchoolList.isEmpty()) {
            ArrayList<SchoolModel.School> list = new ArrayList<>();
            for (SchoolModel.School school : mSchoolList) {
                list.add(school.clone());
            }

            SearchFragment fragment = SearchFragment.newInstance(list, TYPE.TYPE_SCHOOL);
            fragment.setSpinnerChangeListener(this);
            return fragment;
        }
        return null;
    }

    @Override
    public void OnItemClick(ArrayList<SchoolModel.School> data) {
        mSchoolList = data;
        // Stored before the request goes out, so the flag is set even if the update fails.
        mCommonPref.setValue("keyFavoriteChanged", true);
        setText();
        callApi();
    }

    /**
     * Appends each favourite name plus ", " and then cuts the last two characters, so Alpha and
     * Beta give "Alpha, Beta". If schools exist but none is a favourite, the text stays empty. A
     * null or empty list shows no_school_available instead.
     */
    private void setText() {
        String text;
        if (mSchoolList != null && !mSchoolList.isEmpty()) {
            text = "";
            for (SchoolModel.School school : mSchoolList) {
                if (school.isFavourite() == 1)
                    text += school.getName() + ", ";
            }
            if (!text.isEmpty())
                text = text.substring(0, text.length() - 2);
        } else
            text = getString(R.string.no_school_available);
        mTextView.setText(text);
    }

    @Override
    protected Runnable getFailStatusImpl() {
        return null;
    }

    @Override
    public void run() {
    }
}
