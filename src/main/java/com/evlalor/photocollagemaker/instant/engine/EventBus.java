package com.evlalor.photocollagemaker.instant.engine;

import e.a.e_2;
import e.a.f_2;
import e.a.g_2;
import e.a.i;
import e.a.l.b_2;
import e.a.q.a_2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * In-process broadcast bus: one default instance plus one instance per string key.
 */
public class EventBus {
    private static EventBus defaultBus = new EventBus();
    private static HashMap<String, EventBus> busesByKey = new HashMap<>();
    private CopyOnWriteArrayList<Subscriber> subscribers = new CopyOnWriteArrayList<>();

    private EventBus() {
    }

    /**
     * Creates the bus for a key on first use. After that, the same instance comes back for that
     * key.
     */
    public static EventBus forKey(String key) {
        if (busesByKey.containsKey(key)) {
            return busesByKey.get(key);
        } else {
            EventBus bus = new EventBus();
            busesByKey.put(key, bus);
            return bus;
        }
    }

    public static EventBus getDefault() {
        return defaultBus;
    }

    public void post(final Object data) {
        e_2.c(new g_2<Subscriber>() {
            @Override
            public void a(f_2<Subscriber> emitter) throws Exception {
                // Iterates a copy-on-write snapshot. Subscribers added or removed during a post
                // don't change the current pass.
                Iterator<Subscriber> iterator = subscribers.iterator();
                while (iterator.hasNext()) {
                    emitter.onNext(iterator.next());
                }
                emitter.onComplete();
            }
        })
                .d(a_2.a())
                .a(new i<Subscriber>() {
                    @Override
                    public void onSubscribe(b_2 d) {

                    }

                    @Override
                    public void onNext(Subscriber subscriber) {
                        subscriber.onEvent(data);
                    }

                    // Errors during delivery are dropped.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * A subscriber registered twice receives each event twice. Unregister removes one occurrence.
     */
    public void register(Subscriber subscriber) {
        subscribers.add(subscriber);
    }

    public void unregister(Subscriber subscriber) {
        subscribers.remove(subscriber);
    }

    public interface Subscriber {
        void onEvent(Object data);
    }
}
