package com.google.firebase.components;

import com.google.android.gms.common.internal.Preconditions;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

// this class is thread-safe
class o implements com.google.firebase.a.c, com.google.firebase.a.d {
    /**
     * Used for every listener subscribed without its own executor.
     */
    private final Executor c;
    private final Map<Class<?>, ConcurrentHashMap<com.google.firebase.a.b<Object>, Executor>> a =
            new HashMap<>();
    /**
     * Holds events published before a() releases them. Null means events are dispatched at once.
     * Nothing shown sets it back, so the release happens once.
     */
    private Queue<com.google.firebase.a.a_2<?>> b = new ArrayDeque<>();

    /**
     * @param executor default {@link Executor} for subscribers that do not provide one
     */
    o(Executor executor) {
        this.c = executor;
    }

    /**
     * @param event event to find subscribers for
     * @return entries of listener to {@link Executor}
     */
    private synchronized Set<Map.Entry<com.google.firebase.a.b<Object>, Executor>> b(
            com.google.firebase.a.a_2<?> event) {
        // Entry sets of a ConcurrentHashMap can be iterated while other threads subscribe, without
        // ConcurrentModificationException. A type with no subscribers yields an empty set.
        ConcurrentHashMap<com.google.firebase.a.b<Object>, Executor> listeners =
                a.get(event.a());
        if (listeners == null) {
            return Collections.emptySet();
        }

        return listeners.entrySet();
    }

    // Used to release pending events.
    final void a() {
        // Swap the queue out under the lock, then dispatch outside it, so listener executors never
        // run while this monitor is held. A second call finds null and does nothing.
        Queue<com.google.firebase.a.a_2<?>> oldEvents = null;
        synchronized (this) {
            if (b != null) {
                oldEvents = b;
                b = null;
            }
        }

        if (oldEvents != null) {
            for (com.google.firebase.a.a_2<?> event : oldEvents) {
                a(event);
            }
        }
    }

    /**
     * Publishes an event to all subscribed listeners, or queues it while events are pending.
     *
     * @param event event to publish to listeners. Ignores the event if there are no valid
     *     subscribers.
     */
    public void a(final com.google.firebase.a.a_2<?> event) {
        Preconditions.checkNotNull(event);

        // Check and add happen under one lock, so an event cannot land in a queue that a() has
        // already taken.
        synchronized (this) {
            if (b != null) {
                b.add(event);
                return;
            }
        }

        // Each listener runs on its own executor. With no subscribers the event is dropped.
        for (Map.Entry<com.google.firebase.a.b<Object>, Executor> entry : b(event)) {
            entry.getValue().execute(() -> entry.getKey().a(event));
        }
    }

    /**
     * Subscribes a listener to the collection with the default executor.
     *
     * @param type the event type
     * @param listener the event listener
     * @param <T> the event type
     */
    @Override
    public <T> void a(Class<T> type, com.google.firebase.a.b<? super T> listener) {
        a(type, c, listener);
    }

    /**
     * Subscribes a listener to the collection and an Executor specific to this listener.
     *
     * @param type the event type
     * @param executor the executor
     * @param listener the event listener
     * @param <T> the event type
     */
    @Override
    @SuppressWarnings("unchecked")
    public synchronized <T> void a(
            Class<T> type, Executor executor, com.google.firebase.a.b<? super T> listener) {
        Preconditions.checkNotNull(type);
        Preconditions.checkNotNull(listener);
        Preconditions.checkNotNull(executor);
        // The per-type map is created on first subscription. Subscribing the same listener again
        // replaces its executor.
        if (!a.containsKey(type)) {
            a.put(type, new ConcurrentHashMap<>());
        }
        a
                .get(type)
                .put((com.google.firebase.a.b<Object>) listener, executor);
    }
}
