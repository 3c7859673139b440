/*
 * Draws a round progress button: a track circle, then a clockwise progress arc starting at the
 * top. In the middle it draws a filled triangle when status is End and two vertical bars
 * otherwise. Sizes come from XML attributes with dp defaults. The triangle path is built once in
 * the constructor from radius, and setStatus triggers a redraw to swap the icon. A side that is
 * not given an exact size is measured to fit the circle plus its stroke.
 */
package com.valnorix.cplusschool.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.ProgressBar;

import edu.cn.sdutcmCSchool.R;

/**
 * 带进度的圆形按钮
 */
public class ButtonCircleProgressBar extends ProgressBar {
    protected Paint paint = new Paint();
    protected int progressWidth = dpToPx(2);
    /**
     * These are field defaults. The constructor replaces progressColor, backgroundColor,
     * progressWidth, ringWidth and radius with attribute values. When the progressTint attribute
     * is absent, progressColor falls back to Color.BLUE rather than this value.
     */
    protected int progressColor = 0xFFFC00D1;
    protected int backgroundColor = 0xFFD3D6DA;
    protected int ringWidth = dpToPx(2);
    private int radius = dpToPx(30);


    private Status status = Status.Starting;

    private Path iconPath;
    private int iconSize = 0;

    public enum Status {
        End, Starting
    }

    public ButtonCircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attributes must be read before iconPath is built, because the path's coordinates depend
        // on radius.
        TypedArray mTypeArray = getContext().obtainStyledAttributes(attrs, R.styleable.ButtonCircleProgressBar);
        progressColor = mTypeArray.getColor(R.styleable.ButtonCircleProgressBar_progressTint, Color.BLUE);
        backgroundColor = mTypeArray.getColor(R.styleable.ButtonCircleProgressBar_trackColor, 0xFFD3D6DA);
        progressWidth = (int) mTypeArray.getDimension(R.styleable.ButtonCircleProgressBar_progressStroke, progressWidth);
        ringWidth = (int) mTypeArray.getDimension(R.styleable.ButtonCircleProgressBar_ringStroke, ringWidth);
        radius = (int) mTypeArray.getDimension(R.styleable.ButtonCircleProgressBar_circleRadius, radius);
        mTypeArray.recycle();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeCap(Paint.Cap.ROUND);

        //画小三角路径
        iconPath = new Path();
        // The triangle is equilateral with side iconSize = radius, so its width is sqrt(3)/2 *
        // side. start centres that width within the diameter, then shifts it 20% further right.
        // For radius 60 the width is about 51.96, start is (120 - 51.96) / 2 = 34.02, then 40.82.
        // That gives vertices (40.82, 30), (40.82, 90) and (92.78, 60).
        iconSize = radius;
        float start = (float) ((radius * 2 - Math.sqrt(3) / 2 * (iconSize)) / 2);
        start = (float) (start + start * 0.2);
        iconPath.moveTo(start, radius - iconSize / 2);
        iconPath.lineTo(start, radius + iconSize / 2);
        iconPath.lineTo((float) (start + Math.sqrt(3) / 2 * iconSize), radius);
        iconPath.lineTo(start, radius - iconSize / 2);
    }

    public ButtonCircleProgressBar(Context context) {
        this(context, null);
    }

    public ButtonCircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Status getStatus() {
        return status;
    }

    /**
     * invalidate makes onDraw run again, so the icon switches between the triangle and the bars.
     */
    public void setStatus(Status status) {
        this.status = status;
        invalidate();
    }

    /**
     * Scales by the display density, and the int cast truncates: 2dp becomes 3 at density 1.5 and
     * 5 at density 2.625.
     */
    protected int dpToPx(int dp) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A non-exact side gets the diameter plus padding
        // plus the thicker stroke. For example, radius 60, stroke 6 and no padding give 126.
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int maxWidth = Math.max(progressWidth, ringWidth);
        if (heightMode != MeasureSpec.EXACTLY) {
            int exceptHeight = getPaddingTop() + getPaddingBottom() + radius * 2 + maxWidth;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(exceptHeight, MeasureSpec.EXACTLY);
        }

        // Each side is handled separately, so when only one side is exact the other still gets the
        // computed size, and the view may not be square.
        if (widthMode != MeasureSpec.EXACTLY) {
            int exceptWidth = getPaddingLeft() + getPaddingRight() + radius * 2 + maxWidth;
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(exceptWidth, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // A stroke is centred on the circle's edge, so without this shift half its width would be
        // clipped at the top and left.
        canvas.translate(getPaddingLeft() + Math.max(progressWidth, ringWidth) / 2f, getPaddingTop() + Math.max(progressWidth, ringWidth) / 2f);
        //1.draw circle backgroundColor
        paint.setStyle(Paint.Style.STROKE);
        // The STROKE style set just above is needed because the End branch leaves the shared paint
        // in FILL from the previous draw.
        paint.setColor(backgroundColor);
        paint.setStrokeWidth(ringWidth);
        canvas.drawCircle(radius, radius, radius, paint);
        //2.draw progress
        paint.setColor(progressColor);
        paint.setStrokeWidth(progressWidth);
        // The sweep is the progress fraction of a full turn: progress 25 of max 100 gives 90
        // degrees. drawArc starts at -90, the top, and runs clockwise.
        float angle = getProgress() * 1.f / getMax() * 360;
        RectF rectF = new RectF(0, 0, radius * 2, radius * 2);
        canvas.drawArc(rectF, -90, angle, false, paint);
        //3.draw icon
        if (status == Status.End) {
            paint.setStyle(Paint.Style.FILL);
            canvas.drawPath(iconPath, paint);
        } else {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dpToPx(5));
            // The bars use integer math on the diameter. For radius 60 the diameter is 120, 240 /
            // 6 = 40 and 240 / 3 = 80, so the bars sit at x 40 and x 120 - 40 = 80 and run from y
            // 40 to y 80.
            canvas.drawLine((radius * 2) * 2 / 6, (radius * 2) * 2 / 6, (radius * 2) * 2 / 6, radius * 2 * 2 / 3, paint);
            canvas.drawLine(radius * 2 - (radius * 2) * 2 / 6, (radius * 2) * 2 / 6, radius * 2 - (radius * 2) * 2 / 6, radius * 2 * 2 / 3, paint);
        }
        canvas.restore();
    }
}
