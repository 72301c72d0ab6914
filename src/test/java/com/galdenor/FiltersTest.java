/*
 * Drives the calendar screen's filter drawer on one school day's lunch tab. The fields hold the
 * screen, its drawer, the dish list and the filter container, whose last child is the page on top.
 * The helpers tap that top page, open a row of the main filter list, apply filters and wait for
 * the dish titles, or reset back to the full list. The first test accepts the allergen agreement,
 * filters by an allergen, an ingredient and a calorie bound with a reset between each, and then
 * turns on carbohydrates. The second checks that allergens saved on the server filter the home
 * district's menus but not another district's.
 */
package com.galdenor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.galdenor.screens.CalenderScreen;
import com.galdenor.screens.DistrictPromoScreen;
import com.galdenor.utilities.CommonPref;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FiltersTest extends AppTestBase {
    /**
     * These fields are set by openLunch and the test body, which must run before any helper that
     * uses them.
     */
    private CalenderScreen screen;
    private DrawerLayout drawer;
    private ViewGroup dishes, filters;

    private void drawerOpen(boolean open) {
        slide(drawer, Gravity.START, open);
    }

    /**
     * Clicks a view of the topmost filter page, then lets the page slide and the menus reload.
     */
    private void tap(int id) {
        // Filter pages stack inside the container, so the last child is the visible page; e.g.
        // after openPage the chosen page sits above the main one.
        filters.getChildAt(filters.getChildCount() - 1).findViewById(id).performClick();
        // 600 ms covers the page slide and the reload of the menus.
        idle(600);
    }

    /**
     * Opens the drawer again, goes back from the filter page left on top to the main one, and
     * resets the filters.
     */
    private void reset(List<String> shown) {
        // Once the agreement has been accepted, the filter item opens the drawer without the
        // dialog, so drawerOpen can follow directly.
        shadowOf(screen).clickMenuItem(R.id.menu_filter);
        drawerOpen(true);
        tap(R.id.btnAddFilter);
        tap(R.id.btnRefresh);
        waitFor(() -> titles().equals(shown));
    }

    private void openPage(int row) {
        ((RecyclerView) filters.findViewById(R.id.listFilters)).getChildAt(row).performClick();
        idle(600);
    }

    /**
     * Reads the dishTitle of each child attached to the list, which covers the three dishes of
     * this lunch.
     */
    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < dishes.getChildCount(); i++)
            titles.add(((TextView) dishes.getChildAt(i).findViewById(R.id.dishTitle)).getText().toString());
        return titles;
    }

    /**
     * Opens the school's calendar on Monday 2026-12-14 and shows its lunch.
     */
    private void openLunch(String schoolId, String schoolName) {
        // A fixed date keeps the server's menu, and so the expected titles, the same on every run.
        screen = openCalendar(schoolId, schoolName, "2026-12-14");
        dishes = screen.findViewById(R.id.dishLV);
        TabLayout tabs = screen.findViewById(R.id.tabs);
        waitFor(() -> tabs.getVisibility() == View.VISIBLE);
        tabs.getTabAt(1).select();
        idle(100);
    }

    private void apply(List<String> shown) {
        tap(R.id.btnApplyFilter);
        drawerOpen(false);
        waitFor(() -> titles().equals(shown));
    }

    @Test
    public void agreementThenAllergenIngredientAndNutrientFiltersResetAndCarbs() throws Exception {
        registerDevice("1", "Riverside Unified School District");
        CommonPref pref = CommonPref.getInstance(app);
        // Both flags are set before opening, so the main filter list shows Allergens and
        // Ingredients rows beside Nutrients.
        pref.setValue("keyAllergenEnable", true);
        pref.setValue("keyIngredientEnable", true);
        openLunch("101", "Adams Elementary");
        drawer = screen.findViewById(R.id.drawer_layout);
        filters = screen.findViewById(R.id.left_drawer);
        List<String> all = Arrays.asList("Cheese Pizza", "Baked Chicken Drumstick", "Steamed Broccoli");
        assertEquals(all, titles());

        shadowOf(screen).clickMenuItem(R.id.menu_filter);
        AlertDialog agreement = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.allergen_agreement_title), shadowOf(agreement).getTitle().toString());
        agreement.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        drawerOpen(true);
        // Accepting the dialog stores the agreement, which is why later reopenings skip it.
        assertTrue(pref.getAllergenAgreementStatus());
        assertEquals(Arrays.asList("Allergens", "No allergen selected", "Nutrients", "Any nutrient", "Ingredients",
                "Any ingredient"), texts(filters.findViewById(R.id.listFilters)));
        openPage(0);
        ((RecyclerView) filters.findViewById(R.id.gridAllergens)).getChildAt(0).performClick();
        // The first allergen excludes Cheese Pizza, leaving two dishes.
        apply(Arrays.asList("Baked Chicken Drumstick", "Steamed Broccoli"));

        reset(all);
        openPage(2);
        ((RecyclerView) filters.findViewById(R.id.listIngredients)).getChildAt(1).performClick();
        // The second ingredient keeps only the drumstick.
        apply(Arrays.asList("Baked Chicken Drumstick"));

        reset(all);
        openPage(1);
        View calories = ((RecyclerView) filters.findViewById(R.id.my_recycler_view)).getChildAt(1);
        // Clicking the second nutrient row expands it so its range fields can be reached.
        calories.performClick();
        idle(600);
        calories.findViewById(R.id.rangeTo).findViewById(R.id.txtValue).performClick();
        AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
        EditText value = (EditText) shadowOf(input).getView();
        value.setText("1000");
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A value of 1000 is refused with out_of_range and the dialog stays open, so a second
        // value can be typed into the same field.
        assertEquals(screen.getString(R.string.out_of_range), ShadowToast.getTextOfLatestToast());
        assertTrue(input.isShowing());
        value.setText("30");
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The accepted bound is shown as a decimal, so 30 reads "30.0".
        assertEquals(Arrays.asList("30.0"), texts(calories.findViewById(R.id.rangeTo).findViewById(R.id.txtValue)));
        // An upper bound of 30 on this nutrient leaves only broccoli.
        apply(Arrays.asList("Steamed Broccoli"));

        shadowOf(screen).clickMenuItem(R.id.menu_filter);
        drawerOpen(true);
        tap(R.id.btnAddFilter);
        tap(R.id.showCarbs);
        assertTrue(pref.isCarbShow());
        // showCarbs stores the flag and adds a carbohydrate line under each shown dish, which
        // texts now picks up.
        assertEquals(Arrays.asList("Steamed Broccoli", "Carbohydrates: 4 g"), texts(dishes));
    }

    @Test
    public void theSavedAllergensFilterTheHomeDistrictsMenusOnly() throws Exception {
        String deviceId = registerDevice("1", "Riverside Unified School District");
        // "%5B%221%22%5D" is the URL-encoded array ["1"], saving one allergen for the device.
        api("POST", "update/device/allergens", "deviceId=" + deviceId + "&district_id=1&allergen_id=%5B%221%22%5D");
        CommonPref pref = CommonPref.getInstance(app);
        launch(DistrictPromoScreen.class);
        // Launching the home loads the device's saved allergens into preferences; the wait ends
        // when one has arrived.
        waitFor(() -> pref.getAllergenList().size() == 1);

        openLunch("101", "Adams Elementary");
        assertEquals(Arrays.asList("Baked Chicken Drumstick", "Steamed Broccoli"), titles());
        // The saved allergens remove Cheese Pizza although no filter was set in the drawer.
        assertTrue(screen.getFilterBuilder().isEmpty());

        // Switching the current district to 2 makes the saved allergens stop applying, so all
        // three dishes show.
        pref.setValue("keyDistrictId", "2");
        openLunch("201", "Aspen Elementary");
        assertEquals(Arrays.asList("Cheese Pizza", "Baked Chicken Drumstick", "Steamed Broccoli"), titles());
    }
}
