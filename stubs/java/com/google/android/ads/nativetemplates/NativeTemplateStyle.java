// Stand-in for the Google Mobile Ads native templates (googleads-mobile-android-native-templates, a
// source module that Maven Central does not serve). It only has the members the app calls and keeps no style, since
// TemplateView draws nothing.
package com.google.android.ads.nativetemplates;

import android.graphics.drawable.ColorDrawable;

public final class NativeTemplateStyle {

    private NativeTemplateStyle() {
    }

    public static final class Builder {

        public Builder() {
        }

        public Builder withMainBackgroundColor(ColorDrawable mainBackgroundColor) {
            return this;
        }

        public NativeTemplateStyle build() {
            return new NativeTemplateStyle();
        }
    }
}
