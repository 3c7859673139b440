/*
 * Extends ViewPager with package-visible lists of images, urls and types, which
 * BannerClickListener reads directly. It also has an optional item-click listener and a handler
 * that moves to the next page each time it receives a message.
 */
package com.valnorix.cplusschool.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告Banner
 */
public class BannerViewPager extends ViewPager {

    Context context;
    List<ImageView> images;                         //轮循的图片集合
    ArrayList<String> urls;
    OnItemClickListener itemClickListener;
    ArrayList<Integer> types;
    private List<String> titles = new ArrayList<>();
    private int currentPosition = 0; // 轮播当前位置
    private int interval = 3000;                    // 轮播间隔时间

    @SuppressLint("HandlerLeak")
    private Handler autoScrollHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Wraps from the last page back to the first: with 3 images, position 2 becomes (2 +
            // 1) % 3 = 0.
            currentPosition = (currentPosition + 1) % images.size();
            BannerViewPager.this.setCurrentItem(currentPosition);
        }
    };

    public BannerViewPager(Context context) {
        super(context);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置监听
     */
    public void setMyOnItemClickListener(OnItemClickListener itemClickListener) {
        // Replaces any listener set earlier; passing null stops item callbacks, while the type-1
        // web page launch in BannerClickListener still happens.
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
