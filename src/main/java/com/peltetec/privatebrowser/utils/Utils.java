/*
 * Static helpers: the banner switch, the placeholder favicon, and the keypad's button and gap
 * sizes, which are worked out from the screen's pixel size on every call.
 */
package com.peltetec.privatebrowser.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import com.peltetec.privatebrowser.R;

public class Utils {

    /**
     * The banners are shown; they run against the ad stand-in.
     */
    public static boolean isshowbannerads() {
        return true;
    }

    /**
     * The placeholder favicon, light or dark.
     */
    public static Bitmap getWebpageBitmap(Resources resources, boolean dark) {
        // Decoded again on every call; callers keep the result, as BrowserNewActivity does.
        return BitmapFactory.decodeResource(resources, dark ? R.drawable.ic_webpage_dark : R.drawable.ic_webpage);
    }

    /**
     * The keypad's button size in pixels: three columns with their gaps take at most 7/8 of the
     * width, and four rows with theirs at most 9/14 of the height.
     */
    public static int getButtonSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Integer division rounds down. On a 1080 by 1920 screen: min(1080 / 4, 1920 / 7) =
        // min(270, 274) = 270, so both gaps are 135.
        return Math.min(metrics.widthPixels / 4, metrics.heightPixels / 7);
    }

    /**
     * The horizontal gap between the keypad's columns, in pixels.
     */
    public static int getButtonGapHorizontal(Context context) {
        // The same as the vertical gap, so the keypad has even spacing.
        return getButtonSize(context) / 2;
    }

    /**
     * The vertical gap between the keypad's rows, in pixels.
     */
    public static int getButtonGapVertical(Context context) {
        return getButtonSize(context) / 2;
    }
}
