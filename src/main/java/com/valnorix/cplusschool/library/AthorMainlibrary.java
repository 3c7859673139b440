package com.valnorix.cplusschool.library;

import com.valnorix.cplusschool.activity.PlainScreenActivity;

/**
 * Home function 38: its code lies outside the first commit, which holds only its name; the plainest
 * screen, with the title it is given and back.
 */
public class AthorMainlibrary extends PlainScreenActivity {
}
