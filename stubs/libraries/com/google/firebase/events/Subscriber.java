// Stand-in for Firebase's event subscriber.
package com.google.firebase.events;

import java.util.concurrent.Executor;

public interface Subscriber {

    /** Subscribes the handler to events of the type, on the default executor. */
    <T> void subscribe(Class<T> type, EventHandler<? super T> handler);

    /** Subscribes the handler to events of the type, on the given executor. */
    <T> void subscribe(Class<T> type, Executor executor, EventHandler<? super T> handler);
}
