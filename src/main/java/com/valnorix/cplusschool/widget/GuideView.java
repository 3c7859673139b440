/*
 * Builds a full-screen overlay that darkens everything except a circle around a target view, and
 * lays a hint view out next to that circle. Builder fills the private fields, and build() takes
 * the custom view in as a child. show() waits for the target's first layout, then adds the overlay
 * to the activity's content frame. Every layout pass places the hint, and every draw works out the
 * circle, from the target's position at that moment. hide() only detaches the overlay; dismiss()
 * also drops every reference, after which show() returns at once.
 */
package com.valnorix.cplusschool.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * A first-use hint laid over the whole screen: a mask with a clear circle round the target view,
 * and a custom view (the hint picture) beside it. A tap anywhere runs the click callback, or hides
 * the hint when there is none. Built with GuideView.Builder.
 */
public class GuideView extends FrameLayout {
    /** Where the hint sits against the target: LEFT_BOTTOM ends at the target's middle, below it. */
    public enum Direction {
        LEFT_BOTTOM
    }

    /** The shape of the clear area round the target. */
    public enum MyShape {
        CIRCULAR
    }

    public interface OnClickCallback {
        void onClickedGuideView();
    }

    private View targetView;
    private View customView;
    private Direction direction = Direction.LEFT_BOTTOM;
    private MyShape shape = MyShape.CIRCULAR;
    private int offsetX;
    private int offsetY;
    private OnClickCallback onClickCallback;
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path maskPath = new Path();
    private final int[] targetLocation = new int[2];
    private final int[] ownLocation = new int[2];

    private GuideView(Context context) {
        super(context);
        // FrameLayout skips onDraw by default, and the mask is drawn there.
        setWillNotDraw(false);
        maskPaint.setColor(0xB3000000);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickCallback != null) {
                    onClickCallback.onClickedGuideView();
                } else {
                    hide();
                }
            }
        });
    }

    /** Lays the hint over the activity once the target has been laid out. */
    public void show() {
        // If the overlay is already attached or there is no target, nothing is done, so repeated
        // calls cannot add it twice.
        if (getParent() != null || targetView == null) {
            return;
        }
        // A target that has not been laid out yet has zero size; the listener calls show() again
        // after the first global layout that gives it a width.
        if (targetView.getWidth() == 0 && targetView.getHeight() == 0) {
            // target holds the first view, so the listener can still be removed after dismiss()
            // has cleared targetView.
            final View target = targetView;
            targetView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (targetView == null) {
                        target.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        return;
                    }
                    // Only the width is checked; a pass that leaves the width at zero keeps the
                    // listener waiting.
                    if (targetView.getWidth() == 0) {
                        return;
                    }
                    targetView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    show();
                }
            });
            return;
        }
        // getContext() must be an Activity, or this cast throws.
        ViewGroup content = (ViewGroup) ((Activity) getContext()).findViewById(android.R.id.content);
        content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Takes the hint off the screen; show() can bring it back. */
    public void hide() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /** Takes the hint off the screen for good and lets go of its views. */
    public void dismiss() {
        hide();
        removeAllViews();
        targetView = null;
        customView = null;
        onClickCallback = null;
    }

    public void clear() {
        dismiss();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        placeCustomView();
    }

    /**
     * The centre is the target's centre moved from window coordinates into this view's by taking
     * the difference of the two locations; the radius is half the longer side plus 8 px. A 100x60
     * target at window (40,300) over an overlay at (0,80) gives centre (90,250) and radius 58.
     */
    private float[] targetCircle() {
        targetView.getLocationInWindow(targetLocation);
        getLocationInWindow(ownLocation);
        float cx = targetLocation[0] - ownLocation[0] + targetView.getWidth() / 2f;
        float cy = targetLocation[1] - ownLocation[1] + targetView.getHeight() / 2f;
        float radius = Math.max(targetView.getWidth(), targetView.getHeight()) / 2f + 8;
        return new float[]{cx, cy, radius};
    }

    private void placeCustomView() {
        if (customView == null || targetView == null) {
            return;
        }
        float[] circle = targetCircle();
        // The measured size comes from FrameLayout's measure pass; this layout call replaces the
        // place super.onLayout gave the hint, with the offsets added to both edges.
        int right = (int) circle[0] + offsetX;
        int top = (int) (circle[1] + circle[2]) + offsetY;
        int width = customView.getMeasuredWidth();
        int height = customView.getMeasuredHeight();
        if (direction == Direction.LEFT_BOTTOM) {
            customView.layout(right - width, top, right, top + height);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (targetView == null) {
            return;
        }
        float[] circle = targetCircle();
        maskPath.reset();
        // EVEN_ODD leaves the area covered by both the rectangle and the circle unfilled, which
        // cuts the hole; any other shape paints the whole rectangle.
        maskPath.setFillType(Path.FillType.EVEN_ODD);
        maskPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (shape == MyShape.CIRCULAR) {
            maskPath.addCircle(circle[0], circle[1], circle[2], Path.Direction.CW);
        }
        canvas.drawPath(maskPath, maskPaint);
    }

    public static class Builder {
        private final GuideView guideView;

        private Builder(Context context) {
            guideView = new GuideView(context);
        }

        public static Builder create(Context context) {
            return new Builder(context);
        }

        public static Builder from(Context context) {
            return create(context);
        }

        public Builder targetView(View target) {
            guideView.targetView = target;
            return this;
        }

        public Builder customView(View view) {
            guideView.customView = view;
            return this;
        }

        public Builder direction(Direction direction) {
            guideView.direction = direction;
            return this;
        }

        public Builder shape(MyShape shape) {
            guideView.shape = shape;
            return this;
        }

        public Builder maskColor(int color) {
            guideView.maskPaint.setColor(color);
            return this;
        }

        /**
         * The overlay has no separate background; this colour goes to the mask paint.
         */
        public Builder backgroundColor(int color) {
            return maskColor(color);
        }

        /** Moves the hint right by x and down by y px from its place beside the target. */
        public Builder offset(int x, int y) {
            guideView.offsetX = x;
            guideView.offsetY = y;
            return this;
        }

        public Builder clickCallback(OnClickCallback callback) {
            guideView.onClickCallback = callback;
            return this;
        }

        public Builder onClickCallback(OnClickCallback callback) {
            return clickCallback(callback);
        }

        /**
         * The custom view is first removed from any earlier parent, because addView throws for a
         * child that already has one.
         */
        public GuideView build() {
            if (guideView.customView != null) {
                if (guideView.customView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) guideView.customView.getParent()).removeView(guideView.customView);
                }
                guideView.addView(guideView.customView);
            }
            return guideView;
        }
    }
}
