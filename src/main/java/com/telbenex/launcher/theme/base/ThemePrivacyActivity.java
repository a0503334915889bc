/*
 * Activity that shows the privacy terms by inflating their layout when it is created; it sets up
 * nothing else.
 */
package com.telbenex.launcher.theme.base;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the privacy terms. The page that opens it says where from, in the extra "from".
 */
public class ThemePrivacyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_privacy_view);
    }
}
