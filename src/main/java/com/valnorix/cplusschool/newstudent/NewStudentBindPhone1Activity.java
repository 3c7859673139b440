package com.valnorix.cplusschool.newstudent;

import com.valnorix.cplusschool.activity.PlainScreenActivity;

/**
 * A screen whose code lies outside the first commit (see PlainScreenActivity).
 */
public class NewStudentBindPhone1Activity extends PlainScreenActivity {
}
