/*
 * Registration screen where the user picks a user type, language, allergens, favourite schools and
 * a notification preference, then registers the device with the server. getCall loads the schools
 * of the permanent district into mData. Picking schools opens a SearchFragment on cloned schools,
 * and OnItemClick copies the returned choices back into mData and the school label. The register
 * button builds the request from mData, the allergen and language fragments and the toggle. When
 * the response carries a device id, the registration is stored in preferences and the screen moves
 * on to DistrictPromoScreen.
 */
package com.galdenor.screens;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galdenor.R;
import com.galdenor.annotations.DisableDisplayHome;
import com.galdenor.annotations.IgnoreToolBarMenu;
import com.galdenor.annotations.InsertLogo;
import com.galdenor.annotations.ToolbarTitleColor;
import com.galdenor.fragments.AllergenSpinner;
import com.galdenor.fragments.LanguageSpinner;
import com.galdenor.models.RegistrationModel;
import com.galdenor.models.SchoolModel;
import com.galdenor.models.SettingsModel;
import com.galdenor.search.OnSpinnerChangeListener;
import com.galdenor.search.SearchFragment;
import com.galdenor.search.TYPE;
import com.galdenor.utilities.CustomAPIHandler;
import com.galdenor.utilities.Utils;
import com.galdenor.utilities.WebResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;

