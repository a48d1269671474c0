// Stand-in for Firebase's event subscriber, under the name its callers use.
package com.google.firebase.a;

import java.util.concurrent.Executor;

public interface c {

    /** Subscribes the handler to events of the type, on the default executor. */
    <T> void a(Class<T> type, b<? super T> handler);

    /** Subscribes the handler to events of the type, on the given executor. */
    <T> void a(Class<T> type, Executor executor, b<? super T> handler);
}
