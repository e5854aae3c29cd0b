// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which Maven
// Central does not serve. Only the type exists, for OnInitializationCompleteListener; no
// status is ever produced.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
