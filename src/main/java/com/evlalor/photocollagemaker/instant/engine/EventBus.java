/*
 * Small publish-subscribe hub: one default instance plus one lazily created instance per string
 * key, each with its own subscriber list. post hands the same payload to each registered
 * subscriber's onEvent on the Android main thread, so subscribers may touch views directly. A post
 * walks a snapshot of the list, so registering or removing during delivery does not change that
 * post's recipients.
 */
package com.evlalor.photocollagemaker.instant.engine;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventBus {
    private static EventBus defaultBus = new EventBus();
    /**
     * Keyed buses are created on first request and never removed, so a key returns the same
     * instance for the life of the process.
     */
    private static HashMap<String, EventBus> busesByKey = new HashMap<>();
    private CopyOnWriteArrayList<Subscriber> subscribers = new CopyOnWriteArrayList<>();

    private EventBus() {
    }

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

    /**
     * The walk over subscribers runs on the caller's thread when the chain is subscribed; only the
     * onEvent calls move to the main thread, queued in list order.
     */
    public void post(final Object data) {
        Observable.create(new ObservableOnSubscribe<Subscriber>() {
            @Override
            public void subscribe(ObservableEmitter<Subscriber> emitter) throws Exception {
                Iterator<Subscriber> iterator = subscribers.iterator();
                while (iterator.hasNext()) {
                    emitter.onNext(iterator.next());
                }
                emitter.onComplete();
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Subscriber>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Subscriber subscriber) {
                        subscriber.onEvent(data);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Adding the same subscriber twice makes it receive each event twice; unregister removes one
     * occurrence.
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
