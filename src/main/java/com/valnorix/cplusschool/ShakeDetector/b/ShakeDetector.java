/*
 * Detects a phone shake from accelerometer readings. Each reading is marked active when its
 * acceleration magnitude is above the threshold, and it is then added to a half-second sliding
 * window of samples. When most of a long enough window is active, the window is emptied and the
 * listener is told. start() must be called before any events arrive and stop() to unregister;
 * repeat calls to start() are ignored while running. Window samples are reused through a small
 * free-list pool rather than allocated for each event.
 */
package com.valnorix.cplusschool.ShakeDetector.b;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;

/**
 *
 * 震动检测器
 */

public class ShakeDetector implements SensorEventListener {

    private final OnShakeListener listener;
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private Vibrator vibrator;
    /**
     * The threshold is compared squared, so 15 means a magnitude above 225 in squared sensor
     * units. Resting gravity is about 9.8, which is below it.
     */
    private int threshold = 15;

    private final SampleWindow window = new SampleWindow();


    public ShakeDetector(OnShakeListener listener) {
        this.listener = listener;
    }

//  开始检测
    public boolean start(Context context) {
        // A non-null accelerometer marks the detector as running, so a second start returns true
        // without registering again.
        if (accelerometer != null) {
            return true;
        }

        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) {
            sensorManager = sm;
            sm.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_FASTEST);
        }

        // Returns false when the device has no accelerometer. In that case nothing is registered
        // and stop() does nothing.
        return accelerometer != null;
    }

// 停止检测
    public void stop() {
        if (accelerometer != null) {
            // Clearing before unregistering returns all samples to the pool, so a later start
            // begins with an empty window.
            window.clear();
            sensorManager.unregisterListener(this, accelerometer);

            sensorManager = null;
            accelerometer = null;
        }
    }

// 加速计精度改变
    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

// 加速计改变
    @Override
    public void onSensorChanged(SensorEvent event) {

        boolean accelerating = isShaking(event);

        long timestamp = event.timestamp;

        window.add(timestamp, accelerating);

        if (window.isShake()) {
            // The window is emptied before notifying, so one burst of motion fires once. A new
            // shake needs a fresh run of samples.
            window.clear();
            listener.onShake();
        }
    }


    private boolean isShaking(SensorEvent event) {

        float ax = event.values[0];
        float ay = event.values[1];
        float az = event.values[2];

        // The squared magnitude is compared with the squared threshold, which avoids a square
        // root. For example, readings (10, 10, 5) give 225, which is not above 225, so the sample
        // is inactive.
        double magnitude = ax * ax + ay * ay + az * az;
        return magnitude > threshold * threshold;
    }


    public interface OnShakeListener {


        void onShake();
    }

    static class Sample {
        long timestamp;

        boolean active;

        Sample next;

    }

    /**
     * A singly linked free list threaded through Sample.next. obtain pops a sample or allocates
     * one when the list is empty, and recycle pushes one back.
     */
    static class SamplePool {
        private Sample free;

        Sample obtain() {
            Sample s;
            if (free == null) {
                s = new Sample();
            } else {
                s = free;
                free = free.next;
            }
            return s;
        }

        void recycle(Sample s) {
            s.next = free;
            free = s;
        }

    }


    /**
     * A FIFO list from head (oldest) to tail (newest). count and activeCount always mirror its
     * contents, and isShake reads them.
     */
    static class SampleWindow {
        private final SamplePool pool = new SamplePool();
        private Sample head;
        private Sample tail;

        private int count;
        private int activeCount;

        void add(long timestamp, boolean active) {
            // Samples older than 500,000,000 ns (0.5 s) before the new timestamp are dropped
            // first. Sensor timestamps are in nanoseconds.
            trim(timestamp - 500000000L);
            Sample sample = pool.obtain();
            sample.timestamp = timestamp;
            sample.active = active;
            sample.next = null;

            if (tail != null) {
                tail.next = sample;
            }
            tail = sample;

            if (head == null) {
                head = tail;
            }
            count++;

            if (active) {
                activeCount++;
            }
        }

        void clear() {
            while (head != null) {
                Sample sample = head;
                head = sample.next;
                pool.recycle(sample);
            }
            tail = null;
            count = 0;
            activeCount = 0;
        }

        // 移除早于 cutoff 的样本，至少保留 4 个
        void trim(long cutoff) {
            // At least 4 samples are always kept, even if all are stale. The age test uses the
            // difference cutoff - timestamp rather than comparing the two values directly.
            while (count >= 4 && head != null && cutoff - head.timestamp > 0L) {
                Sample old = head;

                if (old.active) {
                    activeCount--;
                }
                count--;

                head = old.next;
                if (head == null) {
                    tail = null;
                }
                pool.recycle(old);
            }
        }


        boolean isShake() {

            // The window must span at least 250,000,000 ns (10^10 / 40, a quarter second). At
            // least three quarters of its samples must be active: for count 10 that is 5 + 2 = 7,
            // and for count 4 it is 2 + 1 = 3.
            return tail != null && head != null
                    && tail.timestamp - head.timestamp >= 10000000000L / 40
                    && activeCount >= (count >> 1) + (count >> 2);
        }
    }


}
