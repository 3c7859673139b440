/*
 * Package-private holder caching three LinearLayout row containers of one list item.
 */
package com.valnorix.cplusschool.adapter;

import android.widget.LinearLayout;

/**
 * 包含一行或多行控件的ViewHolder
 */

class LayoutRowViewHolder {
    LinearLayout firstRow;
    LinearLayout secondRow;
    LinearLayout thirdRow;
}
