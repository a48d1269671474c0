/*
 * A FirebaseException subtype that only passes its message text to the superclass.
 */
package com.google.firebase.internal.api;

import com.google.firebase.FirebaseException;

public class FirebaseNoSignedInUserException extends FirebaseException {

    public FirebaseNoSignedInUserException(final String text) {
        super(text);
    }
}
