/*
 * Tests an EventBus that hands each published event to the subscribers of its payload type, on the
 * subscriber's own executor or on the bus's default one, and holds events back until publishing is
 * enabled. QueueExecutor keeps tasks until run() is called, so the tests can count what was
 * dispatched before anything executes.
 */
package com.google.firebase.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.firebase.events.Event;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.Test;

public class EventBusTest {

    /** Runs what it is given later, when run() is called, and counts it. */
    static class QueueExecutor implements Executor {
        final List<Runnable> queued = new ArrayList<>();

        @Override
        public void execute(Runnable task) {
            queued.add(task);
        }

        void run() {
            // The queue is copied and cleared first, so tasks queued while these run wait for the
            // next run() instead of changing the list being iterated.
            List<Runnable> tasks = new ArrayList<>(queued);
            queued.clear();
            tasks.forEach(Runnable::run);
        }
    }

    @Test
    public void listenersGetTheEventsOfTheirTypeOnTheirExecutor() {
        QueueExecutor defaultExecutor = new QueueExecutor();
        QueueExecutor ownExecutor = new QueueExecutor();
        EventBus bus = new EventBus(defaultExecutor);
        bus.enablePublishingAndFlushPending();
        List<Object> strings = new ArrayList<>();
        List<Object> numbers = new ArrayList<>();
        bus.subscribe(String.class, event -> strings.add(event.getPayload()));
        bus.subscribe(Integer.class, ownExecutor, event -> numbers.add(event.getPayload()));

        bus.publish(new Event<>(String.class, "hello"));
        bus.publish(new Event<>(Integer.class, 7));
        // No listener takes Long, so this event queues nothing, which leaves exactly one task on
        // each executor below.
        bus.publish(new Event<>(Long.class, 8L));

        assertEquals(1, defaultExecutor.queued.size());
        assertEquals(1, ownExecutor.queued.size());
        defaultExecutor.run();
        ownExecutor.run();
        assertEquals(List.of("hello"), strings);
        assertEquals(List.of(7), numbers);
    }

    @Test
    public void eventsPublishedBeforeReleaseArriveOnceOnRelease() {
        QueueExecutor executor = new QueueExecutor();
        EventBus bus = new EventBus(executor);
        List<Object> received = new ArrayList<>();
        bus.subscribe(String.class, event -> received.add(event.getPayload()));

        bus.publish(new Event<>(String.class, "early"));
        // Before enablePublishingAndFlushPending nothing is dispatched, and the event is held.
        assertEquals(0, executor.queued.size());

        bus.enablePublishingAndFlushPending();
        // Calling it twice must not replay the held event, so received ends with a single entry.
        bus.enablePublishingAndFlushPending();
        executor.run();
        assertEquals(List.of("early"), received);

        assertThrows(NullPointerException.class, () -> bus.publish(null));
    }
}
