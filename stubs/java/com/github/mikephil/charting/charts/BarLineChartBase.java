// Stand-in for MPAndroidChart 2.2.x: chart with x/y axes; draws bar sets as bars and line sets as lines.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.c.d;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

public abstract class BarLineChartBase<T extends ChartData> extends Chart<T> {
    /**
     * This stub always draws six y labels evenly spaced between the range ends, while
     * MPAndroidChart takes the count from the axis label count and rounds the step to a round
     * interval.
     */
    private static final int Y_TICKS = 5;

    protected final XAxis xAxis = new XAxis();
    protected final YAxis axisLeft = new YAxis();
    protected final YAxis axisRight = new YAxis();
    private boolean drawGridBackground = true;
    private boolean drawBorders;
    /**
     * The drag, scale and double-tap flags are only stored and never read here, so this stub
     * neither pans nor zooms, unlike MPAndroidChart, which uses them to handle drag, pinch and
     * double-tap gestures.
     */
    private boolean dragEnabled = true;
    private boolean scaleXEnabled = true;
    private boolean scaleYEnabled = true;
    private boolean doubleTapToZoom = true;
    private RectF content = new RectF();
    private float yMin;
    private float yMax = 1f;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleXEnabled = enabled;
        scaleYEnabled = enabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        scaleXEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        scaleYEnabled = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoom = enabled;
    }

    /** The y range: the axis limits where set, else the data's range (from zero) plus top space. */
    private void computeRange() {
        // One range serves both y axes, taken from the left axis settings and from entries of
        // every data set, and only top space is added. MPAndroidChart instead computes the right
        // axis from its own data sets and settings and also applies bottom space.
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (DataSet<?> set : data.getDataSets()) {
            for (Entry e : set.getEntries()) {
                min = Math.min(min, e.b());
                max = Math.max(max, e.b());
            }
        }
        if (min > max) {
            min = 0;
            max = 1;
        }
        if (axisLeft.isStartAtZero()) {
            min = Math.min(0, min);
        }
        max += (max - min) * axisLeft.getSpaceTopPercent() / 100f;
        yMin = axisLeft.getAxisMin() != null ? axisLeft.getAxisMin() : min;
        yMax = axisLeft.getAxisMax() != null ? axisLeft.getAxisMax() : max;
        if (yMax <= yMin) {
            yMax = yMin + 1;
        }
    }

    private float yPixel(float value) {
        return content.bottom - (value - yMin) / (yMax - yMin) * content.height();
    }

    private float slotWidth() {
        return content.width() / Math.max(1, data.getXCount());
    }

    @Override
    protected void drawContent(Canvas canvas) {
        computeRange();
        float labelSize = dp(xAxis.getTextSize());
        content = baseContent();
        content.top += dp(12f);
        if (xAxis.isEnabled() && xAxis.isDrawLabels()) {
            float h = labelSize * 1.5f + dp(Math.max(0, xAxis.getYOffset()));
            if (xAxis.getPosition() == XAxis.XAxisPosition.TOP) {
                content.top += h;
            } else {
                content.bottom -= h + (xAxis.getLabelRotationAngle() != 0 ? labelSize * 2 : 0);
            }
        }
        content.left += dp(4f) + axisWidth(axisLeft);
        content.right -= dp(4f) + axisWidth(axisRight);
        viewPortHandler.getContentRect().set(content);
        if (content.width() <= 0 || content.height() <= 0) {
            return;
        }
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, paint);
        }
        drawYAxis(canvas, axisLeft, true);
        drawYAxis(canvas, axisRight, false);
        drawXAxis(canvas);
        List<DataSet<?>> sets = data.getDataSets();
        int barSets = 0;
        for (DataSet<?> set : sets) {
            if (set instanceof BarDataSet) {
                barSets++;
            }
        }
        int barIndex = 0;
        for (int i = 0; i < sets.size(); i++) {
            if (sets.get(i) instanceof BarDataSet) {
                drawBars(canvas, (BarDataSet) sets.get(i), i, barIndex++, barSets);
            }
        }
        for (int i = 0; i < sets.size(); i++) {
            if (sets.get(i) instanceof LineDataSet) {
                drawLine(canvas, (LineDataSet) sets.get(i), i);
            }
        }
        if (drawBorders) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(1f));
            paint.setColor(Color.BLACK);
            canvas.drawRect(content, paint);
        }
    }

    private float axisWidth(YAxis axis) {
        if (!axis.isEnabled() || !axis.isDrawLabels()) {
            return 0;
        }
        paint.setTextSize(dp(axis.getTextSize()));
        float w = 0;
        for (int i = 0; i <= Y_TICKS; i++) {
            w = Math.max(w, paint.measureText(axis.format(yMin + (yMax - yMin) * i / Y_TICKS)));
        }
        return w + dp(axis.getXOffset());
    }

    private void drawYAxis(Canvas canvas, YAxis axis, boolean left) {
        if (!axis.isEnabled()) {
            return;
        }
        paint.setTextSize(dp(axis.getTextSize()));
        paint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        for (int i = 0; i <= Y_TICKS; i++) {
            float value = yMin + (yMax - yMin) * i / Y_TICKS;
            float y = yPixel(value);
            if (axis.isDrawGridLines()) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(1f);
                paint.setColor(axis.getGridColor());
                canvas.drawLine(content.left, y, content.right, y, paint);
            }
            if (axis.isDrawLabels()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(axis.getTextColor());
                float x = left ? content.left - dp(axis.getXOffset()) : content.right + dp(axis.getXOffset());
                canvas.drawText(axis.format(value), x, y + paint.getTextSize() / 3f, paint);
            }
        }
        if (axis.isDrawAxisLine()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(1f));
            paint.setColor(axis.getAxisLineColor());
            float x = left ? content.left : content.right;
            canvas.drawLine(x, content.top, x, content.bottom, paint);
        }
    }

    private void drawXAxis(Canvas canvas) {
        if (!xAxis.isEnabled()) {
            return;
        }
        boolean bottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float slot = slotWidth();
        List<String> xVals = data.getXVals();
        paint.setTextSize(dp(xAxis.getTextSize()));
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < data.getXCount(); i += xAxis.getLabelsToSkip() + 1) {
            float x = content.left + slot * (i + 0.5f);
            if (xAxis.isDrawGridLines()) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(1f);
                paint.setColor(xAxis.getGridColor());
                canvas.drawLine(x, content.top, x, content.bottom, paint);
            }
            if (xAxis.isDrawLabels()) {
                String label = xAxis.format(i < xVals.size() ? xVals.get(i) : "", i, viewPortHandler);
                float y = bottom ? content.bottom + dp(Math.max(0, xAxis.getYOffset())) + paint.getTextSize()
                        : content.top - dp(Math.max(0, xAxis.getYOffset())) - paint.getTextSize() * 0.3f;
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(xAxis.getTextColor());
                canvas.save();
                canvas.rotate(xAxis.getLabelRotationAngle(), x, y);
                canvas.drawText(label == null ? "" : label, x, y, paint);
                canvas.restore();
            }
        }
        if (xAxis.isDrawAxisLine()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(xAxis.getAxisLineWidth()));
            paint.setColor(xAxis.getAxisLineColor());
            float y = bottom ? content.bottom : content.top;
            canvas.drawLine(content.left, y, content.right, y, paint);
        }
    }

    /** Bar rectangle of one entry of the barIndex-th of barSets bar sets. */
    private RectF barRect(BarDataSet set, int barIndex, int barSets, int xIndex) {
        float slot = slotWidth();
        float group = slot * (1f - Math.min(95f, set.getBarSpacePercent()) / 100f);
        float width = group / barSets;
        float left = content.left + slot * xIndex + (slot - group) / 2f + width * barIndex;
        return new RectF(left, content.top, left + width, content.bottom);
    }

    private void drawBars(Canvas canvas, BarDataSet set, int setIndex, int barIndex, int barSets) {
        canvas.save();
        canvas.clipRect(content.left, content.top - dp(12f), content.right, content.bottom);
        for (BarEntry e : set.getEntries()) {
            RectF r = barRect(set, barIndex, barSets, e.f());
            float[] vals = e.getVals();
            if (vals == null) {
                vals = new float[]{e.b()};
            }
            float base = 0;
            for (int k = 0; k < vals.length; k++) {
                float top = yPixel(base + vals[k]);
                float bottom = yPixel(base);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(e.getVals() == null ? set.getColor(e.f()) : set.getColor(k));
                canvas.drawRect(r.left, Math.min(top, bottom), r.right, Math.max(top, bottom), paint);
                if (set.isDrawValues()) {
                    float y = e.getVals() == null ? Math.min(top, bottom) - dp(3f) : (top + bottom) / 2f + dp(3f);
                    drawValue(canvas, set, setIndex, vals[k], e, r.centerX(), y);
                }
                base += vals[k];
            }
            if (isHighlighted(setIndex, e.f())) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.argb(120, 0, 0, 0));
                canvas.drawRect(r.left, yPixel(Math.max(base, 0)), r.right, yPixel(Math.min(base, 0)), paint);
            }
        }
        canvas.restore();
    }

    private void drawLine(Canvas canvas, LineDataSet set, int setIndex) {
        List<Entry> entries = set.getEntries();
        float slot = slotWidth();
        Path path = new Path();
        float px = 0;
        float py = 0;
        for (int i = 0; i < entries.size(); i++) {
            float x = content.left + slot * (entries.get(i).f() + 0.5f);
            float y = yPixel(entries.get(i).b());
            if (i == 0) {
                path.moveTo(x, y);
            } else if (set.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
                // Both control points sit at the midway x, which differs from MPAndroidChart,
                // whose cubic mode places control points from neighbouring entries scaled by the
                // set's cubic intensity.
                float mx = (px + x) / 2f;
                path.cubicTo(mx, py, mx, y, x, y);
            } else {
                path.lineTo(x, y);
            }
            px = x;
            py = y;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(set.getLineWidth()));
        paint.setColor(set.getColor(0));
        canvas.drawPath(path, paint);
        for (Entry e : entries) {
            float x = content.left + slot * (e.f() + 0.5f);
            float y = yPixel(e.b());
            if (set.isDrawCircles()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(x, y, dp(set.getCircleRadius()), paint);
                if (set.getCircleHoleRadius() > 0 && set.getCircleHoleRadius() < set.getCircleRadius()) {
                    paint.setColor(set.getCircleHoleColor());
                    canvas.drawCircle(x, y, dp(set.getCircleHoleRadius()), paint);
                }
            }
            if (set.isDrawValues()) {
                drawValue(canvas, set, setIndex, e.b(), e, x, y - dp(set.getCircleRadius() + 3f));
            }
            if (isHighlighted(setIndex, e.f())) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(dp(1f));
                paint.setColor(Color.rgb(255, 187, 115));
                canvas.drawLine(x, content.top, x, content.bottom, paint);
            }
        }
    }

    private boolean isHighlighted(int setIndex, int xIndex) {
        if (highlights == null) {
            return false;
        }
        for (d h : highlights) {
            if (h != null && h.getDataSetIndex() == setIndex && h.getXIndex() == xIndex) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected d highlightAt(float x, float y) {
        if (data == null || !content.contains(x, y)) {
            return null;
        }
        int xIndex = (int) ((x - content.left) / slotWidth());
        List<DataSet<?>> sets = data.getDataSets();
        int best = -1;
        float bestDistance = Float.MAX_VALUE;
        for (int i = 0; i < sets.size(); i++) {
            Entry e = sets.get(i).entryForXIndex(xIndex);
            if (e != null && Math.abs(yPixel(e.b()) - y) < bestDistance) {
                bestDistance = Math.abs(yPixel(e.b()) - y);
                best = i;
            }
        }
        return best < 0 ? null : new d(xIndex, best);
    }

    @Override
    protected PointF markerPosition(d highlight) {
        Entry e = entryFor(highlight);
        if (e == null) {
            return null;
        }
        return new PointF(content.left + slotWidth() * (e.f() + 0.5f), yPixel(e.b()));
    }
}
