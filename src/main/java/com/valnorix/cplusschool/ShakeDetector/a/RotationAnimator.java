/*
 * Sets up and starts an endless back-and-forth rotation on one target view, the kind of wobble
 * used to signal a shake. Settings are chained through the setters and only read when start()
 * builds the animator, so call the setters before start().
 */
package com.valnorix.cplusschool.ShakeDetector.a;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 *
 *
 * 震动动画
 */

public class RotationAnimator {


    private int duration = 2000;

    private int repeatMode = ObjectAnimator.RESTART;

    /**
     * -1 is the value of ObjectAnimator.INFINITE, so by default the wobble repeats until the
     * animator is cancelled.
     */
    private int repeatCount = -1;

    private View target;


    public RotationAnimator setTarget(View view) {
        this.target = view;
        return this;
    }

    public static RotationAnimator create() {
        return new RotationAnimator();
    }


    /**
     * Throws if setTarget was never called. Each call builds and starts a new animator, so calling
     * it twice runs two animations on the same view.
     */
    public void start() {
        if (target == null) {
            throw new NullPointerException("View cant be null!");
        }

        // The keyframes swing the view from 0 to +25 degrees, then -25, three full times, and end
        // back at 0. A repeat therefore starts from rest without a jump.
        ObjectAnimator rotation = ObjectAnimator
                .ofFloat(target, "rotation", 0, 25, -25, 25, -25, 25, -25, 0);
        rotation.setDuration(duration);
        rotation.setRepeatMode(repeatMode);
        rotation.setRepeatCount(repeatCount);
        rotation.setInterpolator(new LinearInterpolator());
        rotation.start();
    }

    public RotationAnimator setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public RotationAnimator setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
        return this;

    }

    public RotationAnimator setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
        return this;
    }
}
