package com.valnorix.cplusschool.SelfStudyRoom;

import com.valnorix.cplusschool.activity.PlainScreenActivity;

/**
 * A screen whose code lies outside the first commit (see PlainScreenActivity).
 */
public class StudyMainActivity extends PlainScreenActivity {
}
