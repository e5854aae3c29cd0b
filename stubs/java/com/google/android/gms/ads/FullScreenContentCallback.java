// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which Maven
// Central does not serve. Only the callback type exists; since no full-screen ad is ever
// loaded, none of its methods is ever called.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
