package com.valnorix.cplusschool.QianDao;

import com.valnorix.cplusschool.activity.PlainScreenActivity;

/**
 * A screen whose code lies outside the first commit (see PlainScreenActivity).
 */
public class QianDaoActivity extends PlainScreenActivity {
}
