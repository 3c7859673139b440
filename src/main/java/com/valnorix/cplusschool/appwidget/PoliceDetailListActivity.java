package com.valnorix.cplusschool.appwidget;

import com.valnorix.cplusschool.activity.PlainScreenActivity;

/**
 * A screen whose code lies outside the first commit (see PlainScreenActivity): its adapters and
 * beans are here, the command that lists the alarms is not.
 */
public class PoliceDetailListActivity extends PlainScreenActivity {
}
