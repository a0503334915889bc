/*
 * Builds a ContentValues from alternating key and value strings and hands it to the stats library.
 */
package com.telbenex.launcher.theme.base.stats;

import android.content.ContentValues;

import com.cm.base.infoc.base.InfocClient;

public class StatsReporter {

    /**
     * Reports the key and value pairs to the table: at once when now is true, else through the
     * stats library's queue.
     */
    public static void report(boolean now, String table, String... keyValues) {
        ContentValues values = new ContentValues();
        // Stops at the last complete pair, so a trailing key without a value is dropped: a, 1, b
        // gives only a=1.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            values.put(keyValues[i], keyValues[i + 1]);
        }
        InfocClient.report(table, values, now);
    }
}
