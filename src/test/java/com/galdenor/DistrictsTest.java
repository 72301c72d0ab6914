/*
 * Checks the district grid against the test server's two districts. The search filters by a
 * case-insensitive prefix: "RIVER" keeps Riverside, while "unified", a word inside a name, leaves
 * only the no-result row. A tap on a district stores its id as the permanent district and opens
 * the registration screen titled with its name.
 */
package com.galdenor;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.galdenor.screens.DistrictScreen;
import com.galdenor.screens.LoginScreen;
import com.galdenor.utilities.CommonPref;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class DistrictsTest extends AppTestBase {

    @Test
    public void theGridFiltersByPrefixAndATapOpensTheRegistration() {
        CommonPref.getInstance(app).setValue("keyEulaRun", true);
        DistrictScreen screen = launch(DistrictScreen.class);
        RecyclerView grid = screen.findViewById(android.R.id.list);
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(Arrays.asList("Lakeview County Schools", "Riverside Unified School District"), texts(grid));

        EditText search = screen.findViewById(R.id.search);
        search.setText("RIVER");
        idle(100);
        assertEquals(Arrays.asList("Riverside Unified School District"), texts(grid));
        search.setText("unified");
        idle(100);
        assertEquals(Arrays.asList(screen.getString(R.string.no_result_found)), texts(grid));

        // Clearing the search brings back both rows, so child 1 is Riverside, whose id "1" is then
        // stored.
        search.setText("");
        idle(100);
        grid.getChildAt(1).performClick();
        LoginScreen login = next(screen, LoginScreen.class);
        assertEquals("1", CommonPref.getInstance(app).getPermanentDistrictID());
        assertEquals("Riverside Unified School District", ((android.widget.TextView) login.findViewById(android.R.id.title)).getText().toString());
    }
}
