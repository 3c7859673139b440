package com.valnorix.cplusschool.Wangyi;

import com.valnorix.cplusschool.activity.PlainScreenActivity;

/**
 * A screen whose code lies outside the first commit (see PlainScreenActivity).
 */
public class MukeActivity extends PlainScreenActivity {
}
