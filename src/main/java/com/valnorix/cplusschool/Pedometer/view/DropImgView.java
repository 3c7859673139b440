/*
 * Fills a frame with image views that float along random curved paths and vanish at the end.
 * onMeasure stores the measured size, and each size change posts a task that calls addDropImage
 * posInfo.num times. Each call picks a random drawable from posInfo.imgIdList, adds it, and starts
 * the animator that createDropAnimator builds around createPositionAnimator. That animator feeds
 * points from BezierEvaluator into PositionUpdateListener, which moves the image, and it removes
 * the image when it ends. posInfo.isRise makes paths run bottom to top; otherwise they run top to
 * bottom.
 */
package com.valnorix.cplusschool.Pedometer.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.Random;

/**
 * 自定义动画的ViewGroup
 */

public class DropImgView extends FrameLayout {

    /**
     * Supplies the image list, the batch size and the direction flag read by every new image.
     */
    DropImg.ViewPosInfo posInfo;
    /**
     * Set in onMeasure and used as the bounds for random start, end and control points; they stay
     * zero until the first measure.
     */
    private int viewWidth, viewHeight;

    private Interpolator linearInterpolator = new LinearInterpolator();
    private Interpolator accelerateInterpolator = new AccelerateInterpolator();
    private Interpolator decelerateInterpolator = new DecelerateInterpolator();
    private Interpolator accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();
    private Interpolator interpolators[];

    /**
     * One generator shared by every instance and by the static helpers below.
     */
    static Random random = new Random();

    public DropImgView(Context context, DropImg.ViewPosInfo pos){
        super(context);
        posInfo = pos;
        initInterpolators();
    }

    /**
     * Cubic Bezier evaluator; both x and y follow the curve.
     */
    public class BezierEvaluator implements TypeEvaluator {
        private PointF control1;
        private PointF control2;

        public BezierEvaluator(PointF control1, PointF control2) {
            this.control1 = control1;
            this.control2 = control2;
        }

        @Override
        public Object evaluate(float time, Object startValue, Object endValue) {
            return cubicBezier(time, (PointF) startValue, (PointF) endValue);
        }

        /**
         * Standard cubic Bezier weights: (1-t)^3 for the start, 3(1-t)^2 t for control1, 3(1-t)t^2
         * for control2 and t^3 for the end. At t=0 the result is the start, at t=1 the end, and at
         * t=0.5 the weights are 0.125, 0.375, 0.375 and 0.125.
         */
        public PointF cubicBezier(float time, PointF startValue, PointF endValue) {

            float timeLeft = 1.0f - time;
            PointF point = new PointF();

            point.x = timeLeft * timeLeft * timeLeft * (startValue.x)
                    + 3 * timeLeft * timeLeft * time * (control1.x)
                    + 3 * timeLeft * time * time * (control2.x)
                    + time * time * time * (endValue.x);
            point.y = timeLeft * timeLeft * timeLeft * (startValue.y)
                    + 3 * timeLeft * timeLeft * time * (control1.y)
                    + 3 * timeLeft * time * time * (control2.y)
                    + time * time * time * (endValue.y);
            return point;
        }
    }

    /**
     * For example, lerp(0, 200, 0.25) gives 50.
     */
    static float lerp(float a, float b, float t) {
        return (b - a) * t + a;
    }

    /**
     * nextFloat lies in [0, 1), so the result lies in [min, max).
     */
    static float randomFloat(float min, float max) {
        return lerp(min, max, random.nextFloat());
    }

    public void addDropImage() {
        ImageView dropImg = new ImageView(getContext());
        // nextInt throws IllegalArgumentException when imgIdList is empty.
        int pos = random.nextInt(posInfo.imgIdList.size());
        int imgId = posInfo.imgIdList.get(pos);

        dropImg.setImageResource(imgId);

        this.addView(dropImg, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Animator dropAnimator = createDropAnimator(dropImg);
        dropAnimator.start();

    }


    @Override
    protected void onSizeChanged(final int w, final int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);

        // Runs on a later turn of the message loop, so children are not added inside the layout
        // pass that reported the new size. Every size change adds another batch.
        post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < posInfo.num; i++) {
                    addDropImage();
                }
            }
        });
    }


    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    private void initInterpolators() {
        interpolators = new Interpolator[4];
        interpolators[0] = linearInterpolator;
        interpolators[1] = accelerateInterpolator;
        interpolators[2] = decelerateInterpolator;
        interpolators[3] = accelerateDecelerateInterpolator;
    }

    private ValueAnimator createPositionAnimator(final View view) {
        PointF c1 = randomPoint(2);
        PointF c2 = randomPoint(1);

        // Both points sit on opposite edges: with isRise the start is at the bottom and the end at
        // the top. nextInt(viewWidth) on the next line needs a width above zero.
        PointF ps = new PointF(randomFloat(0, viewWidth), posInfo.isRise ? viewHeight : 0);
        PointF pe = new PointF(random.nextInt(viewWidth), !posInfo.isRise ? viewHeight : 0);


        ValueAnimator bezierAnimator = ValueAnimator.ofObject(new BezierEvaluator(c1, c2), ps, pe);
        bezierAnimator.addUpdateListener(new PositionUpdateListener(view));

        bezierAnimator.setTarget(view);
        // Overridden by the enclosing AnimatorSet's setDuration(4000), which applies to its child
        // animators, so each path takes 4 seconds.
        bezierAnimator.setDuration(10000);

        bezierAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // Dropping each finished image keeps the frame from filling with spent views.
                removeView(view);
            }
        });

        return bezierAnimator;
    }

    /**
     * 下落Dropping动画
     */
    private Animator createDropAnimator(final View view) {
        ValueAnimator position = createPositionAnimator(view);

        AnimatorSet set = new AnimatorSet();
        set.playSequentially(position);
        // AnimatorSet passes this interpolator to its children, so the curve is walked at an even
        // pace.
        set.setInterpolator(interpolators[0]);
        set.setTarget(view);
        set.setDuration(4000);

        return set;
    }

    private class PositionUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private View target;

        public PositionUpdateListener(View view) {
            target = view;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            PointF newPos = (PointF) valueAnimator.getAnimatedValue();
            target.setX(newPos.x);
            target.setY(newPos.y);
        }
    }

    /**
     * x falls in [0, width-100) and y in [0, height-100), integer-divided by reveser. With a
     * height of 1100 and reveser 2, y falls in 0..499, so the first control point stays in the
     * upper half. Width and height must both exceed 100, or nextInt throws.
     */
    private PointF randomPoint(int reveser) {
        PointF point = new PointF();

        point.x = random.nextInt(viewWidth - 100);
        point.y = random.nextInt(viewHeight - 100) / reveser;

        return point;
    }
}
