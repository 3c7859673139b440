package com.valnorix.cplusschool.SerchFly;

import com.valnorix.cplusschool.activity.PlainScreenActivity;

/**
 * A screen whose code lies outside the first commit (see PlainScreenActivity).
 */
public class SearchFlyActivity extends PlainScreenActivity {
}
