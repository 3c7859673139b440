package com.valnorix.cplusschool.mobileoa.http;

import edu.cn.sdutcmCSchool.R;

/** The OA server's icon numbers (icon_xh, iconID) to the app's icons; 0 for a number it doesn't know. */
public class IconMapper {
    private static final int[] ICONS = {R.mipmap.oa_icon_1, R.mipmap.oa_icon_2, R.mipmap.oa_icon_3,
            R.mipmap.oa_icon_4, R.mipmap.oa_icon_5, R.mipmap.oa_icon_6, R.mipmap.oa_icon_7, R.mipmap.oa_icon_8};

    public static int map(int number) {
        return number >= 1 && number <= ICONS.length ? ICONS[number - 1] : 0;
    }

    public static String getIconResId(int number) {
        return String.valueOf(map(number));
    }
}
