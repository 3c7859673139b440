package com.valnorix.cplusschool.Pedometer.view;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a DropImgView: images that fall (or rise) over the whole screen, then removes it.
 * new DropImg(activity, firstImg).addImg(img).setRise(false).setImgNum(15).show().
 */
public class DropImg {
    /** The length of one drop's animation (DropImgView's set duration) and a little more. */
    private static final long SHOWN_FOR = 4500;

    private final Activity activity;
    private final ViewPosInfo posInfo = new ViewPosInfo();

    /** What the view drops: the images (one picked at random a drop), how many, and which way. */
    public static class ViewPosInfo {
        public List<Integer> imgIdList = new ArrayList<>();
        public int num;
        public boolean isRise;
    }

    public DropImg(Activity activity, int imgId) {
        this.activity = activity;
        posInfo.imgIdList.add(imgId);
    }

    public DropImg addImg(int imgId) {
        posInfo.imgIdList.add(imgId);
        return this;
    }

    public DropImg setRise(boolean rise) {
        posInfo.isRise = rise;
        return this;
    }

    public DropImg setImgNum(int num) {
        posInfo.num = num;
        return this;
    }

    /** Lays the view over the activity's content; the drops start once it has its size. */
    public void show() {
        final ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        final DropImgView view = new DropImgView(activity, posInfo);
        content.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                content.removeView(view);
            }
        }, SHOWN_FOR);
    }
}
