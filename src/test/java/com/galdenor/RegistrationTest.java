/*
 * Walks the registration form from the district grid to the district home. The first test picks a
 * user type, a language, two allergens and two favourite schools, and unchecks notifications.
 * After registering, it checks the stored preferences and what the server reports for the device,
 * its favourite schools and its selected allergens. The second test recreates the form first and
 * checks that allergens picked afterwards are the ones sent. The allergen and school pickers open
 * as fragments from the form and must be confirmed with their buttons before registering.
 */
package com.galdenor;

import android.widget.CheckedTextView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.galdenor.fragments.AllergenList;
import com.galdenor.screens.DistrictPromoScreen;
import com.galdenor.screens.DistrictScreen;
import com.galdenor.screens.LoginScreen;
import com.galdenor.search.SearchFragment;
import com.galdenor.utilities.CommonPref;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RegistrationTest extends AppTestBase {

    @Test
    public void registeringSendsEveryChoiceAndOpensTheDistrictHome() throws Exception {
        CommonPref pref = CommonPref.getInstance(app);
        pref.setValue("keyEulaRun", true);
        DistrictScreen districts = launch(DistrictScreen.class);
        RecyclerView grid = districts.findViewById(android.R.id.list);
        waitFor(() -> grid.getAdapter() != null);
        tap(grid, "Riverside Unified School District");
        LoginScreen login = next(districts, LoginScreen.class);

        ((Spinner) login.findViewById(R.id.spinner)).setSelection(4);
        Spinner language = login.findViewById(R.id.spinnerLanguage);
        // The language adapter is filled after loading, so selecting earlier would have nothing to
        // select; index 1 is "Español".
        waitFor(() -> language.getAdapter() != null);
        language.setSelection(1);
        login.findViewById(R.id.allergenContainer).findViewById(android.R.id.text1).performClick();
        idle(300);
        AllergenList allergens = fragment(login, AllergenList.class);
        tap(allergens.getView(), "Milk");
        tap(allergens.getView(), "Peanuts");
        allergens.getView().findViewById(android.R.id.button1).performClick();
        login.findViewById(R.id.input_school).performClick();
        idle(300);
        SearchFragment<?> schools = fragment(login, SearchFragment.class);
        tap(schools.getView(), "Baker Middle School");
        tap(schools.getView(), "Lincoln Elementary");
        // The school picker is confirmed with button2, the allergen picker with button1.
        schools.getView().findViewById(android.R.id.button2).performClick();
        // Notifications start checked, so this tap turns them off and the server later reports
        // status 0.
        login.findViewById(R.id.receiveNotification).performClick();
        idle(100);
        // Each picker's choices appear on the form joined with ", " in the order shown.
        assertEquals(Arrays.asList("Riverside Unified School District", "I am a", "Nurse", "Español",
                "Baker Middle School, Lincoln Elementary", "Milk, Peanuts",
                login.getString(R.string.notification), login.getString(R.string.register_now)), texts(login));
        assertFalse(((CheckedTextView) login.findViewById(R.id.receiveNotification)).isChecked());

        login.findViewById(R.id.btnRegisterNow).performClick();
        // The form finishes once registration succeeds and the district home has been started.
        waitFor(login::isFinishing);
        next(login, DistrictPromoScreen.class);
        assertEquals("dev-1", pref.getRegisteredDeviceId());
        assertTrue(pref.isUserRegistered());
        assertEquals("es", pref.getLanguageCode());
        assertEquals("Español", pref.getLanguageTitle());
        JsonObject device = api("GET", "device/status?deviceId=" + ANDROID_ID, null).getAsJsonObject("data");
        assertEquals("Nurse", device.get("user_type").getAsString());
        assertEquals(0, device.get("device_notification_status").getAsInt());
        assertEquals("1", device.getAsJsonObject("district").get("district_id").getAsString());
        assertEquals(Arrays.asList("Baker Middle School", "Lincoln Elementary"),
                flaggedNames("districts/1/schools/?device_id=dev-1", "schools", "is_favorite"));
        assertEquals(Arrays.asList("Milk", "Peanuts"),
                flaggedNames("districts/1/allergens?device_id=dev-1", "allergens", "is_selected"));
    }

    @Test
    public void aRecreatedFormSendsTheAllergensPickedOnIt() throws Exception {
        CommonPref pref = CommonPref.getInstance(app);
        pref.setValue("keyEulaRun", true);
        // The ids are set directly because this form is built without passing through the district
        // grid.
        pref.setValue("keyDistrictId", "1");
        pref.setValue("keyPermanentDistrictID", "1");
        // Android recreates the screen on a configuration change, such as turning the device.
        LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().recreate().get();
        idle(300);
        login.findViewById(R.id.allergenContainer).findViewById(android.R.id.text1).performClick();
        idle(300);
        AllergenList allergens = fragment(login, AllergenList.class);
        tap(allergens.getView(), "Milk");
        allergens.getView().findViewById(android.R.id.button1).performClick();
        login.findViewById(R.id.btnRegisterNow).performClick();
        waitFor(login::isFinishing);
        // Only the allergen picked after recreation must reach the server.
        assertEquals(Arrays.asList("Milk"), flaggedNames("districts/1/allergens?device_id=dev-1", "allergens", "is_selected"));
    }
}
