/*
 * Tests ZJSensorManager's call-state, orientation and proximity reporting under Robolectric's
 * shadow sensor, telephony and power services. setUp clears the singleton by reflection, gives the
 * new instance the application, and keeps the shadow sensor manager. Through it, addSensor makes
 * sensors available and send pushes readings to whatever listeners the manager registered. Results
 * are collected by the callbacks each test passes in.
 */
package com.rallalia.ZJBaseUtils.System;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZJSensorManagerTest {
    private Application app;
    private ZJSensorManager manager;
    private ShadowSensorManager sensors;

    @Before
    public void setUp() throws Exception {
        // The singleton is cleared so each test starts from a newly built manager.
        Field field = ZJSensorManager.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
        app = RuntimeEnvironment.getApplication();
        manager = ZJSensorManager.getInstance();
        manager.setContext(app);
        sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
    }

    private Sensor addSensor(int type) {
        Sensor sensor = ShadowSensor.newInstance(type);
        sensors.addSensor(sensor);
        return sensor;
    }

    private void send(Sensor sensor, float... values) {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, values).build());
    }

    @Test
    public void callStatesAreReportedOnlyWithThePermission() {
        List<Integer> states = new ArrayList<>();
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        manager.setCallListener(states::add);
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
        // Without READ_PHONE_STATE the ringing state is not passed on.
        assertTrue(states.isEmpty());

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The listener is set again after the grant; the states then arrive in order as the
        // TelephonyManager constants RINGING 1, OFFHOOK 2 and IDLE 0.
        manager.setCallListener(states::add);
        states.clear();
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(Arrays.asList(1, 2, 0), states);
    }

    @Test
    public void orientationIsAveragedAndReportedPastTheThresholdWithinTheRate() throws InterruptedException {
        Sensor magnetic = addSensor(Sensor.TYPE_MAGNETIC_FIELD);
        Sensor accelerometer = addSensor(Sensor.TYPE_ACCELEROMETER);
        List<Double> angles = new ArrayList<>();
        // Per the checks below, 5 acts as the change threshold in degrees and 1 as the report rate
        // in Hz.
        manager.startOrientation(5, 1, angles::add);

        // Device lying flat, so a field of (-sin a, cos a, -1) gives the heading a.
        send(accelerometer, 0f, 0f, 9.81f);
        for (double heading : new double[]{10, 12, 14, 16, 17, 60}) {
            send(magnetic, (float) -Math.sin(Math.toRadians(heading)), (float) Math.cos(Math.toRadians(heading)), -1f);
        }
        // 10..16 average 13; 17 moves it by under 5; 60 comes within 1 s (1 Hz) of the last report
        assertEquals(1, angles.size());
        assertEquals(13, angles.get(0), 0.01);

        Thread.sleep(1000); // the rate is measured on the wall clock
        send(magnetic, (float) -Math.sin(Math.toRadians(60)), (float) Math.cos(Math.toRadians(60)), -1f);
        assertEquals(2, angles.size());
        // 27 is the mean of all seven headings sent, (10+12+14+16+17+60+60)/7 = 189/7, and it
        // differs from 13 by more than 5.
        assertEquals(27, angles.get(1), 0.01);
    }

    @Test
    public void proximityReportsNearAndFarAndHoldsTheWakeLockUntilStopped() {
        Sensor proximity = addSensor(Sensor.TYPE_PROXIMITY);
        // With a maximum range of 5, a reading of 0 counts as near and a reading of 5 as far.
        shadowOf(proximity).setMaximumRange(5f);
        List<Boolean> near = new ArrayList<>();
        // Passing true makes the manager hold a wake lock while proximity is tracked, as the
        // assertions show.
        manager.startProximity(true, near::add);
        shadowOf(Looper.getMainLooper()).idle();
        send(proximity, 0f);
        send(proximity, 5f);
        assertEquals(Arrays.asList(true, false), near);
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        manager.stopProximity();
        shadowOf(Looper.getMainLooper()).idle();
        send(proximity, 0f);
        // After stopping, a near reading produces no report and the wake lock is released.
        assertEquals(2, near.size());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
