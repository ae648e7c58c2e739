package com.norvavo.android.util;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.norvavo.android.config.Configuration;
import com.norvavo.android.dialog.report.ReportDialogWrapper;

/**
 * Listens to the accelerometer while enabled and opens the report dialog, as the report
 * notification does, when the device is shaken. Nothing is listened to when the configuration
 * turns report on shake off or the device has no accelerometer.
 */
public class ShakeDetector implements SensorEventListener {

    /** Acceleration, in multiples of the earth's gravity, that counts as a jolt. */
    static final float SHAKE_THRESHOLD_GRAVITY = 2.7f;
    /** Jolts closer together than this belong to one movement. */
    static final long SHAKE_SLOP_TIME_MS = 250;
    /** A pause this long between jolts starts the count again. */
    static final long SHAKE_COUNT_RESET_TIME_MS = 1500;
    /** Jolts that make a shake. */
    static final int SHAKE_COUNT = 3;

    final SensorManager sensorManager;
    final Configuration configuration;

    boolean enabled;
    long lastJoltTime;
    int joltCount;

    public ShakeDetector(SensorManager sensorManager, Configuration configuration) {
        this.sensorManager = sensorManager;
        this.configuration = configuration;
    }

    /**
     * Starts listening. Calling it while enabled does nothing.
     */
    public synchronized void enable() {
        if (enabled || !configuration.reportOnShakeEnabled) {
            return;
        }
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer == null) {
            return;
        }
        joltCount = 0;
        enabled = sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
    }

    /**
     * Stops listening. Calling it while disabled does nothing.
     */
    public synchronized void disable() {
        if (!enabled) {
            return;
        }
        sensorManager.unregisterListener(this);
        enabled = false;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float gX = event.values[0] / SensorManager.GRAVITY_EARTH;
        float gY = event.values[1] / SensorManager.GRAVITY_EARTH;
        float gZ = event.values[2] / SensorManager.GRAVITY_EARTH;
        // At rest the force is about 1 (gravity alone), whichever way the device lies.
        double gForce = Math.sqrt(gX * gX + gY * gY + gZ * gZ);
        if (gForce > SHAKE_THRESHOLD_GRAVITY && onJolt(Common.getCurrentTimestamp())) {
            onShake();
        }
    }

    /**
     * Counts a jolt at the given time.
     *
     * @return true when this jolt completes a shake; the count then starts again
     */
    synchronized boolean onJolt(long now) {
        if (lastJoltTime + SHAKE_SLOP_TIME_MS > now) {
            return false;
        }
        if (lastJoltTime + SHAKE_COUNT_RESET_TIME_MS < now) {
            joltCount = 0;
        }
        lastJoltTime = now;
        joltCount++;
        if (joltCount >= SHAKE_COUNT) {
            joltCount = 0;
            return true;
        }
        return false;
    }

    void onShake() {
        new ReportDialogWrapper().show();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
