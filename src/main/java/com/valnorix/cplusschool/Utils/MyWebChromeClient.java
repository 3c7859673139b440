package com.valnorix.cplusschool.Utils;

import android.webkit.WebChromeClient;

/**
 * The chrome client of the app's plain (android.webkit) web views; screens override what they need.
 */
public class MyWebChromeClient extends WebChromeClient {
}
