package com.valnorix.cplusschool.StudentsSystem.PoorStudentsApplication;

import com.valnorix.cplusschool.activity.PlainScreenActivity;

/**
 * Plain screen: the title bar and the page of its url extra (see PlainScreenActivity).
 */
public class MyApplyActivity extends PlainScreenActivity {
}
