package com.valnorix.cplusschool.ShakeDetector;

import com.valnorix.cplusschool.activity.PlainScreenActivity;

/**
 * A screen whose code lies outside the first commit (see PlainScreenActivity).
 */
public class ShakeActivity extends PlainScreenActivity {
}