@DisableDisplayHome
@IgnoreToolBarMenu
@InsertLogo(id = 0)
@ToolbarTitleColor(id = Color.WHITE)
public class LoginScreen
        extends BaseScreen<SchoolModel>
        implements View.OnClickListener, OnSpinnerChangeListener<ArrayList<SchoolModel.School>> {

    private AllergenSpinner mAllergenSpinner;

    private TextView mSchoolText;

    private Spinner mUser;
    private TextView iAm;
    /**
     * Copies handed to the search dialog, so edits made there leave mData untouched until
     * OnItemClick.
     */
    private ArrayList<SchoolModel.School> cloneSchools;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSchoolText = findViewById(R.id.input_school);
        mUser = findViewById(R.id.spinner);
        iAm = findViewById(R.id.txtIam);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                this,
                R.array.user_type,
                R.layout.flat_spinner_view
        );
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mUser.setAdapter(adapter);
        mUser.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The label follows the selected text: "other", in any letter case, gives
                // R.string.i_am, and any other entry gives R.string.i_am_a.
                if (parent.getSelectedItem().toString().equalsIgnoreCase("other"))
                    iAm.setText(R.string.i_am);
                else
                    iAm.setText(R.string.i_am_a);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Kept in a field so onClick can read the selected allergens. The language spinner is
        // looked up by its container id instead. Replacing drops the spinners that Android
        // restores on recreation, so each container holds the one that is read.
        mAllergenSpinner = AllergenSpinner.newInstance(TYPE.TYPE_LOGIN);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.languageContainer,
                        new LanguageSpinner(),
                        null)
                .commit();

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.allergenContainer, mAllergenSpinner, null)
                .commit();

        findViewById(R.id.btnRegisterNow).setOnClickListener(this);
        findViewById(R.id.receiveNotification).setOnClickListener(this);
		mSchoolText.setOnClickListener(this);
    }

    @Override
    protected Call<WebResponse<SchoolModel>> getCall()
            throws IOException {
        // Besides building the request, this reveals the login_main layout. Schools come from the
        // permanent district, not the current district used by HomeScreen.
        findViewById(R.id.login_main).setVisibility(View.VISIBLE);
        return mApiBuilder
                .getSchools(mCommonPref.getRegisteredDeviceId(), mCommonPref.getPermanentDistrictID());
    }

    @Override
    protected View getParentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.screen_login, container, false);
    }

    @Override
    protected Runnable getFailStatusImpl() {
        return null;
    }

    /**
     * Nothing is built from the loaded schools here; mData is read only when the user opens the
     * school picker or registers.
     */
    @Override
    public void run() {
    }

    @Override
    public void onClick(View v) {
        // Looked up on every click because two branches use it: register reads it, and the
        // receiveNotification branch flips it.
        final CheckedTextView notificationToggle = findViewById(R.id.receiveNotification);
        if (v.getId() == R.id.btnRegisterNow) {
            /** set notification status of switch here*/
            mCommonPref.setValue("keyNotificationToggle", notificationToggle.isChecked());
            // Both preferences are written before the request is sent, so they stay saved even if
            // registration does not complete.
            mCommonPref.setValue("keyUserType", mUser.getSelectedItem());

            HashMap<String, String> paramsMap = Utils.mapRegisterDeviceparam(this);
            Gson gson = new Gson();
            ArrayList<Object> bookmarkSchoolIdList = new ArrayList<>();
            // Ids of schools flagged as favourite are sent as a JSON array; favourites with ids 4
            // and 9 give [4,9], and none gives [].
            for (SchoolModel.School currentSchool : mData.getSchools()) {
                if (currentSchool.isFavourite() == 1) {
                    bookmarkSchoolIdList.add(currentSchool.getSchoolId());
                }
            }

            /**
             * allergens
             */
            if (mAllergenSpinner != null) {
                paramsMap.put(
                        "allergen_id",
                        gson.toJson(mAllergenSpinner.getSelectedAllergens()));
            }

            paramsMap.put("school_id", gson.toJson(bookmarkSchoolIdList));
            // The language is read at click time and captured by the callback below; a null
            // language skips the language preferences.
            SettingsModel.Language selectedLanguage = ((LanguageSpinner) getSupportFragmentManager()
                    .findFragmentById(R.id.languageContainer)).getSelectedLanguage();
            mApiBuilder
                    .registerDevice(paramsMap)
                    .enqueue(new CustomAPIHandler<RegistrationModel>(this) {
                        @Override
                        public void run() {
                            String deviceId = mData.getDeviceId();
                            // A missing or empty device id leaves the user on this screen with
                            // nothing stored.
                            if (deviceId != null && !deviceId.isEmpty()) {
                                /**
                                 * Store the selected language in common preferences
                                 */
                                if (selectedLanguage != null) {
                                    mCommonPref.setValue("keyLangCode",
                                            selectedLanguage.getCode());
                                    mCommonPref.setValue("keyLangTitle",
                                            selectedLanguage.getTitle());
                                }
                                mCommonPref.setValue("keyUserRegistered", true);
                                mCommonPref
                                        .setValue("keyregisteredDeviceId", deviceId);
                                // The notification flag saved before the request is overwritten
                                // with the server's value.
                                mCommonPref
                                        .setValue("keyNotificationToggle", mData.getNotificationStatus() == 1);
                                Intent customIntent = new Intent(LoginScreen.this, DistrictPromoScreen.class);
                                // finish() takes this screen off the back stack after the promo
                                // screen starts.
                                customIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                LoginScreen.this.startActivity(customIntent);
                                finish();
                            }
                        }
                    });
        } else if (v.getId() == R.id.input_school) {
            cloneSchools = new ArrayList<>();
            for (SchoolModel.School curSchool : mData.getSchools()) {
                cloneSchools.add(curSchool.clone());
            }
            SearchFragment searchFragment = SearchFragment.newInstance(cloneSchools, TYPE.TYPE_SCHOOL);
            searchFragment.setSpinnerChangeListener(LoginScreen.this);
            searchFragment.show(getSupportFragmentManager(), null);
        } else if (v.getId() == R.id.receiveNotification) {
            notificationToggle.setChecked(!notificationToggle.isChecked());
        }
    }

    @Override
    public void OnItemClick(ArrayList<SchoolModel.School> schools) {
        // mData's school list is rebuilt from clones of what the dialog returned, so a later
        // registration reads the new favourite flags.
        mData.getSchools().clear();
        String newSchools = "";
        for (SchoolModel.School currentSchool :
                schools) {
            if (currentSchool.isFavourite() == 1) {
                newSchools += currentSchool.getName() + ", ";
            }
            mData.getSchools().add(currentSchool.clone());
        }
        // Remove trailing separator from list
        if (!newSchools.isEmpty()) {
            // Drops the final ", ": for "North, South, " (14 characters), substring(0, 12) gives
            // "North, South". When nothing is selected, the label is set to empty text.
            newSchools = newSchools.substring(0, newSchools.length() - 2);
        }
        mSchoolText.setText(newSchools);
    }
}
