/*
 * Stand-in for the holder of one ad row of an outside list-ad library that no registry serves
 * (see AdmobExpressAdapterWrapper.java): it holds that row's ad view.
 */
package com.clockbyte.admobadapter.expressads;

import com.google.android.gms.ads.NativeExpressAdView;

public class NativeExpressAdViewHolder {
    private final NativeExpressAdView adView;

    public NativeExpressAdViewHolder(NativeExpressAdView adView) {
        this.adView = adView;
    }

    /** The ad view of this row. */
    public NativeExpressAdView getAdView() {
        return adView;
    }
}
