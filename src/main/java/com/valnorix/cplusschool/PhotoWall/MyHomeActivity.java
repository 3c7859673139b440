package com.valnorix.cplusschool.PhotoWall;

import com.valnorix.cplusschool.activity.PlainScreenActivity;

/**
 * My page of the photo wall: a screen whose code lies outside the first commit (see
 * PlainScreenActivity).
 */
public class MyHomeActivity extends PlainScreenActivity {
}
