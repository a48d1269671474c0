// Stand-in for Firebase's event publisher.
package com.google.firebase.events;

public interface Publisher {

    /** Publishes the event to the handlers of its type. */
    void publish(Event<?> event);
}
