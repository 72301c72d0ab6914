/*
 * Checks the toolbar menu of CalenderScreen and HomeScreen. Each item must start the expected
 * screen, and Settings gets the calendar's school_id. The home item must set the clear-top flag,
 * and the up button must finish the calendar. Opened from HomeScreen, Settings gets no school_id.
 */
package com.galdenor;

import android.content.Intent;

import com.galdenor.screens.CalenderScreen;
import com.galdenor.screens.DistrictPromoScreen;
import com.galdenor.screens.DistrictScreen;
import com.galdenor.screens.HomeScreen;
import com.galdenor.screens.Settings;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ToolbarMenuTest extends AppTestBase {

    /**
     * Picks the toolbar item on the screen and returns the screen it starts.
     */
    private static Intent pick(android.app.Activity screen, int item, Class<?> expected) {
        // The assertion requires clickMenuItem to report the item as handled before the next
        // started intent is read.
        assertTrue(shadowOf(screen).clickMenuItem(item));
        Intent intent = nextIntent(screen);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void itemsOpenSettingsDistrictsAndHomeAndUpCloses() throws Exception {
        registerDevice("1", "Riverside Unified School District");
        CalenderScreen calendar = launch(CalenderScreen.class, new Intent(app, CalenderScreen.class)
                .putExtra("school_id", "101").putExtra("school_name", "Adams Elementary"));

        assertEquals("101", pick(calendar, R.id.menu_settings, Settings.class).getStringExtra("school_id"));
        pick(calendar, R.id.menu_district, DistrictScreen.class);
        Intent home = pick(calendar, R.id.menu_home, DistrictPromoScreen.class);
        // Masking with the flag checks only FLAG_ACTIVITY_CLEAR_TOP and lets other flags be set as
        // well.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertTrue(shadowOf(calendar).clickMenuItem(android.R.id.home));
        assertTrue(calendar.isFinishing());

        HomeScreen schools = launch(HomeScreen.class);
        // HomeScreen has no school, so the Settings intent must carry no school_id extra at all.
        assertFalse(pick(schools, R.id.menu_settings, Settings.class).hasExtra("school_id"));
    }
}
