package com.valnorix.cplusschool.activity;

/**
 * A screen whose code lies outside the first commit (see PlainScreenActivity).
 */
public class SchoolBusActivity extends PlainScreenActivity {
}
