package com.valnorix.cplusschool.widget.danmuku.listener;

import com.valnorix.cplusschool.widget.danmuku.model.DanMuItem;

/** A tap on a barrage message. */
public interface DanMuClickListener {
    void onItemClick(DanMuItem item);
}
