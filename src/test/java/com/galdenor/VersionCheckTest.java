/*
 * Checks the update prompt. Each run sets the server's android version, opens
 * DishDescriptionScreen for dish 504, and looks for the new_version dialog. The cases only agree
 * with a part-by-part numeric comparison: 2.10 offers the update while 2.2.2 does not, although
 * "2.10" sorts before "2.2.2" as text.
 */
package com.galdenor;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.galdenor.screens.DishDescriptionScreen;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VersionCheckTest extends AppTestBase {

    /**
     * With the server's android version set, loads a screen and tells whether the update dialog
     * is showing once the screen's own result is in.
     */
    private boolean offersUpdate(String version) {
        server.data.getAsJsonObject("version").addProperty("android", version);
        DishDescriptionScreen screen = launch(DishDescriptionScreen.class,
                new Intent(app, DishDescriptionScreen.class).putExtra("dish_id", "504"));
        waitFor(() -> ((TextView) screen.findViewById(R.id.txtTitle)).length() > 0);
        idle(300);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The latest dialog can be one left from an earlier launch, so the test checks both that
        // it is showing and that its message matches.
        return dialog.isShowing() && app.getString(R.string.new_version).equals(shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void aNewerServerVersionOffersTheUpdate() throws Exception {
        registerDevice("1", "Riverside Unified School District");
        assertFalse(offersUpdate("2.2.2"));

        assertTrue(offersUpdate("2.3"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog offers the update on its positive button and a skip on its negative button.
        assertEquals(app.getString(R.string.update), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals(app.getString(R.string.skip), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
    }

    @Test
    public void versionsCompareNumericallyPartByPart() throws Exception {
        registerDevice("1", "Riverside Unified School District");
        assertTrue(offersUpdate("2.10"));
        assertTrue(offersUpdate("2.2.2.1"));
        assertFalse(offersUpdate("2.2"));
    }
}
