package com.valnorix.cplusschool.Reimburse;

import com.valnorix.cplusschool.activity.PlainScreenActivity;

/**
 * A screen whose code lies outside the first commit (see PlainScreenActivity).
 */
public class BaomainActivity extends PlainScreenActivity {
}
