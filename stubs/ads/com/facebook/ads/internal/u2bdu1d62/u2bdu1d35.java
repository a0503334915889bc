// Stand-in for the ad SDK's kind of action that logs its click through a separate call.
package com.facebook.ads.internal.u2bdu1d62;

public abstract class u2bdu1d35 extends u2bdu1d62 {
}
