/*
 * Stand-in for the holder of one ad row of an outside list-ad library that no registry serves
 * (see a.java): it holds that row's ad view.
 */
package com.a.a.a;

import com.google.android.gms.ads.NativeExpressAdView;

public class d {
    private final NativeExpressAdView adView;

    public d(NativeExpressAdView adView) {
        this.adView = adView;
    }

    /** The ad view of this row. */
    public NativeExpressAdView a() {
        return adView;
    }
}
