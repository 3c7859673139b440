package com.valnorix.cplusschool.orderschoolbusactivity;

import com.valnorix.cplusschool.activity.PlainScreenActivity;

/**
 * Shows only the title bar with back (and the page of a url extra), via PlainScreenActivity.
 */
public class OrderSchoolBusMainActivity extends PlainScreenActivity {
}
