// Stand-in for Firebase's event, under the name its callers use: a payload and its type.
package com.google.firebase.a;

public class a_2<T> {

    private final Class<T> type;
    private final T payload;

    public a_2(Class<T> type, T payload) {
        this.type = type;
        this.payload = payload;
    }

    /** The event's type. */
    public Class<T> a() {
        return type;
    }

    /** The event's payload. */
    public T b() {
        return payload;
    }
}
