package com.valnorix.cplusschool.widget.danmuku.model;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.valnorix.cplusschool.widget.danmuku.listener.DanMuClickListener;

/**
 * One barrage message: its text, avatar, look and touch. The screens fill it under two sets of
 * names (text/content, avatar/avatarUrl, textBackground/background, textBackgroundPadding* /
 * padding*, enableTouch/clickable, setDisplayType/setType, setPriority/setSpeed); DanMuView reads both.
 */
public class DanMuItem {
    public CharSequence text;
    public CharSequence content;
    public int textSize;
    public int textColor;
    public int textMarginLeft;
    public int nameSize;
    public Bitmap avatar;
    public Bitmap avatarUrl;
    public int avatarWidth;
    public int avatarHeight;
    public int avatarMargin;
    public boolean showBorder;
    public Drawable textBackground;
    public Drawable background;
    public int textBackgroundPaddingLeft, textBackgroundPaddingRight, textBackgroundPaddingTop, textBackgroundPaddingBottom;
    public int paddingLeft, paddingRight, paddingTop, paddingBottom;
    public boolean clickable;
    private boolean avatarVisible = true;
    private int displayType;
    private int speed = 50;
    private DanMuClickListener clickListener;

    /** 1: the message crosses the view from right to left. */
    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public void setType(int type) {
        setDisplayType(type);
    }

    /** How fast the message crosses (higher is faster). */
    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setPriority(int priority) {
        setSpeed(priority);
    }

    public void enableTouch(boolean enable) {
        clickable = enable;
    }

    public void setAvatarVisible(boolean visible) {
        avatarVisible = visible;
    }

    public void setClickListener(DanMuClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public int getDisplayType() {
        return displayType;
    }

    public int getSpeed() {
        return speed;
    }

    public boolean isAvatarVisible() {
        return avatarVisible;
    }

    public DanMuClickListener getClickListener() {
        return clickListener;
    }
}
