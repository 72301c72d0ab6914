/*
 * Drives the district home screen against the test server and checks that its slogan, sub-slogan
 * and information texts equal the first district's settings in the server data. It also checks
 * that two of its promo tabs start a news link and a share chooser. The end-side drawer must list
 * favourite schools and open a school's calendar, and its language entry must store the picked
 * language and restart the home in that language. The second test empties the device's favourites
 * through the API and expects the drawer's warning entry instead. Drawer entries can be tapped
 * only after the slide helper has opened the drawer through the overflow item.
 */
package com.galdenor;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.viewpager.widget.ViewPager;

import com.galdenor.screens.CalenderScreen;
import com.galdenor.screens.DistrictPromoScreen;
import com.galdenor.utilities.CommonPref;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class DistrictHomeTest extends AppTestBase {

    /**
     * To open: taps the toolbar's menu item. Then lets the drawer slide until it is open or closed.
     */
    private static void slide(DistrictPromoScreen home, boolean open) {
        if (open)
            shadowOf(home).clickMenuItem(R.id.menu_overflow);
        // Closing needs no tap, so only opening goes through the menu item; END matches the drawer
        // side the overflow item opens.
        slide(home.findViewById(R.id.drawer_layout), GravityCompat.END, open);
    }

    @Test
    public void homeShowsTheDistrictAndItsDrawerChangesTheLanguage() throws Exception {
        registerDevice("1", "Riverside Unified School District");
        DistrictPromoScreen home = launch(DistrictPromoScreen.class);
        TextView slogan = home.findViewById(R.id.sloganKey);
        // The slogan is filled only once the district settings arrive, so asserting before this
        // wait would compare the settings against an empty text.
        waitFor(() -> slogan.length() > 0);
        JsonObject settings = server.data.getAsJsonArray("districts").get(0).getAsJsonObject().getAsJsonObject("settings");
        assertEquals(settings.get("slogan").getAsString(), slogan.getText().toString());
        assertEquals(settings.get("sub_slogan").getAsString(), ((TextView) home.findViewById(R.id.subSloganKey)).getText().toString());
        assertEquals(settings.get("information").getAsString(), ((TextView) home.findViewById(R.id.informationKey)).getText().toString());
        // The pager has three pages while the tab strip shows four entries; tabs 2 and 3 start
        // activities, so each click leaves an intent to check.
        assertEquals(3, ((ViewPager) home.findViewById(R.id.pager)).getAdapter().getCount());
        TabLayout tabs = home.findViewById(R.id.promotabs);
        assertEquals(Arrays.asList("Pay for Lunch", "Apply for Meals", "News", "Share app"), texts(tabs));
        tabs.getTabAt(2).view.performClick();
        assertEquals("https://www.riverside-usd.example.org/nutrition/news", shadowOf(home).getNextStartedActivity().getDataString());
        tabs.getTabAt(3).view.performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(home).getNextStartedActivity().getAction());

        // Opening the drawer loads the device's schools, so the entry is waited for before the
        // tap.
        slide(home, true);
        waitFor(() -> texts(home.findViewById(R.id.navigation_view)).contains("Adams Elementary"));
        tap(home.findViewById(R.id.navigation_view), "Adams Elementary");
        Intent calendar = nextIntent(home);
        assertEquals(CalenderScreen.class.getName(), calendar.getComponent().getClassName());
        assertEquals("101", calendar.getStringExtra("school_id"));
        assertEquals("Adams Elementary", calendar.getStringExtra("school_name"));

        // The drawer is closed and opened again, so the language entry is reached through the same
        // open step as in the first pass.
        slide(home, false);
        slide(home, true);
        tap(home.findViewById(R.id.navigation_view), home.getString(R.string.language));
        // The pause lets the dialog show before getLatestAlertDialog reads it.
        idle(100);
        AlertDialog languages = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Arrays.asList("English", "Español"), texts(languages.getListView()));
        // Item 1 is "Español", so the stored language code becomes "es".
        shadowOf(languages).clickOnItem(1);
        assertEquals("es", CommonPref.getInstance(app).getLanguageCode());
        Intent restart = nextIntent(home);
        // Clearing the task, so that no screen stays in English below, takes a new task too.
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(flags, restart.getFlags() & flags);
        // Robolectric records started activities rather than running them, so the restart intent
        // is launched by hand to see the Spanish strings.
        DistrictPromoScreen spanish = launch(DistrictPromoScreen.class, restart);
        waitFor(() -> ((TextView) spanish.findViewById(R.id.sloganKey)).length() > 0);
        assertEquals("Ver menús", ((TextView) spanish.findViewById(R.id.viewSchools)).getText().toString());
        assertEquals("Compartir aplicación", texts(spanish.findViewById(R.id.promotabs)).get(3));
    }

    @Test
    public void aDeviceWithoutFavouritesGetsTheWarningEntry() throws Exception {
        String deviceId = registerDevice("1", "Riverside Unified School District");
        // registerDevice returns the device id the update needs; "%5B%5D" is the URL-encoded empty
        // array "[]", leaving the device with no favourite school.
        api("POST", "update/favorite", "deviceId=" + deviceId + "&district_id=1&school_id=%5B%5D");
        DistrictPromoScreen home = launch(DistrictPromoScreen.class);
        waitFor(() -> ((TextView) home.findViewById(R.id.sloganKey)).length() > 0);

        slide(home, true);
        waitFor(() -> texts(home.findViewById(R.id.navigation_view)).contains(home.getString(R.string.no_favorite_school)));
        // With no favourites the loadMore view stays hidden.
        assertEquals(View.GONE, home.findViewById(R.id.loadMore).getVisibility());
    }
}
