package com.valnorix.cplusschool.Wage;

import com.valnorix.cplusschool.activity.PlainScreenActivity;

/**
 * A screen whose code lies outside the first commit (see PlainScreenActivity).
 */
public class SelectTypeActivity extends PlainScreenActivity {
}
