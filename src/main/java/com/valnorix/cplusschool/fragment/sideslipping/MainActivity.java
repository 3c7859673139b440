/*
 * Runs the app's main screen. On creation it sends first-run and logged-out users to other
 * screens; otherwise it registers the push ID, loads the user profile into shared preferences, and
 * only then builds the sliding menu and its two fragments. The scan button passes decoded QR text
 * to onActivityResult, which chooses QR login, a beacon-backed class sign-in, a browser link or a
 * toast. The sign-in path shares signCode, signPending and scheduler: beacon ranging races a
 * 6-second timeout, and whichever finishes first stops the other and opens the result screen. When
 * chat is enabled, a local broadcast receiver forces logout on an offline notice.
 */
package com.valnorix.cplusschool.fragment.sideslipping;

import android.annotation.TargetApi;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.ab.c.a_2;
import com.ab.c.b;
import com.ab.c.d;
import com.ab.http.e;
import com.ab.http.f;
import com.ab.http.g;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.valnorix.cplusschool.IM.util.XmppManager;
import com.valnorix.cplusschool.IM.service.MsfService;
import com.valnorix.cplusschool.IM.widget.LogoutDialogManager;
import com.valnorix.cplusschool.Pedometer.core.LiteOrmManager;
import com.valnorix.cplusschool.Pedometer.service.StepService;
import com.valnorix.cplusschool.QianDao.QianDaoActivity;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.PushHelper;
import com.valnorix.cplusschool.Utils.EncodeUtils;
import com.valnorix.cplusschool.Utils.DeviceInfoUtils;
import com.valnorix.cplusschool.Utils.DateUtils;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.Utils.DeviceUtils;
import com.valnorix.cplusschool.Utils.AppUtils;
import com.valnorix.cplusschool.Utils.AppInfoUtils;
import com.valnorix.cplusschool.Utils.HttpUtil;
import com.valnorix.cplusschool.Utils.GlideImageLoader;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.activity.AnyOrientationCaptureActivity;
import com.valnorix.cplusschool.activity.LoginActivity;
import com.valnorix.cplusschool.activity.MealsCheckPhoneActivity;
import com.valnorix.cplusschool.activity.QRCodeLoginActivity;
import com.valnorix.cplusschool.activity.ScrollActivity;
import com.valnorix.cplusschool.activity.SelectSchoolActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommDialog;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.dao.BaseResponseHandler;
import com.valnorix.cplusschool.fragment.MeFragmentCeNew;
import com.valnorix.cplusschool.fragment.PlayGroundFragmentNew;
import com.valnorix.cplusschool.sign.ScanSignResultActivity;
import com.valnorix.cplusschool.welcomeNewStudent.NewStudentPerfectInfoActivity;
import com.valnorix.cplusschool.welcomeNewStudent.NewStudentWelBindPhoneActivity;

import edu.cn.sdutcmCSchool.R;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own BeaconConsumer, so bind(this) in initBeacons ties the beacon service to this
 * activity. It is also its own RangeNotifier, so ranging results arrive in
 * didRangeBeaconsInRegion.
 */
