package com.google.firebase.c.a;

import com.google.firebase.d;

public class a_2 extends d {

    /**
     * Passes the text to the superclass constructor and adds nothing else.
     */
    public a_2(final String text) {
        super(text);
    }
}
