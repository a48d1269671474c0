// Stand-in for Firebase's event handler, under the name its callers use.
package com.google.firebase.a;

public interface b<T> {

    /** Handles an event. */
    void a(a_2<? extends T> event);
}
