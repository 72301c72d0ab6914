/*
 * Drives the school lists of HomeScreen against the API server. It covers the alphabetical list
 * with letter headers, starring, the search field, the favourites tab and opening a school's
 * calendar. Each step is checked on screen and also in the favourites the server stores, read back
 * through school/favorite. The second test sets the keyFavouriteSchoolStatus preference to "1"
 * before launch. It then checks that the screen opens on the favourites tab, and that the
 * empty-list message shows once the only favourite is unstarred.
 */
package com.galdenor;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galdenor.screens.CalenderScreen;
import com.galdenor.screens.HomeScreen;
import com.galdenor.utilities.CommonPref;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SchoolsTest extends AppTestBase {

    /**
     * The row of the given list that shows the school's name.
     */
    private static View row(ViewGroup list, String name) {
        // Returns the first matching child, so a duplicate name gives the upper row. The error
        // lists every text of the whole list, so a failing run shows what was on screen.
        for (int i = 0; i < list.getChildCount(); i++)
            if (texts(list.getChildAt(i)).contains(name))
                return list.getChildAt(i);
        throw new AssertionError(name + " not shown in " + texts(list));
    }

    private String favourites(String deviceId) throws Exception {
        // The district_id is fixed at 1, whatever district the device is in. Call this only after
        // a school is starred: with no favourites, the server replies status 0 with no data field.
        return api("GET", "school/favorite?deviceId=" + deviceId + "&district_id=1", null).get("data").toString();
    }

    @Test
    public void allSchoolsByLetterSearchStarAndFavourites() throws Exception {
        String deviceId = registerDevice("1", "Riverside Unified School District");
        HomeScreen home = launch(HomeScreen.class);
        ViewGroup all = home.findViewById(R.id.my_school_list);
        waitFor(() -> all.getChildCount() > 0);
        // The expected list puts a letter header row before the first school of each letter, in
        // name order.
        assertEquals(Arrays.asList("A", "Adams Elementary", "B", "Baker Middle School", "Brookside Elementary",
                "C", "Cedar Ridge High School"), texts(all));

        View star = row(all, "Baker Middle School").findViewById(R.id.btnStar);
        star.performClick();
        // The test waits for the star's selected state before asking the server, so the check does
        // not race the app's own request.
        waitFor(() -> star.isSelected());
        assertTrue(favourites(deviceId).contains("Baker Middle School"));

        EditText search = home.findViewById(R.id.search_field);
        // Search results show in my_fav_list without letter headers, and Baker keeps the star set
        // just before.
        search.setText("b");
        idle(200);
        ViewGroup found = home.findViewById(R.id.my_fav_list);
        assertEquals(Arrays.asList("Baker Middle School", "Brookside Elementary"), texts(found));
        assertTrue(row(found, "Baker Middle School").findViewById(R.id.btnStar).isSelected());

        ((TabLayout) home.findViewById(android.R.id.tabs)).getTabAt(0).select();
        // The same list view held the two search results a moment ago, so the wait needs both
        // visibility and exactly two rows. Adams Elementary is expected although this test never
        // starred it, so the device's starting favourites must hold it.
        waitFor(() -> found.getVisibility() == View.VISIBLE && found.getChildCount() == 2);
        assertEquals(Arrays.asList("Adams Elementary", "Baker Middle School"), texts(found));
        // Unstarring on the favourites tab must drop the row from the list at once.
        row(found, "Adams Elementary").findViewById(R.id.btnStar).performClick();
        waitFor(() -> found.getChildCount() == 1);
        assertEquals(Arrays.asList("Baker Middle School"), texts(found));
        // The server's reply carries no is_favorite flag, because schoolsJson is called without it
        // for this endpoint.
        assertEquals("{\"schools\":[{\"school_id\":\"102\",\"name\":\"Baker Middle School\"}]}", favourites(deviceId));

        // Tapping a row's container, not its star, opens CalenderScreen with the school's id and
        // name as extras.
        row(found, "Baker Middle School").findViewById(R.id.container).performClick();
        Intent intent = nextIntent(home);
        assertEquals(CalenderScreen.class.getName(), intent.getComponent().getClassName());
        assertEquals("102", intent.getStringExtra("school_id"));
        assertEquals("Baker Middle School", intent.getStringExtra("school_name"));
    }

    @Test
    public void aDistrictThatOpensOnFavouritesDropsAnUnstarredSchool() throws Exception {
        // The device is registered in district 2 and the preference is set before launch, so
        // HomeScreen must open with the favourites list visible on tab 0.
        registerDevice("2", "Lakeview County Schools");
        CommonPref.getInstance(app).setValue("keyFavouriteSchoolStatus", "1");
        HomeScreen home = launch(HomeScreen.class);
        ViewGroup favourites = home.findViewById(R.id.my_fav_list);
        waitFor(() -> favourites.getVisibility() == View.VISIBLE);
        assertEquals(0, ((TabLayout) home.findViewById(android.R.id.tabs)).getSelectedTabPosition());
        assertEquals(Arrays.asList("Aspen Elementary"), texts(favourites));

        row(favourites, "Aspen Elementary").findViewById(R.id.btnStar).performClick();
        waitFor(() -> !texts(favourites).contains("Aspen Elementary"));
        // Unstarring the only favourite must leave the no_fav_school message as the list's only
        // text.
        assertEquals(Arrays.asList(home.getString(R.string.no_fav_school)), texts(favourites));
    }
}
