/*
 * Stand-in for the ad service's banner view. No ad service is reachable here, so loadAd never
 * fills the banner and never calls the listener.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
    }

    /**
     * Unlike the real AdView, pause, resume and destroy do nothing.
     */
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
