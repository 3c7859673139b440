/*
 * Returns a random color drawn from a fixed palette of hex strings, parsing the whole palette into
 * color ints on every call.
 */
package com.valnorix.cplusschool.Utils;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ColorUtils {

    private static String[] colorHexes = {"#eb3027", "#22b6ff", "#51b20a", "#897be2",
            "#22b6ff", "#51b20a", "#897be2", "#fa4040",
            "#22b6ff", "#897be2", "#CC6600", "#69A5EC",
            "#FF7753", "#16B0F7", "#5A9F51", "#2362C0"};

    public static int randomColor() {
        List<Integer> colors = new ArrayList<>();
        for (String str : colorHexes) {
            colors.add(Color.parseColor(str));
        }
        // The index is uniform over all 16 entries, so repeated hexes such as #22b6ff, which
        // appears three times, are drawn more often.
        int index = new Random().nextInt(colors.size());
        return colors.get(index);
    }
}
