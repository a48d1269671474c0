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
    public String e() {
        return data.getStringExtra("name");
    }

    /** The e-mail address. */
    public String c() {
        return data.getStringExtra("email");
    }

    /** The account id. */
    public String a() {
        return data.getStringExtra("id");
    }

    /** The id token. */
    public String b() {
        return data.getStringExtra("idToken");
    }
}
