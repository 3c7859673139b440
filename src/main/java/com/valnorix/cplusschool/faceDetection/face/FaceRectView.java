/*
 * SurfaceView overlay that paints face rectangles from detector results. Each drawFaces call locks
 * the canvas, clears it to transparent, draws every rectangle through DrawUtils with the stored
 * color and mirror flag, then posts the canvas. The surface callbacks are empty. Whether a frame
 * is drawn depends only on lockCanvas returning a canvas, which it does only while the surface
 * exists.
 */
package com.valnorix.cplusschool.faceDetection.face;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.valnorix.cplusschool.Utils.LogUtils;

public class FaceRectView extends SurfaceView implements SurfaceHolder.Callback {
    private SurfaceHolder holder;
    private int rectColor;
    private boolean mirrored;

    public FaceRectView(Context context) {
        super(context);
        initHolder(context);
    }


    public FaceRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHolder(context);
    }

    public FaceRectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHolder(context);
    }


    private void initHolder(Context context) {
        holder = getHolder();
        // Registers this view for surface events, although the handlers below do nothing.
        holder.addCallback(this);
    }

    public FaceRectView setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
        return this;
    }

    public FaceRectView setRectColor(int rectColor) {
        this.rectColor = rectColor;
        return this;
    }

    public <T> void drawFaces(DetectorData<T> data) {
        Canvas canvas = null;
        // lockCanvas returns null while no surface exists, and the frame is then skipped.
        canvas = holder.lockCanvas();
        if (canvas == null) {
            return;
        }
        // A locked canvas has to be posted even when there is nothing to draw. Here it is posted
        // without clearing.
        if (data == null || data.getFaceRectList() == null) {
            holder.unlockCanvasAndPost(canvas);
            return;
        }
        // CLEAR mode erases the previous frame's boxes and keeps the overlay see-through over the
        // camera preview.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // An empty list leaves the cleared canvas blank, so old boxes disappear, and logs that no
        // faces were found.
        if (data.getFaceRectList() != null && data.getFaceRectList().length > 0) {
            for (Rect rect : data.getFaceRectList()) {
                DrawUtils.drawFaceRect(canvas, rect, rectColor, mirrored);
            }
        } else {
            LogUtils.logInfo("", "faces:0");
        }
        holder.unlockCanvasAndPost(canvas);
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

}
