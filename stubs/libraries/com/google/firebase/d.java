// Stand-in for Firebase's base exception, under the name its callers use.
package com.google.firebase;

public class d extends Exception {

    public d(String message) {
        super(message);
    }
}
