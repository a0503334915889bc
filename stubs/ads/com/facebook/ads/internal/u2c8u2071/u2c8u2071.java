// Stand-in for the ad SDK's internal request manager, which no registry serves under this name:
// it sends nothing and writes each call, with its arguments, to the Android log.
package com.facebook.ads.internal.u2c8u2071;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class u2c8u2071 {
    private static final String TAG = "AdRequestStandIn";
    private static final u2c8u2071 instance = new u2c8u2071();

    public static u2c8u2071 ʽᵢ(Context context) {
        return instance;
    }

    /** Sends a request. */
    public void ʽᵢ(String placementId, Map<String, String> params, String type, u1d62u2cb priority) {
        Log.i(TAG, "request " + placementId + " " + params + " type=" + type + " priority=" + priority);
    }

    /** Logs a click. */
    public void ﹳˑ(String placementId, Map<String, String> params) {
        Log.i(TAG, "click " + placementId + " " + params);
    }

    /** Logs a click of a u2bdu1d35 action. */
    public void ˈⁱ(String placementId, Map<String, String> params) {
        Log.i(TAG, "click2 " + placementId + " " + params);
    }
}
