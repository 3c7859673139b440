/*
 * Package-private holder caching a row's four text views and its left and right icons.
 */
package com.valnorix.cplusschool.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class TextAndImageViewHolder {
    TextView titleView;
    TextView detailView;
    ImageView leftIcon;
    ImageView rightIcon;
    TextView subtitleView;
    TextView extraView;
}
