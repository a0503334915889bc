/*
 * Frame that puts the session's ad view inside itself once, when it is constructed.
 * ThemeSession.setAd must come first, and the ad can sit in only one parent at a time.
 */
package com.telbenex.launcher.theme.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.telbenex.launcher.theme.session.ThemeSession;

/**
 * The ad row of the result page: shows the session's ad view.
 */
public class ResultAdView extends FrameLayout {

    public ResultAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(ThemeSession.INSTANCE.getAd());
    }
}
