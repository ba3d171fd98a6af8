/*
 * A single instance, made on the first getInstance call; the method is synchronized, so two
 * concurrent first calls cannot make two.
 */
package com.peltetec.privatebrowser.preference;

/**
 * The app's settings; the app has none yet.
 */
public class PreferenceManager {

    private static PreferenceManager mInstance;

    public static synchronized PreferenceManager getInstance() {
        if (mInstance == null) {
            mInstance = new PreferenceManager();
        }
        return mInstance;
    }
}
