package com.valnorix.cplusschool.library;

import com.valnorix.cplusschool.activity.PlainScreenActivity;

/**
 * Home function 37: its code lies outside the first commit, which holds only its name; the plainest
 * screen, with the title it is given and back.
 */
public class AthorsMainlibrary extends PlainScreenActivity {
}
