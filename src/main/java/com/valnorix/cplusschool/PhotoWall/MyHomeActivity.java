package com.valnorix.cplusschool.PhotoWall;

import com.valnorix.cplusschool.activity.PlainScreenActivity;

/**
 * My page of the photo wall. Shows only the title bar with back (and the page of a url extra), via
 * PlainScreenActivity.
 */
public class MyHomeActivity extends PlainScreenActivity {
}
