/*
 * Checks that one post on a named EventBus reaches every subscriber in registration order.
 */
package com.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

public class EventBusTest {
    @Test
    public void postReachesEachSubscriberInOrder() throws Exception {
        // A synchronized list and a latch of 2, so the test waits up to 5 seconds for both
        // callbacks even if they run on another thread.
        final List<String> got = Collections.synchronizedList(new ArrayList<String>());
        final CountDownLatch latch = new CountDownLatch(2);
        EventBus bus = EventBus.get("test");
        bus.register(data -> { got.add("first " + data); latch.countDown(); });
        bus.register(data -> { got.add("second " + data); latch.countDown(); });

        bus.post("saved");

        assertTrue(latch.await(5, TimeUnit.SECONDS));
        // Registration order must also be delivery order.
        assertEquals(Arrays.asList("first saved", "second saved"), got);
    }
}
