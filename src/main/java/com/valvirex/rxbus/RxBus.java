package com.valvirex.rxbus;

import android.log.L;

import f.b.e_2;
import f.b.f_2;
import f.b.i_2;
import f.b.m.d_2;
import f.b.n.e.b.k;

import io.reactivex.internal.operators.observable.ObservableConcatMap;
import io.reactivex.internal.util.ErrorMode;
import io.reactivex.subjects.PublishSubject;

import java.util.Arrays;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Event bus built on a subject.
 * <p>
 * It supports both normal and sticky way of events post and listen.
 */
public class RxBus {
    private final i_2 scheduler;
    private final f.b.q.b_2<BusEvent> subject;
    private final boolean debug;
    /**
     * Keyed by event id, so a newer sticky event with the same id replaces the older one.
     */
    private final Map<Integer, BusEvent> stickyEvents;
    private final boolean enforceOrder;

    private RxBus(i_2 scheduler, boolean debug, boolean enforceOrder) {
        this.scheduler = scheduler;
        this.debug = debug;
        this.enforceOrder = enforceOrder;
        // The subject delivers only events posted after subscription; the sticky map covers events
        // posted earlier.
        subject = new PublishSubject<>();
        stickyEvents = new ConcurrentHashMap<>();
    }

    /**
     * Bus builder to build a bus in a fluent way.
     */
    public static class Builder {
        /**
         * the default scheduler to receive events.
         */
        private i_2 scheduler;
        /**
         * is logging enabled.
         */
        private boolean debug;
        /**
         * whether the subscribe interests array must be ordered.
         */
        private boolean enforceOrder;

        public Builder scheduler(i_2 scheduler) {
            this.scheduler = scheduler;
            return this;
        }

        public RxBus build() {
            // debug and enforceOrder keep their default false here, since this builder has no
            // setters for them.
            i_2 scheduler = this.scheduler != null ? this.scheduler :
                    f.b.p.a_2.c;
            return new RxBus(scheduler, debug, enforceOrder);
        }
    }

    /**
     * Post an event to rx bus.
     *
     * @param event to be posted
     */
    public void post(BusEvent event) {
        L.i("Rxbus", "post: " + event);
        subject.onNext(event);
    }

    /**
     * Post an sticky event to rx bus.
     *
     * @param event to be posted
     */
    public void postSticky(BusEvent event) {
        L.i("Rxbus", "postSticky: " + event);
        // The event stays stored until clearStickies, and every later observe or subscribe for its
        // id receives it again.
        stickyEvents.put(event.getId(), event);
        subject.onNext(event);
    }

    /**
     * Listening to bus event with designated id.
     *
     * @param id of the event observed
     * @return a observable with designated id
     */

    public e_2<BusEvent> observe(Integer id) {
        Objects.requireNonNull(id, "The item is null");
        e_2<BusEvent> stickyEvent = new k<>(id)
                                        .g(stickyEvents::containsKey)
                                        .g(stickyEvents::containsValue)
                                        .k(stickyEvents::get)
                                        .g(RxBus::isPresent);
        /*
            live events carrying the requested id.
         */
        e_2<BusEvent> events = filterEvents(e -> matchesId(id, e), scheduler);

        Objects.requireNonNull(events, "other is null");
        // Concat subscribes to the live stream only after the sticky part completes. Live events
        // posted before that point are not delivered to this observer.
        f_2[] sources = {stickyEvent, events};
        // sticky event first, then the live events
        e_2<BusEvent> busEventObservable = new ObservableConcatMap<>(e_2.i(sources), f.b.n.b.a_2.a, f.b.b_2.a, ErrorMode.BOUNDARY);
        return debug ? busEventObservable.f(RxBus::logDispatch) : busEventObservable;
    }

    /**
     * Logging the Dispatching event.
     */
    private static void logDispatch(BusEvent event) {
        L.d("Rxbus", String.format("dispatch event %s", event));
    }

