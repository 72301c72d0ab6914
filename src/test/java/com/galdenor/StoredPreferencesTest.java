/*
 * Checks that DebugSharedPreferencesValues shows one row per entry of the default preferences
 * file, each row as the key, " :", a newline, the value and a newline.
 */
package com.galdenor;

import androidx.recyclerview.widget.RecyclerView;

import com.galdenor.utilities.DebugSharedPreferencesValues;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StoredPreferencesTest extends AppTestBase {

    @Test
    public void listsEveryStoredKeyWithItsValue() throws Exception {
        registerDevice("1", "Riverside Unified School District");
        DebugSharedPreferencesValues screen = launch(DebugSharedPreferencesValues.class);
        RecyclerView list = screen.findViewById(android.R.id.list);

        // Counts against com.galdenor_preferences only, so a key stored in another preferences
        // file would not be counted.
        assertEquals(app.getSharedPreferences("com.galdenor_preferences", 0).getAll().size(), list.getAdapter().getItemCount());
        assertTrue(texts(list).contains("keyUserType :\nTeacher\n"));
        assertTrue(texts(list).contains("keyregisteredDeviceId :\ndev-1\n"));
    }
}
