package com.valnorix.cplusschool.welcomeNewStudent;

import com.valnorix.cplusschool.activity.PlainScreenActivity;

/**
 * Plain screen: the title bar and the page of its url extra (see PlainScreenActivity).
 */
public class NewStudentMyDynamicActivity extends PlainScreenActivity {
}
