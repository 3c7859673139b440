/*
 * Shared base for screens: on creation each subclass window blocks screenshots and stores its
 * context and an `e.a` helper, resume and pause make paired `b` calls, and back simply finishes.
 */
package com.valnorix.cplusschool.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

import com.ab.activity.AbActivity;
import com.ab.http.e;
import com.umeng.analytics.b;

/**
 *Activity 基类
 */
public abstract class BaseActivity extends AbActivity{

    protected Context context;
    /**
     * Static, so it holds the class name of whichever subclass instance was created most recently,
     * shared by every screen.
     */
    protected static String activityName;
    public e abHttpUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);       //设置当前屏幕从屏幕或者从任务列表里不能截屏
        activityName = this.getClass().getSimpleName();//获取activity的名字
        context = this;
        abHttpUtil = e.a(this);

    }

    @Override
    protected void onResume() {
        // Resume and pause pass the same simple class name, pairing each screen's calls.
        b.a(getClass().getSimpleName());
        b.b(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        b.b(getClass().getSimpleName());
        b.a(this);
        super.onPause();
    }

    /**
     * Default does nothing, so subclasses override only the hooks they need.
     */
    protected void init() {

    }

    protected void getData() {
    }

    protected void setListener() {
    }

    @Override
    public void onBackPressed() {
        //通过拦截直接finish掉，使所有的onBackPressed不需要调用super
        finish();
    }
}
