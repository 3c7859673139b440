/*
 * add() posts each item to the UI thread, where running decides whether it is shown now or queued
 * in waiting. prepare() sets running and feeds the queue back through add(), so queued items are
 * shown on a later pass of the main loop. show() builds a TextView, places it in a lane through
 * topMargin and starts a repeating translationX animation kept in crossings, which
 * onDetachedFromWindow cancels. Lines stay as children after crossing; detaching only cancels
 * their animations.
 */
package com.valnorix.cplusschool.widget.danmuku;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valnorix.cplusschool.widget.danmuku.model.DanMuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Barrage: each message added becomes a line (avatar and text) that crosses the view from right
 * to left in one of LANES rows, over and over while the view is shown. Messages may be added from
 * any thread; those added before prepare()/start() wait for it.
 */
public class DanMuView extends FrameLayout {
    private static final int LANES = 3;
    /**
     * Duration scales inversely with speed: 50 gives 8000 ms, 100 gives 4000 ms and 25 gives 16000
     * ms.
     */
    private static final long CROSSING = 8000; // ms at speed 50

    /**
     * Only prepare() sets this and nothing in the class clears it, so once running, every later
     * add shows at once.
     */
    private boolean running;
    /**
     * Counts the lines shown so they cycle through the lanes.
     */
    private int added;
    private final List<DanMuItem> waiting = new ArrayList<>();
    private final List<Animator> crossings = new ArrayList<>();

    public DanMuView(Context context) {
        super(context);
    }

    public DanMuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void prepare() {
        running = true;
        // Each queued item is posted again; because running is already true when those posts run,
        // they show rather than queue.
        for (DanMuItem item : waiting) {
            add(item);
        }
        waiting.clear();
    }

    public void start() {
        prepare();
    }

    public void add(final DanMuItem item) {
        post(new Runnable() {
            @Override
            public void run() {
                if (running) {
                    show(item);
                } else {
                    waiting.add(item);
                }
            }
        });
    }

    public void addItem(DanMuItem item) {
        add(item);
    }

    @Override
    protected void onDetachedFromWindow() {
        for (Animator crossing : crossings) {
            crossing.cancel();
        }
        crossings.clear();
        super.onDetachedFromWindow();
    }

    private void show(final DanMuItem item) {
        TextView line = new TextView(getContext());
        line.setSingleLine(true);
        // Each paired field prefers its first name: text over content, and likewise textBackground
        // and avatar below.
        line.setText(item.text != null ? item.text : item.content);
        if (item.textSize > 0) {
            line.setTextSize(TypedValue.COMPLEX_UNIT_PX, item.textSize);
        }
        line.setTextColor(item.textColor);
        Drawable background = item.textBackground != null ? item.textBackground : item.background;
        if (background != null) {
            // newDrawable gives each line its own instance, so lines made from one Drawable do not
            // share its bounds and state.
            line.setBackground(background.getConstantState() != null
                    ? background.getConstantState().newDrawable() : background);
        }
        // The padding fields follow the chosen background: textBackground's paddings only when
        // textBackground is set.
        if (item.textBackground != null) {
            line.setPadding(item.textBackgroundPaddingLeft, item.textBackgroundPaddingTop,
                    item.textBackgroundPaddingRight, item.textBackgroundPaddingBottom);
        } else {
            line.setPadding(item.paddingLeft, item.paddingTop, item.paddingRight, item.paddingBottom);
        }
        android.graphics.Bitmap avatar = item.avatar != null ? item.avatar : item.avatarUrl;
        if (avatar != null && item.isAvatarVisible()) {
            Drawable icon = new BitmapDrawable(getResources(), avatar);
            // setCompoundDrawables uses the bounds as given, so they must be set; a zero width or
            // height draws no avatar.
            icon.setBounds(0, 0, item.avatarWidth, item.avatarHeight);
            line.setCompoundDrawables(icon, null, null, null);
            line.setCompoundDrawablePadding(Math.max(item.avatarMargin, item.textMarginLeft));
        }
        if (item.clickable && item.getClickListener() != null) {
            line.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.getClickListener().onItemClick(item);
                }
            });
        }
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Integer division comes first. For a height of 300, messages 0, 1, 2 and 3 get tops 0,
        // 100, 200 and 0 again; before layout the height is 0, so every line lands at the top.
        params.topMargin = getHeight() / LANES * (added++ % LANES);
        addView(line, params);
        // Math.max keeps a zero or negative speed from dividing by zero: a speed of 0 is treated
        // as 1, giving 400000 ms.
        crossing(line, CROSSING * 50 / Math.max(1, item.getSpeed())).start();
    }

    private Animator crossing(final TextView line, long duration) {
        // Falls back to the screen width when the view is not laid out yet.
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        // The line has no layout yet, so it is measured here to find how far left it must travel.
        line.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        // Runs from just off the right edge to a full line width past the left edge, so the line
        // enters and leaves completely.
        ObjectAnimator animator = ObjectAnimator.ofFloat(line, "translationX", width, -line.getMeasuredWidth());
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(duration);
        // Each repeat starts again from the right, and the animator is kept so detaching can
        // cancel it.
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        crossings.add(animator);
        return animator;
    }
}
