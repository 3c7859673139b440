package com.valnorix.cplusschool.activity;

/**
 * Plain screen: the title bar and the page of its url extra (see PlainScreenActivity).
 */
public class AboutSoftActivity extends PlainScreenActivity {
}
