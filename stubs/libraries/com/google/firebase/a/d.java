// Stand-in for Firebase's event publisher, under the name its callers use.
package com.google.firebase.a;

public interface d {

    /** Publishes the event to the handlers of its type. */
    void a(a_2<?> event);
}
