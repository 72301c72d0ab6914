/*
 * Starts the app from SplashScreen and checks where it lands. A device the server does not know
 * goes to DistrictScreen, which shows the terms dialog. A device registered beforehand under
 * ANDROID_ID goes to DistrictPromoScreen, and its registration is copied into the preferences.
 */
package com.galdenor;

import android.app.Activity;

import com.galdenor.screens.DistrictPromoScreen;
import com.galdenor.screens.DistrictScreen;
import com.galdenor.screens.SplashScreen;
import com.galdenor.utilities.CommonPref;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestBase {

    private Activity startApp() {
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Returns the splash only once it is finishing; the tests then look up the screen it
        // started.
        waitFor(() -> splash.isFinishing());
        return splash;
    }

    @Test
    public void newDeviceLandsOnTheDistrictPickerWithTheTerms() {
        DistrictScreen screen = next(startApp(), DistrictScreen.class);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void knownDeviceLandsOnItsDistrictHome() throws Exception {
        // Registers with an empty id so the server creates a new device. The server finds it again
        // through the android id, and its device_id, district 2 and Nurse are what the preferences
        // must then hold.
        String deviceId = api("POST", "device/registration", "type=2&id=&deviceId=" + ANDROID_ID
                + "&district_id=2&notification=0&user_type=Nurse&registration_id=t").getAsJsonObject("data")
                .get("device_id").getAsString();

        next(startApp(), DistrictPromoScreen.class);

        CommonPref pref = CommonPref.getInstance(app);
        assertEquals("2", pref.getDistrictId());
        assertEquals("Lakeview County Schools", pref.getPermanentDistrictName());
        assertEquals(deviceId, pref.getRegisteredDeviceId());
        assertEquals("Nurse", pref.getUserType());
        assertTrue(pref.isUserRegistered());
    }
}
