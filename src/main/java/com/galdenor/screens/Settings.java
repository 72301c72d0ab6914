/*
 * Settings activity. onCreate binds click handling to the two section buttons through ClickBinder
 * and sets the title; onDestroy unbinds both and destroys the binder. getCall requests the
 * settings of the permanent district, and run() fills six containers with newly created setting
 * fragments.
 */
package com.galdenor.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galdenor.R;
import com.galdenor.annotations.IgnoreToolBarMenu;
import com.galdenor.fragments.AllergenSpinner;
import com.galdenor.fragments.DistrictSpinner;
import com.galdenor.fragments.ReceiveNotificationFragment;
import com.galdenor.fragments.SchoolSpinner;
import com.galdenor.fragments.SettingsListFragment;
import com.galdenor.fragments.UserSpinner;
import com.galdenor.models.SettingsModel;
import com.galdenor.search.TYPE;
import com.galdenor.utilities.ClickBinder;
import com.galdenor.utilities.MyApplication;
import com.galdenor.utilities.WebResponse;

import java.io.IOException;

import retrofit2.Call;

@IgnoreToolBarMenu
public class Settings
        extends BaseScreen<SettingsModel> {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The device's ANDROID_ID is passed to the general button's binding; the options button
        // gets null.
        String android_id = android.provider.Settings.Secure.getString(getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
        ClickBinder.bind(findViewById(R.id.btnGeneral), android_id);
        ClickBinder.bind(findViewById(R.id.btnOptions), null);

        setTitle(R.string.settings);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Both bindings made in onCreate are released here, then the binder itself.
        ClickBinder.unbind(R.id.btnGeneral);
        ClickBinder.unbind(R.id.btnOptions);
        ClickBinder.destroy();
    }

    @Override
    protected Call<WebResponse<SettingsModel>> getCall()
            throws IOException {
        return mApiBuilder.getSettings(mCommonPref.getPermanentDistrictID());
    }

    @Override
    protected View getParentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.screen_settings, container, false);
    }

    @Override
    protected Runnable getFailStatusImpl() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        MyApplication.getInstance().trackScreenView("Settings Screen");
    }

    @Override
    public void run() {
        // Each transaction replaces whatever fragment its container holds, so a second run() swaps
        // in new instances instead of stacking them. Only the allergen fragment receives an
        // argument, the settings type.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.input_user_type, new UserSpinner(), null)
                .commit();

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.input_notification, new ReceiveNotificationFragment(), null)
                .commit();

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.input_district, new DistrictSpinner(), null)
                .commit();

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.input_school, new SchoolSpinner(), null)
                .commit();

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.input_allergens, AllergenSpinner.newInstance(TYPE.TYPE_SETTINGS), null)
                .commit();

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.about_list, new SettingsListFragment(), null)
                .commit();
    }
}
