package com.valnorix.cplusschool.SecondMarket;

import com.valnorix.cplusschool.activity.PlainScreenActivity;

/**
 * A screen whose code lies outside the first commit (see PlainScreenActivity).
 */
public class MainMarket extends PlainScreenActivity {
}
