package com.google.firebase.components;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

// this class is thread-safe
class EventBus implements Subscriber, Publisher {
    /**
     * Used for every listener subscribed without its own executor.
     */
    private final Executor defaultExecutor;
    /**
     * Keyed by event type. The outer map is a plain HashMap, so it is only read or written inside
     * synchronized methods. The inner maps are concurrent because publish iterates them outside
     * the lock.
     */
    private final Map<Class<?>, ConcurrentHashMap<EventHandler<Object>, Executor>> handlerMap =
            new HashMap<>();
    /**
     * Holds events published before enablePublishingAndFlushPending() releases them. Null means
     * events are dispatched at once. Nothing shown sets it back, so the release happens once.
     */
    private Queue<Event<?>> pendingEvents = new ArrayDeque<>();

    /**
     * @param executor default {@link Executor} for subscribers that do not provide one
     */
    EventBus(Executor executor) {
        this.defaultExecutor = executor;
    }

    /**
     * @param event event to find subscribers for
     * @return entries of listener to {@link Executor}
     */
    private synchronized Set<Map.Entry<EventHandler<Object>, Executor>> getHandlers(
            Event<?> event) {
        // Entry sets of a ConcurrentHashMap can be iterated while other threads subscribe, without
        // ConcurrentModificationException. A type with no subscribers yields an empty set.
        ConcurrentHashMap<EventHandler<Object>, Executor> listeners =
                handlerMap.get(event.getType());
        if (listeners == null) {
            return Collections.emptySet();
        }

        // This is the map's live entry set, so a listener subscribed during a publish may or may
        // not see that event.
        return listeners.entrySet();
    }

    // Used to release pending events.
    final void enablePublishingAndFlushPending() {
        // Swap the queue out under the lock, then dispatch outside it, so listener executors never
        // run while this monitor is held. A second call finds null and does nothing.
        Queue<Event<?>> oldEvents = null;
        synchronized (this) {
            if (pendingEvents != null) {
                oldEvents = pendingEvents;
                // Once this is null, publish dispatches at once from then on.
                pendingEvents = null;
            }
        }

        if (oldEvents != null) {
            for (Event<?> event : oldEvents) {
                // Each held event goes through publish again, in the order it was published. The
                // queue is now null, so none of them is queued a second time.
                publish(event);
            }
        }
    }

    /**
     * Publishes an event to all subscribed listeners, or queues it while events are pending.
     *
     * @param event event to publish to listeners. Ignores the event if there are no valid
     *     subscribers.
     */
    public void publish(final Event<?> event) {
        // A null event fails here with a NullPointerException, before it can be queued.
        Preconditions.checkNotNull(event);

        // Check and add happen under one lock, so an event cannot land in a queue that
        // enablePublishingAndFlushPending() has already taken.
        synchronized (this) {
            if (pendingEvents != null) {
                pendingEvents.add(event);
                return;
            }
        }

        // Each listener runs on its own executor. With no subscribers the event is dropped.
        for (Map.Entry<EventHandler<Object>, Executor> entry : getHandlers(event)) {
            // One task per listener. The order in which listeners run is set by their executors,
            // not by this loop.
            entry.getValue().execute(() -> entry.getKey().handle(event));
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
    public <T> void subscribe(Class<T> type, EventHandler<? super T> listener) {
        // The checks and lock of the three-argument form apply, so a null default executor fails
        // there.
        subscribe(type, defaultExecutor, listener);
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
    public synchronized <T> void subscribe(
            Class<T> type, Executor executor, EventHandler<? super T> listener) {
        Preconditions.checkNotNull(type);
        Preconditions.checkNotNull(listener);
        Preconditions.checkNotNull(executor);
        // The per-type map is created on first subscription. Subscribing the same listener again
        // replaces its executor.
        if (!handlerMap.containsKey(type)) {
            // The map is only created here, under the lock, so two first subscribers of a type
            // cannot each install a map and lose one.
            handlerMap.put(type, new ConcurrentHashMap<>());
        }
        // The cast lets one map hold handlers of any type. Publish only hands a handler events
        // whose getType() is the key it was stored under.
        handlerMap
                .get(type)
                .put((EventHandler<Object>) listener, executor);
    }
}
