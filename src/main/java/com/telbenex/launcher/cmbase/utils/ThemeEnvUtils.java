/*
 * Holds the application context for the theme code, and starts the stats library with names and a
 * server address taken from resources.
 */
package com.telbenex.launcher.cmbase.utils;

import android.content.Context;
import android.content.res.Resources;

import com.cm.base.infoc.base.InfocClient;
import com.telbenex.launcher.theme.base.R;

public class ThemeEnvUtils {
    private static Context sContext;
    private static boolean sStatsStarted = false;

    /**
     * Keeps the application context and starts the stats library the first time.
     */
    public static synchronized void initEnv(Context context) {
        sContext = context.getApplicationContext();
        // The context is refreshed on every call, but the stats library is set up only once per
        // process.
        if (!sStatsStarted) {
            sStatsStarted = true;
            Resources res = sContext.getResources();
            InfocClient.init(sContext, res.getString(R.string.stats_public_name),
                    res.getInteger(R.integer.stats_version), res.getString(R.string.stats_server_url));
        }
    }

    public static Context getContext() {
        return sContext;
    }
}
