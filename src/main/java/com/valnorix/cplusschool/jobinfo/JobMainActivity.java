package com.valnorix.cplusschool.jobinfo;

import com.valnorix.cplusschool.activity.PlainScreenActivity;

/**
 * A screen whose code lies outside the first commit (see PlainScreenActivity).
 */
public class JobMainActivity extends PlainScreenActivity {
}
