// Stand-in for Play services' GoogleSignInOptions, a plain stand-in: the options that Google's
// sign-in would be asked for change nothing here.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {

    /** The default sign-in options. */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    public static class Builder {

        public Builder(GoogleSignInOptions options) {
        }

        /** Asks for the e-mail address. */
        public Builder requestEmail() {
            return this;
        }

        /** Asks for the profile. */
        public Builder requestProfile() {
            return this;
        }

        /** Asks for an id token for the given client. */
        public Builder requestIdToken(String clientId) {
            return this;
        }

        /** Builds the options. */
        public GoogleSignInOptions build() {
            return new GoogleSignInOptions();
        }
    }
}
