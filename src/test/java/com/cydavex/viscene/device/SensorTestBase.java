package com.cydavex.viscene.device;

import com.cydavex.viscene.AppTestBase;
import com.cydavex.viscene.ui.device.DeviceManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import standin.sensors.Sensor;
import standin.sensors.Sensors;

/**
 * Each test as in a fresh process: DeviceManager is a static singleton that outlives a test under
 * Robolectric, so the one of an earlier test is dropped and the app's start-up makes a new one.
 * The sensors leave range after the test.
 */
public abstract class SensorTestBase extends AppTestBase {
    protected Sensors sensors;

    @Before
    public void freshDeviceManager() throws Exception {
        // Every subclass depends on this private field name. A rename makes it throw
        // NoSuchFieldException.
        Field instance = DeviceManager.class.getDeclaredField("deviceManagerInstance");
        instance.setAccessible(true);
        // The field is static, so null stands in for the target object.
        instance.set(null, null);
        RuntimeEnvironment.getApplication().onCreate();
    }

    @After
    public void sensorsOff() {
        // The value is null in tests that never switch the sensors on, such as the CSC decoding
        // test.
        if (sensors != null) {
            for (Sensor sensor : sensors.all()) {
                sensor.disconnect();
            }
            // Lets the disconnect callbacks run before the next test's DeviceManager is made.
            idle();
        }
    }
}
