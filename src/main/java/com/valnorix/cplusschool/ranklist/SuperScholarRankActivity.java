package com.valnorix.cplusschool.ranklist;

import com.valnorix.cplusschool.activity.PlainScreenActivity;

/**
 * 学霸排行榜: a screen whose code lies outside the first commit (see PlainScreenActivity).
 */
public class SuperScholarRankActivity extends PlainScreenActivity {
}
