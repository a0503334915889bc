/*
 * Process-wide holder of one ad view; release drops the reference so the view can be collected.
 */
package com.telbenex.launcher.theme.session;

import android.view.View;

/**
 * Holds the result page's ad view, which the ad loader hands over with setAd.
 */
public enum ThemeSession {
    INSTANCE;

    private View mAd;

    public View getAd() {
        return mAd;
    }

    public void setAd(View ad) {
        mAd = ad;
    }

    public void release() {
        mAd = null;
    }
}
