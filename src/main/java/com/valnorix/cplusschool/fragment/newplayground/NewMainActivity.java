/*
 * Main screen shown after login. It checks the stored username, then either sends the user to a
 * login screen or refreshes the session token and loads the user profile from the server. The
 * profile response is written field by field into the prefs wrapper, and later steps and the tab
 * setup read those values back, so the order is: load the profile, store it, then build the tabs.
 * addTabs and setupFragments must build lists of the same length and order, because showFragment
 * uses a tab's position as the index into fragments. EventBus events refresh a stale token and
 * update an unread badge, and a local broadcast can force a logout that clears prefs and returns
 * to login.
 */
package com.valnorix.cplusschool.fragment.newplayground;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.ab.http.e;
import com.ab.http.g;
import com.valnorix.cplusschool.IM.util.TimeUtils;
import com.valnorix.cplusschool.IM.util.XmppManager;
import com.valnorix.cplusschool.IM.service.MsfService;
import com.valnorix.cplusschool.IM.widget.LogoutDialogManager;
import com.valnorix.cplusschool.Pedometer.core.LiteOrmManager;
import com.valnorix.cplusschool.Pedometer.service.StepService;
import com.valnorix.cplusschool.Utils.AppInfoUtils;
import com.valnorix.cplusschool.Utils.AppUtils;
import com.valnorix.cplusschool.Utils.BaseApplication;
import com.valnorix.cplusschool.Utils.BitmapUtils;
import com.valnorix.cplusschool.Utils.CryptoUtils;
import com.valnorix.cplusschool.Utils.DateUtils;
import com.valnorix.cplusschool.Utils.DeviceInfoUtils;
import com.valnorix.cplusschool.Utils.EncodeUtils;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.HttpUtil;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.StringHelper;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.activity.LoginActivity;
import com.valnorix.cplusschool.activity.MealsCheckPhoneActivity;
import com.valnorix.cplusschool.activity.UpdatePhoneActivity;
import com.valnorix.cplusschool.activity.UpdatePwdActivity;
import com.valnorix.cplusschool.appwidget.service.MyRemoteService;
import com.valnorix.cplusschool.bean.RefreshTokenEventBean;
import com.valnorix.cplusschool.bean.UnReadNumEventBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.dao.BaseResponseHandler;
import com.valnorix.cplusschool.fragment.MeFragmentCeNew;
import com.valnorix.cplusschool.fragment.newplayground.fragment.BanBanTongFragment;
import com.valnorix.cplusschool.fragment.newplayground.fragment.MobileOfficeOAMainFragment;
import com.valnorix.cplusschool.fragment.newplayground.fragment.NewStudentMyDynamicFragment;
import com.valnorix.cplusschool.fragment.newplayground.fragment.PhoneBooksFragment;
import com.valnorix.cplusschool.fragment.newplayground.fragment.PlayGroudFunctionEditFragment;
import com.valnorix.cplusschool.fragment.newplayground.fragment.PlayGroundFragmentShouye;
import com.valnorix.cplusschool.fragment.newplayground.fragment.TeaContactsListFragment;
import com.valnorix.cplusschool.parentApp.ParentLoginMainActivity;
import com.valnorix.cplusschool.welcomeNewStudent.NewStudentChannelTypeListActivity;
import com.valnorix.cplusschool.welcomeNewStudent.NewStudentPerfectInfoActivity;
import com.valnorix.cplusschool.welcomeNewStudent.NewStudentWelBindPhoneActivity;

import edu.cn.sdutcmCSchool.R;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主activity
 */
public class NewMainActivity extends ImmersiveBaseActivity {

