package com.valnorix.cplusschool.welcomeNewStudent;

import com.valnorix.cplusschool.activity.PlainScreenActivity;

/**
 * A screen whose code lies outside the first commit (see PlainScreenActivity).
 */
public class NewStudentGreenChannelActivity extends PlainScreenActivity {
}
