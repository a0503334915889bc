/*
 * Wraps three stats events (a result click, a shown result list and a shown row), each sending the
 * caller's string as its only value.
 */
package com.telbenex.launcher.theme.base.result;

import com.telbenex.launcher.theme.base.stats.StatsReporter;

public class ResultReporter {

    public static void reportClick(String number) {
        StatsReporter.report(false, "beautify_theme_result", "click", number);
    }

    public static void reportShowResult(String number) {
        StatsReporter.report(false, "beautify_theme_showresult", "showresult", number);
    }

    public static void reportShowLine(String number) {
        StatsReporter.report(false, "beautify_theme_result_line", "showline", number);
    }

}
