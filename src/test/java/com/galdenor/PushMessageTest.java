/*
 * Feeds push messages to the messaging service the way the host delivers them, then follows the
 * pending intent of each notification it posts. The screen field chooses the target: code 1 opens
 * a calendar, 2 a dish, 3 a URL and 4 a custom message screen, while an unknown code or a message
 * missing its needed field opens the district home. The message text arrives URL-encoded and must
 * be shown decoded, and the notification carries a picture fetched from the test server. The
 * service and notification manager fields are set in the test before push is called.
 */
package com.galdenor;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.galdenor.notification.FcmService;
import com.galdenor.screens.CalenderScreen;
import com.galdenor.screens.CustomNotification;
import com.galdenor.screens.DishDescriptionScreen;
import com.galdenor.screens.DistrictPromoScreen;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushMessageTest extends AppTestBase {

    private FcmService service;
    private NotificationManager manager;

    /**
     * Hands the service a push message as the host does and returns the notification it posts.
     */
    private Notification push(String screen, String... data) {
        Bundle bundle = new Bundle();
        // "Menu%20news" must be shown as "Menu news".
        bundle.putString("message", "Menu%20news");
        bundle.putString("image", "http://127.0.0.1:" + PORT + "/images/push.png");
        bundle.putString("screen", screen);
        // The data array holds key and value pairs; a later key replaces a default, as when the
        // custom message passes its own image.
        for (int i = 0; i < data.length; i += 2)
            bundle.putString(data[i], data[i + 1]);
        // Cancelling first means that the single notification waited for is this message's.
        manager.cancelAll();
        service.onMessageReceived(new RemoteMessage(bundle));
        waitFor(() -> shadowOf(manager).getAllNotifications().size() == 1);
        return shadowOf(manager).getAllNotifications().get(0);
    }

    /**
     * The screen a tap on the notification starts: the last intent of its stack.
     */
    private static Intent tap(Notification notification) {
        // A pending intent built from a stack holds several intents; the last one is the screen
        // the user sees.
        Intent[] intents = shadowOf(notification.contentIntent).getSavedIntents();
        return intents[intents.length - 1];
    }

    @Test
    public void theNotificationOpensTheScreenItsCodeNames() throws Exception {
        // On Android URL.getContent gives an image's stream; the JVM gives an AWT image source.
        try {
            // A content handler factory can be set only once per JVM, and a second call throws an
            // Error, which is caught so that repeated runs still pass.
            URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
                public Object getContent(URLConnection connection) throws IOException {
                    return connection.getInputStream();
                }
            });
        } catch (Error alreadySet) {
        }
        registerDevice("1", "Riverside Unified School District");
        service = Robolectric.setupService(FcmService.class);
        manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification calendar = push("1", "id", "101", "name", "Adams Elementary");
        assertEquals(app.getString(R.string.app_name), calendar.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Menu news", calendar.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(calendar.extras.get(Notification.EXTRA_PICTURE));
        // Android 12+ refuses a pending intent without a mutability flag; Robolectric doesn't check.
        assertTrue(shadowOf(calendar.contentIntent).isImmutable());
        Intent intent = tap(calendar);
        assertEquals(CalenderScreen.class.getName(), intent.getComponent().getClassName());
        assertEquals("101 Adams Elementary", intent.getStringExtra("school_id") + " " + intent.getStringExtra("school_name"));

        // Code 2 with an id opens the dish screen for that dish.
        intent = tap(push("2", "id", "504"));
        assertEquals(DishDescriptionScreen.class.getName() + " 504", intent.getComponent().getClassName() + " " + intent.getStringExtra("dish_id"));

        intent = tap(push("3", "url", "https://www.riverside-usd.example.org/"));
        assertEquals(Intent.ACTION_VIEW + " https://www.riverside-usd.example.org/", intent.getAction() + " " + intent.getDataString());

        // Code 9 matches no screen, so the district home opens.
        intent = tap(push("9"));
        assertEquals(DistrictPromoScreen.class.getName(), intent.getComponent().getClassName());
        // A message lacking a field its code needs opens the district home too.
        intent = tap(push("2"));
        assertEquals(DistrictPromoScreen.class.getName(), intent.getComponent().getClassName());

        // This image key replaces the default one, so the message screen loads the snow image.
        intent = tap(push("4", "title", "Snow%20day", "description", "No school today",
                "image", "http://127.0.0.1:" + PORT + "/images/snow.png"));
        // The message screen is launched by hand so its texts and image can be checked.
        CustomNotification message = launch(CustomNotification.class, intent);
        ImageView image = message.findViewById(R.id.notificationImage);
        waitFor(() -> image.getDrawable() != null);
        assertEquals(Arrays.asList("Snow day", "No school today"), texts(message));
    }
}
