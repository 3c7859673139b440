package com.valnorix.cplusschool.ranklist;

import com.valnorix.cplusschool.activity.PlainScreenActivity;

/**
 * 学霸排行榜: shows only the title bar with back (and the page of a url extra), via PlainScreenActivity.
 */
public class SuperScholarRankActivity extends PlainScreenActivity {
}
