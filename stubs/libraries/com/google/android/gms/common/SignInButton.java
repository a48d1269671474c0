// Stand-in for Play services' Google sign-in button, a plain button carrying its word from the
// layout. Google sign-in itself is not rebuilt here.
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class SignInButton extends Button {

    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
