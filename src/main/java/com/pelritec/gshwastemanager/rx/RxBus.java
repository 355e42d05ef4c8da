/*
 * A process-wide event bus keyed by tag. Each register call creates a new PublishSubject and adds
 * it to that tag's list. post pushes a value to every subject under the tag. unregister drops
 * either one subject or the whole tag. onEvent subscribes a consumer on the Android main thread
 * and prints any error. Because the subjects are PublishSubjects, a consumer receives only values
 * posted after it subscribed.
 */
package com.pelritec.gshwastemanager.rx;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class RxBus {
    /**
     * Created lazily in getInstance using double-checked locking.
     */
    private static RxBus rxBus;

    private RxBus() {

    }

    /**
     * Maps each tag to its registered subjects. The lists are CopyOnWriteArrayList, so post can
     * iterate over them while another thread adds or removes a subject.
     */
    private ConcurrentHashMap<Object, List<Subject>> concurrentHashMap =
            new ConcurrentHashMap<>();


    public static RxBus getInstance() {
        if (rxBus == null) {
            synchronized (RxBus.class) {
                if (rxBus == null) {
                    rxBus = new RxBus();
                }
            }
        }

        return rxBus;
    }

    /**
     * Delivers events to the consumer on the main thread and returns the singleton so calls can be
     * chained.
     */
    public RxBus onEvent(Observable<?> rxbus, Consumer<Object> next) {
        rxbus.observeOn(AndroidSchedulers.mainThread())
                .subscribe(next, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });

        return RxBus.getInstance();
    }

    public <T> Observable<T> register(Object tag) {
        List<Subject> subjects = concurrentHashMap.get(tag);
        if (subjects == null) {
            subjects = new CopyOnWriteArrayList<>();
            // putIfAbsent makes two threads registering the same tag at once share one list. If
            // another thread stored its list first, that list is used instead.
            List<Subject> raced = concurrentHashMap.putIfAbsent(tag, subjects);
            if (raced != null) {
                subjects = raced;
            }
        }

        Subject<T> tSubject = PublishSubject.create();
        subjects.add(tSubject);
        return tSubject;
    }

    public void post(Object o) {
        // The tag is the event's fully qualified class name. For example, a posted String reaches
        // only subjects registered under "java.lang.String".
        post(o.getClass().getName(), o);
    }

    public void post(Object tag, Object o) {
        List<Subject> subjects = concurrentHashMap.get(tag);
        // An unknown tag or an empty list delivers nothing.
        if (!isEmpty(subjects)) {
            for (Subject<Object> sub : subjects) {
                sub.onNext(o);
            }
        }
    }

    public void unregister(Object tag) {

        List<Subject> subjects = concurrentHashMap.get(tag);
        if (null != subjects) {

            // Drops the whole list. The subjects in it are not completed, so their subscribers
            // simply stop receiving values.
            concurrentHashMap.remove(tag);
        }
    }

    public RxBus unregister(Object tag, Observable<?> observable) {
        if (observable == null) {
            // A null observable leaves the bus unchanged.
            return RxBus.getInstance();
        }
        List<Subject> subjects = concurrentHashMap.get(tag);
        if (subjects != null) {
            // Removal by equality works because register handed out the Subject itself. When the
            // last subject is removed, the tag is deleted as well.
            subjects.remove(observable);
            if (isEmpty(subjects)) {
                concurrentHashMap.remove(tag);
            }
        }
        return RxBus.getInstance();
    }

    private static boolean isEmpty(Collection<Subject> collection) {
        return null == collection || collection.isEmpty();
    }
}
