/*
 * Checks the terms dialog of DistrictScreen. Its message must be the eula plain_text the server
 * holds, and the district grid has no adapter until the positive button is tapped. Agreeing must
 * store the acceptance, close the dialog and fill the grid with the server's districts.
 */
package com.galdenor;

import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.recyclerview.widget.RecyclerView;

import com.galdenor.screens.DistrictScreen;
import com.galdenor.utilities.CommonPref;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TermsTest extends AppTestBase {

    @Test
    public void agreeingStoresTheAcceptanceAndLoadsTheDistricts() {
        DistrictScreen screen = launch(DistrictScreen.class);
        RecyclerView grid = screen.findViewById(android.R.id.list);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(server.data.getAsJsonObject("eula").get("plain_text").getAsString(),
                shadowOf(dialog).getMessage().toString());
        // No adapter yet shows that the districts are not loaded before the terms are accepted.
        assertNull(grid.getAdapter());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> grid.getAdapter() != null);

        assertTrue(CommonPref.getInstance(app).getEulaStatus());
        assertFalse(dialog.isShowing());
        // The server's districts endpoint lists every district in its data, including ones whose
        // status is not 1.
        assertEquals(2, grid.getAdapter().getItemCount());
    }
}
