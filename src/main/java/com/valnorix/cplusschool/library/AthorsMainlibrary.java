package com.valnorix.cplusschool.library;

import com.valnorix.cplusschool.activity.PlainScreenActivity;

/**
 * Home function 37: shows only the title bar with the title it is given and back (and the page of a
 * url extra), via PlainScreenActivity.
 */
public class AthorsMainlibrary extends PlainScreenActivity {
}
