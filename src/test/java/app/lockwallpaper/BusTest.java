/*
 * Tests Bus, a static table of listeners keyed by message code and owner. register keeps one
 * listener per owner and code. post queues delivery on the main looper, and unregister removes an
 * owner under every code. Since the table is static, it is cleared under the class lock before and
 * after each test.
 */
package app.lockwallpaper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BusTest {
    /**
     * Each entry is "name:code:object", so one list records both which listener ran and what it
     * received.
     */
    private final List<String> received = new ArrayList<>();

    @Before
    @After
    public void clearListeners() {
        // Bus.listeners is cleared while holding the Bus class lock.
        synchronized (Bus.class) {
            Bus.listeners.clear();
        }
    }

    private BusListener recorder(String name) {
        return message -> received.add(name + ":" + message.what + ":" + message.obj);
    }

    @Test
    public void deliversByCodeToEachOwnerOnTheMainLooper() {
        Object engine = new Object();
        Object renderer = new Object();
        Bus.register(5, engine, recorder("engine"));
        Bus.register(5, renderer, recorder("renderer"));
        Bus.register(6, engine, recorder("engine6"));
        // The same owner again under one code replaces its listener.
        Bus.register(6, engine, recorder("engine6b"));

        Bus.post(5, Boolean.TRUE);
        Bus.post(6);
        // Code 7 has no listener and delivers nothing.
        Bus.post(7);
        // post only queues; nothing is delivered until the main looper is idled.
        assertEquals(0, received.size());
        shadowOf(Looper.getMainLooper()).idle();
        // The order between owners is not fixed by the test, so the list is sorted before it is
        // compared.
        received.sort(null);
        assertEquals(List.of("engine6b:6:null", "engine:5:true", "renderer:5:true"), received);

        // Unregistering an owner drops it under every code.
        received.clear();
        Bus.unregister(engine);
        Bus.post(5, Boolean.FALSE);
        Bus.post(6);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("renderer:5:false"), received);
    }
}
