package com.valnorix.cplusschool.personalAnalysis;

import com.valnorix.cplusschool.activity.PlainScreenActivity;

/**
 * A screen whose code lies outside the first commit (see PlainScreenActivity).
 */
public class PersonalAnalysisListActivity extends PlainScreenActivity {
}
