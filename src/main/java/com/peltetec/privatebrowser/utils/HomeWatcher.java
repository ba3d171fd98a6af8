/*
 * Wraps one BroadcastReceiver for ACTION_CLOSE_SYSTEM_DIALOGS and turns the broadcast's "reason"
 * extra into listener calls. The receiver reads mListener on each broadcast, so a replaced
 * listener gets the next one. Nothing is received until startWatch is called.
 */
package com.peltetec.privatebrowser.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells its listener when the home key ("homekey") or the recent-apps key ("recentapps") closes
 * the system dialogs.
 */
public class HomeWatcher {

    private final Context mContext;
    private OnHomePressedListener mListener;
    /**
     * Set on the first registration so the same receiver is never registered twice.
     */
    private boolean mWatching;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String reason = intent.getStringExtra("reason");
            // Broadcasts that arrive while no listener is set are dropped.
            if (mListener == null) {
                return;
            }
            // Any other reason, or none, is ignored; calling equals on the constant makes a
            // missing extra harmless.
            if ("homekey".equals(reason)) {
                mListener.onHomePressed();
            } else if ("recentapps".equals(reason)) {
                mListener.onHomeLongPressed();
            }
        }
    };

    public HomeWatcher(Context context) {
        mContext = context;
    }

    public void setOnHomePressedListener(OnHomePressedListener listener) {
        mListener = listener;
    }

    /**
     * Registers the receiver on the first call; later calls keep that one registration.
     */
    public void startWatch() {
        if (!mWatching) {
            // Registered on the constructor's context; BrowserNewActivity passes the application
            // context, so the receiver is not tied to one activity.
            mContext.registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            mWatching = true;
        }
    }

    public interface OnHomePressedListener {
        void onHomePressed();

        void onHomeLongPressed();
    }
}
