/*
 * Builds a store link for a theme with the source as referrer, and opens a link through an
 * ACTION_VIEW intent.
 */
package com.telbenex.base.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class LinkUtils {

    /**
     * The theme's store page link, carrying the source that led to it.
     */
    public static String buildUrl(String source, String themeId) {
        return new Uri.Builder().scheme("market").authority("details")
                .appendQueryParameter("id", themeId)
                .appendQueryParameter("referrer", "utm_source=" + source)
                .build().toString();
    }

    /**
     * Opens the link from any context, an application context too.
     */
    public static void open(Context context, String url, String third) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a non-activity context needs a new task, which is why any
        // context works here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
