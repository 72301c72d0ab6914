/*
 * A settings or login row that shows the user's selected allergens as comma-separated text. On its
 * first resume it fetches the allergen list and keeps a working copy. Clicking the row opens an
 * AllergenList filled with fresh copies of that working copy. Confirming in the sheet rewrites the
 * text and the working copy, and in settings mode it also posts the selected ids. The server call
 * itself is built by getCall.
 */
package com.galdenor.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galdenor.R;
import com.galdenor.annotations.IgnoreApiCall;
import com.galdenor.models.AllergenModel;
import com.galdenor.models.MenuModel;
import com.galdenor.models.RegistrationModel;
import com.galdenor.search.OnSpinnerChangeListener;
import com.galdenor.search.TYPE;
import com.galdenor.utilities.CustomAPIHandlerFragment;
import com.galdenor.utilities.WebResponse;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;

@IgnoreApiCall
public class AllergenSpinner extends BaseSpinnerFragment<RegistrationModel, AllergenList> implements OnSpinnerChangeListener<ArrayList<MenuModel.Allergen>> {

    public static final String KEY_TYPE = "keyType";
    /**
     * The confirmed working list; it stays null until the fetch in onResume completes, and that
     * null check gates both re-fetching and opening the picker.
     */
    private ArrayList<MenuModel.Allergen> mAllergensList;
    /**
     * Comes from the arguments: TYPE_LOGIN picks the login layout, and TYPE_SETTINGS makes a
     * confirmed change save straight away.
     */
    int mType;

    public static AllergenSpinner newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, type);
        AllergenSpinner fragment = new AllergenSpinner();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mType = getArguments().getInt(KEY_TYPE);
    }

    @Override
    protected Call<WebResponse<RegistrationModel>> getCall() throws IOException {
        // The selected ids are sent as a single JSON array string built by Gson from
        // getSelectedAllergens.
        ArrayList selectedIds = getSelectedAllergens();
        return mApiBuilder.updateAllergens(mCommonPref.getRegisteredDeviceId(), mCommonPref.getPermanentDistrictID(),
                new Gson().toJson(selectedIds));
    }

    @Override
    protected View getParentView(LayoutInflater inflater, ViewGroup parent) {
        return super.getParentView(inflater, parent);
    }

    @Override
    protected View getView(LayoutInflater inflater, ViewGroup parent) {
        View view;
        if (mType != TYPE.TYPE_LOGIN) {
            view = inflater.inflate(R.layout.fragment_spinner_textview, parent, false);
            ((TextView) view.findViewById(android.R.id.text1)).setHint(R.string.your_allergens);
        } else {
            view = inflater.inflate(R.layout.fragment_login_spinner_allergens, parent, false);
        }
        return view;
    }

    /**
     * Stores the current working list in preferences.
     */
    public void run() {
        mCommonPref.setAllergenList(mAllergensList);
    }

    /**
     * A reusable buffer of copies that the picker edits, so mAllergensList changes only when the
     * user confirms; it is assigned in the same callback that first assigns mAllergensList.
     */
    private ArrayList<MenuModel.Allergen> cloneAllergens;

    @Override
    public void onResume() {
        super.onResume();
        if (mAllergensList == null) {
            mApiBuilder.getAllergens(mCommonPref.getPermanentDistrictID(), mCommonPref.getRegisteredDeviceId()).enqueue(new CustomAPIHandlerFragment<AllergenModel>(getActivity(), this) {
                @Override
                public void run() {
                    // Here mData is the fetched AllergenModel response held by the handler.
                    mAllergensList = new ArrayList<>();
                    mAllergensList.addAll(mData.getAllergens());
                    cloneAllergens = new ArrayList<>();
                    for (MenuModel.Allergen allergen : mAllergensList) {
                        cloneAllergens.add(allergen.clone());
                    }
                    // setText clears mAllergensList and refills it with copies of these copies, so
                    // the working list ends up independent of both the response and
                    // cloneAllergens.
                    setText(cloneAllergens);
                }
            });
        }
    }

    @Override
    protected AllergenList getFragment() {
        // The buffer is cleared and refilled with fresh copies on every open, so the picker always
        // starts from the last confirmed state and a dismissed sheet leaves nothing behind.
        if (mAllergensList != null && !mAllergensList.isEmpty()) {
            cloneAllergens.clear();
            for (MenuModel.Allergen allergen : mAllergensList) {
                cloneAllergens.add(allergen.clone());
            }
            AllergenList allergenList = AllergenList.newInstance(cloneAllergens);
            allergenList.setSpinnerChangeListener(this);
            return allergenList;
        }
        return null;
    }

    @Override
    public void OnItemClick(ArrayList<MenuModel.Allergen> data) {
        // data is the picker's cloneAllergens list, which is a different list object from
        // mAllergensList.
        setText(data);
        mCommonPref.setValue("keyAllergensChanged", true);
        // Only the settings screen saves immediately; the login flow just keeps the selection.
        if (mType == TYPE.TYPE_SETTINGS)
            callApi();
    }

    private void setText(ArrayList<MenuModel.Allergen> data) {

        // This is cleared before data is read, which works because no caller passes mAllergensList
        // itself; passing it would empty the list before the loop.
        mAllergensList.clear();
        String allergens = "";
        // For a null or empty list the text becomes the "no allergen" string and the working list
        // stays empty.
        if (data == null || data.isEmpty()) {
            allergens = getString(R.string.no_allergen_available);
        } else {
            for (MenuModel.Allergen allergen : data) {
                // Every item is copied into the working list, but only those with isSelected() ==
                // 1 are named. For example, A selected, B not and C selected gives "A, C, ", and
                // the trailing two characters are then cut to leave "A, C".
                if (allergen.isSelected() == 1)
                    allergens += allergen.getName() + ", ";
                mAllergensList.add(allergen.clone());
            }
            if (!allergens.isEmpty())
                allergens = allergens.substring(0, allergens.length() - 2);
        }
        mTextView.setText(allergens);
    }

    protected Runnable getFailStatusImpl() {
        return null;
    }

    /**
     * Builds a raw list of the ids of items whose isSelected() is 1, taken from the working list.
     */
    public ArrayList getSelectedAllergens() {
        ArrayList selectedIds = new ArrayList();
        for (MenuModel.Allergen allergen : mAllergensList) {
            if (allergen.isSelected() == 1)
                selectedIds.add(allergen.getAllergenId());
        }
        return selectedIds;
    }
}
