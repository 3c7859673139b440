// Stand-in for the AMap 2D map SDK: a plain map view; draws its map's lines, markers, info windows and
// own position on a blank background (no tiles), and passes taps to the map.
package com.amap.api.maps2d;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws lines, markers, info windows and the own position on a plain fixed-colour background
 * without any map tiles, unlike the AMap view, which shows map imagery beneath them.
 */
public class MapView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private AMap map;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AMap getMap() {
        if (map == null) {
            map = new AMap(this);
        }
        return map;
    }

    /** onCreate. */
    public void a(Bundle savedInstanceState) {
        getMap();
    }

    /** onResume. */
    public void a() {
        invalidate();
    }

    /** onPause. */
    public void b() {
    }

    /** onSaveInstanceState. */
    public void b(Bundle outState) {
    }

    /** onDestroy: the map's markers and lines are dropped. */
    public void c() {
        if (map != null) {
            map.b();
        }
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.rgb(242, 239, 233));
        if (map == null) {
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        for (com.amap.api.maps2d.model.c line : map.getPolylines()) {
            Path path = new Path();
            List<LatLng> points = line.getPoints();
            for (int i = 0; i < points.size(); i++) {
                PointF p = map.toScreen(points.get(i));
                if (i == 0) {
                    path.moveTo(p.x, p.y);
                } else {
                    path.lineTo(p.x, p.y);
                }
            }
            paint.setColor(line.getColor());
            paint.setStrokeWidth(line.getWidth());
            canvas.drawPath(path, paint);
        }
        drawMyLocation(canvas);
        for (com.amap.api.maps2d.model.b marker : map.getMarkers()) {
            if (marker.isVisible() && marker.getPosition() != null) {
                drawMarker(canvas, marker);
            }
        }
        for (com.amap.api.maps2d.model.b marker : map.getMarkers()) {
            if (marker.isVisible() && marker.getPosition() != null && marker.isInfoWindowShown()) {
                drawInfoWindow(canvas, marker);
            }
        }
    }

    private void drawMyLocation(Canvas canvas) {
        LatLng own = map.getMyLocation();
        if (own == null) {
            return;
        }
        MyLocationStyle style = map.getMyLocationStyle();
        PointF p = map.toScreen(own);
        Bitmap icon = style.getIcon() == null ? null : style.getIcon().getBitmap(getContext());
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(style.getFillColor());
        canvas.drawCircle(p.x, p.y, dp(24f), paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(style.getStrokeWidth());
        paint.setColor(style.getStrokeColor());
        canvas.drawCircle(p.x, p.y, dp(24f), paint);
        if (icon != null) {
            canvas.drawBitmap(icon, p.x - icon.getWidth() / 2f, p.y - icon.getHeight() / 2f, null);
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(30, 136, 229));
            canvas.drawCircle(p.x, p.y, dp(6f), paint);
        }
    }

    /** Where a marker's icon is drawn. */
    private RectF markerBounds(com.amap.api.maps2d.model.b marker) {
        PointF p = map.toScreen(marker.getPosition());
        Bitmap icon = marker.getIcon() == null ? null : marker.getIcon().getBitmap(getContext());
        float w = icon != null ? icon.getWidth() : dp(16f);
        float h = icon != null ? icon.getHeight() : dp(16f);
        float left = p.x - w * marker.getAnchorU();
        float top = p.y - h * marker.getAnchorV();
        return new RectF(left, top, left + w, top + h);
    }

    private void drawMarker(Canvas canvas, com.amap.api.maps2d.model.b marker) {
        RectF r = markerBounds(marker);
        Bitmap icon = marker.getIcon() == null ? null : marker.getIcon().getBitmap(getContext());
        if (icon != null) {
            canvas.drawBitmap(icon, r.left, r.top, null);
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(229, 57, 53));
            canvas.drawCircle(r.centerX(), r.centerY(), r.width() / 2f, paint);
        }
    }

    private void drawInfoWindow(Canvas canvas, com.amap.api.maps2d.model.b marker) {
        RectF r = markerBounds(marker);
        View window = map.infoWindow(marker);
        if (window != null) {
            window.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
            canvas.save();
            canvas.translate(r.centerX() - window.getMeasuredWidth() / 2f, r.top - window.getMeasuredHeight());
            window.draw(canvas);
            canvas.restore();
            return;
        }
        List<String> lines = new ArrayList<>();
        for (String text : new String[]{marker.getTitle(), marker.getSnippet()}) {
            if (text != null && !text.isEmpty()) {
                lines.add(text);
            }
        }
        if (lines.isEmpty()) {
            return;
        }
        paint.setTextSize(dp(13f));
        float width = 0;
        for (String line : lines) {
            width = Math.max(width, paint.measureText(line));
        }
        float lineHeight = paint.getTextSize() * 1.3f;
        float pad = dp(6f);
        RectF box = new RectF(r.centerX() - width / 2f - pad, r.top - lines.size() * lineHeight - 2 * pad,
                r.centerX() + width / 2f + pad, r.top);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawRect(box, paint);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.LEFT);
        float y = box.top + pad + paint.getTextSize();
        for (String line : lines) {
            canvas.drawText(line, box.left + pad, y, paint);
            y += lineHeight;
        }
    }

    /**
     * Only a finished tap is handled: it goes to the topmost visible marker under the finger, or
     * else becomes a map click. Dragging and pinching never pan or zoom the map, unlike the AMap
     * view, whose gestures move the camera.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (map == null) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            List<com.amap.api.maps2d.model.b> markers = new ArrayList<>(map.getMarkers());
            for (int i = markers.size() - 1; i >= 0; i--) {
                com.amap.api.maps2d.model.b marker = markers.get(i);
                if (marker.isVisible() && marker.getPosition() != null
                        && markerBounds(marker).contains(event.getX(), event.getY())) {
                    map.markerClicked(marker);
                    performClick();
                    return true;
                }
            }
            map.mapClicked(map.fromScreen(event.getX(), event.getY()));
            performClick();
        }
        return true;
    }
}
