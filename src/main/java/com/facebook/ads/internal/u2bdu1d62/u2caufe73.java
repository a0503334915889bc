/*
 * Defines an action reporting OPEN_LINK that first logs a click through the base helper and then
 * opens the target taken from the stored URI's "link" query parameter, logging rather than
 * rethrowing any failure.
 */
package com.facebook.ads.internal.u2bdu1d62;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.facebook.ads.internal.icons.u2c8uff9e;
import com.facebook.ads.internal.icons.u640u1d62;

import java.util.Map;

public class u2caufe73 extends u2bdu1d62
{
    private static final String ʽᵢ = "ˊ︳";
    private final Context ﹳˑ;
    private final String ʽᴵ;
    private final Map<String, String> ʻᵔ;
    private final Uri ˊﹳ;

    public u2caufe73(Context context, String placementId, Uri uri, Map<String, String> params)
    {
        this.ﹳˑ = context;
        this.ʽᴵ = placementId;
        this.ˊﹳ = uri;
        this.ʻᵔ = params;
    }

    @Override
    public u640u1d62.u2bdu1d62 ʽᵢ()
    {
        return u640u1d62.u2bdu1d62.OPEN_LINK;
    }

    @Override
    public void ﹳˑ()
    {
        // Logging comes before the open attempt, so the click is recorded even when opening fails.
        ʽᵢ(this.ﹳˑ, this.ʽᴵ, this.ʻᵔ);

        try {
            // The decoded "link" value, not the stored URI, is what gets parsed and opened.
            Uri linkUri = Uri.parse(this.ˊﹳ.getQueryParameter("link"));
            u2c8uff9e.ʽᵢ(this.ﹳˑ, linkUri, this.ʽᴵ);
        }
        catch (Exception e) {
            Log.d(ʽᵢ, "Failed to open link url: " + this.ˊﹳ.toString(), e);
        }
    }
}
