/*
 * Builds the browser activity through its full lifecycle and prints its content view tree
 * depth-first, one line per visible view. Each level is indented two more spaces. TextViews print
 * their text in quotes, and WebViews print their URL.
 */
package com.peltetec.privatebrowser;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.peltetec.privatebrowser.activity.BrowserNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric and prints what the browser screen shows. Kept out of the
 * default test run (see the README for the command).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        BrowserNewActivity activity = Robolectric.buildActivity(BrowserNewActivity.class).setup().get();
        print(activity.findViewById(android.R.id.content), "");
    }

    private static void print(View view, String indent) {
        // A hidden view is skipped together with its whole subtree, since nothing under it is
        // shown.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String shown = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\""
                : view instanceof WebView ? " " + ((WebView) view).getUrl() : "";
        System.out.println(indent + view.getClass().getSimpleName() + shown);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
