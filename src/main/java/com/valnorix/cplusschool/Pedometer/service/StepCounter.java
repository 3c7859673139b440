package com.valnorix.cplusschool.Pedometer.service;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Counts steps from the accelerometer where no step sensor exists: a step is a peak of the
 * acceleration's magnitude above the threshold, at least MIN_INTERVAL ms after the previous one.
 * The day's total is the static stepCount, which StepService loads, saves and resets.
 */
public class StepCounter implements SensorEventListener {
    public static int stepCount = 0;

    private static final float THRESHOLD = 11.5f; // m/s², a little above gravity
    private static final long MIN_INTERVAL = 250; // ms between two steps

    private StepListener stepListener;
    private boolean above = false;
    private long lastStepTime = 0;

    public interface StepListener {
        void onStep();
    }

    public void setStepListener(StepListener stepListener) {
        this.stepListener = stepListener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        double magnitude = Math.sqrt(x * x + y * y + z * z);
        if (magnitude > THRESHOLD && !above) {
            above = true;
            long now = event.timestamp / 1000000;
            if (lastStepTime == 0 || now - lastStepTime >= MIN_INTERVAL) {
                lastStepTime = now;
                stepCount++;
                if (stepListener != null) {
                    stepListener.onStep();
                }
            }
        } else if (magnitude < THRESHOLD) {
            above = false;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
