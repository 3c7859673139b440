package com.valnorix.cplusschool.headMasterMail;

import com.valnorix.cplusschool.activity.PlainScreenActivity;

/**
 * A screen whose code lies outside the first commit (see PlainScreenActivity).
 */
public class HeadMasterMailListActivity extends PlainScreenActivity {
}
