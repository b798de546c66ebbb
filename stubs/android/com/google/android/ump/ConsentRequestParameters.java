// Stand-in for com.google.android.ump.ConsentRequestParameters (User Messaging Platform, not served on Maven Central).
package com.google.android.ump;

public final class ConsentRequestParameters {
    private ConsentRequestParameters() {
    }

    public static final class Builder {
        /** The stand-in keeps no consent settings, so the tag is not used. */
        public Builder setTagForUnderAgeOfConsent(boolean underAgeOfConsent) {
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
