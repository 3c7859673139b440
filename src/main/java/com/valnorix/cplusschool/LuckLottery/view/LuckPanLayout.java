/*
 * A RelativeLayout that paints a filled red disc behind its children, centred and as wide as its
 * shorter side, so the pan it holds sits inside a ring.
 */
package com.valnorix.cplusschool.LuckLottery.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The wheel's frame: a ring around the rotating pan it holds.
 */
public class LuckPanLayout extends RelativeLayout {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LuckPanLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips onDraw by default; without this line the disc is never painted.
        setWillNotDraw(false);
        ringPaint.setColor(Color.parseColor("#E53935"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, ringPaint);
    }
}
