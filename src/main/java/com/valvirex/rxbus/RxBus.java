package com.valvirex.rxbus;

import android.log.L;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.observable.ObservableJust;
import io.reactivex.internal.operators.observable.ObservableConcatMap;
import io.reactivex.internal.util.ErrorMode;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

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
    private final Scheduler scheduler;
    private final Subject<BusEvent> subject;
    private final boolean debug;
    /**
     * Keyed by event id, so a newer sticky event with the same id replaces the older one.
     */
    private final Map<Integer, BusEvent> stickyEvents;
    private final boolean enforceOrder;

    private RxBus(Scheduler scheduler, boolean debug, boolean enforceOrder) {
        this.scheduler = scheduler;
        this.debug = debug;
        this.enforceOrder = enforceOrder;
        // The subject delivers only events posted after subscription; the sticky map covers events
        // posted earlier.
        subject = PublishSubject.<BusEvent>create().toSerialized();
        stickyEvents = new ConcurrentHashMap<>();
    }

    /**
     * Bus builder to build a bus in a fluent way.
     */
    public static class Builder {
        /**
         * the default scheduler to receive events.
         */
        private Scheduler scheduler;
        /**
         * is logging enabled.
         */
        private boolean debug;
        /**
         * whether the subscribe interests array must be ordered.
         */
        private boolean enforceOrder;

        public Builder scheduler(Scheduler scheduler) {
            this.scheduler = scheduler;
            return this;
        }

        public RxBus build() {
            // debug and enforceOrder keep their default false here, since this builder has no
            // setters for them.
            Scheduler scheduler = this.scheduler != null ? this.scheduler :
                    Schedulers.io();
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

    public Observable<BusEvent> observe(Integer id) {
        Objects.requireNonNull(id, "The item is null");
        Observable<BusEvent> stickyEvent = new ObservableJust<>(id)
                                        .filter(stickyEvents::containsKey)
                                        .map(stickyEvents::get)
                                        .filter(RxBus::isPresent);
        /*
            live events carrying the requested id.
         */
        Observable<BusEvent> events = filterEvents(e -> matchesId(id, e), scheduler);

        Objects.requireNonNull(events, "other is null");
        // Concat subscribes to the live stream only after the sticky part completes. Live events
        // posted before that point are not delivered to this observer.
        ObservableSource[] sources = {stickyEvent, events};
        // sticky event first, then the live events
        Observable<BusEvent> busEventObservable = new ObservableConcatMap<ObservableSource<BusEvent>, BusEvent>(Observable.fromArray(sources), Functions.identity(), Flowable.bufferSize(), ErrorMode.BOUNDARY);
        return debug ? busEventObservable.doOnNext(RxBus::logDispatch) : busEventObservable;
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
    public Disposable subscribeOn(Integer[] interests, Consumer<BusEvent> consumer, Scheduler scheduler) {
        // With enforceOrder set, interests must be in ascending order or this throws
        // IllegalArgumentException.
        if (this.enforceOrder)
            checkOrdered(interests);
        Scheduler targetScheduler = scheduler != null ? scheduler : this.scheduler;
        Observable<BusEvent> stickyEvents = Observable.fromArray(interests)
                .observeOn(targetScheduler)
                .filter(this.stickyEvents::containsKey)
                .map(this.stickyEvents::get)
                .filter(RxBus::isNonNullEvent);

        // The sticky subscription's disposable is discarded. Disposing the returned one stops only
        // live events.
        subscribeInternal(consumer, stickyEvents);
        return subscribeInternal(consumer, filterEvents(e -> matchesInterests(interests, e), targetScheduler));
    }

    /**
     * same as {@link #subscribeOn(Integer[], Consumer, Scheduler)}, using the bus's default scheduler.
     */
    public Disposable subscribe(Integer[] interests, Consumer<BusEvent> consumer) {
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
    private Disposable subscribeInternal(Consumer<BusEvent> consumer, Observable<BusEvent> observable) {
        Consumer subscriptionConsumer = Functions.emptyConsumer();
        Action action = Functions.EMPTY_ACTION;
        if (debug) {
            return observable
                        .doOnNext(dispatchTo(consumer))
                        .subscribe(consumer, RxBus::logSubscribeError, action, subscriptionConsumer);

        } else {
            return observable
                        .subscribe(consumer, RxBus::logSubscribeFailure, action, subscriptionConsumer);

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
    private Consumer<BusEvent> dispatchTo(Consumer<BusEvent> targetConsumer) {
        return busEvent -> logDispatchTo(targetConsumer, busEvent);
    }

    private static void logDispatchTo(Consumer consumer , BusEvent busEvent) {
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
     * Filter Event by a specified {@link Predicate}
     *
     * @param predicate specifies the filter rule as a predicate
     * @param scheduler to be scheduled on.
     * @return the dispatch events stream
     */
    private Observable<BusEvent> filterEvents(Predicate<BusEvent> predicate, Scheduler scheduler) {
        return subject.observeOn(scheduler).filter(predicate);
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
