/*
 * Switches on all sensors of the plugged R10 and checks which sensor types reach which listener. A
 * listener registers with a bit mask of types, and each event names its single type in sensorType.
 * The first listener asks for all seven types. Two switches then turn off types 4 and 128, and a
 * second listener asks for 1, 8 and 128.
 */
package com.selvovel.glass3.platform;

import com.selvovel.glass3.core.sensor.SensorEvent;
import com.selvovel.glass3.core.sensor.client.IGlassSensor;
import com.selvovel.glass3.core.sensor.client.SensorClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;


import static com.rallefen.ihpatient.LocalServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Each switched-on sensor type of the glasses delivers its readings to an app screen's listener, through the sensor client and SensorService. */
@RunWith(RobolectricTestRunner.class)
public class GlassesSensorsTest {

    @Test
    public void eachSwitchedOnTypeDeliversItsEvents() throws Exception {
        CallScreen screen = CallScreen.withGlasses("R10:120");
        SensorClient client = (SensorClient) screen.sdk.getGlass3Client(5);
        IGlassSensor sensor = client.getGlassSensor(screen.device());
        sensor.setAllSensorSwitch(true);
        assertTrue(sensor.isAllSensorOpened());

        Map<Integer, SensorEvent> heard = new ConcurrentHashMap<>();
        // 239 is 1|2|4|8|32|64|128, the seven types expected below.
        sensor.registerSensorLister(239, event -> heard.put(event.sensorType, event));
        await(() -> heard.size() == 7);
        // A TreeMap orders the entries by type so the string comparison does not depend on arrival
        // order.
        Map<Integer, String> values = new TreeMap<>();
        heard.forEach((type, event) -> values.put(type, Arrays.toString(event.values)));
        assertEquals("{1=[0.0, 0.0, 9.81], 2=[0.0, 0.0, 9.81], 4=[0.0, 22.0, -42.0], 8=[0.0, 0.0, 0.0], "
                + "32=[25.0], 64=[0.0, 0.0, 0.0], 128=[300.0]}", values.toString());

        // a type switched off, and one that a listener didn't ask for, deliver nothing to it
        sensor.setLightSwitch(false);
        sensor.setMagnetometerSwitch(false);
        assertFalse(sensor.isLightOpened());
        Map<Integer, SensorEvent> motion = new ConcurrentHashMap<>();
        // 1|8|128 is 137; type 128 is switched off, so only 1 and 8 can reach this listener.
        sensor.registerSensorLister(1 | 8 | 128, event -> motion.put(event.sensorType, event));
        heard.clear();
        await(() -> heard.size() == 5 && motion.size() == 2);
        // Gives late events of the switched-off types time to show up before the key sets are
        // compared.
        Thread.sleep(300);
        assertEquals(Set.of(1, 2, 8, 32, 64), heard.keySet());
        assertEquals(Set.of(1, 8), motion.keySet());
    }
}
