package com.valnorix.cplusschool.parentApp;

import com.valnorix.cplusschool.activity.PlainScreenActivity;

/**
 * A screen whose code lies outside the first commit (see PlainScreenActivity).
 */
public class ParentLoginMainActivity extends PlainScreenActivity {
}
