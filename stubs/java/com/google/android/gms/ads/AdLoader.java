// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which Maven
// Central does not serve. The loader never loads anything: loadAd does nothing and the
// native-ad listener is not kept, so it is never called.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;

public final class AdLoader {

    private AdLoader() {
    }

    /**
     * Does nothing; no ad ever loads.
     */
    public void loadAd(AdRequest adRequest) {
    }

    public static final class Builder {

        public Builder(Context context, String adUnitId) {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader();
        }
    }
}
