// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which Maven
// Central does not serve. Only the type exists, for the callback signatures; the stand-in
// never reports an error because it never tries to load or show an ad.
package com.google.android.gms.ads;

public class AdError {
}