    /**
     * Filled in onCreate and copied to AppConfig.appVersion before init runs, because init builds
     * AppConfig.clientInfoQuery from it.
     */
    private String appVersion = "";//版本号
    /**
     * Preferences wrapper that carries login state between the methods here: tokens, ROLE_ID,
     * ROLE_TYPE and the profile fields written by loadUserInfo. It is created in onCreate before
     * init, which reads it at once.
     */
    private SharePreferenceUtils prefs;//sp
    /**
     * Client returned by e.a(this) in onCreate; some requests go through it while others call
     * e.a(...) again.
     */
    private e httpClient;//网络
    /**
     * Fragments indexed by tab position. setupFragments builds them in the same order and count as
     * the tabs that addTabs adds, so tab i always shows fragments[i].
     */
    private Fragment[] fragments;//需要显示的fragment
    /**
     * Index in fragments of the fragment now visible. It starts at 0 because setupFragments shows
     * the home fragment first, and showFragment hides fragments[currentTab] before switching.
     */
    private int currentTab = 0;//当前显示的fragment
    private TabLayout tabLayout;//底部tablaout
    /**
     * Created in loadUserInfo when chat is enabled and replaced in forceLogout; onDestroy
     * dismisses it if it is set.
     */
    private LogoutDialogManager logoutDialog;
    /**
     * Non-null only after loadUserInfo registers it for chat, which is why onDestroy checks it
     * before unregistering.
     */
    private ConnectionReceiver connectionReceiver;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before tabLayout is looked up from it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_main_frame_content);
        tabLayout = (TabLayout) findViewById(R.id.tablayout_menu);
        //初始化网络
        httpClient = e.a(this);
        //初始化sp
        prefs = new SharePreferenceUtils(this);
        appVersion = AppInfoUtils.getAppVersion(this);// 版本号
        // Stored globally before init, because init puts AppConfig.appVersion into the
        // clientInfoQuery string.
        AppConfig.appVersion = appVersion;

        // init either starts the login flow and finishes this activity, or starts the token
        // refresh or profile load whose callbacks later build the tabs.
        init();

        // Runs even when init has just finished the activity for a logged-out user, because this
        // call is not inside the login check.
        uploadDeviceInfo();
    }

    /**
     * 添加tablaout
     */
    private void addTabs() {
        //首页
        TabLayout.Tab tab_shouye = tabLayout.newTab();
        // Every tab inflates the same item layout and passes it to setCustomView, so the listener
        // in setListener can find and toggle its iv_fun_icon and tv_fun_name.
        View view_shouye = LayoutInflater.from(this).inflate(R.layout.new_main_fragment_content_tablayout_item, null);
        TextView tv_shouye = (TextView) view_shouye.findViewById(R.id.tv_fun_name);
        ImageView iv_shouye = (ImageView) view_shouye.findViewById(R.id.iv_fun_icon);
        tv_shouye.setText("首页");
        // releaseType is a build resource string. The value "5" switches each tab to an alternate
        // selector, looked up by name through BitmapUtils.getResourceIdByField.
        String releaseType = getResources().getString(R.string.releaseType);
        Drawable drawable_shouye = getResources().getDrawable(BitmapUtils.getResourceIdByField("5".equals(releaseType) ? "selector_fun_shouye_sdaeu" : "selector_fun_shouye"));
        iv_shouye.setImageDrawable(drawable_shouye);
        tab_shouye.setCustomView(view_shouye);
        // Home is always tab 0, matching homeFragment at index 0 of every fragments array.
        tabLayout.addTab(tab_shouye);

        //根据类型添加其余的tab
        if (!"6".equals(releaseType) && !"11".equals(releaseType)) {


            //移动办公或校内
            TabLayout.Tab tab_faxian = tabLayout.newTab();
            // For releaseType "6" and "11" this whole block is skipped, leaving only the home and
            // mine tabs, which matches the two-entry fragments array in setupFragments.
            View view_faxian = LayoutInflater.from(this).inflate(R.layout.new_main_fragment_content_tablayout_item, null);
            TextView tv_faxian = (TextView) view_faxian.findViewById(R.id.tv_fun_name);
            ImageView iv_faxian = (ImageView) view_faxian.findViewById(R.id.iv_fun_icon);
            // ROLE_TYPE 1 labels the second tab 移动办公 with the OA selector; any other value,
            // including the default 0 when loadUserInfo stored none, gets 校内.
            if (prefs.getInt("ROLE_TYPE", 0) == 1) {
                tv_faxian.setText("移动办公");
                Drawable drawable_fanxian_teacher = getResources().getDrawable(BitmapUtils.getResourceIdByField("5".equals(releaseType) ? "selector_fun_oa_sdaeu" : "selector_fun_oa"));
                iv_faxian.setImageDrawable(drawable_fanxian_teacher);
                tab_faxian.setCustomView(view_faxian);
            } else {
                tv_faxian.setText("校内");
                Drawable drawable_fanxian_teacher = getResources().getDrawable(R.drawable.selector_fun_luntan);
                iv_faxian.setImageDrawable(drawable_fanxian_teacher);
                tab_faxian.setCustomView(view_faxian);
            }
            // For releaseType "7" this tab is built but never added, so that build has four tabs,
            // matching the four fragments setupFragments creates for it.
            if (!"7".equals(releaseType)) {
                tabLayout.addTab(tab_faxian);
            }

            //应用
            TabLayout.Tab tab_gongneng = tabLayout.newTab();
            View view_gongneng = LayoutInflater.from(this).inflate(R.layout.new_main_fragment_content_tablayout_item, null);
            TextView tv_gongneng = (TextView) view_gongneng.findViewById(R.id.tv_fun_name);
            ImageView iv_gongneng = (ImageView) view_gongneng.findViewById(R.id.iv_fun_icon);
            tv_gongneng.setText("应用");
            Drawable drawable_gongneng_teacher = getResources().getDrawable(BitmapUtils.getResourceIdByField("5".equals(releaseType) ? "selector_fun_gongneng_sdaeu" : "selector_fun_gongneng"));
            iv_gongneng.setImageDrawable(drawable_gongneng_teacher);
            tab_gongneng.setCustomView(view_gongneng);
            tabLayout.addTab(tab_gongneng);

            //通讯录
            TabLayout.Tab tab_tongxunlu = tabLayout.newTab();
            View view_tongxunlu = LayoutInflater.from(this).inflate(R.layout.new_main_fragment_content_tablayout_item, null);
            TextView tv_tongxunlu = (TextView) view_tongxunlu.findViewById(R.id.tv_fun_name);
            ImageView iv_tongxunlu = (ImageView) view_tongxunlu.findViewById(R.id.iv_fun_icon);

            // Only releaseType "5" changes this tab's label by role, and only it uses the
            // alternate icon; every other build shows 通讯录.
            if ("5".equals(releaseType)) {
                if (prefs.getInt("ROLE_TYPE", 0) == 1) {
                    tv_tongxunlu.setText("办公电话");
                } else {
                    tv_tongxunlu.setText("通讯录");
                }
                Drawable drawable_tongxunlu_teacher = getResources().getDrawable(BitmapUtils.getResourceIdByField("selector_fun_tongxunlu_sdaeu"));
                iv_tongxunlu.setImageDrawable(drawable_tongxunlu_teacher);
            } else {
                tv_tongxunlu.setText("通讯录");
                Drawable drawable_tongxunlu_teacher = getResources().getDrawable(BitmapUtils.getResourceIdByField("selector_fun_tongxunlu"));
                iv_tongxunlu.setImageDrawable(drawable_tongxunlu_teacher);
            }

            tab_tongxunlu.setCustomView(view_tongxunlu);
            tabLayout.addTab(tab_tongxunlu);
        }


        //我的
        TabLayout.Tab tab_wode = tabLayout.newTab();
        // Mine is always the last tab, like meFragment at the end of every fragments array.
        View view_wode = LayoutInflater.from(this).inflate(R.layout.new_main_fragment_content_tablayout_item, null);
        TextView tv_wode = (TextView) view_wode.findViewById(R.id.tv_fun_name);
        ImageView iv_wode = (ImageView) view_wode.findViewById(R.id.iv_fun_icon);
        tv_wode.setText("我的");
        Drawable drawable_wode = getResources().getDrawable(BitmapUtils.getResourceIdByField("5".equals(releaseType) ? "selector_fun_mine_sdaeu" : "selector_fun_mine"));
        iv_wode.setImageDrawable(drawable_wode);
        tab_wode.setCustomView(view_wode);
        tabLayout.addTab(tab_wode);
    }

    private void showFragment(int position) {
        // Besides ignoring a click on the current tab, this check also makes the showFragment(0)
        // call in setupFragments return at once.
        if (currentTab == position) {
            //如果点击的是当前的Tab，则直接返回
            return;
        }
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Hiding the current fragment first keeps only one fragment visible in R.id.content.
        transaction.hide(fragments[currentTab]);//先隐藏当前Tab
        // Tags are class simple names, so each array relies on holding distinct fragment classes;
        // the arrays built in setupFragments do.
        String fragmentTag = fragments[position].getClass().getSimpleName();
        Fragment currentFragment = fm.findFragmentByTag(fragmentTag);
        // A fragment is added on its first visit only; later visits show the hidden instance, so
        // each fragment keeps its state across tab switches. The tag lookup also catches an
        // instance with this tag that the manager already holds.
        if (!fragments[position].isAdded() && currentFragment == null) {
            transaction.add(R.id.content, fragments[position], fragmentTag);
        } else {
            transaction.show(fragments[position]);
        }
        transaction.commit();
        // Updated after commit so the next switch hides the right fragment.
        currentTab = position;
    }

    /**
     * 添加fragment
     */
    private void setupFragments() {

        // addTabs reads ROLE_TYPE from prefs, so this method must run after loadUserInfo has
        // stored it.
        addTabs();

        PlayGroundFragmentShouye homeFragment = new PlayGroundFragmentShouye();
        PlayGroudFunctionEditFragment functionsFragment = new PlayGroudFunctionEditFragment();
        MeFragmentCeNew meFragment = new MeFragmentCeNew();

        // Uses the same releaseType and ROLE_TYPE tests as addTabs so the lengths line up: 2
        // entries for "6" and "11", 4 for "7", and 5 otherwise.
        String releaseType = getResources().getString(R.string.releaseType);
        if ("6".equals(releaseType) || "11".equals(releaseType)) {
            fragments = new Fragment[]{
                    homeFragment,
                    meFragment
            };
        } else if ("7".equals(releaseType)) {
            // For "7", ROLE_TYPE 1 gets TeaContactsListFragment in the third slot and any other
            // role gets BanBanTongFragment, both under the 通讯录 tab.
            if (prefs.getInt("ROLE_TYPE", 0) == 1) {
                fragments = new Fragment[]{
                        homeFragment,
                        functionsFragment,
                        new TeaContactsListFragment(),
                        meFragment
                };
            } else {
                fragments = new Fragment[]{
                        homeFragment,
                        functionsFragment,
                        new BanBanTongFragment(),
                        meFragment
                };
            }
        } else {
            // ROLE_TYPE 1 gets the OA fragment under 移动办公 and, for releaseType "5",
            // PhoneBooksFragment instead of the contacts list. Other roles get
            // NewStudentMyDynamicFragment under 校内 and BanBanTongFragment.
            if (prefs.getInt("ROLE_TYPE", 0) == 1) {
                MobileOfficeOAMainFragment officeOAMainFragment = new MobileOfficeOAMainFragment();
                TeaContactsListFragment mTeaContactsListFragment = new TeaContactsListFragment();
                PhoneBooksFragment phoneBooksFragment = new PhoneBooksFragment(1);
                fragments = new Fragment[]{
                        homeFragment,
                        officeOAMainFragment,
                        functionsFragment,
                        "5".equals(releaseType) ? phoneBooksFragment : mTeaContactsListFragment,
                        meFragment
                };
            } else {
                fragments = new Fragment[]{
                        homeFragment,
                        new NewStudentMyDynamicFragment(),
                        functionsFragment,
                        new BanBanTongFragment(),
                        meFragment
                };
            }
        }


        // 添加显示第一个fragment
        getFragmentManager().beginTransaction().add(R.id.content, homeFragment, homeFragment.getClass().getSimpleName()).commit();
        // currentTab starts at 0, so this call returns at once; homeFragment was already added and
        // shown by the transaction above. It still keeps currentTab at 0 for the first tab switch.
        showFragment(0);
        // The listener goes on last, so fragments is fully built before any tab selection can call
        // showFragment.
        setListener();
    }

    /**
     * 子类的实例方法
     */
    @Override
    protected void init() {
        try {
            // Login state depends only on the stored username; an empty value sends the user to a
            // login screen.
            String username = prefs.getString("username", "");
            String deviceid = prefs.getString("deviceId", "");
            com.ab.d.m.b(this, "isFirst", true);
            if (!"".equals(username) && username != null) {

                // Registered here so refreshTokenEvent and oaUnReadNumEvent receive events on the
                // main thread; onDestroy unregisters.
                EventBus.getDefault().register(this);

                AppConfig.schoolCode = prefs.getString("schoolCode", "");

                // Example: schoolCode "S1", version "2.0", deviceId "d1" and no stored ROLE_TYPE
                // give "&schoolCode=S1&clientOSType=android&clientVerNum=2.0&deviceId=d1&role=2".
                // The role defaults to 2 here, unlike the 0 used by the tab code.
                AppConfig.clientInfoQuery = "&schoolCode=" + AppConfig.schoolCode + "&clientOSType=android&clientVerNum=" + AppConfig.appVersion + "&deviceId=" + deviceid + "&role=" + prefs.getInt("ROLE_TYPE", 2);
                // When the isLogin extra is true the profile loads directly. Otherwise
                // refreshToken(true) runs first and calls loadUserInfo only after the new tokens
                // are stored.
                if (getIntent().getBooleanExtra("isLogin", false) || "https://portal.campus.example/index.php".equals("https://auth.campus.example/index.php")) {
                    loadUserInfo(username);
                } else {
                    refreshToken(true);
                }
            } else {
                // Logged-out path: clears the launcher badge count, opens ParentLoginMainActivity
                // for releaseType "11" or LoginActivity otherwise, and finishes so that back does
                // not return here.
                me.leolin.shortcutbadger.ShortcutBadger.removeCount(this);
                Intent intent = new Intent();
                String releaseType = getString(R.string.releaseType);
                if ("11".equals(releaseType)) {
                    intent.setClass(this, ParentLoginMainActivity.class);
                } else {
                    intent.setClass(this, LoginActivity.class);
                }
                startActivity(intent);
                finish();
            }
        } catch (Exception e) {
            // Any exception in this startup path is only printed, so a startup error does not
            // close the activity.
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshTokenEvent(RefreshTokenEventBean event) {
        if(!"https://portal.campus.example/index.php".equals("https://auth.campus.example/index.php")) {
            long refreshTokenTime = event.getLastTokenTime();
            long current = TimeUtils.getCurrentTime();
            // The token is refreshed only when a previous refresh time is known (positive) and at
            // least 86400000 ms, one day, has passed. Example: a last time of 1,000,000 and a
            // current time of 87,400,000 give a diff of 86,400,000, so refreshToken(false) runs
            // without reloading the profile.
            long diff = current - refreshTokenTime;
            if(refreshTokenTime > 0 && diff >= 86400000L) {
                refreshToken(false);
            }
        }
    }




    @Subscribe(threadMode = ThreadMode.MAIN)
    public void oaUnReadNumEvent(UnReadNumEventBean event) {
        long unReadCount = event.getUnReadCount();
        // The badge lives in the custom view of tab 1, the second tab, as tv_unread_num inside the
        // shared item layout.
        TextView textView = (TextView) tabLayout.getTabAt(1).getCustomView().findViewById(R.id.tv_unread_num);
        // Counts above 99 show 99+, so 150 shows 99+ and 7 shows 7. Zero or a negative count hides
        // the badge and resets its text to 0.
        if(unReadCount > 0) {
            textView.setVisibility(View.VISIBLE);
            if(unReadCount > 99) {
                textView.setText("99+");
            } else {
                textView.setText(unReadCount+"");
            }
        }
        else {
            textView.setText("0");
            textView.setVisibility(View.GONE);
        }
    }

    //刷新token
    private void refreshToken(final boolean loadUserAfter) {
        String roleId = prefs.getString("ROLE_ID", "");
        String token = prefs.getString("token", "");
        // Both the role id and the current token are needed to ask for a new token; if either is
        // missing, the session is treated as expired and handleLoginFailure takes over.
        if (TextUtils.isEmpty(roleId) || TextUtils.isEmpty(token)) {
            AppUtils.handleLoginFailure(NewMainActivity.this, prefs, "登录失效,请重新登录");
            return;
        }
        // 加载登录接口
        prefs.put("refreshTokenNow", true);
        // refreshTokenNow is set to true just above and set back to false only after a
        // successfully parsed response, so it stays true after any failure.
        CommonRequestParams params = new CommonRequestParams("refreshAppToken");
        params.put("uid", prefs.getString("ROLE_ID", ""));
        params.put("ori_token", prefs.getString("token", ""));
        params.put("ori_token_web", prefs.getString("web_token", ""));
        params.put("osType", "android");
        // Only releaseType "11" adds clientType 1 to the request.
        if("11".equals(getString(R.string.releaseType))) {
            params.put("clientType", 1);
        }

        // Posted to AppConfig.ssoBaseUrl + "index.php", not to the cplusApiUrl used by the other
        // requests here.
        e.a(NewMainActivity.this)
                .a(AppConfig.ssoBaseUrl + "index.php", false, params, new BaseResponseHandler(NewMainActivity.this, true, params) {

                    @Override
                    public void onDataReceived(String responseBody) {
                        try {
                            // The response values web_token, token and yhbh all replace the stored
                            // values, so later requests and the next refresh use the new pair.
                            JSONObject jb = new JSONObject(responseBody);
                            String webToken = Function.getInstance().getString(
                                    jb, "web_token");
                            String token = Function.getInstance().getString(
                                    jb, "token");
                            String yhbh = Function.getInstance().getString(
                                    jb, "yhbh");
                            prefs.put("verity_yhbh", yhbh);
                            prefs.put("web_token", webToken);
                            prefs.put("token", token);
                            // Example: web_token "w" and token "t" give
                            // "CTTICKET=w;APPCTTICKET=t", which is handed to the client under the
                            // name Cookie.
                            String cookie = "CTTICKET=" + webToken + ";APPCTTICKET=" + token;
                            e.a(NewMainActivity.this).a("Cookie", cookie);
                            prefs.put("refreshTokenNow", false);
                            // Saved in epoch milliseconds as the time of this successful refresh.
                            prefs.put("refreshTokenTime", System.currentTimeMillis());

                            // Only the startup path passes true; the event-driven refresh keeps
                            // the current screen and only renews the tokens.
                            if(loadUserAfter) {
                                loadUserInfo(prefs.getString("username", ""));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed response is treated like an expired login.
                            AppUtils.handleLoginFailure(NewMainActivity.this, prefs, "登录失效,请重新登录");
                        }
                    }

                    @Override
                    public void showMessage(String message) {
                        // A server-side error message ends the session, and the message text is
                        // passed on to handleLoginFailure.
                        AppUtils.handleLoginFailure(NewMainActivity.this, prefs, message);
                    }


                    @Override
                    public void a(int statusCode, String content, Throwable error) {
                        // This three-argument override also ends the session, using the response
                        // content as the message.
                        AppUtils.handleLoginFailure(NewMainActivity.this, prefs, content);
                    }
                });
    }

    /**
     * 将服务器分配的pushID注册到本地
     */
    private void registerPushId() {
        String pushId = JPushInterface.getRegistrationID(this);
        // Nothing is sent until the push SDK has a registration ID. An empty ID returns quietly,
        // and loadUserInfo calls this again on each profile load.
        if(TextUtils.isEmpty(pushId)) {
            return;
        }
        LogUtils.logError("RegistrationID", pushId);
        CommonRequestParams params = new CommonRequestParams("addJpushinfoByState");
        // Sends state 1 with the ID as information; every callback below is empty, so the result
        // is ignored.
        params.put("state", 1);
        params.put("information", pushId);
        e.a(NewMainActivity.this).a(AppConfig.cplusApiUrl, params, new g() {
            @Override
            public void a(int statusCode, String content) {
            }

            @Override
            public void a(int statusCode, String content, Throwable error) {
            }

            @Override
            public void b() {
            }

            @Override
            public void c() {
            }

        });
    }

    // 根据编号查询角色信息
    public void getRoleInfoByBh() {
        String url = AppConfig.cplusApiUrl;

        CommonRequestParams params = new CommonRequestParams("getRoleInfoByBh");
        // Looks up the role by the ROLE_ID and schoolCode saved by loadUserInfo, which calls this
        // only for releaseType "1" or "3".
        params.put("role_roleID", prefs.getString("ROLE_ID", ""));
        params.put("schoolCode", prefs.getString("schoolCode", ""));

        httpClient.a(url, params,
                new BaseResponseHandler(this, false, params) {

                    @Override
                    public void onDataReceived(String responseBody) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseBody);
                            String json = Function.getInstance().getString(
                                    jsonObject, "data");
                            JSONArray jsonArray = new JSONArray(json);
                            // Only the first array element is read. An empty array stores 0 for
                            // both yr_type and yr_sfzz, while a JSON error leaves the old values
                            // in place.
                            if (jsonArray.length() > 0) {
                                JSONObject obj = jsonArray.getJSONObject(0);
                                int yr_type = obj.getInt("yr_type");
                                int yr_sfzz = obj.getInt("yr_sfzz");
                                prefs.put("yr_type", yr_type);
                                prefs.put("yr_sfzz", yr_sfzz);
                            } else {
                                prefs.put("yr_type", 0);
                                prefs.put("yr_sfzz", 0);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void c(){
                        super.c();
                    }
                });
    }

    //加载个人信息
    private void loadUserInfo(final String username) {

        // 统计登录事件
        com.umeng.analytics.b.a(this, "login");
        String url = AppConfig.cplusApiUrl;

        CommonRequestParams params = new CommonRequestParams(
                "queryUserInfo");
        // The username is passed through EncodeUtils.encode before sending.
        params.put("username", EncodeUtils.encode(username));

        httpClient.a(url, params,
                new BaseResponseHandler(this, "菜单加载中...", params) {

                    @Override
                    public void onDataReceived(String responseBody) {
                        //注册Jpush
                        registerPushId();

                        try {
                            JSONObject jb = new JSONObject(responseBody);
                            String code = jb.getString("code");
                            // Only codes "0" and "0x000000" count as success. Any other code
                            // stores nothing and never reaches setupFragments, so no tabs are
                            // built.
                            if (code.equals("0") || code.equals("0x000000")) {
                                String uploadUrl = Function.getInstance().getString(
                                        jb, "uploadUrl");
                                String personUrl = Function.getInstance().getString(
                                        jb, "personUrl");
                                String photoWallUrl = Function.getInstance().getString(jb,"photowallUrl");

                                //初始化上传头像路径
                                com.ab.d.m.a(NewMainActivity.this, "uploadUrl", uploadUrl);
                                prefs.put("uploadUrl", uploadUrl);
                                prefs.put("personUrl", personUrl);
                                prefs.put("photowallUrl", photoWallUrl);

                                // isTalk decides further down whether the chat database, services
                                // and connection receiver are set up; the value 1 turns them on.
                                int is_talk = Function.getInstance()
                                        .getInteger(jb, "isTalk");
                                String isOneNet = Function.getInstance().getString(jb,"isOneNet");

                                prefs.put("isOneNet", isOneNet);
                                prefs.put("isTalk", is_talk);

                                //获取学生和家长绑定数和统一绑定手机的用户类型
                                int countStuBinding = Function.getInstance().getInteger(jb,"countStuBinding");//学生绑定账号数
                                int countParentBinding = Function.getInstance().getInteger(jb,"countParentBinding");//家长绑定账号数
                                prefs.put("countStuBinding", countStuBinding);
                                prefs.put("countParentBinding", countParentBinding);
                                int userPhoneBandType = Function.getInstance().getInteger(jb,"userPhoneBandType");
                                prefs.put("userPhoneBandType", userPhoneBandType);

                                //获取密码加密规则
                                String encryptinfo = Function.getInstance().getString(jb, "Encrypt");
                                // An empty Encrypt value or "[]" means no password rules. All
                                // three rule keys are then reset to empty, so the password check
                                // below is skipped.
                                if(!TextUtils.isEmpty(encryptinfo) && !encryptinfo.equals("[]")) {
                                    JSONObject encryptObject = new JSONObject(encryptinfo);
                                    String pwdpower1 = Function.getInstance().getString(encryptObject, "public_passwd_power_1");
                                    String pwdpower2 = Function.getInstance().getString(encryptObject, "public_passwd_power_2");
                                    prefs.put("encryptPwdPower1", pwdpower1);
                                    prefs.put("encryptPwdPower2", pwdpower2);
                                    String encryptPwdNote = Function.getInstance().getString(encryptObject, "public_passwd_note");
                                    prefs.put("encryptPwdNote", encryptPwdNote);

                                } else {
                                    prefs.put("encryptPwdPower1", "");
                                    prefs.put("encryptPwdPower2", "");
                                    prefs.put("encryptPwdNote", "");
                                }


                                String roleInfo = Function.getInstance().getString(jb, "roleInfo");
                                // Only the first roleInfo entry is stored; an empty or missing
                                // roleInfo leaves every ROLE_* pref as it was.
                                if (!TextUtils.isEmpty(roleInfo)) {
                                    JSONArray jsonArray = new JSONArray(roleInfo);
                                    if (jsonArray != null && jsonArray.length() > 0) {
                                        JSONObject obj = jsonArray.getJSONObject(0);
                                        //ROLE_USERNAME
                                        String ROLE_USERNAME = Function.getInstance().getString(obj, "ROLE_USERNAME");
                                        prefs.put("ROLE_USERNAME", ROLE_USERNAME);
                                        // ROLE_TYPE
                                        int ROLE_TYPE = Function.getInstance().getInteger(obj, "ROLE_TYPE");
                                        // The ROLE_TYPE stored here drives addTabs, setupFragments
                                        // and the student checks below.
                                        prefs.put("ROLE_TYPE", ROLE_TYPE);
                                        //判断是否是新生
                                        if (ROLE_TYPE == 4) {
                                            prefs.put("isNewStudent", true);
                                        }
                                        // RIID
                                        String RIID = Function.getInstance().getString(obj, "RIID");
                                        prefs.put("RIID", RIID);
                                        // XB
                                        String XB = Function.getInstance().getString(obj, "XB");
                                        prefs.put("XB", XB);
                                        // NICKNAME
                                        String NICKNAME = Function.getInstance().getString(obj, "NICKNAME");
                                        prefs.put("NICKNAME", NICKNAME);
                                        // ROLE_ID
                                        String ROLE_ID = Function.getInstance().getString(obj, "ROLE_ID");
                                        // ROLE_ID is kept both as ROLE_ID and as chatUser, and
                                        // chatUser names the chat database below.
                                        prefs.put("ROLE_ID", ROLE_ID);

                                        // ZKZ
                                        String ZKZ = Function.getInstance().getString(obj, "ZKZ");
                                        prefs.put("ZKZ", ZKZ);
                                        //ROLE_ID
                                        com.ab.d.m.a(NewMainActivity.this, "ROLE_ID", Function.getInstance().getString(obj, "ROLE_ID"));
                                        prefs.put("chatUser", Function.getInstance().getString(obj, "ROLE_ID"));
                                        // CSRQ
                                        String CSRQ = Function.getInstance().getString(obj, "CSRQ");
                                        prefs.put("CSRQ", CSRQ);
                                        // SJH
                                        String SJH = Function.getInstance().getString(obj, "SJH");
                                        prefs.put("SJH", SJH);
                                        // SJXH
                                        String SJXH = Function.getInstance().getString(obj, "SJXH");
                                        prefs.put("SJXH", SJXH);
                                        // BGDD
                                        String BGDD = Function.getInstance().getString(obj, "BGDD");
                                        prefs.put("BGDD", BGDD);
                                        // HEADIMAGE
                                        String HEADIMAGE = Function.getInstance().getString(obj, "HEADIMAGE");
                                        // Removes the thumb/ segment, so "a/thumb/b.jpg" is stored
                                        // as "a/b.jpg".
                                        prefs.put("HEADIMAGE", HEADIMAGE.replace("thumb/", ""));
                                        // SBIFLOWERSNUMBER
                                        int SBIFLOWERSNUMBER = Function.getInstance().getInteger(obj, "SBIFLOWERSNUMBER");
                                        prefs.put("SBIFLOWERSNUMBER", SBIFLOWERSNUMBER);
                                        // SBICONSECUTIVEDAYS
                                        int SBICONSECUTIVEDAYS = Function.getInstance().getInteger(obj, "SBICONSECUTIVEDAYS");
                                        prefs.put("SBICONSECUTIVEDAYS", SBICONSECUTIVEDAYS);
                                        // STATUS
                                        int STATUS = Function.getInstance().getInteger(obj, "STATUS");
                                        prefs.put("STATUS", STATUS);
                                        // ZYMC
                                        String ZYMC = Function.getInstance().getString(obj, "ZYMC");
                                        prefs.put("ZYMC", ZYMC);
                                        // XYMC
                                        String XYMC = Function.getInstance().getString(obj, "XYMC");
                                        prefs.put("XYMC", XYMC);
                                        // BJMC
                                        String BJMC = Function.getInstance().getString(obj, "BJMC");
                                        prefs.put("BJMC", BJMC);
                                        // BJDM
                                        String BJDM = Function.getInstance().getString(obj, "BJDM");
                                        prefs.put("BJDM", BJDM);
                                        // YXDM
                                        String YXDM = Function.getInstance().getString(obj, "YXDM");
                                        prefs.put("YXDM", YXDM);

                                        // SFZ
                                        String SFZ = Function.getInstance().getString(obj, "SFZ");
                                        prefs.put("SFZ", SFZ);
                                        //XSJF
                                        int XSJF = Function.getInstance().getInteger(obj, "XSJF");
                                        prefs.put("XSJF", XSJF);
                                        //SSLH
                                        String SSLH = Function.getInstance().getString(obj, "SSLH");
                                        prefs.put("SSLH", SSLH);
                                        //SSMC
                                        String SSMC = Function.getInstance().getString(obj, "SSMC");
                                        prefs.put("SSMC", SSMC);
                                        //YZSJ
                                        String YZSJ = Function.getInstance().getString(obj, "YZSJ");
                                        // Stored under validatePhone, not YZSJ; checkStudentInfo
                                        // splits it on commas to count bound phones.
                                        prefs.put("validatePhone", YZSJ);
                                        //CSDM
                                        String CSDM = Function.getInstance().getString(obj, "CSDM");
                                        prefs.put("CSDM", CSDM);
                                        //XZZ
                                        String XZZ = Function.getInstance().getString(obj, "XZZ");
                                        prefs.put("XZZ", XZZ);
                                        //XXDZ
                                        String XXDZ = Function.getInstance().getString(obj, "XXDZ");
                                        prefs.put("XXDZ", XXDZ);
                                        //GRSM
                                        String GRSM = Function.getInstance().getString(obj, "GRSM");
                                        prefs.put("GRSM", GRSM);
                                        //ZYJSZWM
                                        String ZYJSZWM = Function.getInstance().getString(obj, "ZYJSZWM");
                                        prefs.put("ZYJSZWM", ZYJSZWM);
                                        //SENIORNAME
                                        String SENIORNAME = Function.getInstance().getString(obj, "SENIORNAME");
                                        prefs.put("SENIORNAME", SENIORNAME);
                                        //DEPARTNAME
                                        String DEPARTNAME = Function.getInstance().getString(obj, "DEPARTNAME");
                                        prefs.put("DEPARTNAME", DEPARTNAME);
                                        //SSEJDWM
                                        String SSEJDWM = Function.getInstance().getString(obj, "SSEJDWM");
                                        prefs.put("SSEJDWM", SSEJDWM);
                                        //DZXX
                                        String DZXX = Function.getInstance().getString(obj, "DZXX");
                                        prefs.put("DZXX", DZXX);
                                        //SC_ID
                                        String SCID = Function.getInstance().getString(obj, "SC_ID");
                                        prefs.put("SC_ID", SCID);
                                        //SC_NAME
                                        String SCNAME = Function.getInstance().getString(obj, "SC_NAME");
                                        prefs.put("SC_NAME", SCNAME);

                                        int TXLSFXS = Function.getInstance().getInteger(obj, "TXLSFXS");
                                        prefs.put("TXLSFXS", TXLSFXS);

                                    }
                                }

                                String data = Function.getInstance().getString(jb,"data");
                                // A data value of "[]" or an empty one is skipped; otherwise
                                // samUserInfo and the two permission flags are copied into prefs.
                                if(!TextUtils.isEmpty(data)&&!"[]".equals(data)) {
                                    JSONObject dataJson = new JSONObject(data);
                                    String samUserInfo = Function.getInstance().getString(dataJson,"samUserInfo");
                                    prefs.put("samUserInfo", samUserInfo);
                                    boolean cnaModifyPassword = Function.getInstance().getBoolean(dataJson,"canModifyPassword");
                                    boolean canPayNetFee = Function.getInstance().getBoolean(dataJson,"canPayNetFee");
                                    prefs.put("canModifyPassword", cnaModifyPassword);
                                    prefs.put("canPayNetFee", canPayNetFee);
                                }

                                //缓存菜单数据
                                prefs.put("menujson", responseBody);
                                //开启聊天时初始化聊天数据库并启动相关服务
                                if (is_talk == 1){
                                    String schoolCode = prefs.getString("schoolCode", "");
                                    String username = prefs.getString("chatUser", "");
                                    // The chat database name is built per school and user:
                                    // schoolCode "S1" and chatUser "u9" give "chat_db_S1_u9", so
                                    // each account on a device gets its own store.
                                    String DB_NAME = "chat_db_" + schoolCode + "_" + username;
                                    LiteOrmManager.init(NewMainActivity.this, DB_NAME);
                                    // Each service is started only if a service with that class
                                    // name is not already running, so a repeated profile load does
                                    // not start it again.
                                    if (!AppInfoUtils.isServiceRunning(NewMainActivity.this, "com.valnorix.cplusschool.IM.service.MsfService")) {
                                        startMsfService();
                                    }
                                    logoutDialog = new LogoutDialogManager(NewMainActivity.this);
                                    connectionReceiver = new ConnectionReceiver();
                                    IntentFilter filter = new IntentFilter();
                                    filter.addAction("com.android.im.connectionListener");
                                    // Listens for com.android.im.connectionListener so that
                                    // ConnectionReceiver can force a logout when the account goes
                                    // offline.
                                    LocalBroadcastManager.getInstance(NewMainActivity.this.activity).registerReceiver(connectionReceiver, filter);

                                    if (!AppInfoUtils.isServiceRunning(NewMainActivity.this,"com.valnorix.cplusschool.Pedometer.service.StepService")){
                                        startStepService();
                                    }

                                }

                                //密码加密规则验证，如果规则不符合，强制修改密码
                                String pwdpower1 = prefs.getString("encryptPwdPower1", "");
                                String pwdpower2 = prefs.getString("encryptPwdPower2", "");
                                // Rules apply only when at least one pattern is set. The stored
                                // password passes if its plain text matches either pattern.
                                if(!TextUtils.isEmpty(pwdpower1) || !TextUtils.isEmpty(pwdpower2)) {
                                    String password = prefs.getString("pwd", "");
                                    String mdPwd = CryptoUtils.decrypt(password);
                                    if(!(StringHelper.matchesPattern(pwdpower1, mdPwd) || StringHelper.matchesPattern(pwdpower2, mdPwd))) {
                                        Intent forceModifyPwdIntent = new Intent(NewMainActivity.this, UpdatePwdActivity.class);
                                        forceModifyPwdIntent.putExtra("isForce", true);
                                        startActivity(forceModifyPwdIntent);
                                        // Returning here skips getRoleInfoByBh, the services below
                                        // and setupFragments, so the forced password change comes
                                        // before any tabs are built.
                                        return;
                                    }
                                }


                                // releaseType "1" or "3" fetches role info, and "1" or "7" starts
                                // MyRemoteService, so "1" does both.
                                String releaseType = BaseApplication.getInstance().getString(R.string.releaseType);
                                if ("1".equals(releaseType) || "3".equals(releaseType)) {
                                    getRoleInfoByBh();
                                }
                                if ("1".equals(releaseType) || "7".equals(releaseType)) {
                                    startRemoteService();
                                }

                                // New students get their tabs first and then the completion check,
                                // which may open further screens over them.
                                if (prefs.getBoolean("isNewStudent", false)) {
                                    setupFragments();
                                    //进入欢迎页之前，需要检查是否信息完善
                                    checkStudentInfo();
                                } else {
                                    // The default of -3 keeps a missing ROLE_TYPE from matching 2.
                                    // Only that role gets the pay check, which is started before
                                    // the tabs are built.
                                    if (prefs.getInt("ROLE_TYPE", -3) == 2) {//学生
                                        checkPayPopups();
                                    }
                                    setupFragments();
                                    // When userPhoneBandType is nonzero, a user with no stored SJH
                                    // is sent to UpdatePhoneActivity after the tabs are built.
                                    if(userPhoneBandType != 0) {
                                        //判断是否绑定手机，没有绑定强制绑定
                                        if(TextUtils.isEmpty(prefs.getString("SJH", "")))  {
                                            Intent intent = new Intent(NewMainActivity.this, UpdatePhoneActivity.class);
                                            startActivity(intent);
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A parse error anywhere in this response ends the session with an
                            // empty message.
                            AppUtils.handleLoginFailure(NewMainActivity.this, prefs, "");
                        }
                    }

                    @Override
                    public void showMessage(String message) {
                        super.showMessage(message);
                        // showMessage and the three-argument callback both run the parent handling
                        // first and then end the session.
                        AppUtils.handleLoginFailure(NewMainActivity.this, prefs, "");
                    }

                    @Override
                    public void a(int statusCode, String content, Throwable error) {
                        super.a(statusCode, content, error);
                        AppUtils.handleLoginFailure(NewMainActivity.this, prefs, "");
                    }
                });
    }

    /**
     * Started from loadUserInfo only when chat is enabled and the service is not already running.
     */
    private void startMsfService() {
        startService(new Intent(NewMainActivity.this,MsfService.class));
    }

    /**
     * Started under the same chat condition, with its own running check.
     */
    private void startStepService(){
        startService(new Intent(NewMainActivity.this,StepService.class));
    }

    /**
     * Started from loadUserInfo for releaseType "1" or "7".
     */
    private void startRemoteService() {
        startService(new Intent(this, MyRemoteService.class));
    }

    //检查新生信息是否完善
    private void checkStudentInfo() {
        CommonRequestParams params = new CommonRequestParams("checkIsCompletion");
        // Called only for new students, after setupFragments, using the ROLE_ID stored by
        // loadUserInfo.
        params.put("userid", prefs.getString("ROLE_ID", ""));
        e.a(this).a(AppConfig.cplusApiUrl, params, new BaseResponseHandler(this,false,params) {
            @Override
            public void onDataReceived(String responseBody) {
                try {
                    JSONObject jsonObject = new JSONObject(responseBody);
                    // data is either an object holding count and sfbq, or a bare value read as the
                    // completion flag; the two branches differ in how tag_count is set.
                    Object dataObj = jsonObject.get("data");

                    if(dataObj instanceof JSONObject) {
                        if (dataObj != null && !"[]".equals(dataObj)) {
                            JSONObject callbackStu = new JSONObject(dataObj.toString());
                            int count = Function.getInstance().getInteger(callbackStu, "count");
                            // In the object branch tag_count comes from the server, and a value of
                            // 0 later opens the tag selection screen.
                            prefs.put("tag_count", count);
                            int isOver = Function.getInstance().getInteger(callbackStu, "sfbq");
                            // Any sfbq other than 1 means the student's information is incomplete,
                            // so the info screen opens and the phone and tag checks are skipped.
                            if (isOver != 1) {
                                //未完善信息
                                Intent intent = new Intent(NewMainActivity.this, NewStudentPerfectInfoActivity.class);
                                startActivity(intent);
                            } else {
                                int countStuBinding = prefs.getInt("countStuBinding", 0);
                                String bindPhone = prefs.getString("validatePhone", "");
                                String[] bindPhoneArray = TextUtils.isEmpty(bindPhone) ? null : bindPhone.split(",");
                                int hasBindPhoneNum = bindPhoneArray == null ? 0 : bindPhoneArray.length;
                                // Example: countStuBinding 3 and validatePhone "p1,p2" give 3 - 2
                                // = 1 unbound, so the phone binding screen opens. An empty
                                // validatePhone counts as 0 bound.
                                int unBindNum = countStuBinding - hasBindPhoneNum;
                                if(unBindNum > 0) {
                                    //账号里有未绑定的手机，需要去绑定一个手机
                                    Intent intent = new Intent(NewMainActivity.this, NewStudentWelBindPhoneActivity.class);
                                    startActivity(intent);
                                }
                                // The tag check is separate from the phone check, so the
                                // bind-phone screen and the tag list screen can both start, one
                                // after the other.
                                if(prefs.getInt("tag_count", 0) == 0) {
                                    //如果用户没有选择过标签，强制要求其选择
                                    Intent intent = new Intent(NewMainActivity.this, NewStudentChannelTypeListActivity.class);
                                    startActivity(intent);
                                }
                            }
                        }
                    } else {
                        // Scalar data forces tag_count to 1, so this branch never opens the tag
                        // selection screen; data equal to 1 means complete.
                        prefs.put("tag_count", 1);
                        if(Integer.parseInt(dataObj.toString()) != 1) {
                            Intent intent = new Intent(NewMainActivity.this, NewStudentPerfectInfoActivity.class);
                            startActivity(intent);
                        } else {
                            int countStuBinding = prefs.getInt("countStuBinding", 0);
                            String bindPhone = prefs.getString("validatePhone", "");
                            String[] bindPhoneArray = TextUtils.isEmpty(bindPhone) ? null : bindPhone.split(",");
                            int hasBindPhoneNum = bindPhoneArray == null ? 0 : bindPhoneArray.length;
                            int unBindNum = countStuBinding - hasBindPhoneNum;
                            if(unBindNum > 0) {
                                //账号里有未绑定的手机，需要去绑定一个手机
                                Intent intent = new Intent(NewMainActivity.this, NewStudentWelBindPhoneActivity.class);
                                startActivity(intent);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //获取缴费信息并按条件弹出提示
    private void checkPayPopups() {
        CommonRequestParams params = new CommonRequestParams("getAllPayInfo");
        // Sends the login username as userid, unlike checkStudentInfo, which sends ROLE_ID.
        params.put("userid", prefs.getString("username", ""));
        e.a(this).a(AppConfig.cplusApiUrl, params, new BaseResponseHandler(this,false,params) {
            @Override
            public void onDataReceived(String responseBody) {
                try {
                    JSONObject jsonObject = new JSONObject(responseBody);
                    String data = Function.getInstance().getString(jsonObject, "data");
                    JSONObject callbackStu = new JSONObject(data);
                    int pay_popups = Function.getInstance().getInteger(callbackStu, "pay_popups");
                    int trip_popups = Function.getInstance().getInteger(callbackStu, "trip_popups");
                    int time_limit = Function.getInstance().getInteger(callbackStu, "time_limit");
                    String currenttime = Function.getInstance().getString(callbackStu, "currenttime");
                    // Brackets are stripped so "[1,15]" becomes "1,15", which is split on commas
                    // later.
                    String time_group = Function.getInstance().getString(callbackStu, "time_group").replace("[","").replace("]","");
                    // Every value is stored in prefs before any decision is made, including trip1
                    // and trip2 from the nested trip object.
                    prefs.put("pay_popups", pay_popups);
                    prefs.put("trip_popups", trip_popups);
                    prefs.put("time_limit", time_limit);
                    prefs.put("currenttime", currenttime);
                    prefs.put("time_group", time_group);
                    String trip = Function.getInstance().getString(callbackStu, "trip");
                    JSONObject tripInfoJsonObject = new JSONObject(trip);
                    String trip1 = Function.getInstance().getString(tripInfoJsonObject, "trip1");
                    String trip2 = Function.getInstance().getString(tripInfoJsonObject, "trip2");
                    prefs.put("trip1", trip1);
                    prefs.put("trip2", trip2);

                    boolean showTrip = false;
                    // A pop-up shows only when trip_popups is 1. A time_limit of 0 means any day,
                    // 1 means only the listed days of the month, and any other time_limit shows
                    // nothing.
                    if(trip_popups == 1) {
                        //弹窗提示
                        if(time_limit == 0) {
                            //任何时间都弹出
                            showTrip = true;
                        } else if(time_limit == 1) {
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(DateUtils.parseTimestamp(currenttime));
                            // The day comes from the server's currenttime, not the device clock.
                            // Example: currenttime on the 15th with time_group "1,15" matches;
                            // entries compare as exact strings, so " 15" with a space would not
                            // match.
                            int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
                            String[] dayOfMonths = time_group.split(",");
                            if(dayOfMonths!=null && Arrays.asList(dayOfMonths).contains(""+dayOfMonth)) {
                                showTrip = true;
                            }
                        }
                    }
                    if(showTrip) {
                        // The stored trip2 text is passed to MealsCheckPhoneActivity as the
                        // showTrip extra.
                        String showText = prefs.getString("trip2", "");
                        Intent tripIntent = new Intent(NewMainActivity.this, MealsCheckPhoneActivity.class);
                        tripIntent.putExtra("showTrip", showText);
                        startActivity(tripIntent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 上传设备信息
     */
    public void uploadDeviceInfo() {
        CommonRequestParams params = new CommonRequestParams(
                "saveDeviceInfo");
        // Sends the device info, the stored deviceId and the device phone number; every callback
        // is empty, so failures are ignored.
        params.put("deviceInfo", AppUtils.getDeviceInfo(this).toString());
        params.put("deviceId", prefs.getString("deviceId", ""));
        //记录当前使用设备的手机号
        params.put("deviceTeleNum", DeviceInfoUtils.getPhoneNumber());
        httpClient.a(AppConfig.cplusApiUrl, params,
                new g() {
                    @Override
                    public void a(int statusCode, String content) {

                    }

                    @Override
                    public void a(int statusCode, String content, Throwable error) {

                    }

                    @Override
                    public void b() {

                    }

                    @Override
                    public void c() {

                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves the whole task to the background instead of finishing, which keeps this
        // activity and its fragments alive; other keys get the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            moveTaskToBack(true);// 将该Activity放到堆栈底部
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private class ConnectionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // A missing extra reads as -1 and is ignored; only is_online 0 forces a logout.
            int isOnline = intent.getIntExtra("is_online", -1);
            if (isOnline == 0) {//被后面登录的挤掉了
                // 强制下线
                forceLogout("您的账号在另一台设备登录");
                // After the dialog is shown, the chat service instance is torn down and chatUser
                // is removed from prefs.
                MsfService.getInstance().onDestroy();
                prefs.remove("chatUser");
            }
        }
    }

    /**
     * 强制下线
     *
     * @param msg
     */
    private void forceLogout(String msg) {
        // The XMPP connection is dropped only if an instance exists.
        if (XmppManager.getInstance() != null) {
            XmppManager.getInstance().disconnect();
        }
        com.ab.global.a.a().c(this);

        // Any earlier dialog is dismissed before a new one replaces it, so at most one logout
        // dialog is shown.
        if (logoutDialog != null) {
            logoutDialog.dismiss();
            logoutDialog = null;
        }

        logoutDialog = new LogoutDialogManager(this);
        logoutDialog.setPositiveText("确定");
        logoutDialog.setTitle("系统提示");
        logoutDialog.setMessage(msg);
        logoutDialog.show();
        logoutDialog.setOnPositiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logoutDialog.dismiss();

                // baseUrl and userIndex must be read before prefs.clear() wipes them; they are
                // kept in AppConfig for the portal logout below.
                AppConfig.portalBaseUrl = prefs.getString("baseUrl", "");
                AppConfig.portalUserIndex = prefs.getString("userIndex", "");
                prefs.clear();
                if (AppConfig.portalUserIndex != null && AppConfig.portalBaseUrl != null
                        && !"".equals(AppConfig.portalBaseUrl) && !"".equals(AppConfig.portalUserIndex)) {
                    // A single-thread executor runs the portal logout off the main thread. Calling
                    // shutdown right after execute lets the queued task finish while refusing new
                    // ones.
                    ExecutorService executor = new ThreadPoolExecutor(1, 1, 0,
                            TimeUnit.MILLISECONDS,
                            new LinkedBlockingQueue<Runnable>(1024));
                    executor.execute(new Runnable() {

                        public void run() {
                            if (AppConfig.portalUserIndex != null && AppConfig.portalBaseUrl != null
                                    && !"".equals(AppConfig.portalBaseUrl) && !"".equals(AppConfig.portalUserIndex)) {
                                Map<String, Object> httpparams = new HashMap<String, Object>();
                                httpparams.put("userip", AppInfoUtils.getClientIp(NewMainActivity.this));
                                httpparams.put("userIndex", AppConfig.portalUserIndex);
                                JSONObject jo = HttpUtil
                                        .postForJson(AppConfig.portalBaseUrl + "logout",
                                                httpparams);
                                String result = Function.getInstance().getString(
                                        jo, "result");
                                // Only a result of "success" marks the portal as logged out; any
                                // other result leaves AppConfig.portalLoggedIn unchanged.
                                if ("success".equals(result)) {
                                    LogUtils.logDebug("", "成功下线");
                                    AppConfig.portalLoggedIn = false;
                                }
                            }
                        }
                    });
                    executor.shutdown();
                }
                // The choice of login screen matches init: ParentLoginMainActivity for "11" and
                // LoginActivity otherwise, after which this activity finishes.
                Intent intent = new Intent();
                String releaseType = getString(R.string.releaseType);
                if ("11".equals(releaseType)) {
                    intent.setClass(NewMainActivity.this, ParentLoginMainActivity.class);
                } else {
                    intent.setClass(NewMainActivity.this, LoginActivity.class);
                }
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * 设置监听
     */
    @Override
    protected void setListener() {
        super.setListener();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // Marking the custom view's icon and label as selected lets their selectors show
                // the active state; onTabUnselected clears it.
                tab.getCustomView().findViewById(R.id.iv_fun_icon).setSelected(true);
                tab.getCustomView().findViewById(R.id.tv_fun_name).setSelected(true);
                // position indexes fragments directly, which relies on addTabs and setupFragments
                // building the same order.
                showFragment(position);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.getCustomView().findViewById(R.id.iv_fun_icon).setSelected(false);
                tab.getCustomView().findViewById(R.id.tv_fun_name).setSelected(false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus, then unregisters the connection receiver if one was
        // registered, stops the chat service instance if present and dismisses any open dialog.
        EventBus.getDefault().unregister(this);
        if (connectionReceiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(connectionReceiver);
        }

        if (MsfService.getInstance() != null) {
            MsfService.getInstance().onDestroy();
        }

        if (logoutDialog != null) {
            logoutDialog.dismiss();
            logoutDialog = null;
        }
    }
}
