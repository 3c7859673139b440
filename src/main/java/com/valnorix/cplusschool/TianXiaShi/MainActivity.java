package com.valnorix.cplusschool.TianXiaShi;

import com.valnorix.cplusschool.activity.PlainScreenActivity;

/**
 * A screen whose code lies outside the first commit (see PlainScreenActivity).
 */
public class MainActivity extends PlainScreenActivity {
}
