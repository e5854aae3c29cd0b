// Stand-in for the User Messaging Platform (com.google.android.ump:user-messaging-platform), which
// Maven Central does not serve. It only has the members the app calls and keeps no parameters.
package com.google.android.ump;

public final class ConsentRequestParameters {

    private ConsentRequestParameters() {
    }

    public static final class Builder {

        public Builder() {
        }

        public Builder setTagForUnderAgeOfConsent(boolean tagForUnderAgeOfConsent) {
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
