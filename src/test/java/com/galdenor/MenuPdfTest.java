/*
 * Taps the calendar's menu-PDF button for school 101 on a fixed day and waits for the next screen
 * to start. The PDF screen must load that day's file from the local test server and show a
 * progress bar that hides once the WebView client reports the page finished.
 */
package com.galdenor;

import android.view.View;
import android.webkit.WebView;

import com.galdenor.screens.CalenderScreen;
import com.galdenor.screens.MenuPDFScreen;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MenuPdfTest extends AppTestBase {

    @Test
    public void theButtonFetchesTheDaysLinkAndTheScreenLoadsIt() throws Exception {
        registerDevice("1", "Riverside Unified School District");
        CalenderScreen screen = openCalendar("101", "Adams Elementary", "2026-12-14");
        waitFor(() -> screen.findViewById(R.id.tabs).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.share_menu_pdf).performClick();
        // peek leaves the intent in place, so next can still take it.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);

        MenuPDFScreen pdf = next(screen, MenuPDFScreen.class);
        WebView web = pdf.findViewById(R.id.pdfWebView);
        assertEquals("http://localhost:" + PORT + "/files/menu-101-2026-12-14.pdf", shadowOf(web).getLastLoadedUrl());
        View progress = pdf.findViewById(R.id.progressBar);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // Robolectric's WebView loads nothing, so the page-finished callback is called by hand to
        // check that the progress bar hides.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, progress.getVisibility());
    }
}
