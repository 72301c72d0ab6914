package com.galdenor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.galdenor.screens.SplashScreen;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import apiserver.ApiServer;

/**
 * The start command (see README): starts the replacement API server by its main, launches the
 * launcher screen under Robolectric, lets the splash run out, then prints the screen it lands on
 * and writes its picture to target/screens/start.png.
 */
public class StartApp extends AppTestBase {

    public static void main(String[] args) {
        System.setProperty("server.external", "true");
        ApiServer.main(args);
        Result result = new JUnitCore().run(StartApp.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextIntent(splash)) != null);
        Activity screen = launch(Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]);
        idle(2000);
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        System.out.println("Title:  " + ((TextView) screen.findViewById(android.R.id.title)).getText());
        System.out.println("Texts:  " + texts(screen));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing())
            System.out.println("Dialog: " + texts(dialog.getWindow().getDecorView()));
        System.out.println("Picture: " + screenshot(screen, "start").getAbsolutePath());
    }
}
