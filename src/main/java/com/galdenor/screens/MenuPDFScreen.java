/*
 * Loads the address from the intent into a WebView placed in the layout that getParentView
 * supplies. The progress view is hidden when a page finishes loading. The screen makes no request
 * of its own: getCall and getFailStatusImpl return null, and run does nothing.
 */
package com.galdenor.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galdenor.R;
import com.galdenor.annotations.IgnoreApiCall;
import com.galdenor.annotations.IgnoreToolBarMenu;
import com.galdenor.utilities.MyApplication;
import com.galdenor.utilities.WebResponse;

import java.io.IOException;

import retrofit2.Call;

/**
 * Shows the menu PDF whose link arrives as the "menu_pdf_url" extra, with a progress bar until the
 * page has loaded.
 */
@IgnoreApiCall
@IgnoreToolBarMenu
public class MenuPDFScreen extends BaseScreen<Void> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Declared final so the client's callback can hide it.
        final View progressBar = findViewById(R.id.progressBar);
        WebView webView = findViewById(R.id.pdfWebView);
        // With a client set, links load inside this WebView instead of opening another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });
        webView.loadUrl(getIntent().getStringExtra("menu_pdf_url"));
    }

    @Override
    protected View getParentView(LayoutInflater inflater, ViewGroup baseLayout) {
        // Inflated with baseLayout for its layout parameters but not attached to it; the view is
        // returned instead.
        return inflater.inflate(R.layout.screen_menu_pdf, baseLayout, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this screen name for tracking on every resume.
        MyApplication.getInstance().trackScreenView("Menu PDF Screen");
    }

    @Override
    public void run() {

    }

    @Override
    protected Call<WebResponse<Void>> getCall() throws IOException {
        return null;
    }

    @Override
    protected Runnable getFailStatusImpl() {
        return null;
    }
}
