/*
 * Defines an action reporting OPEN_LINK that opens its whole stored URI for the placement through
 * u2c8uff9e.ʽᵢ, without calling the base class's click-logging helper.
 */
package com.facebook.ads.internal.u2bdu1d62;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.facebook.ads.internal.icons.u2c8uff9e;
import com.facebook.ads.internal.icons.u640u1d62;

public class u2c6ufe73 extends u2bdu1d62
{
    private static final String ʽᵢ = "ˆ︳";
    private final Context ﹳˑ;
    private final String ʽᴵ;
    private final Uri ˊﹳ;

    public u2c6ufe73(Context context, String placementId, Uri uri)
    {
        this.ﹳˑ = context;
        this.ʽᴵ = placementId;
        this.ˊﹳ = uri;
    }

    @Override
    public u640u1d62.u2bdu1d62 ʽᵢ()
    {
        return u640u1d62.u2bdu1d62.OPEN_LINK;
    }

    @Override
    public void ﹳˑ()
    {
        // An exception thrown while opening is caught and logged at debug level with the URI, so
        // opening failures are not rethrown.
        try {
            Log.w("REDIRECTACTION: ", ˊﹳ.toString());
            u2c8uff9e.ʽᵢ(this.ﹳˑ, ˊﹳ, ʽᴵ);

        }
        catch (Exception e) {
            Log.d(ʽᵢ, "Failed to open link url: " + ˊﹳ.toString(), e);
        }
    }
}
