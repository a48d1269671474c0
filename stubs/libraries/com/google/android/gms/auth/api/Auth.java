// Stand-in for Play services' Auth entry points, a plain stand-in: Google sign-in is not rebuilt
// here. The sign-in intent asks for Google's sign-in screen; the result is read from the Intent
// that screen hands back, and one without an account is a failed sign-in. Signing out is written to
// the Android log.
package com.google.android.gms.auth.api;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

public final class Auth {

    /** The Google sign-in API. */
    public static final Object GOOGLE_SIGN_IN_API = new Object();

    /** The Google sign-in calls. */
    public static final SignInApi GoogleSignInApi = new SignInApi();

    public interface PendingStatus {
        void setResultCallback(ResultCallback<Status> callback);
    }

    public static final class SignInApi {

        /** The intent that starts the sign-in screen. */
        public Intent getSignInIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
        }

        /** Signs the account out; the result goes to the callback. */
        public PendingStatus signOut(GoogleApiClient client) {
            Log.i("GoogleSignIn", "signed out");
            // Always succeeds here, whatever the client's state.
            return callback -> callback.onResult(new Status(0));
        }

        /** Reads the sign-in result from the data the sign-in screen handed back. */
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            boolean hasAccount = data != null && data.getStringExtra("email") != null;
            return new GoogleSignInResult(hasAccount ? new GoogleSignInAccount(data) : null);
        }
    }
}
