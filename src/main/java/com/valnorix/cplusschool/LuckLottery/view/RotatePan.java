/*
 * Draws the wheel from two collections the caller sets: angles holds each slot's start and end as
 * text, and goods maps a slot index to its name. Each setter swaps the collection and invalidates,
 * so the next onDraw repaints every sector in alternating colours and writes the name at the
 * sector's middle angle.
 */
package com.valnorix.cplusschool.LuckLottery.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The prize wheel: one sector a slot, from its start to its end angle (degrees, clockwise from three
 * o'clock, as the canvas counts them), named with the prize it holds.
 */
public class RotatePan extends View {
    private final Paint sectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The shades alternate by slot index, so slots 0 and 2 share the first shade.
     */
    private final int[] colors = {Color.parseColor("#FFF3E0"), Color.parseColor("#FFCC80")};
    private HashMap<Integer, String> goods = new HashMap<>();
    private List<String[]> angles = new ArrayList<>();

    public RotatePan(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.parseColor("#BF360C"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    /** The prize name of each slot. */
    public void setAnglesGoods(HashMap<Integer, String> goods) {
        this.goods = goods;
        invalidate();
    }

    /** Each slot's [start, end] angle. */
    public void setAngles(List<String[]> angles) {
        this.angles = angles;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        RectF oval = new RectF(0, 0, size, size);
        for (int i = 0; i < angles.size(); i++) {
            // Every entry must hold two numeric strings; a missing or non-numeric value throws
            // here, during drawing.
            float start = Float.parseFloat(angles.get(i)[0].trim());
            float end = Float.parseFloat(angles.get(i)[1].trim());
            sectorPaint.setColor(colors[i % colors.length]);
            // The sweep is end minus start, so [0, 60] gives a 60-degree wedge from three o'clock,
            // filled to the centre because useCenter is true.
            canvas.drawArc(oval, start, end - start, true, sectorPaint);
            String name = goods.get(i);
            if (name != null) {
                // For [0, 60] the middle is 30 degrees; on a 300-pixel square the name goes at x =
                // 150 + cos30°·100 ≈ 237 and y = 150 + sin30°·100 = 200, a third of the size from
                // the centre.
                double middle = Math.toRadians((start + end) / 2);
                canvas.drawText(name, (float) (size / 2 + Math.cos(middle) * size / 3),
                        (float) (size / 2 + Math.sin(middle) * size / 3), textPaint);
            }
        }
    }
}
