/*
 * Defines an action that passes its placement id, parameter map, the URI's "type" query parameter
 * and a priority, read from the URI's "priority" parameter with IMMEDIATE as the fallback, to the
 * object u2c8u2071.ʽᵢ returns for the context; it reports no action type.
 */
package com.facebook.ads.internal.u2bdu1d62;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.ads.internal.u2c8u2071.u1d62u2cb;
import com.facebook.ads.internal.u2c8u2071.u2c8u2071;
import com.facebook.ads.internal.icons.u640u1d62;

import java.util.Map;

public class u2bbu1d54 extends u2bdu1d62
{
    private static final String ʽᵢ = "ʻᵔ";
    private final Context ﹳˑ;
    private final String ʽᴵ;
    private final Map<String, String> ʻᵔ;
    private final Uri ˊﹳ;

    public u2bbu1d54(Context context, String placementId, Uri uri, Map<String, String> params)
    {
        this.ﹳˑ = context;
        this.ʽᴵ = placementId;
        this.ˊﹳ = uri;
        this.ʻᵔ = params;
    }

    @Override
    public u640u1d62.u2bdu1d62 ʽᵢ()
    {
        // Returns null rather than a type constant, so callers must cope with getting no type.
        return null;
    }

    @Override
    public void ﹳˑ()
    {
        u2c8u2071 requestManager = u2c8u2071.ʽᵢ(this.ﹳˑ);
        String priorityParam = this.ˊﹳ.getQueryParameter("priority");
        u1d62u2cb priority = u1d62u2cb.IMMEDIATE;
        // The priority parameter holds the ordinal of the priority value
        if (!TextUtils.isEmpty(priorityParam))
        {
            try
            {
                // For example, "0" picks the first constant, while "abc" or an index outside
                // values() throws and is swallowed below, leaving IMMEDIATE.
                priority = u1d62u2cb.values()[Integer.parseInt(priorityParam)];
            }
            catch (Exception e) {}
        }
        requestManager.ʽᵢ(this.ʽᴵ, this.ʻᵔ, this.ˊﹳ.getQueryParameter("type"), priority);
    }
}
