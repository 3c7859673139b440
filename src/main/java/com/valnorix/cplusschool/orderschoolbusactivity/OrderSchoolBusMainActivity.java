package com.valnorix.cplusschool.orderschoolbusactivity;

import com.valnorix.cplusschool.activity.PlainScreenActivity;

/**
 * A screen whose code lies outside the first commit (see PlainScreenActivity).
 */
public class OrderSchoolBusMainActivity extends PlainScreenActivity {
}
