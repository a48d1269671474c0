package com.google.firebase.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.firebase.a.a_2;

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
            List<Runnable> tasks = new ArrayList<>(queued);
            queued.clear();
            tasks.forEach(Runnable::run);
        }
    }

    @Test
    public void listenersGetTheEventsOfTheirTypeOnTheirExecutor() {
        QueueExecutor defaultExecutor = new QueueExecutor();
        QueueExecutor ownExecutor = new QueueExecutor();
        o bus = new o(defaultExecutor);
        bus.a();
        List<Object> strings = new ArrayList<>();
        List<Object> numbers = new ArrayList<>();
        bus.a(String.class, event -> strings.add(event.b()));
        bus.a(Integer.class, ownExecutor, event -> numbers.add(event.b()));

        bus.a(new a_2<>(String.class, "hello"));
        bus.a(new a_2<>(Integer.class, 7));
        bus.a(new a_2<>(Long.class, 8L));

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
        o bus = new o(executor);
        List<Object> received = new ArrayList<>();
        bus.a(String.class, event -> received.add(event.b()));

        bus.a(new a_2<>(String.class, "early"));
        assertEquals(0, executor.queued.size());

        bus.a();
        bus.a();
        executor.run();
        assertEquals(List.of("early"), received);

        assertThrows(NullPointerException.class, () -> bus.a((a_2<?>) null));
    }
}
