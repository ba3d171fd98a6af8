/*
 * Adds one thing to WebView: the client set in the constructor, so every page this view finishes
 * loading passes through onPageFinished.
 */
package com.peltetec.privatebrowser.view;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.peltetec.privatebrowser.database.HistoryDatabase;

/**
 * The browser's web view. Pages open inside it, and each page that finishes loading is recorded,
 * with its title, in the history.
 */
public class LightningView extends WebView {

    public LightningView(Context context) {
        super(context);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs on the main thread for each finished load. A second visit to a URL replaces
                // that URL's history row.
                HistoryDatabase.getInstance(view.getContext()).visitHistoryItem(url, view.getTitle());
            }
        });
    }
}
