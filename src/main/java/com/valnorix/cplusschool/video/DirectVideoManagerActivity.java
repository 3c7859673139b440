package com.valnorix.cplusschool.video;

import com.valnorix.cplusschool.activity.PlainScreenActivity;

/**
 * A screen whose code lies outside the first commit (see PlainScreenActivity).
 */
public class DirectVideoManagerActivity extends PlainScreenActivity {
}
