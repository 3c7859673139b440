package com.valnorix.cplusschool.SendMessage;

import com.valnorix.cplusschool.activity.PlainScreenActivity;

/**
 * A screen whose code lies outside the first commit (see PlainScreenActivity).
 */
public class MessageActivity extends PlainScreenActivity {
}
