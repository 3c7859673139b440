package com.valnorix.cplusschool.meetingsnotice;

import com.valnorix.cplusschool.activity.PlainScreenActivity;

/**
 * A screen whose code lies outside the first commit (see PlainScreenActivity).
 */
public class MeetingListActivity extends PlainScreenActivity {
}
