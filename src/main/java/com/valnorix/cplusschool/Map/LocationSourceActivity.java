package com.valnorix.cplusschool.Map;

import com.valnorix.cplusschool.activity.PlainScreenActivity;

/**
 * A screen whose code lies outside the first commit (see PlainScreenActivity).
 */
public class LocationSourceActivity extends PlainScreenActivity {
}
