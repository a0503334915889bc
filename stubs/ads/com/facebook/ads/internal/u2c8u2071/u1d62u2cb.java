// Stand-in for the ad SDK's request priority: IMMEDIATE first, then lower ones.
package com.facebook.ads.internal.u2c8u2071;

public enum u1d62u2cb {
    IMMEDIATE, HIGH, LOW
}
