package com.valnorix.cplusschool.PhotoWall;

import com.valnorix.cplusschool.activity.PlainScreenActivity;

/**
 * A screen whose code lies outside the first commit (see PlainScreenActivity).
 */
public class PhotoMainActivity extends PlainScreenActivity {
}
