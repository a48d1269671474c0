// Stand-in for Firebase's event: a payload and its type.
package com.google.firebase.events;

public class Event<T> {

    private final Class<T> type;
    private final T payload;

    public Event(Class<T> type, T payload) {
        this.type = type;
        this.payload = payload;
    }

    /** The event's type. */
    public Class<T> getType() {
        return type;
    }

    /** The event's payload. */
    public T getPayload() {
        return payload;
    }
}
