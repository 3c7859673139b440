package com.valnorix.cplusschool.StudentsSystem.PoorStudentsApplication;

import com.valnorix.cplusschool.activity.PlainScreenActivity;

/**
 * A screen whose code lies outside the first commit (see PlainScreenActivity).
 */
public class MyApplyActivity extends PlainScreenActivity {
}
