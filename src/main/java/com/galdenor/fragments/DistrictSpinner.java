/*
 * A settings row showing the stored district name. On resume it fetches the districts once and
 * filters them. Picking a district from a SearchFragment sheet writes it to preferences, disables
 * the school and allergen rows, and calls the update API. run then rebuilds the dependent rows and
 * refreshes the about and notification fragments with the response.
 */
package com.galdenor.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.galdenor.R;
import com.galdenor.annotations.IgnoreApiCall;
import com.galdenor.models.DistrictModel;
import com.galdenor.models.DistrictResponseModel;
import com.galdenor.screens.BaseFragment;
import com.galdenor.search.OnSpinnerChangeListener;
import com.galdenor.search.SearchFragment;
import com.galdenor.search.TYPE;
import com.galdenor.utilities.CustomAPIHandlerFragment;
import com.galdenor.utilities.WebResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

@IgnoreApiCall
public class DistrictSpinner extends BaseSpinnerFragment<DistrictResponseModel, SearchFragment> implements OnSpinnerChangeListener<DistrictModel> {

    /**
     * Null until the fetch finishes, so clicking the row before then opens nothing.
     */
    ArrayList<DistrictModel> mDistrictList;
    /**
     * This district id is listed only when the "keyDevDistrict" preference exists.
     */
    private static final String TEST_DISTRICT = "115";

    @Override
    protected SearchFragment getFragment() {
        if (mDistrictList != null) {
            SearchFragment searchFragment = SearchFragment.newInstance(mDistrictList, TYPE.TYPE_DISTRICT);
            searchFragment.setSpinnerChangeListener(this);
            return searchFragment;
        } else return null;
    }

    @Override
    protected Call<WebResponse<DistrictResponseModel>> getCall() throws IOException {
        // Sends the stored permanent district id, which OnItemClick writes before it calls
        // callApi.
        return mApiBuilder.updateDistrict(mCommonPref.getRegisteredDeviceId(), mCommonPref.getPermanentDistrictID());
    }

    @Override
    protected View getParentView(LayoutInflater inflater, ViewGroup parent) {
        View view = super.getParentView(inflater, parent);
        mTextView.setText(mCommonPref.getPermanentDistrictName());
        return view;
    }

    @Override
    protected View getView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.fragment_spinner_textview, parent, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mDistrictList == null) {
            mApiBuilder.getDistricts().enqueue(new CustomAPIHandlerFragment<List<DistrictModel>>(getActivity(), this) {
                @Override
                public void run() {
                    mDistrictList = new ArrayList<>();
                    for (DistrictModel model : mData) {
                        // An active district (status 1) other than the test id is kept, and the
                        // test id is kept only when the dev preference exists, whatever its
                        // status. For example, "12" with status 0 is dropped, while "115" with
                        // status 0 is kept if "keyDevDistrict" is present.
                        if (model.getStatus() == 1 && !model.getDistrictId().equalsIgnoreCase(TEST_DISTRICT))
                            mDistrictList.add(model);
                        else if (model.getDistrictId().equalsIgnoreCase(TEST_DISTRICT) && mCommonPref.contains("keyDevDistrict"))
                            mDistrictList.add(model);
                    }
                }
            });
        }
    }

    public void run() {
        // The school and allergen rows are replaced with new instances; the new AllergenSpinner
        // has no list yet, so it fetches allergens for the new district on resume.
        getFragmentManager().beginTransaction().replace(R.id.input_school, SchoolSpinner.newInstance((ArrayList) mData.getSchools()), null).commit();
        getFragmentManager().beginTransaction().replace(R.id.input_allergens, AllergenSpinner.newInstance(TYPE.TYPE_SETTINGS), null).commit();
        Fragment aboutFrag = getFragmentManager().findFragmentById(R.id.about_list);
        if (aboutFrag instanceof BaseFragment)
            ((BaseFragment) aboutFrag).callApi();
        // Here mData is the district update response, which also carries the schools and the
        // notification status.
        Fragment notifyFrag = getFragmentManager().findFragmentById(R.id.input_notification);
        if (notifyFrag instanceof ReceiveNotificationFragment)
            ((ReceiveNotificationFragment) notifyFrag).setNotificationStatus(mData.getNotificationStatus() == 1);
    }

    @Override
    public void OnItemClick(DistrictModel model) {
        // The preferences are written before callApi because getCall reads the district id from
        // them.
        mCommonPref.setValue("keyPermanentDistrictName", model.getName());
        mCommonPref.setValue("keyPermanentDistrictID", model.getDistrictId());
        mCommonPref.setValue("keyDistrictChanged", true);
        mTextView.setText(model.getName());
        ((BaseSpinnerFragment) (getFragmentManager().findFragmentById(R.id.input_school))).clearOnClickListener();
        ((BaseSpinnerFragment) (getFragmentManager().findFragmentById(R.id.input_allergens))).clearOnClickListener();
        callApi();
    }

    protected Runnable getFailStatusImpl() {
        return null;
    }
}
