// Stand-in for MPAndroidChart 2.2.x: colour palettes (this stand-in's own colours).
package com.github.mikephil.charting.f;

import android.graphics.Color;

/**
 * Five-colour palettes with colours of their own, not the library's ColorTemplate palettes; a()
 * gives the same light blue as the library.
 */
public class a {
    public static final int[] a = {Color.rgb(66, 133, 244), Color.rgb(234, 67, 53), Color.rgb(251, 188, 5),
            Color.rgb(52, 168, 83), Color.rgb(171, 71, 188)};
    public static final int[] b = {Color.rgb(239, 83, 80), Color.rgb(255, 167, 38), Color.rgb(255, 238, 88),
            Color.rgb(102, 187, 106), Color.rgb(41, 182, 246)};
    public static final int[] c = {Color.rgb(161, 136, 127), Color.rgb(144, 164, 174), Color.rgb(128, 203, 196),
            Color.rgb(206, 147, 216), Color.rgb(255, 204, 128)};
    public static final int[] d = {Color.rgb(0, 150, 136), Color.rgb(63, 81, 181), Color.rgb(233, 30, 99),
            Color.rgb(205, 220, 57), Color.rgb(121, 85, 72)};
    public static final int[] e = {Color.rgb(92, 184, 224), Color.rgb(240, 128, 96), Color.rgb(120, 200, 120),
            Color.rgb(248, 200, 80), Color.rgb(176, 136, 216)};

    /** A light blue used as a first slice colour. */
    public static int a() {
        return Color.rgb(51, 181, 229);
    }
}
