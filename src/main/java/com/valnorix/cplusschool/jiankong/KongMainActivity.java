package com.valnorix.cplusschool.jiankong;

import com.valnorix.cplusschool.activity.PlainScreenActivity;

/**
 * A screen whose code lies outside the first commit (see PlainScreenActivity).
 */
public class KongMainActivity extends PlainScreenActivity {
}
