package com.valnorix.cplusschool.faceDetection.face;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Draws a face's outline on the overlay.
 */
public class DrawUtils {
    /**
     * Draws the rectangle in the colour; mirrored flips it left to right across the canvas, as a
     * front camera's preview is shown mirrored.
     */
    public static void drawFaceRect(Canvas canvas, Rect rect, int color, boolean mirror) {
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        Rect shown = new Rect(rect);
        if (mirror) {
            shown.left = canvas.getWidth() - rect.right;
            shown.right = canvas.getWidth() - rect.left;
        }
        canvas.drawRect(shown, paint);
    }
}
