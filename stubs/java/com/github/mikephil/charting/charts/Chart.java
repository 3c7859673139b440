// Stand-in for MPAndroidChart 2.2.x: base chart view; keeps its data and draws it plainly (no animation).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.c.d;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.listener.c;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class Chart<T extends ChartData> extends View {
    protected T data;
    protected final Legend legend = new Legend();
    protected final ViewPortHandler viewPortHandler = new ViewPortHandler();
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected d[] highlights;
    private String description = "";
    private String noDataText = "No chart data available.";
    private boolean touchEnabled = true;
    private boolean highlightPerTap = true;
    private MarkerView markerView;
    private c selectionListener;
    private final RectF extraOffsets = new RectF();

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(T data) {
        this.data = data;
        highlights = null;
        legend.compute(data);
        invalidate();
    }

    public T getData() {
        return data;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setDescription(String description) {
        this.description = description == null ? "" : description;
    }

    public void setNoDataText(String text) {
        noDataText = text == null ? "" : text;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTap = enabled;
    }

    public void setMarkerView(MarkerView markerView) {
        this.markerView = markerView;
    }

    public void setOnChartValueSelectedListener(c listener) {
        selectionListener = listener;
    }

    /** Animates the y values; the plain renderer draws the final state at once. */
    public void a(int durationMillis, Easing.EasingOption easing) {
        invalidate();
    }

    /** Animates the x values; the plain renderer draws the final state at once. */
    public void b(int durationMillis, Easing.EasingOption easing) {
        invalidate();
    }

    /**
     * Ignores both durations and both easings and only redraws, whereas the library animates the x
     * and y values over the given times.
     */
    public void animateXY(int durationX, int durationY, Easing.EasingOption easingX, Easing.EasingOption easingY) {
        invalidate();
    }

    /** Extra space around the content, in dp. */
    public void b(float left, float top, float right, float bottom) {
        extraOffsets.set(left, top, right, bottom);
    }

    public void setExtraBottomOffset(float offset) {
        extraOffsets.bottom = offset;
    }

    /** Selects the given values; null clears the selection. */
    public void a(d[] highlights) {
        this.highlights = highlights;
        invalidate();
    }

    /** Removes the data. */
    public void u() {
        data = null;
        highlights = null;
        legend.compute(null);
        invalidate();
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    /** The area left for the content after padding, extra offsets and legend. */
    protected RectF baseContent() {
        RectF r = new RectF(getPaddingLeft() + dp(extraOffsets.left), getPaddingTop() + dp(extraOffsets.top),
                getWidth() - getPaddingRight() - dp(extraOffsets.right),
                getHeight() - getPaddingBottom() - dp(extraOffsets.bottom));
        if (legend.isEnabled() && legend.a().length > 0) {
            float h = dp(legend.getTextSize()) * 1.6f;
            if (legend.getPosition() == Legend.LegendPosition.ABOVE_CHART_RIGHT) {
                r.top += h;
            } else {
                r.bottom -= h;
            }
        }
        if (description.length() > 0) {
            r.bottom -= dp(12f);
        }
        return r;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.isEmpty()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextSize(dp(12f));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        drawContent(canvas);
        drawLegend(canvas);
        if (description.length() > 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.DKGRAY);
            paint.setTextSize(dp(9f));
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, getWidth() - getPaddingRight() - dp(4f), getHeight() - getPaddingBottom() - dp(4f), paint);
        }
        drawMarker(canvas);
    }

    protected abstract void drawContent(Canvas canvas);

    /** The value selected by a tap at (x, y), or null. */
    protected abstract d highlightAt(float x, float y);

    /** Where the marker of a selected value points, or null. */
    protected abstract PointF markerPosition(d highlight);

    private void drawLegend(Canvas canvas) {
        int[] colors = legend.a();
        if (!legend.isEnabled() || colors.length == 0) {
            return;
        }
        float size = dp(legend.getTextSize());
        paint.setTextSize(size);
        paint.setTextAlign(Paint.Align.LEFT);
        float total = 0;
        for (int i = 0; i < colors.length; i++) {
            total += entryWidth(colors[i], legend.a(i), size);
        }
        // Only two placements exist here: ABOVE_CHART_RIGHT puts a single row at the top right,
        // and every other position puts a single row at the bottom left, unlike the library, which
        // honours each position.
        boolean above = legend.getPosition() == Legend.LegendPosition.ABOVE_CHART_RIGHT;
        float x = above ? getWidth() - getPaddingRight() - total : getPaddingLeft() + dp(4f);
        float y = above ? getPaddingTop() + size * 1.2f : getHeight() - getPaddingBottom() - size * 0.4f;
        for (int i = 0; i < colors.length; i++) {
            String label = legend.a(i) == null ? "" : legend.a(i);
            if (colors[i] != Legend.COLOR_SKIP) {
                paint.setColor(colors[i]);
                if (legend.getForm() == Legend.LegendForm.LINE) {
                    paint.setStrokeWidth(dp(2f));
                    canvas.drawLine(x, y - size / 3f, x + size, y - size / 3f, paint);
                } else {
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawRect(x, y - size * 0.8f, x + size * 0.8f, y, paint);
                }
                x += size * 1.2f;
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.DKGRAY);
            canvas.drawText(label, x, y, paint);
            x += paint.measureText(label) + (label.length() > 0 ? dp(legend.getXEntrySpace()) : 0);
        }
    }

    private float entryWidth(int color, String label, float size) {
        float w = color == Legend.COLOR_SKIP ? 0 : size * 1.2f;
        String l = label == null ? "" : label;
        return w + paint.measureText(l) + (l.length() > 0 ? dp(legend.getXEntrySpace()) : 0);
    }

    /**
     * Only highlights[0] gets a marker, whereas the library draws one for each highlighted value.
     */
    private void drawMarker(Canvas canvas) {
        if (markerView == null || highlights == null || highlights.length == 0 || highlights[0] == null) {
            return;
        }
        d h = highlights[0];
        Entry entry = entryFor(h);
        PointF p = markerPosition(h);
        if (entry == null || p == null) {
            return;
        }
        markerView.a(entry, h);
        markerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        markerView.layout(0, 0, markerView.getMeasuredWidth(), markerView.getMeasuredHeight());
        canvas.save();
        canvas.translate(p.x + markerView.a(p.x), p.y + markerView.b(p.y));
        markerView.draw(canvas);
        canvas.restore();
    }

    /** The entry a highlight points at, or null. */
    protected Entry entryFor(d h) {
        if (data == null || h.getDataSetIndex() < 0 || h.getDataSetIndex() >= data.getDataSets().size()) {
            return null;
        }
        return data.getDataSets().get(h.getDataSetIndex()).entryForXIndex(h.getXIndex());
    }

    /**
     * Only a tap, handled on release, is processed, and it selects or clears a value; dragging,
     * pinch zoom and rotation gestures, which the library handles, do nothing here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (highlightPerTap && data != null) {
                d h = highlightAt(event.getX(), event.getY());
                Entry entry = h == null ? null : entryFor(h);
                if (entry == null) {
                    highlights = null;
                    if (selectionListener != null) {
                        selectionListener.a();
                    }
                } else {
                    highlights = new d[]{h};
                    if (selectionListener != null) {
                        selectionListener.a(entry, h.getDataSetIndex(), h);
                    }
                }
                invalidate();
            }
            performClick();
        }
        return true;
    }


    /** Draws a value's text centred at (x, y) in its set's style. */
    protected void drawValue(Canvas canvas, DataSet<?> set, int setIndex, float value, Entry entry, float x, float y) {
        String text = set.format(value, entry, setIndex, viewPortHandler);
        if (text == null || text.isEmpty()) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(set.getValueTextColor());
        paint.setTextSize(dp(set.getValueTextSize()));
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, x, y, paint);
    }
}
