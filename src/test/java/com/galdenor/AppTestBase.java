package com.galdenor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galdenor.screens.CalenderScreen;
import com.galdenor.utilities.CommonPref;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Starts the replacement API server on the app's port for each test, gives the device its
 * ANDROID_ID, and drives the main looper while requests run on their own threads.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {
    protected static final String ANDROID_ID = "a1b2c3d4e5f60789";
    /**
     * The port of the app's api_base_url setting.
     */
    protected static final int PORT = 8093;
    protected ApiServer server;
    protected Application app;

    @Before
    public void startServer() {
        if (!Boolean.getBoolean("server.external"))
            server = ApiServer.start(PORT);
        app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
    }

    @After
    public void stopServer() {
        if (server != null)
            server.stop();
    }

    /**
     * Asks the API server directly, as another device or a check of what it holds would.
     */
    protected static JsonObject api(String method, String path, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + PORT + "/api/v2.1/" + path).openConnection();
        connection.setRequestMethod(method);
        if (form != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStreamReader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    /**
     * Registers this device with the server in the given district, with the district's first
     * school ("101", "201") as its favourite, and stores what the app stores after registering;
     * returns the server's device id.
     */
    protected String registerDevice(String districtId, String districtName) throws IOException {
        String deviceId = api("POST", "device/registration", "type=2&id=&deviceId=" + ANDROID_ID
                + "&district_id=" + districtId + "&notification=1&user_type=Teacher&registration_id=token-0"
                + "&school_id=%5B%22" + districtId + "01%22%5D&allergen_id=%5B%5D")
                .getAsJsonObject("data").get("device_id").getAsString();
        CommonPref pref = CommonPref.getInstance(app);
        pref.setValue("keyDistrictId", districtId);
        pref.setValue("keyDistrictName", districtName);
        pref.setValue("keyPermanentDistrictID", districtId);
        pref.setValue("keyPermanentDistrictName", districtName);
        pref.setValue("keyregisteredDeviceId", deviceId);
        pref.setValue("keyUserType", "Teacher");
        pref.setValue("keyNotificationToggle", true);
        pref.setValue("keyEulaRun", true);
        pref.setValue("keyUserRegistered", true);
        pref.setValue("keyVersionCheck", "2.2.2");
        return deviceId;
    }

    /**
     * The names of the items of the list under listKey in the server's reply to a GET of path
     * whose flag is 1, such as a device's favourite schools or allergens.
     */
    protected static List<String> flaggedNames(String path, String listKey, String flag) throws IOException {
        List<String> names = new ArrayList<>();
        for (JsonElement e : api("GET", path, null).getAsJsonObject("data").getAsJsonArray(listKey))
            if (e.getAsJsonObject().get(flag).getAsInt() == 1)
                names.add(e.getAsJsonObject().get("name").getAsString());
        return names;
    }

    /**
     * Runs the main looper, its clock moving, until the condition holds: at most 10 s of real time.
     */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle(50);
        }
    }

    /**
     * Lets the drawer slide until it is open or closed: DrawerLayout moves it as frames are drawn,
     * which Robolectric doesn't do, so this does.
     */
    protected static void slide(DrawerLayout drawer, int gravity, boolean open) {
        waitFor(() -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(gravity) == open && drawer.isDrawerVisible(gravity) == open;
        });
    }

    /**
     * Lets the given time pass on the main looper's clock, in real time too, so that requests and
     * image loads on other threads come back meanwhile.
     */
    protected static void idle(long millis) {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle(300);
        return activity;
    }

    /**
     * Opens a school's weekly menus as the school lists do, on the given day (yyyy-MM-dd): the
     * day comes in the saved state, as when Android recreates the screen.
     */
    protected static CalenderScreen openCalendar(String schoolId, String schoolName, String day) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CalenderScreen.class)
                .putExtra("school_id", schoolId).putExtra("school_name", schoolName);
        LocalDate date = LocalDate.parse(day);
        Calendar calendar = Calendar.getInstance();
        calendar.set(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        Bundle state = new Bundle();
        state.putSerializable("keyDate", calendar);
        CalenderScreen screen = Robolectric.buildActivity(CalenderScreen.class, intent).setup(state).get();
        idle(300);
        return screen;
    }

    protected static <T extends Activity> T launch(Class<T> screen) {
        return launch(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /**
     * The next screen the given one started, passing over requests that name no screen (such as
     * the notification permission request), or null.
     */
    protected static Intent nextIntent(Activity from) {
        Intent intent;
        while ((intent = shadowOf(from).getNextStartedActivity()) != null && intent.getComponent() == null) ;
        return intent;
    }

    /**
     * Starts the screen the given one asked for, checking that it is the expected one.
     */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = nextIntent(from);
        assertNotNull("no screen was started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return launch(expected, intent);
    }

    /**
     * The shown fragment (such as a bottom sheet) of the given type, or null.
     */
    protected static <F extends Fragment> F fragment(FragmentActivity activity, Class<F> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(f))
                return type.cast(f);
        return null;
    }

    /**
     * Taps the first shown text under root that contains the given one (ignoring case), where a
     * user would: on the view itself or the row around it that takes the clicks.
     */
    protected static void tap(View root, String text) {
        ArrayList<View> views = new ArrayList<>();
        root.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        assertFalse("nothing shows " + text, views.isEmpty());
        View view = views.get(0);
        while (!view.hasOnClickListeners())
            view = (View) view.getParent();
        view.performClick();
    }

    /**
     * The texts of the shown TextViews, in layout order.
     */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE)
            return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }

    protected static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /**
     * Draws the screen into target/screens/name.png.
     */
    protected static File screenshot(Activity activity, String name) throws IOException {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
