/*
 * Base for ad actions: subclasses run the action in ﹳˑ() and report its type in ʽᵢ(), and the
 * protected helper logs a click for a placement through one of two calls on the object
 * u2c8u2071.ʽᵢ returns.
 */
package com.facebook.ads.internal.u2bdu1d62;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.ads.internal.u2c8u2071.u2c8u2071;
import com.facebook.ads.internal.icons.u2c8uff9e;
import com.facebook.ads.internal.icons.u640u1d62;

import java.util.Map;

public abstract class u2bdu1d62 {

    public abstract void ﹳˑ();

    public abstract u640u1d62.u2bdu1d62 ʽᵢ();

    protected void ʽᵢ(Context context, String placementId, final Map<String, String> params)
    {
        // A null or empty placement id skips both logging calls, yet the message below is still
        // sent.
        if (!TextUtils.isEmpty(placementId))
        {
            u2c8u2071 requestManager = u2c8u2071.ʽᵢ(context);
            // u2bdu1d35 actions log their click through a separate call
            if ((this instanceof u2bdu1d35)) {
                requestManager.ˈⁱ(placementId, params);
            } else {
                requestManager.ﹳˑ(placementId, params);
            }
        }
        u2c8uff9e.ʽᵢ(context, "Click logged");
    }
}
