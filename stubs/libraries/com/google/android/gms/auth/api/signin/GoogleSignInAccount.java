// Stand-in for Play services' GoogleSignInAccount: the signed-in account, read from the extras
// "name", "email", "id" and "idToken" of the Intent that the sign-in screen hands back.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInAccount {

    private final Intent data;

    public GoogleSignInAccount(Intent data) {
        this.data = data;
    }

    /** The display name. */
    public String getDisplayName() {
        return data.getStringExtra("name");
    }

    /** The e-mail address. */
    public String getEmail() {
        return data.getStringExtra("email");
    }

    /** The account id. */
    public String getId() {
        return data.getStringExtra("id");
    }

    /** The id token. */
    public String getIdToken() {
        return data.getStringExtra("idToken");
    }
}