    /**
     * Subscribing normal and sticky events; stored sticky events are delivered in the order of the interests.
     *
     * @param interests the interested ids and the order to receive sticky events
     * @param consumer  the consumer to consume the messages
     * @param scheduler the scheduler to receive events on, or null for the bus's default
     * @return a disposable to trace disconnection
     */
    public f.b.l.b_2 subscribeOn(Integer[] interests, f.b.m.b_2<BusEvent> consumer, i_2 scheduler) {
        // With enforceOrder set, interests must be in ascending order or this throws
        // IllegalArgumentException.
        if (this.enforceOrder)
            checkOrdered(interests);
        i_2 targetScheduler = scheduler != null ? scheduler : this.scheduler;
        e_2<BusEvent> stickyEvents = e_2.i(interests)
                .m(targetScheduler)
                .g(this.stickyEvents::containsKey)
                .k(this.stickyEvents::get)
                .g(RxBus::isNonNullEvent);

        // The sticky subscription's disposable is discarded. Disposing the returned one stops only
        // live events.
        subscribeInternal(consumer, stickyEvents);
        return subscribeInternal(consumer, filterEvents(e -> matchesInterests(interests, e), targetScheduler));
    }

    /**
     * same as {@link #subscribeOn(Integer[], f.b.m.b_2, i_2)}, using the bus's default scheduler.
     */
    public f.b.l.b_2 subscribe(Integer[] interests, f.b.m.b_2<BusEvent> consumer) {
        return subscribeOn(interests, consumer, scheduler);
    }

    private static boolean isPresent(BusEvent input) {
        return input != null;
    }

    private static boolean isNonNullEvent(BusEvent input) {
        return input != null;
    }

    /**
     * internal subscribe method.
     *
     * @param consumer consumer to consume the event
     * @param observable observable refer to the bus event stream
     * @return Disposable of the consuming session
     */
    private f.b.l.b_2 subscribeInternal(f.b.m.b_2<BusEvent> consumer, e_2<BusEvent> observable) {
        f.b.m.b_2 subscriptionConsumer = f.b.n.b.a_2.a_6;
        f.b.m.a_2 action = f.b.n.b.a_2.a_5;
        if (debug) {
            return observable
                        .f(dispatchTo(consumer))
                        .n(consumer, RxBus::logSubscribeError, action, subscriptionConsumer);

        } else {
            return observable
                        .n(consumer, RxBus::logSubscribeFailure, action, subscriptionConsumer);

        }
    }

    /**
     * Logging the failure of the consuming session
     */
    private static void logSubscribeFailure(Throwable e) {
        L.i("Rxbus", "logSubscribe2 error: " + e.getMessage());
    }

    /**
     * Logs each event before it is dispatched to the given consumer.
     *
     * @param targetConsumer to consume the event.
     * @return the consumer
     */
    private f.b.m.b_2<BusEvent> dispatchTo(f.b.m.b_2<BusEvent> targetConsumer) {
        return busEvent -> logDispatchTo(targetConsumer, busEvent);
    }

    private static void logDispatchTo(f.b.m.b_2 consumer , BusEvent busEvent) {
        L.d("Rxbus", String.format("dispatch event %s to %s", busEvent, consumer));
    }

    private static boolean matchesId(Integer id, BusEvent event) {
        return id.intValue() == event.getId();
    }

    private static void logSubscribeError(Throwable throwable) {
        L.i("Rxbus", "logSubscribe error: " + throwable.getMessage());
    }

    private boolean matchesInterests(Integer[] interests, BusEvent event) {
        return indexOfInterest(interests, event.getId()) >= 0;
    }

    /**
     * @return the index of the given id in interests, or -1 if it is not there.
     */
    private int indexOfInterest(Integer[] interests, int id) {
        for (int i = 0; i < interests.length; i++) {
            Integer expected = interests[i];

            // A null entry in interests throws NullPointerException when unboxed.
            if (expected.intValue() == id)
                return i;
        }

        return -1;
    }

    private void checkOrdered(Integer[] interests) {
        // The sort runs on a copy so the caller's array keeps its order. Duplicates pass the
        // check, e.g. {1, 1, 2}.
        Integer[] copy = Arrays.copyOf(interests, interests.length);
        Arrays.sort(copy);

        if (!Arrays.equals(copy, interests)) {
            throw new IllegalArgumentException("interests should be ordered");
        }
    }

    /**
     * Filter Event by a specified {@link d_2}
     *
     * @param predicate specifies the filter rule as a predicate
     * @param scheduler to be scheduled on.
     * @return the dispatch events stream
     */
    private e_2<BusEvent> filterEvents(d_2<BusEvent> predicate, i_2 scheduler) {
        return subject.m(scheduler).g(predicate);
    }

    /**
     * clear the sticky event
     */
    public void clearStickies() {
        L.i("Rxbus", "removeAllStickies");
        // Only stored sticky events are removed. Existing subscribers keep receiving new posts.
        stickyEvents.clear();
    }
}
