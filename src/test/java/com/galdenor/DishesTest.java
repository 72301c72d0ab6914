/*
 * Drives the home screen's dishes tab against the API server: its list grouped by first letter,
 * the search that filters it, and a tap on a result that starts the dish screen. Devices are
 * registered through registerDevice, so the home screen opens without the start screens.
 */
package com.galdenor;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.galdenor.screens.DishDescriptionScreen;
import com.galdenor.screens.HomeScreen;
import com.galdenor.utilities.CommonPref;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class DishesTest extends AppTestBase {

    @Test
    public void dishesByLetterSearchBySubstringAndATapOpensTheDish() throws Exception {
        registerDevice("1", "Riverside Unified School District");
        HomeScreen home = launch(HomeScreen.class);
        ((TabLayout) home.findViewById(android.R.id.tabs)).getTabAt(2).select();
        ViewGroup dishes = home.findViewById(R.id.my_dishes_List);
        waitFor(() -> dishes.getChildCount() > 0);
        // Each letter header comes before the dishes that start with it.
        assertEquals(Arrays.asList("A", "Apple Slices", "B", "Baked Chicken Drumstick", "Bean & Cheese Burrito",
                "C", "Cheese Pizza"), texts(dishes));

        EditText search = home.findViewById(R.id.search_field);
        // Upper-case input still finds "Cheese" inside names, so the search ignores case and
        // matches anywhere in a name, not only at its start.
        search.setText("CHEESE");
        idle(200);
        ViewGroup found = home.findViewById(R.id.dish_search_list);
        assertEquals(Arrays.asList("Bean & Cheese Burrito", "Cheese Pizza", "Grilled Cheese Sandwich",
                "Macaroni and Cheese"), texts(found));

        // Row 1 of the results is "Cheese Pizza", whose id is "504".
        found.getChildAt(1).findViewById(R.id.dishContainer).performClick();
        // The started screen is only checked here, not launched.
        Intent intent = nextIntent(home);
        assertEquals(DishDescriptionScreen.class.getName(), intent.getComponent().getClassName());
        assertEquals("504", intent.getStringExtra("dish_id"));
    }

    @Test
    public void theDishesTabShowsItsSearchAfterMySchools() throws Exception {
        registerDevice("2", "Lakeview County Schools");
        // Set before launch, so the home screen reads it as it starts.
        CommonPref.getInstance(app).setValue("keyFavouriteSchoolStatus", "1");
        HomeScreen home = launch(HomeScreen.class);
        ((TabLayout) home.findViewById(android.R.id.tabs)).getTabAt(2).select();
        waitFor(() -> ((ViewGroup) home.findViewById(R.id.my_dishes_List)).getChildCount() > 0);
        EditText search = home.findViewById(R.id.search_field);
        assertEquals(View.VISIBLE, search.getVisibility());
        search.setText("pizza");
        idle(200);
        assertEquals(Arrays.asList("Cheese Pizza"), texts(home.findViewById(R.id.dish_search_list)));
    }
}
