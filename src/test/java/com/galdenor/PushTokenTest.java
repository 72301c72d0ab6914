/*
 * Handing the service a new token starts the registration service, which Robolectric only records.
 * Running that service by hand stores the token in preferences and sends it to the server, which
 * must then hold it as the device's registration_id.
 */
package com.galdenor;

import android.content.Intent;

import com.galdenor.notification.FcmService;
import com.galdenor.notification.RegistrationService;
import com.galdenor.utilities.CommonPref;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PushTokenTest extends AppTestBase {

    @Test
    public void aNewTokenIsStoredAndSentForARegisteredDevice() throws Exception {
        registerDevice("1", "Riverside Unified School District");
        FcmService service = Robolectric.setupService(FcmService.class);

        service.onNewToken("token-7");
        Intent started = shadowOf(service).getNextStartedService();
        assertEquals(RegistrationService.class.getName(), started.getComponent().getClassName());
        // Robolectric records started services without running them, so the intent service is
        // built and its intent handled directly.
        Robolectric.buildIntentService(RegistrationService.class, started).create().handleIntent();

        assertEquals("token-7", CommonPref.getInstance(app).getDeviceToken());
        JsonObject device = server.data.getAsJsonArray("devices").get(0).getAsJsonObject();
        // The same device object is polled, so the wait sees the token only if the server updates
        // that object in place.
        waitFor(() -> device.get("registration_id").getAsString().equals("token-7"));
    }
}
