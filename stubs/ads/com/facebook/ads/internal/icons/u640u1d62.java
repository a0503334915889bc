// Stand-in for the ad SDK's holder of an action's invalidation behaviour.
package com.facebook.ads.internal.icons;

public class u640u1d62 {

    public enum u2bdu1d62 {
        OPEN_LINK
    }
}
