package com.valnorix.cplusschool.widget;

/**
 * The home screen's popup menu; the code only keeps a field of this type.
 */
public class PopupMenuDialog {
}
