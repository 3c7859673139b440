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
}
