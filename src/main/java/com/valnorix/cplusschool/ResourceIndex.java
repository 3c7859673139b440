package com.valnorix.cplusschool;

import edu.cn.sdutcmCSchool.R;

/**
 * Resource ids under the names some classes read them by; each is the R value of the same name.
 */
public final class ResourceIndex {

    private ResourceIndex() {
    }

    public static final class Styleable {
        /** Attributes of widget.ButtonCircleProgressBar, in the order it reads them: radius,
         * progress width, progress colour, ring width, background colour. */
        public static final int[] ButtonCircleProgressBar = R.styleable.ButtonCircleProgressBar;

        private Styleable() {
        }
    }

    /** Drawable ids that BitmapUtils.getResourceIdByField reads by field name (the tab icons, a check box). */
    public static final class MipmapIds {
        public int selector_fun_shouye = R.drawable.selector_fun_shouye;
        public int selector_fun_shouye_sdaeu = R.drawable.selector_fun_shouye_sdaeu;
        public int selector_fun_oa = R.drawable.selector_fun_oa;
        public int selector_fun_oa_sdaeu = R.drawable.selector_fun_oa_sdaeu;
        public int selector_fun_gongneng = R.drawable.selector_fun_gongneng;
        public int selector_fun_gongneng_sdaeu = R.drawable.selector_fun_gongneng_sdaeu;
        public int selector_fun_tongxunlu = R.drawable.selector_fun_tongxunlu;
        public int selector_fun_tongxunlu_sdaeu = R.drawable.selector_fun_tongxunlu_sdaeu;
        public int selector_fun_mine = R.drawable.selector_fun_mine;
        public int selector_fun_mine_sdaeu = R.drawable.selector_fun_mine_sdaeu;
        public int select_mobile_office_checkbox = R.drawable.select_mobile_office_checkbox;
    }
}
