package com.valnorix.cplusschool.faceDetection;

import com.valnorix.cplusschool.activity.PlainScreenActivity;

/**
 * A screen whose code lies outside the first commit (see PlainScreenActivity).
 */
public class PhotoGraphMatchActivity extends PlainScreenActivity {
}
