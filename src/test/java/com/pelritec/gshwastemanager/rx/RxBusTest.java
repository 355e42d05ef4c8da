/*
 * Exercises the RxBus singleton. register(tag) hands out one observable per listener, onEvent
 * subscribes a handler to it, and post delivers to every observable under the tag. Each check runs
 * the main looper first so that delivery has happened.
 */
package com.pelritec.gshwastemanager.rx;

import static com.pelritec.gshwastemanager.TestSupport.idle;
import static org.junit.Assert.*;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RxBusTest {
    private final RxBus bus = RxBus.getInstance();

    private Observable<Object> listen(Object tag, List<Object> got, String name) {
        Observable<Object> o = bus.register(tag);
        bus.onEvent(o, v -> got.add(name + ":" + v));
        return o;
    }

    @Test
    public void postsReachRegisteredSubjectsUntilUnregistered() {
        List<Object> got = new ArrayList<>();
        listen("area", got, "a");
        listen("area", got, "b");
        listen("other", got, "c");
        bus.post("area", "520102");
        idle(0);
        assertEquals(List.of("a:520102", "b:520102"), got);
        // unregister(tag) drops every observable under the tag, so the later post reaches nobody.
        bus.unregister("area");
        bus.post("area", "520103");
        idle(0);
        assertEquals(2, got.size());
    }

    @Test
    public void classNameTagAndSingleUnregister() {
        List<Object> got = new ArrayList<>();
        Observable<Object> a = listen(Integer.class.getName(), got, "a");
        listen(Integer.class.getName(), got, "b");
        // post without a tag uses the value's class name, here Integer's, as the tag.
        bus.post(5);
        idle(0);
        assertEquals(List.of("a:5", "b:5"), got);
        got.clear();
        // Removing one observable leaves the other listener on the same tag in place.
        bus.unregister(Integer.class.getName(), a);
        bus.post(6);
        idle(0);
        assertEquals(List.of("b:6"), got);
    }
}
