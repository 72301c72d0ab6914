/*
 * Runs the Settings screen against the API server. It first checks the loaded values, then changes
 * the user type, the notification switch, the favourite schools, the allergens and the district in
 * turn. After each change it checks the screen, the stored preferences and the device record the
 * server now holds. The before and after hooks set the spinner property only for the tests of this
 * class.
 */
package com.galdenor;

import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.Spinner;

import com.galdenor.fragments.AllergenList;
import com.galdenor.screens.Settings;
import com.galdenor.search.SearchFragment;
import com.galdenor.utilities.CommonPref;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SettingsTest extends AppTestBase {

    /**
     * Robolectric's spinner reports setSelection to its listener at once and again after layout;
     * a device reports it once.
     */
    @Before
    public void realSpinnerSelection() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void shadowSpinnerSelection() {
        // Cleared after each test so the property does not carry over into later test classes in
        // the same JVM.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    private static JsonObject device() throws Exception {
        // The server's device/status first matches this id against each device's stored
        // android_id, then against device_id.
        return api("GET", "device/status?deviceId=" + ANDROID_ID, null).getAsJsonObject("data");
    }

    private static SearchFragment<?> openSheet(Settings settings, int row) {
        settings.findViewById(row).findViewById(android.R.id.text1).performClick();
        idle(300);
        return fragment(settings, SearchFragment.class);
    }

    @Test
    public void eachRowShowsChangesAndKeepsItsValue() throws Exception {
        registerDevice("1", "Riverside Unified School District");
        CommonPref pref = CommonPref.getInstance(app);
        Settings settings = launch(Settings.class);
        // Adams Elementary appears in the school row only once the device's settings have loaded,
        // so the test waits on it.
        waitFor(() -> texts(settings).contains("Adams Elementary"));
        assertTrue(texts(settings).containsAll(Arrays.asList("Teacher", "Riverside Unified School District")));
        CheckedTextView notification = (CheckedTextView) ((ViewGroup) settings.findViewById(R.id.input_notification)
                .findViewById(R.id.base_layout)).getChildAt(0);
        assertTrue(notification.isChecked());

        ((Spinner) settings.findViewById(R.id.input_user_type).findViewById(android.R.id.list)).setSelection(4);
        waitFor(() -> "Nurse".equals(pref.getUserType()));
        assertEquals("Nurse", device().get("user_type").getAsString());
        assertTrue(server.errorLogs.isEmpty());

        // After the tap turns the check off, both the preference and the server's
        // device_notification_status must read off.
        notification.performClick();
        waitFor(() -> !notification.isChecked());
        assertFalse(pref.getNotificationStatus());
        assertEquals(0, device().get("device_notification_status").getAsInt());

        // The school sheet is closed with its button2 and the allergen list with its button1.
        SearchFragment<?> schools = openSheet(settings, R.id.input_school);
        tap(schools.getView(), "Baker Middle School");
        schools.getView().findViewById(android.R.id.button2).performClick();
        settings.findViewById(R.id.input_allergens).findViewById(android.R.id.text1).performClick();
        idle(300);
        AllergenList allergens = fragment(settings, AllergenList.class);
        tap(allergens.getView(), "Milk");
        allergens.getView().findViewById(android.R.id.button1).performClick();
        idle(500);
        // The school row joins the favourite names with a comma and a space. dev-1 is the device
        // the server created for registerDevice, as its first device.
        assertTrue(texts(settings).containsAll(Arrays.asList("Adams Elementary, Baker Middle School", "Milk")));
        assertEquals(Arrays.asList("Adams Elementary", "Baker Middle School"),
                flaggedNames("districts/1/schools/?device_id=dev-1", "schools", "is_favorite"));
        assertEquals(Arrays.asList("Milk"), flaggedNames("districts/1/allergens?device_id=dev-1", "allergens", "is_selected"));

        // Switching to district 2 changes the data shown. The server keeps favourites and
        // allergens per district, so Milk disappears and the school sheet now lists that
        // district's school.
        tap(openSheet(settings, R.id.input_district).getView(), "Lakeview County Schools");
        waitFor(() -> !texts(settings).contains("Adams Elementary, Baker Middle School"));
        idle(300);
        assertEquals("2", pref.getPermanentDistrictID());
        assertEquals("2", device().getAsJsonObject("district").get("district_id").getAsString());
        assertFalse(texts(settings).contains("Milk"));
        assertEquals("Aspen Elementary", texts(openSheet(settings, R.id.input_school).getView()).get(2));
    }
}
