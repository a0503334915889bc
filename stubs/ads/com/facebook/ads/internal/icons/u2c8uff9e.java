// Stand-in for the ad SDK's UI helpers: a toast, and opening a uri.
package com.facebook.ads.internal.icons;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public class u2c8uff9e {

    public static void ʽᵢ(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** Opens the uri from any context. */
    public static void ʽᵢ(Context context, Uri uri, String placementId) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
