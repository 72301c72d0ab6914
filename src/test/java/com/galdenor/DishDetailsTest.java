/*
 * Checks which sections the dish description screen shows for the same dish in two districts.
 * openPizza registers the device on the server only, lets the splash and district home run as on a
 * real start so the district's allergen and ingredient settings are stored, then opens dish "504"
 * at school "101" directly. Each test compares the shown texts, in layout order, with the expected
 * list.
 */
package com.galdenor;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdenor.screens.DishDescriptionScreen;
import com.galdenor.screens.DistrictPromoScreen;
import com.galdenor.screens.SplashScreen;
import com.galdenor.utilities.CommonPref;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class DishDetailsTest extends AppTestBase {

    /**
     * A device known in the district starts the app, whose district home stores the district's
     * allergen and ingredient settings; then the cheese pizza opens as a menu row opens it.
     */
    private DishDescriptionScreen openPizza(String districtId) throws Exception {
        // Unlike registerDevice, this stores nothing in CommonPref, so the app goes through its
        // own start screens.
        api("POST", "device/registration", "type=2&id=&deviceId=" + ANDROID_ID + "&district_id=" + districtId);
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        waitFor(splash::isFinishing);
        next(splash, DistrictPromoScreen.class);
        // Waits for the key to exist rather than be true, so a district with allergens off also
        // ends the wait.
        waitFor(() -> CommonPref.getInstance(app).contains("keyAllergenEnable"));
        DishDescriptionScreen screen = launch(DishDescriptionScreen.class, new Intent(app, DishDescriptionScreen.class)
                .putExtra("dish_id", "504").putExtra("school_id", "101"));
        ImageView image = screen.findViewById(R.id.imgMainDish);
        // The image loads off the main thread; texts are read only after it has come.
        waitFor(() -> image.getDrawable() != null);
        return screen;
    }

    @Test
    public void everySectionTheServerSendsIsShown() throws Exception {
        DishDescriptionScreen screen = openPizza("1");

        assertEquals(Arrays.asList("Cheese Pizza", "Serving size: 1 slice",
                "Whole grain crust with tomato sauce and mozzarella.", "Milk", "Wheat",
                "Calories", "Protein", "Sodium", "Total Fat", "290 kcal", "15 g", "640 mg", "11 g",
                "Bread: wheat flour, water, yeast, salt Tomato Sauce: tomatoes, olive oil, garlic, basil"
                        + " Cheese: milk, salt, cultures, enzymes", "Submit"),
                texts(screen.findViewById(R.id.base_layout)));
        // The labels list lays out two rows.
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.recyclerLabels)).getChildCount());
    }

    @Test
    public void aDistrictWithoutAllergensAndIngredientsHidesThem() throws Exception {
        DishDescriptionScreen screen = openPizza("2");

        // The same as district 1 without the allergen names and the ingredients text.
        assertEquals(Arrays.asList("Cheese Pizza", "Serving size: 1 slice",
                "Whole grain crust with tomato sauce and mozzarella.",
                "Calories", "Protein", "Sodium", "Total Fat", "290 kcal", "15 g", "640 mg", "11 g", "Submit"),
                texts(screen.findViewById(R.id.base_layout)));
    }
}
