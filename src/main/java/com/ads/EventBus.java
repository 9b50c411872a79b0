/*
 * Simple publish and subscribe bus: a default instance plus named instances created on demand,
 * each holding a copy-on-write subscriber list. post hands the event to every subscriber
 * registered when iteration begins, one after another on an RxJava computation thread, and it
 * returns before delivery happens. Subscribers therefore run off the posting thread and must
 * handle that themselves.
 */
package com.ads;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventBus {
    private static EventBus instance = new EventBus();

    /**
     * A name maps to the same bus for the process lifetime once created.
     */
    private static HashMap<String, EventBus> busByName = new HashMap<>();

    /**
     * Returns the existing bus for a known name; otherwise it creates and stores a new bus, so
     * later calls with that name share it.
     */
    public static EventBus get(@NonNull String name){
        if(busByName.containsKey(name)){
            return busByName.get(name);
        }
        EventBus bus = new EventBus();
        busByName.put(name, bus);
        return bus;
    }

    public static EventBus getDefault() {
        return instance;
    }

    public interface EventSubscriber {
        void onEvent(Object data);
    }

    /**
     * Copy-on-write lets register or unregister run during a post without disturbing the iteration
     * in progress. Adding the same subscriber twice makes it receive each event twice.
     */
    private CopyOnWriteArrayList<EventSubscriber> subscribers;


    private EventBus() {
        subscribers = new CopyOnWriteArrayList();
    }


    public void register(EventSubscriber subscriber) {
        subscribers.add(subscriber);
    }

    public void unregister(@NonNull EventSubscriber subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(@NonNull final Object event) {

        // Each subscriber is emitted as an item, and the observer calls onEvent on it, so delivery
        // follows registration order. If onEvent throws, the loop stops, later subscribers miss
        // that event, and the error reaches the empty onError.
        Observable.create(
                new ObservableOnSubscribe<EventSubscriber>() {
                    @Override
                    public void subscribe(ObservableEmitter<EventSubscriber> e) throws Exception {
                        for (EventSubscriber item : subscribers) {
                            e.onNext(item);
                        }
                        e.onComplete();
                    }
                }
        ).subscribeOn(Schedulers.computation()).subscribe(

                new Observer<EventSubscriber>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(EventSubscriber subscriber) {
                        subscriber.onEvent(event);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                }
        );
    }
}
