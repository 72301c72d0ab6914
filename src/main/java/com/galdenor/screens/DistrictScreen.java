/*
 * Lets the user choose a district from a three-column grid that narrows as they type in the search
 * box. On first use, with no accepted terms and no stored district, it fetches the terms of
 * service, shows them in a dialog that cannot be cancelled, and loads the districts only after the
 * user agrees; otherwise it loads them at once. run() keeps only usable districts from the
 * response, and the TextWatcher methods pass each edit to the adapter's filter.
 */
package com.galdenor.screens;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdenor.R;
import com.galdenor.adapters.DistrictListAdapter;
import com.galdenor.annotations.DisableTitle;
import com.galdenor.annotations.IgnoreApiCall;
import com.galdenor.annotations.IgnoreToolBarMenu;
import com.galdenor.annotations.InsertLogo;
import com.galdenor.models.DistrictModel;
import com.galdenor.models.EULAModel;
import com.galdenor.utilities.CustomAPIHandler;
import com.galdenor.utilities.MyApplication;
import com.galdenor.utilities.Utils;
import com.galdenor.utilities.WebResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

@DisableTitle
@IgnoreApiCall
@IgnoreToolBarMenu
@InsertLogo(id = R.drawable.galdenor_logo)
public class DistrictScreen extends BaseScreen<List<DistrictModel>> implements TextWatcher {
    private RecyclerView mListView;
    private DistrictListAdapter mAdapter;
    /**
     * District id held back from normal users; run() lists it only on devices that have the
     * "keyDevDistrict" preference, whatever its status.
     */
    private final static String TEST_DISTRICT = "115";

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mListView = findViewById(android.R.id.list);
        mListView.setLayoutManager(new GridLayoutManager(this, 3));
        EditText editText = findViewById(R.id.search);
        editText.addTextChangedListener(this);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Done key only hides the soft keyboard; filtering already happened on each
                // edit.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    Utils.hideSoftKeyboard(DistrictScreen.this, v);
                    return true;
                }
                return false;
            }
        });

        // Getting Terms of Service Agreement
        if (!mCommonPref.getEulaStatus() && mCommonPref.getDistrictId().isEmpty()) {
            CustomAPIHandler<EULAModel> handler = new CustomAPIHandler<EULAModel>(this, true) {
                @Override
                public void run() {
                    Utils.getThemeAlertDialog(DistrictScreen.this, getString(R.string
                            .terms_of_service))
                            .setMessage(mData.getPlain_text())
                            .setCancelable(false)
                            .setPositiveButton(R.string.agree, new DialogInterface.OnClickListener
                                    () {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Rechecked inside the click so the district request is
                                    // started only while the stored terms status still reads
                                    // false.
                                    if (!mCommonPref.getEulaStatus()) {
                                        mCommonPref.setValue("keyEulaRun", true);
                                        // Marks the terms as accepted before requesting districts,
                                        // so later launches skip this dialog.
                                        callApi();
                                    }
                                }
                            })
                            .show();
                }
            };
            handler.setSnackShow(false);
            mApiBuilder.getEula().enqueue(handler);
        } else {
            callApi();
        }
    }

    @Override
    protected Call<WebResponse<List<DistrictModel>>> getCall() throws IOException {
        return mApiBuilder.getDistricts();
    }

    @Override
    protected View getParentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.screen_district_list, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        MyApplication.getInstance().trackScreenView("District Screen");
    }

    @Override
    protected Runnable getFailStatusImpl() {
        return null;
    }

    @Override
    public void run() {
        // Districts are kept when their status is 1 and the id is not the test one, or when the id
        // is the test one and "keyDevDistrict" is set. E.g. id "115" with status 1 is dropped
        // without the key, and "115" with status 0 is shown with it.
        if (mData == null || mData.size() <= 0) return;
        ArrayList<DistrictModel> newList = new ArrayList<>();
        for (DistrictModel model : mData) {
            if (model.getStatus() == 1 && !model.getDistrictId().equalsIgnoreCase(TEST_DISTRICT))
                newList.add(model);
            else if (model.getDistrictId().equalsIgnoreCase(TEST_DISTRICT) && mCommonPref
                    .contains("keyDevDistrict"))
                newList.add(model);
        }
        mAdapter = new DistrictListAdapter(newList);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // mAdapter is null until run() has built it, so typing before the districts arrive filters
        // nothing.
        if (mAdapter != null) {
            mAdapter.filter(s.toString());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
