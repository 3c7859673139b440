// Stand-in for MPAndroidChart 2.2.x: easing names the charts accept (the plain renderer draws the final state).
package com.github.mikephil.charting.animation;

public class Easing {
    public enum EasingOption { Linear, EaseInOutQuad }
}
