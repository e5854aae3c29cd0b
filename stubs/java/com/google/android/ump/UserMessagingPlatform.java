// Stand-in for the User Messaging Platform (com.google.android.ump:user-messaging-platform), which
// Maven Central does not serve. No consent form is ever loaded or shown: both form calls report
// straight back to the listener with no error, as when no form is required.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public final class UserMessagingPlatform {

    private static final ConsentInformation CONSENT_INFORMATION = new ConsentInformation();

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return CONSENT_INFORMATION;
    }

    /**
     * Shows nothing and calls the listener at once with no error.
     */
    public static void loadAndShowConsentFormIfRequired(
            Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        if (listener != null) listener.onConsentFormDismissed(null);
    }

    /**
     * Shows nothing and calls the listener at once with no error.
     */
    public static void showPrivacyOptionsForm(
            Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        if (listener != null) listener.onConsentFormDismissed(null);
    }
}