public class MainActivity extends SlidingFragmentActivity implements  BeaconConsumer, RangeNotifier {
    private ImageView avatarView;
    private ImageView signView;
    private ImageView qrLoginView;
    private TextView countView;
    /**
     * Read at start for login state and written by loadUserInfo and loadPayPopups; the sign-in,
     * push and logout code all read keys stored here.
     */
    private SharePreferenceUtils prefs;
    /**
     * Created once in onCreate before routeOnStart and uploadDeviceInfo run. loadUserInfo and
     * uploadDeviceInfo go through it, while the other requests call e.a(this) directly.
     */
    private e requestClient;
    private TextView titleView;
    /**
     * Copied into AppConfig.clientVersion in onCreate; that must happen before routeOnStart, which
     * embeds the version in AppConfig.clientInfoQuery.
     */
    private String appVersion = "";
    /**
     * Created when chat is enabled and replaced by showForceLogout; onDestroy dismisses whatever
     * instance is left.
     */
    private LogoutDialogManager logoutDialogManager;
    /**
     * Non-null only after loadUserInfo has registered it, which is how onDestroy knows whether to
     * unregister.
     */
    private ConnectionReceiver connectionReceiver;
    /**
     * Request code for ScanSignResultActivity. onActivityResult has a parameter with the same
     * name, so it reads this field as this.requestCode; an OK result under this code reopens the
     * scanner.
     */
    private final int requestCode = 0x1101;

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the avatar from the HEADIMAGE preference each time the screen returns, so an
        // image saved by another screen shows up, but only while getSlidingMenu().e() is true.
        if (this.getSlidingMenu().e()) {
            GlideImageLoader.getInstance().displayImageRounded(this, prefs.getString("HEADIMAGE", ""), avatarView, R.mipmap.rentou);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

/************************** 设置SliddingMenus功能开始 ***********************************************/
        setContentView(R.layout.frame_content);
        // No fragments are added here. setupSlidingMenu runs only after loadUserInfo gets a
        // success code, so until then both frames stay empty.
        setBehindContentView(R.layout.frame_menu);
        titleView = (TextView) findViewById(R.id.tv_frament_title);
        // A releaseType of "1" selects the alternative app name; routeOnStart and showForceLogout
        // use the same flag to choose between LoginActivity and SelectSchoolActivity.
        if ("1".equals(getString(R.string.releaseType))) {
            titleView.setText(getString(R.string.app_name_sdjzu));
        } else {
            titleView.setText(getString(R.string.app_name));
        }
        avatarView = (ImageView) findViewById(R.id.iv_pgf_touxiang);
        signView = (ImageView) findViewById(R.id.iv_pgf_qiandao);
        qrLoginView = (ImageView) findViewById(R.id.iv_qrcode_login);
        // Filled with the role user name once loadUserInfo succeeds.
        countView = (TextView) findViewById(R.id.tv_count);
        requestClient = e.a(this);
        prefs = new SharePreferenceUtils(this);
        appVersion = AppInfoUtils.getVersionName(this);
        AppConfig.clientVersion = appVersion;
        // Beacon binding happens on every start, but ranging begins only after a roll-call QR code
        // is scanned.
        initBeacons();

        // 启动时要做的事情
        routeOnStart();
        // Runs after routeOnStart even when that method has already called finish(), because
        // finish() does not end the rest of onCreate.
        uploadDeviceInfo();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setupSlidingMenu() {
        // customize the SlidingMenu
        final SlidingMenu menu = getSlidingMenu();

        menu.setShadowWidth(50);//设置菜单下拉时阴影宽度
        menu.setShadowDrawable(R.drawable.shadow);//设置菜单下拉时阴影色彩
        //页面向右滑动的偏移量（单位：px）
        menu.setBehindOffset(300);//设置菜单滑出后,还能看到多少主界面内容
        menu.setFadeDegree(0.35f);

        // Full-screen touch mode lets a swipe anywhere on the content open the menu, not only at
        // the edge.
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        // set the Behind View
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        MeFragmentCeNew fragment = new MeFragmentCeNew();

        // Both replacements share one transaction and one commit, so the menu and content
        // fragments appear together.
        transaction.replace(R.id.menu, fragment);

        //替换主界面的fragment
        PlayGroundFragmentNew fragment2 = new PlayGroundFragmentNew(menu);
        // The content fragment receives the same SlidingMenu instance that the avatar click uses.
        transaction.replace(R.id.content, fragment2);
        transaction.commit();

        // 显示头像
        GlideImageLoader.getInstance().displayImageRounded(this, prefs.getString("HEADIMAGE", ""), avatarView, R.mipmap.rentou);

        //点击头像切换侧滑菜单
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.d();
            }
        });
        //签到
        signView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent qdIntent = new Intent(MainActivity.this, QianDaoActivity.class);
                startActivity(qdIntent);
            }
        });

        qrLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same entry point the sign result screen triggers when it asks to scan again.
                startQrScan();
            }
        });
    }

    //扫描二维码login
    private void startQrScan() {
        // Decoded text comes back through onActivityResult via
        // IntentIntegrator.parseActivityResult. Orientation is left unlocked with
        // AnyOrientationCaptureActivity as the capture screen, a beep plays on a read, and no
        // barcode image is kept.
        com.google.zxing.integration.android.IntentIntegrator integrator = new com.google.zxing.integration.android.IntentIntegrator(this);
        integrator.setPrompt("请把二维码/条形码放置在识别框中");
        integrator.setOrientationLocked(false);
        integrator.setCaptureActivity(AnyOrientationCaptureActivity.class);
        integrator.setBeepEnabled(true);
        integrator.setBarcodeImageEnabled(false);
        integrator.initiateScan();
    }

    //扫描二维码返回
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for request codes the scanner did not issue, so results
        // from ScanSignResultActivity skip this branch and reach the this.requestCode check.
        com.google.zxing.integration.android.IntentResult result = com.google.zxing.integration.android.IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            if (result.getContents() != null) {
                String content = result.getContents();
                LogUtils.logError("content", content);
                // Checks run in order and the first match wins: SSO login needs both the SSO base
                // URL and "uuid=", then the roll-call URL, then any text starting with "http",
                // else the raw text is toasted. A login URL without "uuid=" therefore falls
                // through to the later checks.
                if (!TextUtils.isEmpty(content) && content.contains(AppConfig.ssoBaseUrl) && content.contains("uuid=")) {
                    // Takes everything after the first "=" in the whole text; if that first "=" is
                    // the one in "uuid=abc", the result is "abc".
                    String uuid = content.substring(content.indexOf("=")+1, content.length());
                    if (!TextUtils.isEmpty(uuid)) {
                        verifyLoginUuid(uuid);
                    }
                } else if (!TextUtils.isEmpty(content) && content.contains(AppConfig.classRollCallUrl)) {
                    // Kept in a field because the Bluetooth dialog and the ranging callback read
                    // it later. It is the text after the first "=", and submitSign expects three
                    // "-"-separated parts.
                    signCode = content.substring(content.indexOf("=")+1, content.length());

                    if (!TextUtils.isEmpty(signCode)) {
                        // Without Bluetooth the user is asked first; the dialog either starts the
                        // same ranging sequence or submits without a beacon.
                        if (!DeviceUtils.isBluetoothEnabled()) {
                            showBluetoothDialog();
                        } else {
                            startRanging();
                            // didRangeBeaconsInRegion submits only while this flag is true, and
                            // startSignTimeout arms the 6-second fallback in case no beacon is
                            // seen.
                            signPending = true;

                            com.ab.d.e.a(this, 0, "正在签到....");
                            startSignTimeout();
                        }

                    }
                } else if (content.startsWith("http")) {
                    // Any other text starting with "http" opens in whatever app handles
                    // ACTION_VIEW for it.
                    Uri uri = Uri.parse(content);
                    if (uri != null) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                } else {
                    ToastHelper.getInstance().showToast(this, content);
                }
            }
        } else if (requestCode == this.requestCode) {//签到结果界面的回调
            // On RESULT_OK the scanner opens again; any other result code does nothing here.
            if (resultCode == RESULT_OK) {//如果是点击了"再次签到"
                startQrScan();
            }
        } else {
            // Every remaining result is handed to the superclass.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void verifyLoginUuid(String uuid) {
        // Sends the scanned uuid and an app parameter to the SSO checkAPPServlet endpoint. Only
        // when the JSON code equals "0x000000" does it open QRCodeLoginActivity with the same
        // uuid. Other codes, malformed JSON and the three other callbacks give the user no
        // feedback.
        String url = AppConfig.ssoBaseUrl + "checkAPPServlet";
        f params = new f();
        params.a("uuid", uuid);
        params.a("app", "APP_ID_PLACEHOLDER");

        e.a(this).a(url, false, params, new g() {
            @Override
            public void a(int statusCode, String content) {
                try {
                    JSONObject object = new JSONObject(content);
                    String code = Function.getInstance().getString(object, "code");

                    if (code.equals("0x000000")) {
                        Intent intent = new Intent(MainActivity.this, QRCodeLoginActivity.class);
                        intent.putExtra("uuid", uuid);
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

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

    /**
     * Obtained in initBeacons; startRanging, stopRanging and onDestroy all go through it.
     */
    private BeaconManager beaconManager;
    /**
     * Set only by startRanging, so it stays null until the first roll-call scan.
     */
    private Region beaconRegion;
    private void initBeacons() {
        // The scan window and the gap between scans are both 500 ms in the foreground, about one
        // ranging result per second. Background mode is off, so those foreground periods apply.
        BeaconManager.setDebug(true);
        beaconManager = BeaconManager.getInstanceForApplication(this);
        beaconManager.setForegroundScanPeriod(500);
        beaconManager.setForegroundBetweenScanPeriod(500);
        beaconManager.setBackgroundMode(false);
        // To detect proprietary beacons, you must add a line like below corresponding to your beacon
        // type.
        beaconManager.getBeaconParsers().add(new BeaconParser().
                setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24"));
        // bind(this) connects to the beacon service asynchronously and calls
        // onBeaconServiceConnect when ready; onDestroy pairs it with unbind(this).
        beaconManager.bind(this);
    }
    @Override
    public void onBeaconServiceConnect() {

    }
    private void startRanging() {
        // A region with a unique id and three null identifiers matches every beacon the parsers
        // recognise, so any detected beacon completes the sign-in. The notifier is added after
        // ranging starts and removed again in stopRanging.
        beaconRegion = new Region("FDA50693-A4E2-4FB1-AFCF-C6EB07647825", null, null, null);
        try {
            beaconManager.startRangingBeaconsInRegion(beaconRegion);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        beaconManager.addRangeNotifier(this);
    }

    private void stopRanging() {
        // Called from both the success path in didRangeBeaconsInRegion and the timeout task, so
        // whichever fires first ends ranging.
        try {
            beaconManager.stopRangingBeaconsInRegion(beaconRegion);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        beaconManager.removeRangeNotifier(this);
    }

    /**
     * True while a sign-in waits for a beacon; it gates didRangeBeaconsInRegion so a beacon seen
     * in a later scan cycle cannot submit a second time.
     */
    private boolean signPending = false;
    //定位签到使用
    private void showBluetoothDialog() {
        // Confirming repeats the ranging sequence from onActivityResult and also turns Bluetooth
        // on. Cancelling clears signPending and submits with an empty major value.
        final CommDialog dialog = new CommDialog(this);
        dialog.show("取消", "打开", "开启蓝牙", "为了确保签到信息的准确性,二维码签到时必须打开蓝牙!", new CommDialog.ConfirmListener() {

            @Override
            public void onConfirm(boolean isSubmit) {
                dialog.dismiss();
                if (isSubmit) {
                    startRanging();
                    DeviceUtils.enableBluetooth();
                    signPending = true;
                    com.ab.d.e.a(MainActivity.this, 0, "正在签到....");
                    startSignTimeout();
                } else {
                    signPending = false;
                    submitSign("");
                }
            }
        });
    }

    /**
     * Raw roll-call code from the last scan; submitSign splits it and also sends it whole as
     * qdparam.
     */
    String signCode;
    @Override
    public void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region) {
        // After the loop, major holds the value from the last beacon in the collection. Each id2
        // is parsed as decimal and rewritten in hex: an id2 of 10 becomes "a" and 255 becomes
        // "ff". With an empty collection it stays "".
        String major = "";
        for(Beacon beacon: beacons){
            LogUtils.logError("bluetoothData", beacon.toString());
            major = beacon.getId2()+"";
            major = Integer.parseInt(major)+"";
            major = Integer.toHexString(Integer.parseInt(major));
        }
        // Only the first callback with at least one beacon during a pending sign submits. Ranging
        // and the timer stop and the flag clears before submitting, so neither the timeout nor
        // later callbacks open the result screen again.
        if(signPending&&beacons!=null&&beacons.size()>0){

            stopRanging();
            cancleTimer();
            signPending = false;

            a_2 runner = a_2.a();
            b job = new b();
            // Copied into a final local so the anonymous d subclass can capture it; submitSign
            // runs from its d() override after the superclass call.
            final String major2 = major;
            job.a(new d() {
                @Override
                public void d() {
                    super.d();
                    submitSign(major2);
                }
            });
            runner.execute(job);
        }
    }

    /**
     * Holds the pending timeout; startSignTimeout replaces it on each sign attempt and cancleTimer
     * shuts it down and nulls it.
     */
    ScheduledExecutorService scheduler ;
    private void startSignTimeout() {
        // Arms a one-shot task 6000 ms out. If no beacon comes first, the task stops ranging,
        // shuts down this scheduler and opens the result screen with isSignScan 0 and a location
        // error, using requestCode so a retry rescans. If a beacon comes first, cancleTimer's
        // shutdownNow drops the task before it runs.
        scheduler = new ScheduledThreadPoolExecutor(2);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                // task to run goes here
                com.ab.d.e.a(MainActivity.this);
                stopRanging();
                cancleTimer();

                Intent rsIntent = new Intent(MainActivity.this, ScanSignResultActivity.class);
                rsIntent.putExtra("isSignScan", 0);
                rsIntent.putExtra("reMsg", "位置信息异常,请重试!");
                startActivityForResult(rsIntent, requestCode);
            }
        };
        //start after 6 seconds
        scheduler.schedule(runnable, 6000, TimeUnit.MILLISECONDS);
    }

    public void cancleTimer() {
        // The null check turns repeat calls into no-ops; shutdownNow cancels the timeout task if
        // it has not yet started.
        if (scheduler != null) {
            scheduler.shutdownNow();
            scheduler = null;
        }
    }

    private void submitSign(String major) {
        // Splits signCode on "-" and sends parts 0, 1 and 2 as oneCode, siginId and createTime, so
        // "A-B-C" gives A, B and C. The userid is the ROLE_ID saved by loadUserInfo, and major is
        // the hex beacon id, or "" when the user declined Bluetooth.
        String[] codeTmp = signCode.split("-");

        String url = AppConfig.cplusApiUrl;
        CommonRequestParams params = new CommonRequestParams("checkStudentAddr");
        params.a("userid", prefs.getString("ROLE_ID",""));
        params.a("major", major);
        params.a("oneCode", codeTmp[0]);
        params.a("siginId", codeTmp[1]);
        params.a("createTime", codeTmp[2]);
        params.a("qdparam", signCode);
        e.a(this).a(url, params, new BaseResponseHandler(this, false, params) {
            @Override
            public void onDataReceived(String json) {
                try {
                    JSONObject object = new JSONObject(json);
                    // data is the server's verdict. 1 or more counts as success and carries no
                    // message; -2 means the sign-in is closed and -3 means already signed. Any
                    // other value below 1, such as 0 or -1, gets the classroom location message.
                    int isCorrect = Function.getInstance().getInteger(object, "data");
                    Intent rsIntent = new Intent(MainActivity.this, ScanSignResultActivity.class);
                    rsIntent.putExtra("isSignScan", isCorrect);
                    if(isCorrect<1){
                        String reMsg = "上课教室定位异常,请重新签到!";
                        if(isCorrect==-2){
                            reMsg = "签到已结束!";
                        }else if(isCorrect==-3){
                            reMsg = "您已签到过了,请勿重复签到!";
                        }
                        rsIntent.putExtra("reMsg", reMsg);
                    }
                    startActivityForResult(rsIntent, requestCode);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void showMessage(String message) {
                // Server-reported errors also land on the result screen with isSignScan 0, so the
                // user can retry from there.
                Intent rsIntent = new Intent(MainActivity.this, ScanSignResultActivity.class);
                rsIntent.putExtra("isSignScan", 0);
                rsIntent.putExtra("reMsg", message);
                startActivityForResult(rsIntent, requestCode);
            }

            @Override
            public void c() {
                // Runs the default c() handling, then makes the same
                // com.ab.d.e.a(MainActivity.this) call the timeout task makes.
                super.c();
                com.ab.d.e.a(MainActivity.this);
            }
        });

    }

    //启动mainactivity之前先判断是否login
    protected void routeOnStart() {
        // Three outcomes. The first-run flag "isFirst" (default true) leads to ScrollActivity; an
        // empty username leads to login or school selection; otherwise the session resumes. The
        // first two call finish() without reaching setupSlidingMenu, and any exception is caught,
        // leaving the screen open without its menu.
        try {
            String userNum = prefs.getString("username", "");
            String deviceId = prefs.getString("deviceId", "");
            if (com.ab.d.m.b(MainActivity.this, "isFirst", true)) {//跳转欢迎界面
                Intent intent = new Intent(this, ScrollActivity.class);
                startActivity(intent);
                finish();

            } else {
                // 判断是否已经登陆
                if ("".equals(userNum) || userNum == null) {
                    // Clears the launcher badge count because no user is logged in.
                    me.leolin.shortcutbadger.ShortcutBadger.removeCount(this);
                    // 是否需要切换学校
                    if ("1".equals(getResources().getString(R.string.releaseType))) {
                        startActivity(new Intent(this, LoginActivity.class));
                        finish();
                    } else {
                        startActivity(new Intent(this, SelectSchoolActivity.class));
                        finish();
                    }
                    return;
                } else {
                    // 上传极光推送注册ID
                    registerJPush();
                    AppConfig.schoolCode = prefs.getString("schoolCode", "");
                    // AppConfig.clientVersion must already be set. For example, schoolCode "S1",
                    // version "2.0", deviceId "D" and no stored ROLE_TYPE give
                    // "&schoolCode=S1&clientOSType=android&clientVerNum=2.0&deviceId=D&role=2".
                    AppConfig.clientInfoQuery = "&schoolCode=" + AppConfig.schoolCode + "&clientOSType=android&clientVerNum=" + AppConfig.clientVersion + "&deviceId=" + deviceId + "&role=" + prefs.getInt("ROLE_TYPE" , 2);

                    // The menu is built only inside this request's success path; the push-click
                    // handling below runs at once without waiting for its response.
                    loadUserInfo(userNum);

                    // isPushClick and pushData are read through com.ab.d.m; only an output of "1"
                    // routes to the content named by moudle via PushHelper, and other values do
                    // nothing.
                    boolean isPushClick = com.ab.d.m.b(this, "isPushClick", false);
                    if (isPushClick) {//判断是否点击通知
                        String pushData = com.ab.d.m.a(this, "pushData");
                        if (!TextUtils.isEmpty(pushData)) {
                            try {
                                JSONObject jsonObject = new JSONObject(pushData);
                                String output = Function.getInstance().getString(jsonObject, "output");
                                String moudle = Function.getInstance().getString(jsonObject, "moudle");
                                if ("1".equals(output)) {//跳转到指定内容
                                    PushHelper.handlePushClick(this, "", moudle);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /***
     * 把极光推送的RegistrationID提交到服务器
     */
    private void registerJPush() {
        // Sends the push registration ID with state 1 and the stored ROLE_ID. Every callback is
        // empty, so failures are neither reported nor retried.
        CommonRequestParams params = new CommonRequestParams("addJpushinfoByState");
        params.a("state", 1);
        params.a("userid", prefs.getString("ROLE_ID", ""));
        String registID = JPushInterface.getRegistrationID(this);
        params.a("information", registID);
        LogUtils.logError("RegistrationID", registID);
        e.a(this).a(AppConfig.cplusApiUrl, params, new g() {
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
    public boolean onOptionsItemSelected(MenuItem item) {
        // Item id 1 leads to handleMenuItemOne, which has no body, so selecting it only consumes
        // the event.
        switch (item.getItemId()) {
            // 点击左上角按钮
            case android.R.id.home:
                toggle();
                return true;
            // 点击右上角按钮
            case 1:
                handleMenuItemOne();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void handleMenuItemOne() {

    }

    /**
     * 登录数据请求：
     *
     */
    private void loadUserInfo(final String userNum) {
        // Fetches the profile with an encoded token and username; new students send the stored
        // testNumber instead of userNum. On success it stores the profile, starts chat and step
        // services when isTalk is 1, then builds the menu. Any other code does nothing, while a
        // JSON error or failed request calls AppUtils.onLoginFailed.
        com.umeng.analytics.b.a(this, "login");

        String url = AppConfig.cplusApiUrl;
        CommonRequestParams params = new CommonRequestParams("queryUserInfo");
        boolean isNewStudent = prefs.getBoolean("isNewStudent", false);
        params.a("token", EncodeUtils.encode(prefs.getString("token", "")));
        if (isNewStudent) {
            params.a("username", EncodeUtils.encode(prefs.getString("testNumber", "")));
        } else {
            params.a("username", EncodeUtils.encode(userNum));
        }
        requestClient.a(url, params, new BaseResponseHandler(this, "菜单加载中...", params) {

            @Override
            public void onDataReceived(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String code = jsonObject.getString("code");
                    // Both "0" and "0x000000" count as success.
                    if (code.equals("0") || code.equals("0x000000")) {
                        String uploadUrl = Function.getInstance().getString(jsonObject, "uploadUrl");
                        String userUrl = Function.getInstance().getString(jsonObject, "personUrl");
                        String photowallUrl = Function.getInstance().getString(jsonObject, "photowallUrl");
                        prefs.putValue("uploadUrl", uploadUrl);
                        prefs.putValue("personUrl", userUrl);
                        prefs.putValue("photowallUrl", photowallUrl);
                        int isTalk = Function.getInstance().getInteger(jsonObject, "isTalk");
                        String isOneNet = Function.getInstance().getString(jsonObject, "isOneNet");
                        prefs.putValue("isOneNet", isOneNet);
                        prefs.putValue("isTalk", isTalk);

                        int countStuBinding = Function.getInstance().getInteger(jsonObject, "countStuBinding");
                        int countParentBinding = Function.getInstance().getInteger(jsonObject, "countParentBinding");
                        prefs.putValue("countStuBinding", countStuBinding);
                        prefs.putValue("countParentBinding", countParentBinding);

                        int isUp = Function.getInstance().getInteger(jsonObject, "isUp");
                        String infoStr = Function.getInstance().getString(jsonObject, "roleInfo"); //人员信息
                        // Only the first roleInfo entry is read; an empty or missing roleInfo
                        // skips all role fields, but the rest of the handler still runs.
                        if (!TextUtils.isEmpty(infoStr)) {
                            JSONArray infos = new JSONArray(infoStr);
                            if (infos != null && infos.length() > 0) {
                                JSONObject info = infos.getJSONObject(0);
                                String username = Function.getInstance().getString(info, "ROLE_USERNAME");
                                prefs.putValue("ROLE_USERNAME", username);
                                int roleType = Function.getInstance().getInteger(info, "ROLE_TYPE");
                                prefs.putValue("ROLE_TYPE", roleType);
                                String riid = Function.getInstance().getString(info, "RIID");
                                prefs.putValue("RIID", riid);
                                String xb = Function.getInstance().getString(info, "XB");
                                prefs.putValue("XB", xb);
                                String nickname = Function.getInstance().getString(info, "NICKNAME");
                                prefs.putValue("NICKNAME", nickname);
                                String userid = Function.getInstance().getString(info, "ROLE_ID");
                                // ROLE_ID doubles as the chat user name, and for new students it
                                // also replaces the stored username, so routeOnStart sends it on
                                // later launches.
                                prefs.putValue("ROLE_ID", userid);
                                prefs.putValue("chatUser", userid);
                                if (isNewStudent)
                                    prefs.putValue("username", userid);
                                String csrq = Function.getInstance().getString(info, "CSRQ");
                                prefs.putValue("CSRQ", csrq);
                                String sjh = Function.getInstance().getString(info, "SJH");
                                prefs.putValue("SJH", sjh);
                                String sjxh = Function.getInstance().getString(info, "SJXH");
                                prefs.putValue("SJXH", sjxh);

                                String bgdd = Function.getInstance().getString(info, "BGDD");
                                prefs.putValue("BGDD", bgdd);
                                String headImage = Function.getInstance().getString(info, "HEADIMAGE");
                                // Removes "thumb/" from the path, e.g. "img/thumb/a.jpg" becomes
                                // "img/a.jpg".
                                headImage = headImage.replace("thumb/", "");
                                prefs.putValue("HEADIMAGE", headImage);
                                int sbiFlowers = Function.getInstance().getInteger(info, "SBIFLOWERSNUMBER");
                                prefs.putValue("SBIFLOWERSNUMBER", sbiFlowers);
                                int sbiDays = Function.getInstance().getInteger(info, "SBICONSECUTIVEDAYS");
                                prefs.putValue("SBICONSECUTIVEDAYS", sbiDays);
                                int studentStatus = Function.getInstance().getInteger(info, "STATUS");
                                prefs.putValue("STATUS", studentStatus);
                                String ZYMC = Function.getInstance().getString(info, "ZYMC");
                                prefs.putValue("ZYMC", ZYMC);
                                String XYMC = Function.getInstance().getString(info, "XYMC");
                                prefs.putValue("XYMC", XYMC);
                                String BJMC = Function.getInstance().getString(info, "BJMC");
                                prefs.putValue("BJMC", BJMC);
                                int integral = Function.getInstance().getInteger(info, "XSJF");
                                prefs.putValue("XSJF", integral);
                                String SSLH = Function.getInstance().getString(info, "SSLH");
                                prefs.putValue("SSLH", SSLH);
                                String SSMC = Function.getInstance().getString(info, "SSMC");
                                prefs.putValue("SSMC", SSMC);

                                String validatePhone = Function.getInstance().getString(info, "YZSJ");
                                prefs.putValue("validatePhone", validatePhone);
                                /***加入一些新生信息到喜好中****/
                                String CSDM = Function.getInstance().getString(info, "CSDM");
                                prefs.putValue("CSDM", CSDM);
                                String XZZ = Function.getInstance().getString(info, "XZZ");
                                prefs.putValue("XZZ", XZZ);
                                String XXDZ = Function.getInstance().getString(info, "XXDZ");
                                prefs.putValue("XXDZ", XXDZ);

                                String GRSM = Function.getInstance().getString(info, "GRSM");
                                prefs.putValue("GRSM", GRSM);

                                String ZYJSZWM = Function.getInstance().getString(info, "ZYJSZWM");
                                prefs.putValue("ZYJSZWM", ZYJSZWM);
                                String SENIORNAME = Function.getInstance().getString(info, "SENIORNAME");
                                prefs.putValue("SENIORNAME", SENIORNAME);
                                String DEPARTNAME = Function.getInstance().getString(info, "DEPARTNAME");
                                prefs.putValue("DEPARTNAME", DEPARTNAME);
                                String SSEJDWM = Function.getInstance().getString(info, "SSEJDWM");
                                prefs.putValue("SSEJDWM", SSEJDWM);
                                countView.setText(username);
                            }
                        }

                        // data must hold samUserInfo, canModifyPassword and canPayNetFee;
                        // getString and getBoolean throw when a key is missing, which ends in
                        // AppUtils.onLoginFailed.
                        JSONObject data = new JSONObject(jsonObject.getString("data"));
                        prefs.putValue("samUserInfo", data.getString("samUserInfo") + "");
                        boolean canModifyPassword = data.getBoolean("canModifyPassword");
                        prefs.put("canModifyPassword", canModifyPassword);
                        boolean canPayNetFee = data.getBoolean("canPayNetFee");
                        prefs.put("canPayNetFee", canPayNetFee);

                        // 保存用户信息到xml
                        prefs.putValue("menujson", json);
                        if (isTalk == 1) {
                            String schoolCode = prefs.getString("schoolCode", "");
                            String imUserName = prefs.getString("chatUser", "");
                            // The database name joins school code and chat user, e.g.
                            // "chat_db_S1_U9", so each account at each school gets a distinct
                            // name.
                            LiteOrmManager.init(MainActivity.this, "chat_db_" + schoolCode + "_" + imUserName);
                            // Each service is started only if not already running, checked by its
                            // class name string.
                            boolean isMsfWebSockRunning = AppInfoUtils.isServiceRunning(MainActivity.this, "com.valnorix.cplusschool.IM.service.MsfService");
                            if (!isMsfWebSockRunning) {
                                startMsfService();
                            }

                            logoutDialogManager = new LogoutDialogManager(MainActivity.this);
                            connectionReceiver = new ConnectionReceiver();
                            IntentFilter intentFilter = new IntentFilter();
                            intentFilter.addAction("com.android.im.connectionListener");
                            // The receiver listens on the local broadcast action for connection
                            // changes and is unregistered in onDestroy.
                            android.support.v4.content.LocalBroadcastManager.getInstance(MainActivity.this).registerReceiver(connectionReceiver, intentFilter);

                            //开启计步服务
                            boolean isStepServiceRunning = AppInfoUtils.isServiceRunning(MainActivity.this, "com.valnorix.cplusschool.Pedometer.service.StepService");
                            if (!isStepServiceRunning) {
                                startStepService();
                            }
                        }
                        // New students get the menu and then the completion check; others get the
                        // pay popup check and then the menu.
                        if (isNewStudent) {
                            //跳转完善新生信息界面
                            setupSlidingMenu();
                            checkStudentCompletion();
                        } else {
                            loadPayPopups();
                            setupSlidingMenu();
                        }


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed JSON, including a missing "code" key, is treated as a failed
                    // login.
                    AppUtils.onLoginFailed(MainActivity.this, prefs, "");
                }
            }

            @Override
            public void showMessage(String error) {
                // Both server-reported messages and transport failures end the session through
                // AppUtils.onLoginFailed after the default handling.
                super.showMessage(error);
                AppUtils.onLoginFailed(MainActivity.this, prefs, "");
            }

            @Override
            public void a(int statusCode, String content, Throwable error) {
                super.a(statusCode, content, error);
                AppUtils.onLoginFailed(MainActivity.this, prefs, "");

            }
        });
    }

    private void startMsfService() {
        startService(new Intent(this, MsfService.class));
    }

    private void startStepService() {
        startService(new Intent(this, StepService.class));
    }

    private void checkStudentCompletion() {
        // Any data value other than 1 sends the student to fill in their profile. Once complete,
        // countStuBinding is compared with the comma-separated entries in validatePhone: 3
        // bindings against "a,b" gives 3 - 2 = 1, so the phone binding screen opens. An empty
        // validatePhone counts as zero entries, since splitting "" would yield one element.
        CommonRequestParams params = new CommonRequestParams("checkIsCompletion");
        params.a("userid",prefs.getString("ROLE_ID",""));
        e.a(this).a(AppConfig.cplusApiUrl, params, new BaseResponseHandler(this, false, params) {
            @Override
            public void onDataReceived(String json) {
                try {
                    JSONObject object = new JSONObject(json);
                    int isCompleted = Function.getInstance().getInteger(object, "data");
                    if(isCompleted != 1){
                        Intent intent = new Intent(MainActivity.this, NewStudentPerfectInfoActivity.class);
                        startActivity(intent);
                    }else{
                        //判断绑定手机数量 与学生已有验证班级数量
                        int countStuBinding = prefs.getInt("countStuBinding",0);
                        String validatePhoneStr = prefs.getString("validatePhone","");
                        String[] classes = TextUtils.isEmpty(validatePhoneStr) ? new String[0] : validatePhoneStr.split(",");

                        if (countStuBinding - classes.length > 0) {//存在班级未绑定手机号
                            Intent intent = new Intent(MainActivity.this, NewStudentWelBindPhoneActivity.class);
                            startActivity(intent);
                        }
                    }
                }catch(JSONException e){
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 获取支付信息，按条件弹出提醒
     */
    private void loadPayPopups() {
        // Queries pay info by the stored username, saves every field to preferences, then opens
        // MealsCheckPhoneActivity with trip2 when the rules allow. A popup needs trip_popups of 1
        // plus either time_limit 0, or time_limit 1 with today's day of month (taken from the
        // server's currenttime) listed in time_group. Any other time_limit shows nothing.
        CommonRequestParams params = new CommonRequestParams("getAllPayInfo");
        params.a("userid", prefs.getString("username", ""));
        e.a(this).a(AppConfig.cplusApiUrl, params, new BaseResponseHandler(this, false, params) {

            @Override
            public void onDataReceived(String json) {
                try {
                    JSONObject object = new JSONObject(json);
                    String payInfoStr = Function.getInstance().getString(object, "data");

                    JSONObject dataObj = new JSONObject(payInfoStr);
                    int payPopups = Function.getInstance().getInteger(dataObj, "pay_popups");
                    int tripPopups = Function.getInstance().getInteger(dataObj, "trip_popups");

                    int timeLimit = Function.getInstance().getInteger(dataObj, "time_limit");
                    String currentTime = Function.getInstance().getString(dataObj, "currenttime");
                    String timeGroup = Function.getInstance().getString(dataObj, "time_group");
                    // Strips brackets so "[1,15]" becomes "1,15"; entries are later compared as
                    // exact strings, so " 15" with a space would not match 15.
                    timeGroup = timeGroup.replace("[", "").replace("]", "");

                    prefs.putValue("pay_popups", payPopups);
                    prefs.putValue("trip_popups", tripPopups);
                    prefs.putValue("time_limit", timeLimit);
                    prefs.putValue("currenttime", currentTime);
                    prefs.putValue("time_group", timeGroup);

                    String tripStr = Function.getInstance().getString(dataObj, "trip");
                    JSONObject object2 = new JSONObject(tripStr);
                    String trip1 = Function.getInstance().getString(object2, "trip1");
                    String trip2 = Function.getInstance().getString(object2, "trip2");
                    prefs.putValue("trip1", trip1);
                    prefs.putValue("trip2", trip2);

                    //判断是否需要弹框
                    boolean isShow = false;
                    if (tripPopups == 1) {
                        if (timeLimit == 0) {//不限制
                            isShow = true;
                        } else if (timeLimit == 1) {//按日期限制
                            Calendar cal = Calendar.getInstance();
                            cal.setTime(DateUtils.parseTimestamp(currentTime));
                            int calendarDay = cal.get(Calendar.DAY_OF_MONTH);//获取当天是每月第几天
                            String[] timeGroupData = timeGroup.split(",");
                            if (timeGroupData != null) {
                                // A currenttime on the 15th gives calendarDay 15, which is found
                                // in "1,15", so the popup shows.
                                isShow = Arrays.asList(timeGroupData).contains(calendarDay+"") ? true : false;
                            }
                        }
                    }
                    if (isShow) {
                        // trip2 is read back from preferences, where it was saved just above.
                        String showTrip = prefs.getString("trip2", "");//获取显示内容
                        Intent intent = new Intent(MainActivity.this, MealsCheckPhoneActivity.class);
                        intent.putExtra("showTrip", showTrip);
                        startActivity(intent);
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

        // Builds a plain f with rid "saveDeviceInfo" instead of using CommonRequestParams,
        // carrying deviceInfo, the stored deviceId and the phone number; every callback is empty.
        f params = new f();
        params.a("deviceInfo", AppUtils.getDeviceInfo(this).toString());
        params.a("deviceId", prefs.getString("deviceId", ""));
        params.a("deviceTeleNum", DeviceInfoUtils.getPhoneNumber());
        params.a("rid", "saveDeviceInfo");

        requestClient.a(AppConfig.cplusApiUrl, params, new g() {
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

    /**
     * 按下返回键，程序退到后台运行
     **/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Sending the whole task back instead of finishing keeps this activity and its services
        // alive, so onCreate's login routing is not repeated on return.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 强制下线
     *
     * @param msg
     */
    private void showForceLogout(String msg) {
        // Disconnects chat, then shows a fresh dialog after dismissing any earlier one. Confirming
        // copies the portal base URL and user index out of preferences before prefs.clear() erases
        // them, starts a portal logout thread if both are non-empty, and opens login or school
        // selection by releaseType.
        if (XmppManager.getInstance() != null) {
            XmppManager.getInstance().disconnect();
        }

        com.ab.global.a.a().c(this);
        if (logoutDialogManager != null) {
            logoutDialogManager.dismiss();
            logoutDialogManager = null;
        }
        logoutDialogManager = new LogoutDialogManager(this);

        logoutDialogManager.setPositiveText("确定");
        logoutDialogManager.setTitle("系统提示");
        logoutDialogManager.setMessage(msg);
        logoutDialogManager.show();

        logoutDialogManager.setOnPositiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //当退出时，调用退出接口

                logoutDialogManager.dismiss();

                AppConfig.portalBaseUrl = prefs.getString("baseUrl","");
                AppConfig.portalUserIndex = prefs.getString("userIndex","");
                prefs.clear();

                if (AppConfig.portalUserIndex != null && AppConfig.portalBaseUrl != null
                        && !"".equals(AppConfig.portalBaseUrl)
                        && !"".equals(AppConfig.portalUserIndex)) {
                    new Thread() {// 提交下线请求
                        public void run() {
                            if (AppConfig.portalUserIndex != null
                                    && AppConfig.portalBaseUrl != null
                                    && !"".equals(AppConfig.portalBaseUrl)
                                    && !"".equals(AppConfig.portalUserIndex)) {
                                Map<String, String> param = new HashMap<String, String>();
                                param.put("userip", AppInfoUtils.getIpAddress(MainActivity.this));
                                param.put("userIndex", AppConfig.portalUserIndex);
                                JSONObject jsonObj = HttpUtil.post(
                                        AppConfig.portalBaseUrl + "logout", param);// 注销原对象
                                // portalLoggedIn changes only when result equals "success"; any
                                // other response leaves it as it was.
                                if ("success".equals(Function
                                        .getInstance()
                                        .getString(jsonObj, "result"))) {
                                    LogUtils.logDebug("", "成功下线");
                                    AppConfig.portalLoggedIn = false;
                                }
                            }
                        }
                    }.start();
                }
                if ("1".equals(getResources().getString(R.string.releaseType))) {
                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(MainActivity.this, SelectSchoolActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    // 不保存界面状态
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onDestroy() {
        // Releases what this activity set up: ranging and the beacon binding, the local receiver
        // if chat registered one, the chat service through its instance, and any logout dialog.
        super.onDestroy();
        if (beaconManager != null) {
            try {
                beaconManager.stopRangingBeaconsInRegion(beaconRegion);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            beaconManager.removeRangeNotifier(this);
            beaconManager.unbind(this);
        }

        if (connectionReceiver != null) {
            android.support.v4.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(connectionReceiver);
        }
        if (MsfService.getInstance() != null) {
            MsfService.getInstance().onDestroy();
        }
        if (logoutDialogManager != null) {
            logoutDialogManager.dismiss();
            logoutDialogManager = null;
        }
    }

    /**
     * Registered only when isTalk is 1. An is_online extra of 0 forces logout with the
     * other-device message, stops the chat service and removes chatUser. A missing extra reads as
     * -1 and, like any other value, is ignored.
     */
    private class ConnectionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            int isLine = intent.getIntExtra("is_online", -1);
            switch (isLine) {
                case 0:
                    showForceLogout("您的账号在另一台设备登录");
                    MsfService.getInstance().onDestroy();
                    prefs.remove("chatUser");
                    break;
                default:
                    break;
            }
        }
    }
}
