package com.valnorix.cplusschool.WeekMeeting;

import com.valnorix.cplusschool.activity.PlainScreenActivity;

/**
 * A screen whose code lies outside the first commit (see PlainScreenActivity).
 */
public class WeekMeetingListActivity extends PlainScreenActivity {
}
