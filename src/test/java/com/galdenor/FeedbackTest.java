/*
 * Checks both feedback paths against the feedbacks the test server records. A dish rating sends
 * its stars, its comment, the dish, school, device and district ids and feedback_type 2, then
 * hides the feedback container. The general form refuses a malformed email with a toast and sends
 * nothing, then sends a valid email with feedback_type 1 and finishes. After each submit, the
 * thank-you helper waits for the dialog titled thank_you and confirms it before the recorded
 * request is read.
 */
package com.galdenor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galdenor.fragments.FeedbackFragment;
import com.galdenor.screens.DishDescriptionScreen;
import com.galdenor.screens.FeedbackScreen;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FeedbackTest extends AppTestBase {

    /**
     * Waits for the thank-you dialog and presses its OK.
     */
    private void thankYou(Activity screen) {
        // The title is checked too, because an earlier dialog could still be the latest one.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && screen.getString(R.string.thank_you).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
    }

    @Test
    public void aDishRatingWithCommentsIsSentAndThanked() throws Exception {
        registerDevice("1", "Riverside Unified School District");
        DishDescriptionScreen screen = launch(DishDescriptionScreen.class, new Intent(app, DishDescriptionScreen.class)
                .putExtra("dish_id", "504").putExtra("school_id", "101"));
        ((RatingBar) screen.findViewById(R.id.ratingBar)).setRating(3f);
        ((EditText) screen.findViewById(R.id.Comments)).setText("Crust too hard");
        // Three stars map to the label "Good".
        assertEquals("Good", ((TextView) screen.findViewById(R.id.txtRatingText)).getText().toString());

        screen.findViewById(R.id.Submitbtn).performClick();
        thankYou(screen);

        Map<String, String> sent = server.feedbacks.get(0);
        // Joining the seven fields into one string makes a single failure show all of them at
        // once, e.g. rating 3, type 2, dish 504, school 101.
        assertEquals("3 Crust too hard 2 504 101 dev-1 1", String.join(" ", sent.get("feedback"), sent.get("comments"),
                sent.get("feedback_type"), sent.get("dish_id"), sent.get("school_id"), sent.get("device_id"), sent.get("district_id")));
        // After a successful send the rating form is hidden.
        assertEquals(android.view.View.GONE, screen.findViewById(R.id.feedbackFragContainer).getVisibility());
    }

    @Test
    public void anInvalidEmailIsRefusedBeforeSendingAGeneralFeedback() throws Exception {
        registerDevice("1", "Riverside Unified School District");
        // Android recreates the screen on a configuration change, such as turning the device.
        FeedbackScreen screen = Robolectric.buildActivity(FeedbackScreen.class).setup().recreate().get();
        idle(300);
        // After recreation exactly one FeedbackFragment must be attached; adding it again on
        // restore would leave two.
        assertEquals(1, screen.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof FeedbackFragment).count());
        EditText email = screen.findViewById(R.id.Email);
        // This address has no top-level domain and must be refused before anything is sent.
        email.setText("parent@example");
        screen.findViewById(R.id.Submitbtn).performClick();
        // The longer pause lets the toast be posted before it is read.
        idle(500);
        assertEquals(screen.getString(R.string.email_valid), ShadowToast.getTextOfLatestToast());
        assertTrue(server.feedbacks.isEmpty());

        email.setText("parent@example.org");
        screen.findViewById(R.id.Submitbtn).performClick();
        thankYou(screen);

        assertEquals("parent@example.org", server.feedbacks.get(0).get("email"));
        assertEquals("1", server.feedbacks.get(0).get("feedback_type"));
        // A successful general feedback closes the screen once the dialog is confirmed.
        assertTrue(screen.isFinishing());
    }
}
