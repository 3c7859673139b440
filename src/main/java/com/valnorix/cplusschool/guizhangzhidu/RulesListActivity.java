package com.valnorix.cplusschool.guizhangzhidu;

import com.valnorix.cplusschool.activity.PlainScreenActivity;

/**
 * A screen whose code lies outside the first commit (see PlainScreenActivity).
 */
public class RulesListActivity extends PlainScreenActivity {
}
