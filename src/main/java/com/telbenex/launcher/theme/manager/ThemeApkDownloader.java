/*
 * Singleton that opens a theme's store page from the application context: a suffix of "_2" gives
 * the source cml_themelist_2.
 */
package com.telbenex.launcher.theme.manager;

import com.telbenex.base.util.LinkUtils;
import com.telbenex.launcher.cmbase.utils.ThemeEnvUtils;

public enum ThemeApkDownloader {
    INSTANCE;

    /**
     * Opens the theme's store page, with the source "cml_themelist" + sourceSuffix.
     */
    public void download(boolean flag, String themeId, String sourceSuffix) {
        LinkUtils.open(ThemeEnvUtils.getContext(),
                LinkUtils.buildUrl("cml_themelist" + sourceSuffix, themeId), null);
    }
}
