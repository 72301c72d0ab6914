/*
 * Exercises the dish screen's error handling against the test server. A handler that never answers
 * makes the request time out, which must add the no-internet overlay fragment. Removing that
 * handler and pressing the overlay's button then reloads the dish and removes the overlay. A dish
 * the server rejects shows the server's message, while an HTML body sent with status 200 shows the
 * generic server error and sends exactly one error log with the URL and the device id.
 */
package com.galdenor;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galdenor.screens.DishDescriptionScreen;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class FailuresTest extends AppTestBase {

    /**
     * Path of dish 504; a handler registered here answers that dish in place of the normal reply.
     */
    private static final String PIZZA = "/api/v2.1/districts/1/dishes/504";

    private DishDescriptionScreen openDish(String dishId) {
        return launch(DishDescriptionScreen.class, new Intent(app, DishDescriptionScreen.class).putExtra("dish_id", dishId));
    }

    @Test
    public void aTimedOutRequestShowsTheOverlayAndRetryReloads() throws Exception {
        registerDevice("1", "Riverside Unified School District");
        // The handler never sends headers or closes the exchange, so the client waits until its
        // own timeout fires.
        server.http.createContext(PIZZA, exchange -> { /* never answers */ });
        DishDescriptionScreen screen = openDish("504");
        // The loop polls for up to 15 seconds; if the overlay never comes, overlay is null and the
        // next assertion throws.
        long end = System.currentTimeMillis() + 15_000;
        while (screen.getSupportFragmentManager().findFragmentByTag("tagNoInternet") == null && System.currentTimeMillis() < end)
            idle(100);
        Fragment overlay = screen.getSupportFragmentManager().findFragmentByTag("tagNoInternet");
        assertTrue(texts(overlay.getView()).contains(screen.getString(R.string.no_internet)));

        // Removing the handler lets the retried request get the normal reply, whose title is
        // "Cheese Pizza".
        server.http.removeContext(PIZZA);
        overlay.getView().findViewById(android.R.id.button1).performClick();
        TextView title = screen.findViewById(R.id.txtTitle);
        waitFor(() -> title.length() > 0);
        assertEquals("Cheese Pizza", title.getText().toString());
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("tagNoInternet"));
    }

    @Test
    public void aFailedStatusShowsItsMessageAndAnUnparsableReplyIsLogged() throws Exception {
        registerDevice("1", "Riverside Unified School District");
        // Dish 999 is answered with a failed status whose message the screen must show as it
        // stands.
        DishDescriptionScreen screen = openDish("999");
        waitFor(() -> texts(screen).contains("Dish not found"));

        server.http.createContext(PIZZA, exchange -> {
            byte[] html = "<html>Service unavailable</html>".getBytes(StandardCharsets.UTF_8);
            // Status 200 with a non-JSON body means the transfer succeeds but parsing fails, which
            // is the case that must be logged.
            exchange.sendResponseHeaders(200, html.length);
            exchange.getResponseBody().write(html);
            exchange.close();
        });
        DishDescriptionScreen broken = openDish("504");
        waitFor(() -> texts(broken).contains(broken.getString(R.string.oops_no_server)));
        waitFor(() -> server.errorLogs.size() == 1);
        Map<String, String> log = server.errorLogs.get(0);
        assertTrue(log.get("url").endsWith(PIZZA));
        assertEquals(ANDROID_ID, log.get("deviceId"));
    }
}
