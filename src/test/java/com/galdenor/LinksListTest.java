/*
 * Opens the settings screen for school 101 and checks the link list the test server supplies,
 * which must hold four rows. The website row starts a view intent with the district URL, About Us
 * opens a screen showing the server's about text, and the feedback row opens the feedback screen
 * carrying the school id. The list sits inside about_list and appears only after loading, so the
 * test first waits for the view and then for its rows.
 */
package com.galdenor;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdenor.screens.AboutUsScreen;
import com.galdenor.screens.FeedbackScreen;
import com.galdenor.screens.Settings;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class LinksListTest extends AppTestBase {

    @Test
    public void linksOpenTheirUrlPagesAndFeedback() throws Exception {
        registerDevice("1", "Riverside Unified School District");
        Settings settings = launch(Settings.class, new Intent(app, Settings.class).putExtra("school_id", "101"));
        // The inner list is not found until the fragment's view exists, so it is looked up only
        // after this wait.
        waitFor(() -> settings.findViewById(R.id.about_list).findViewById(android.R.id.list) != null);
        RecyclerView list = settings.findViewById(R.id.about_list).findViewById(android.R.id.list);
        // Rows are bound only after the links arrive, so the child count is waited for before
        // reading texts.
        waitFor(() -> list.getChildCount() == 4);
        assertEquals(Arrays.asList("Follow us on Facebook", "Visit our website", "About Us", "Your feedback"), texts(list));

        // Row 1 is the website; its click only starts a view intent, which is read without opening
        // anything.
        list.getChildAt(1).performClick();
        Intent link = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://www.riverside-usd.example.org/", link.getDataString());

        list.getChildAt(2).performClick();
        AboutUsScreen about = next(settings, AboutUsScreen.class);
        assertEquals(Arrays.asList("About Us", "About", "Riverside Unified Nutrition Services serves 9,000 healthy"
                + " meals a day across eight schools."), texts(about));

        list.getChildAt(3).performClick();
        FeedbackScreen feedback = next(settings, FeedbackScreen.class);
        assertEquals("101", feedback.getIntent().getStringExtra("school_id"));
        assertEquals("Feedback", ((TextView) feedback.findViewById(android.R.id.title)).getText().toString());
    }
}
