package com.valnorix.cplusschool.appwidget;

import com.valnorix.cplusschool.activity.PlainScreenActivity;

/**
 * A screen whose code lies outside the first commit (see PlainScreenActivity).
 */
public class PoliceDetailListActivity extends PlainScreenActivity {
}
