// Stand-in for MPAndroidChart 2.2.x: radar chart view (a web with one axis per x value, one polygon per set).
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
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.RadarData;

import java.util.List;

public class RadarChart extends PieRadarChartBase<RadarData> {
    /**
     * The web always has five rings, whereas the library's inner web follows the number of y-axis
     * labels it computes.
     */
    private static final int WEB_LEVELS = 5;

    private final XAxis xAxis = new XAxis();
    private final YAxis yAxis = new YAxis();
    private float webLineWidth = 1.5f;
    private float webLineWidthInner = 0.75f;
    private int webColor = Color.rgb(122, 122, 122);
    private int webColorInner = Color.rgb(122, 122, 122);
    private int webAlpha = 150;
    private final RectF area = new RectF();

    public RadarChart(Context context) {
        super(context);
    }

    public RadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getYAxis() {
        return yAxis;
    }

    public void setWebLineWidth(float width) {
        webLineWidth = width;
    }

    public void setWebLineWidthInner(float width) {
        webLineWidthInner = width;
    }

    public void setWebColor(int color) {
        webColor = color;
    }

    public void setWebColorInner(int color) {
        webColorInner = color;
    }

    public void setWebAlpha(int alpha) {
        webAlpha = alpha;
    }

    private float yMin() {
        return yAxis.getAxisMin() != null ? yAxis.getAxisMin() : 0f;
    }

    private float yMax() {
        if (yAxis.getAxisMax() != null) {
            return yAxis.getAxisMax();
        }
        float max = 0;
        for (DataSet<?> set : data.getDataSets()) {
            for (Entry e : set.getEntries()) {
                max = Math.max(max, e.b());
            }
        }
        return max <= yMin() ? yMin() + 1 : max;
    }

    private PointF point(int index, float fraction) {
        int count = Math.max(1, data.getXCount());
        double angle = Math.toRadians(rotationAngle + 360.0 * index / count);
        float r = Math.min(area.width(), area.height()) / 2f * fraction;
        return new PointF(area.centerX() + (float) Math.cos(angle) * r, area.centerY() + (float) Math.sin(angle) * r);
    }

    private float fraction(float value) {
        return Math.max(0, (value - yMin()) / (yMax() - yMin()));
    }

    @Override
    protected void drawContent(Canvas canvas) {
        area.set(baseContent());
        float labelSpace = dp(xAxis.getTextSize()) * 2.5f;
        area.inset(labelSpace, labelSpace);
        viewPortHandler.getContentRect().set(area);
        int count = data.getXCount();
        if (area.width() <= 0 || area.height() <= 0 || count == 0) {
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(webColor);
        paint.setAlpha(webAlpha);
        paint.setStrokeWidth(dp(webLineWidth));
        for (int i = 0; i < count; i++) {
            PointF p = point(i, 1f);
            canvas.drawLine(area.centerX(), area.centerY(), p.x, p.y, paint);
        }
        paint.setColor(webColorInner);
        paint.setAlpha(webAlpha);
        paint.setStrokeWidth(dp(webLineWidthInner));
        for (int level = 1; level <= WEB_LEVELS; level++) {
            canvas.drawPath(polygon(count, (float) level / WEB_LEVELS, null), paint);
        }
        paint.setAlpha(255);
        List<DataSet<?>> sets = data.getDataSets();
        // Every set is filled at alpha 60 and outlined at 2dp, whatever the set's own fill and
        // line-width settings, whereas the library fills a radar set only when filling is enabled
        // on that set.
        for (int s = 0; s < sets.size(); s++) {
            DataSet<?> set = sets.get(s);
            Path path = polygon(count, 0, set);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getColor(0));
            paint.setAlpha(60);
            canvas.drawPath(path, paint);
            paint.setAlpha(255);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(2f));
            canvas.drawPath(path, paint);
            if (set.isDrawValues()) {
                for (Entry e : set.getEntries()) {
                    PointF p = point(e.f(), fraction(e.b()));
                    drawValue(canvas, set, s, e.b(), e, p.x, p.y - dp(3f));
                }
            }
        }
        if (xAxis.isEnabled() && xAxis.isDrawLabels()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(xAxis.getTextColor());
            paint.setTextSize(dp(xAxis.getTextSize()));
            paint.setTextAlign(Paint.Align.CENTER);
            List<String> xVals = data.getXVals();
            for (int i = 0; i < count; i++) {
                PointF p = point(i, 1f + labelSpace / 2f / (Math.min(area.width(), area.height()) / 2f));
                String label = xAxis.format(i < xVals.size() ? xVals.get(i) : "", i, viewPortHandler);
                canvas.drawText(label == null ? "" : label, p.x, p.y + paint.getTextSize() / 3f, paint);
            }
        }
        if (yAxis.isEnabled() && yAxis.isDrawLabels()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(yAxis.getTextColor());
            paint.setTextSize(dp(yAxis.getTextSize()));
            paint.setTextAlign(Paint.Align.LEFT);
            for (int level = 0; level <= WEB_LEVELS; level++) {
                PointF p = point(0, (float) level / WEB_LEVELS);
                canvas.drawText(yAxis.format(yMin() + (yMax() - yMin()) * level / WEB_LEVELS), p.x + dp(2f), p.y, paint);
            }
        }
    }

    /** A closed polygon: the web ring at a fraction, or the values of a set. */
    private Path polygon(int count, float ring, DataSet<?> set) {
        Path path = new Path();
        boolean first = true;
        for (int i = 0; i < count; i++) {
            float f = ring;
            if (set != null) {
                Entry e = set.entryForXIndex(i);
                if (e == null) {
                    continue;
                }
                f = fraction(e.b());
            }
            PointF p = point(i, f);
            if (first) {
                path.moveTo(p.x, p.y);
                first = false;
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        path.close();
        return path;
    }

    @Override
    protected d highlightAt(float x, float y) {
        int count = data == null ? 0 : data.getXCount();
        if (count == 0) {
            return null;
        }
        float step = 360f / count;
        int index = (int) (((angleFromStart(x, y, area.centerX(), area.centerY()) + step / 2f) % 360f) / step);
        List<DataSet<?>> sets = data.getDataSets();
        for (int s = 0; s < sets.size(); s++) {
            if (sets.get(s).entryForXIndex(index) != null) {
                return new d(index, s);
            }
        }
        return null;
    }

    @Override
    protected PointF markerPosition(d highlight) {
        Entry e = entryFor(highlight);
        return e == null ? null : point(e.f(), fraction(e.b()));
    }
}
