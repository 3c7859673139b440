package com.valnorix.cplusschool.SecondMarket;

import com.valnorix.cplusschool.activity.PlainScreenActivity;

/**
 * Shows only the title bar with back (and the page of a url extra), via PlainScreenActivity.
 */
public class MainMarket extends PlainScreenActivity {
}
