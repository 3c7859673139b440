/*
 * Shows a bottom-anchored panel over the current Activity's content view. The constructor inflates
 * an overlay holding a content container, loads the show and hide animations, then calls
 * onCreateView so subclasses can fill the container. show attaches the overlay and animates the
 * container in. dismiss animates the container out, removes the overlay once the animation ends,
 * then notifies the dismiss listener. Whether the panel is showing is decided by looking for the
 * overlay's id in the content view, not by a flag.
 */
package com.valnorix.cplusschool.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.valnorix.cplusschool.widget.picktime.PickerAnimations;
import com.valnorix.cplusschool.widget.picktime.PickerDismissListener;

import edu.cn.sdutcmCSchool.R;

public class BasePickerView {
    private final FrameLayout.LayoutParams contentLayoutParams = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
    private Context context;
    private ViewGroup parentView;
    private ViewGroup outmostView;
    protected ViewGroup contentContainer;
    private Animation showAnimation;
    private Animation hideAnimation;
    private PickerDismissListener dismissListener;
    private boolean dismissing;
    private int gravity=Gravity.BOTTOM;

    /**
     * Order matters: views exist before onCreateView runs, and the animations read gravity, whose
     * field initializer has already run. Subclass overrides called from here run before the
     * subclass's own field initializers.
     */
    public BasePickerView(Context context) {
        this.context = context;
        initViews();
        initAnimations();
        onCreateView();
    }

    /**
     * 初始化Views
     */
    @SuppressLint("InflateParams")
    protected void initViews() {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // The context must be an Activity, or this cast throws ClassCastException.
        parentView = (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        // Inflating with attachToRoot false keeps the overlay detached; it joins parentView only
        // in addAndShow.
        outmostView = (ViewGroup) layoutInflater.inflate(R.layout.my_layout_basepickerview, parentView, false);
        outmostView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        contentContainer = (ViewGroup) outmostView.findViewById(R.id.content_container);

        contentContainer.setLayoutParams(contentLayoutParams);
    }

    /**
     * 创建动画
     */
    protected void initAnimations() {
        showAnimation = createShowAnimation();
        hideAnimation = createHideAnimation();
    }

    private void addAndShow(View view) {
        parentView.addView(view);
        contentContainer.startAnimation(showAnimation);
    }

    /**
     * 显示PickerView
     */
    public void show() {
        // Adding a view that already has a parent throws, so this check keeps a second show call
        // from adding the overlay again.
        if (isShowing()) {
            return;
        }
        addAndShow(outmostView);
    }

    /**
     * 判断是否已经显示
     */
    public boolean isShowing() {
        // The overlay layout contains the outmost_container id, so this is true exactly while
        // outmostView is attached to parentView.
        return parentView.findViewById(R.id.outmost_container) != null;
    }

    /**
     * 隐藏Picker
     */
    public void dismiss() {
        // Ignores calls while a hide animation is running, so repeated outside taps do not restart
        // it or stack removals.
        if (dismissing) {
            return;
        }
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removal is posted rather than done inside onAnimationEnd, so the view hierarchy
                // changes only after the animation callback has returned.
                parentView.post(new Runnable() {
                    @Override
                    public void run() {
                        parentView.removeView(outmostView);
                        // Cleared only after removal, so any dismiss call made before this point
                        // is still ignored.
                        dismissing = false;
                        if (dismissListener != null) {
                            dismissListener.onDismiss(BasePickerView.this);
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        contentContainer.startAnimation(hideAnimation);
        dismissing = true;
    }

    /**
     * 设置动画
     */
    public Animation createShowAnimation() {
        // Picks the enter animation for the current gravity; gravity stays BOTTOM because no code
        // here changes it.
        int resId = PickerAnimations.getAnimationResId(gravity, true);
        return AnimationUtils.loadAnimation(context, resId);
    }

    /**
     * 设置动画
     */
    public Animation createHideAnimation() {
        int resId = PickerAnimations.getAnimationResId(gravity, false);
        return AnimationUtils.loadAnimation(context, resId);
    }

    /**
     * Call only after construction, since it looks inside outmostView. Passing true makes a
     * touch-down anywhere on the overlay start dismiss; false removes that listener.
     */
    public BasePickerView setOutsideTouchable(boolean touchable) {
        View view = outmostView.findViewById(R.id.outmost_container);
        if (touchable) {
            view.setOnTouchListener(touchListener);
        } else {
            view.setOnTouchListener(null);
        }
        return this;
    }

    private final View.OnTouchListener touchListener = new View.OnTouchListener() {

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                dismiss();
            }
            // Returns false so the touch is not consumed and views beneath still receive it.
            return false;
        }
    };

    /**
     * 得到View
     */
    public View findViewById2(int id) {
        // Searches only inside the content container, not the whole overlay or the Activity.
        return contentContainer.findViewById(id);
    }

    /**
     * Hook for subclasses to inflate or bind their content; it runs once, at the end of the base
     * constructor.
     */
    protected void onCreateView() {

    }

}
