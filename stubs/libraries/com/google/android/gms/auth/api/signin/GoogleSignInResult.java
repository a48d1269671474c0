// Stand-in for Play services' GoogleSignInResult: a success carries the account.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Status;

public class GoogleSignInResult {

    private final GoogleSignInAccount account;

    public GoogleSignInResult(GoogleSignInAccount account) {
        this.account = account;
    }

    /** Whether the sign-in succeeded. */
    public boolean isSuccess() {
        return account != null;
    }

    /** The signed-in account. */
    public GoogleSignInAccount getSignInAccount() {
        return account;
    }

    /** The status: 0 for success, 12500 for a failed sign-in. */
    public Status getStatus() {
        // A cancelled sign-in also gives 12500 here, not 12501.
        return new Status(account != null ? 0 : 12500);
    }
}
