// Stand-in for MPAndroidChart 2.2.x: pie chart view (slices, hole, centre text, values as numbers or percents).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.c.d;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.m;

import java.util.List;

public class PieChart extends PieRadarChartBase<m> {
    private boolean drawSliceText = true;
    private boolean drawHole = true;
    private int holeColor = Color.WHITE;
    private int transparentCircleColor = Color.WHITE;
    private int transparentCircleAlpha = 100;
    private float holeRadiusPercent = 50f;
    private float transparentCircleRadiusPercent = 55f;
    private boolean drawCenterText = true;
    private boolean usePercentValues;
    private CharSequence centerText = "";
    private final RectF circle = new RectF();

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDrawSliceText(boolean enabled) {
        drawSliceText = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public void setTransparentCircleColor(int color) {
        transparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        transparentCircleAlpha = alpha;
    }

    /** Hole radius in percent of the pie radius. */
    public void setHoleRadius(float percent) {
        holeRadiusPercent = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadiusPercent = percent;
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    /** Whether values are passed to the formatter as percents of the total. */
    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
        invalidate();
    }

    private PieDataSet set() {
        return (PieDataSet) data.getDataSets().get(0);
    }

    private float total() {
        float total = 0;
        for (Entry e : set().getEntries()) {
            total += Math.abs(e.b());
        }
        return total;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        RectF area = baseContent();
        PieDataSet set = set();
        float shift = dp(set.getSelectionShift());
        float radius = Math.min(area.width(), area.height()) / 2f - shift;
        if (radius <= 0) {
            return;
        }
        circle.set(area.centerX() - radius, area.centerY() - radius, area.centerX() + radius, area.centerY() + radius);
        viewPortHandler.getContentRect().set(circle);
        float total = total();
        List<Entry> entries = set.getEntries();
        List<String> xVals = data.getXVals();
        float angle = rotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            float sweep = total == 0 ? 0 : Math.abs(e.b()) / total * 360f;
            float mid = (float) Math.toRadians(angle + sweep / 2f);
            RectF r = new RectF(circle);
            if (isSelected(e.f()) && set.isHighlightEnabled()) {
                r.offset((float) Math.cos(mid) * shift, (float) Math.sin(mid) * shift);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getColor(i));
            float gap = sweep > 0 && entries.size() > 1 ? Math.min(sweep / 2f, (float) Math.toDegrees(dp(set.getSliceSpace()) / radius)) : 0;
            canvas.drawArc(r, angle + gap / 2f, sweep - gap, true, paint);
            angle += sweep;
        }
        float hole = drawHole ? radius * holeRadiusPercent / 100f : 0;
        if (drawHole) {
            float transparent = radius * transparentCircleRadiusPercent / 100f;
            if (transparent > hole) {
                paint.setColor(transparentCircleColor);
                paint.setAlpha(transparentCircleAlpha);
                canvas.drawCircle(circle.centerX(), circle.centerY(), transparent, paint);
                paint.setAlpha(255);
            }
            if (hole > 0) {
                paint.setColor(holeColor);
                canvas.drawCircle(circle.centerX(), circle.centerY(), hole, paint);
            }
        }
        angle = rotationAngle;
        float textRadius = (radius + hole) / 2f;
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            float sweep = total == 0 ? 0 : Math.abs(e.b()) / total * 360f;
            double mid = Math.toRadians(angle + sweep / 2f);
            float x = circle.centerX() + (float) Math.cos(mid) * textRadius;
            float y = circle.centerY() + (float) Math.sin(mid) * textRadius;
            if (set.isDrawValues()) {
                float value = usePercentValues ? (total == 0 ? 0 : Math.abs(e.b()) / total * 100f) : e.b();
                drawValue(canvas, set, 0, value, e, x, y);
            }
            if (drawSliceText && i < xVals.size()) {
                paint.setColor(set.getValueTextColor());
                canvas.drawText(xVals.get(i), x, y + paint.getTextSize() * 1.2f, paint);
            }
            angle += sweep;
        }
        // The centre text always uses a fixed 12dp size and dark grey, whereas the library lets
        // its size and colour be set.
        if (drawHole && drawCenterText && centerText.length() > 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.DKGRAY);
            paint.setTextSize(dp(12f));
            paint.setTextAlign(Paint.Align.CENTER);
            String[] lines = centerText.toString().split("\n");
            float lineHeight = paint.getTextSize() * 1.2f;
            float y = circle.centerY() - lineHeight * (lines.length - 1) / 2f + paint.getTextSize() / 3f;
            for (String line : lines) {
                canvas.drawText(line, circle.centerX(), y, paint);
                y += lineHeight;
            }
        }
    }

    private boolean isSelected(int xIndex) {
        if (highlights == null) {
            return false;
        }
        for (d h : highlights) {
            if (h != null && h.getXIndex() == xIndex) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected d highlightAt(float x, float y) {
        float dx = x - circle.centerX();
        float dy = y - circle.centerY();
        if (data == null || Math.sqrt(dx * dx + dy * dy) > circle.width() / 2f) {
            return null;
        }
        float touched = angleFromStart(x, y, circle.centerX(), circle.centerY());
        float total = total();
        float angle = 0;
        for (Entry e : set().getEntries()) {
            angle += total == 0 ? 0 : Math.abs(e.b()) / total * 360f;
            if (touched < angle) {
                return new d(e.f(), 0);
            }
        }
        return null;
    }

    @Override
    protected PointF markerPosition(d highlight) {
        DataSet<?> set = set();
        Entry entry = set.entryForXIndex(highlight.getXIndex());
        if (entry == null) {
            return null;
        }
        float total = total();
        float angle = rotationAngle;
        for (Entry e : set.getEntries()) {
            float sweep = total == 0 ? 0 : Math.abs(e.b()) / total * 360f;
            if (e == entry) {
                double mid = Math.toRadians(angle + sweep / 2f);
                float r = circle.width() / 2f;
                return new PointF(circle.centerX() + (float) Math.cos(mid) * r, circle.centerY() + (float) Math.sin(mid) * r);
            }
            angle += sweep;
        }
        return null;
    }
}
