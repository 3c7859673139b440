/*
 * Builds the home tab: a banner carousel, a four-column grid of hot functions with unread badges
 * and a paged list of dynamic alerts, loaded from the cplus API or from menu JSON cached in
 * preferences. ZXing scan results are routed by their text to QR login, sign-in, printing, meeting
 * sign-in or a student-number lookup, and presence sign-ins range for Bluetooth beacons with a
 * six-second fallback. The network icon drives two campus portal login and logout chains that pass
 * results along through lastResponse and report to the UI by posting numbered messages to handler.
 * hostActivity, set in onAttach, is the context for every request, dialog and beacon binding.
 */
package com.valnorix.cplusschool.fragment.newplayground.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.HttpClient2;
import com.ab.http.RequestParams;
import com.ab.http.ResponseListener;
import com.ab.task.AsyncTaskCallback;
import com.ab.task.AsyncTaskJob;
import com.ab.task.AsyncTaskRunner;
import com.ab.util.JsonUtils;
import com.ab.util.ProgressDialogUtil;
import com.ab.util.SharedCacheUtils;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.hjq.dialog.MessageDialog;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.valnorix.cplusschool.IM.manager.NotificationHelper;
import com.valnorix.cplusschool.IM.util.TimeUtils;
import com.valnorix.cplusschool.Pedometer.core.LiteOrmManager;
import com.valnorix.cplusschool.QianDao.QianDaoActivity;
import com.valnorix.cplusschool.Utils.AppInfoUtils;
import com.valnorix.cplusschool.Utils.AppUtils;
import com.valnorix.cplusschool.Utils.BaseApplication;
import com.valnorix.cplusschool.Utils.CryptoUtils;
import com.valnorix.cplusschool.Utils.DeviceUtils;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.GlideImageLoader;
import com.valnorix.cplusschool.Utils.HttpUtil;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.ScreenUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.StringHelper;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.Utils.TotpGenerator;
import com.valnorix.cplusschool.activity.AnyOrientationCaptureActivity;
import com.valnorix.cplusschool.activity.CommonWebViewActivity;
import com.valnorix.cplusschool.activity.NewMealsActivity;
import com.valnorix.cplusschool.activity.QRCodeLoginActivity;
import com.valnorix.cplusschool.activity.RepairQuestionListActivity;
import com.valnorix.cplusschool.activity.ScanningResultActivity;
import com.valnorix.cplusschool.adapter.FunctionHotAdapter;
import com.valnorix.cplusschool.adapter.MessageListAdapter;
import com.valnorix.cplusschool.bean.BannerBean;
import com.valnorix.cplusschool.bean.BannerListBean;
import com.valnorix.cplusschool.bean.FunctionBean;
import com.valnorix.cplusschool.bean.FunctionGroupBean;
import com.valnorix.cplusschool.bean.FunctionGroupListBean;
import com.valnorix.cplusschool.bean.JpushBean;
import com.valnorix.cplusschool.bean.MessageBean;
import com.valnorix.cplusschool.bean.UnReadNumEventBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommDialog;
import com.valnorix.cplusschool.common.CommonPopupWindow;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.dao.BaseResponseHandler;
import com.valnorix.cplusschool.fragment.NewPlayGroundToActivityUtil;
import com.valnorix.cplusschool.fragment.newplayground.FunctionDataManager;
import com.valnorix.cplusschool.fragment.newplayground.NewMainActivity;
import com.valnorix.cplusschool.meetingSign.SignResultActivity;
import com.valnorix.cplusschool.mobileoa.SelfHelpPrintListActivity;
import com.valnorix.cplusschool.sign.ScanSignResultActivity;
import com.valnorix.cplusschool.welcomeNewStudent.MyDigitalStudentCardActivity;
import com.valnorix.cplusschool.welcomeNewStudent.NewStudentGreenChannelActivity;
import com.valnorix.cplusschool.welcomeNewStudent.NewStudentPayTuitionActivity;
import com.valnorix.cplusschool.widget.GuideView;
import com.valnorix.cplusschool.widget.ListViewInScrollView;
import com.valnorix.cplusschool.widget.MyScrollView;
import com.valnorix.cplusschool.widget.PopupMenuDialog;
import com.valnorix.cplusschool.widget.dialog.UpdateDialog;
import com.umeng.analytics.MobclickAgent;
import me.leolin.shortcutbadger.ShortcutBadger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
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
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import edu.cn.sdutcmCSchool.R;

/**
 * Besides being the home fragment, this class is its own BeaconConsumer, so the beacon service
 * binds through the fragment's bindService overrides, and its own RangeNotifier, so ranging
 * results arrive in didRangeBeaconsInRegion.
 */
public class PlayGroundFragmentShouye extends Fragment implements BeaconConsumer, RangeNotifier {

    /**
     * Set in onAttach and used as the Context for HTTP calls, dialogs, result activities and
     * beacon service binding, so no method that touches it may run before the fragment is
     * attached.
     */
    Activity hostActivity;
    // 标题
    private TextView titleText;
    // 用户头像图片
    private ImageView avatarView;
    // 签到图标
    private ImageView signInButton;
    // 二维码扫码登录图标
    private ImageView qrLoginButton;
    /**
     * Filled in onCreateView with the ROLE_USERNAME preference.
     */
    private TextView countText;

    /**
     * Its scroll listener sets userScrolled, which cancels the delayed auto-scroll to below the
     * banner.
     */
    private MyScrollView centerScrollView;
    /**
     * Filled in loadMenu with the ROLE_ID preference.
     */
    private TextView userNameText;
    // 轮播图
    private ConvenientBanner bannerView;
    // 底部部分
    private HorizontalScrollView bottomScroll;
    RelativeLayout playgroundLayout;

    //一键上网
    private RelativeLayout oneNetLayout;
    // 网络状态控制图标
    private ImageView netStatusIcon;
    // 热门功能分组名称
    private TextView hotText;
    // 热门功能列表
    private RecyclerView functionGrid;
    /**
     * Shows the dynamic alerts; loadDynamicAlerts adds and removes loadMoreView as its footer
     * depending on whether another page may exist.
     */
    private ListViewInScrollView messageList;
    /**
     * Matched in onActivityResult: a RESULT_OK result carrying a phoneNum extra opens
     * NewMealsActivity with that number and functionName.
     */
    public static int mealRequestCode = 0x123;
    // 动态消息数据列表
    private List<MessageBean> messages;
    // 消息适配器
    private MessageListAdapter messageAdapter;
    private LinearLayout bottomLayout;
    GuideView guideViewScan;
    GuideView guideViewSign;
    GuideView guideViewFunction;
    // 应用分组列表
    private List<FunctionGroupBean> functionGroups;
    // 热门功能列表
    private List<FunctionBean> functions;
    private List<FunctionBean> hotFunctions = new ArrayList<>();
    /**
     * Shares its list with the functions field: loadMenu hands the same list to setFunctions, so a
     * grid position taken in the click listener indexes functions correctly. Replacing one without
     * the other would make clicks open the wrong function.
     */
    private FunctionHotAdapter hotAdapter;
    PopupMenuDialog popupDialog;
    /**
     * Taken in onCreateView and used by loadDynamicAlerts and checkNetwork; the other requests
     * call HttpClient2.getInstance directly.
     */
    private HttpClient2 httpClient;

    /**
     * Preference wrapper created in onCreateView. It supplies ROLE_ID, ROLE_TYPE, username, the
     * encrypted pwd, menujson, the saved portal baseUrl and userIndex, and the comma-separated
     * wifiName list.
     */
    private SharePreferenceUtils prefs;

    /**
     * Every sign-in and student result screen is started with this code; when it returns
     * RESULT_OK, onActivityResult reopens the scanner so the user can scan again.
     */
    static int signRequestCode = 0x1101;
    /**
     * Opens a hot function's screen from the grid click listener.
     */
    NewPlayGroundToActivityUtil toActivityUtil;
    /**
     * Registered in loadMenu, which first unregisters any earlier instance so only one receiver
     * listens for hotFunctionRefreshAction; onDestroy unregisters it.
     */
    private RefreshReceiver refreshReceiver;
    /**
     * beaconRegion is recreated on each startBeaconRanging; stopBeaconRanging and onDestroyView
     * stop ranging for the most recent one.
     */
    private BeaconManager beaconManager;
    private Region beaconRegion;

    /**
     * Holds the JSON of the latest probe or portal request. Each step of the portal chains reads
     * what the step before it stored here, so the steps rely on running one after another.
     */
    private JSONObject lastResponse;
    /**
     * True from the moment a sign-in starts ranging until the first beacon is reported;
     * didRangeBeaconsInRegion submits only while it is true, so one ranging session causes at most
     * one submission.
     */
    private boolean waitingForBeacon = false;
    private RelativeLayout loadMoreLayout;
    /**
     * The scan text that the sign-in handlers parse after their asynchronous steps. For qd codes
     * it holds only the part after the first "="; for meeting and code-board sign-ins it holds the
     * whole text.
     */
    String scanContent;
    private View loadMoreView;
    /**
     * Created in bindListeners; each grid click records the opened function through
     * addUsedFunction.
     */
    private FunctionDataManager statistics;
    private String functionName = "";

    /**
     * Set by any scroll change of centerScrollView; the three-second delayed task in onCreateView
     * skips its auto-scroll once this is true.
     */
    private boolean userScrolled;

    /**
     * Uses IntentIntegrator.forFragment so the scan result comes back to this fragment's
     * onActivityResult under IntentIntegrator.REQUEST_CODE. The capture activity is
     * AnyOrientationCaptureActivity, orientation is locked, a beep sounds on success and no
     * barcode image is saved.
     */
    private void startScan() {
        com.google.zxing.integration.android.IntentIntegrator.forFragment(this).setPrompt("请把二维码/条形码放置在识别框中").setOrientationLocked(true).setCaptureActivity(AnyOrientationCaptureActivity.class).setBeepEnabled(true).setBarcodeImageEnabled(false).initiateScan();
    }

    /**
     * Scan text is matched against the markers in a fixed order and the first match wins, so a
     * link starting with http that also contains "qd=" is treated as a sign-in and never opens the
     * browser. Text matching no marker is looked up as a student number.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 扫描条形码和二维码的返回结果
        if (requestCode == com.google.zxing.integration.android.IntentIntegrator.REQUEST_CODE) {
            // parseActivityResult returns null for other request codes, and getContents is null
            // when the user backs out of the scanner, so a cancelled scan does nothing.
            com.google.zxing.integration.android.IntentResult result = com.google.zxing.integration.android.IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (result != null && result.getContents() != null) {
                String content = result.getContents();
                if (!TextUtils.isEmpty(content)) {
                    // Everything after the first "?" is passed on as the uuid, so
                    // "x?rid=checkQRUUID&k=1" yields "rid=checkQRUUID&k=1". This path opens
                    // QRCodeLoginActivity directly, without the server check done for
                    // checkAPPServlet codes.
                    if (content.contains("rid=checkQRUUID")) {
                        String uuid = content.substring(content.indexOf("?") + 1, content.length());
                        Intent intent = new Intent(hostActivity, QRCodeLoginActivity.class);
                        intent.putExtra("uuid", uuid);
                        startActivity(intent);
                    } else if (content.contains("checkAPPServlet?uuid")) { //登陆二维码
                        // The uuid is the text after the first "=", e.g.
                        // "checkAPPServlet?uuid=ab12" gives "ab12", and checkQrLogin confirms it
                        // with the SSO server before opening the login screen.
                        String uuid = content.substring(content.indexOf("=") + 1, content.length());
                        if (!TextUtils.isEmpty(uuid)) {
                            checkQrLogin(uuid);
                        }
                    } else if (content.contains("qd=")) { //签到
                        // The payload after the first "=" is split on "-" and its last segment is
                        // a flag: "0" submits at once with "9999" as beacon data, anything else
                        // requires a beacon. For "qd=A-17-900-1" the payload is "A-17-900-1" and
                        // the flag "1". submitStudentAddress later reads the first three segments,
                        // so the payload needs at least three.
                        String substring = content.substring(content.indexOf("=") + 1, content.length());
                        if (!TextUtils.isEmpty(substring)) {
                            String[] split = substring.split("-");
                            scanContent = substring;
                            String flag = split[split.length - 1];
                            if (flag != null && "0".equals(flag)) {
                                submitStudentAddress("9999");
                            } else {
                                //判断手机蓝牙是否打开
                                boolean bluetoothEnabled = DeviceUtils.isBluetoothEnabled();
                                if (!bluetoothEnabled) {
                                    showLocationDialog();
                                } else {
                                    // Ranging starts before waitingForBeacon is set and before the
                                    // timeout is scheduled; the first ranged beacon then submits
                                    // the sign-in, and if none is seen within six seconds the
                                    // timeout opens the failure screen.
                                    startBeaconRanging();
                                    waitingForBeacon = true;
                                    ProgressDialogUtil.showProgressDialog(hostActivity, 0, "");
                                    startSignTimeout();
                                }
                            }
                        }
                    } else if (content.contains("print.html")) { //打印
                        // The text after the first "=" becomes the printType extra; an empty value
                        // opens nothing.
                        String s = content.substring(content.indexOf("=") + 1, content.length());
                        if (!TextUtils.isEmpty(s)) {
                            Intent intent = new Intent(hostActivity, SelfHelpPrintListActivity.class);
                            intent.putExtra("printType", s);
                            startActivity(intent);
                        }
                    } else if (content.contains("sign=meetSign")) { //扫码签到
                        // The whole scan text is kept because handleMeetSign and submitSweepSign
                        // split it on "&" by position.
                        scanContent = content;
                        handleMeetSign();
                    } else if (content.contains("?t=1&")) { // 新版会议签到 扫一扫校验
                        scanContent = content;
                        handleSweepSignNew();
                    } else if (content.contains("?t=2&")) { // 码牌签到
                        scanContent = content;
                        showSweepCode();
                    } else if (content.startsWith("http")) {
                        // Any other web address is handed to the system with ACTION_VIEW.
                        Uri uri = Uri.parse(content);
                        if (uri != null) {
                            startActivity(new Intent(Intent.ACTION_VIEW, uri));
                        }
                    } else {
                        // Barcodes and any other text are sent to the server as a student number.
                        checkStudentIdentity(content);
                    }
                }
            }
        } else if (requestCode == signRequestCode && resultCode == Activity.RESULT_OK) {
            // A result screen returned RESULT_OK, so scanning restarts for the next code.
            startScan();
        } else if (resultCode == Activity.RESULT_OK && requestCode == mealRequestCode) {
            // The meal branch reads the extra from data, so it expects the returning screen to set
            // a result intent.
            String phoneNum = data.getStringExtra("phoneNum");
            Intent intent = new Intent(getActivity(), NewMealsActivity.class);
            intent.putExtra("functionName", functionName);
            intent.putExtra("phoneNum", phoneNum);
            startActivity(intent);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The text must split on "&" into at least five parts, because submitSweepSign reads parts 0,
     * 1 and 4; shorter text is ignored without any message.
     */
    private void handleMeetSign() {
        String[] split = scanContent.split("&");
        if (split.length >= 5) {
            String s = split[1];
            if (s != null) {
                String s1 = s.substring(s.indexOf("=") + 1, s.length());
                // Boolean.parseBoolean is true only for "true" in any letter case, so "b=true"
                // takes the Bluetooth path and any other value submits with empty beacon data. For
                // "c=12&b=true&x&y&u=9" the beacon path is taken.
                boolean aBoolean = Boolean.parseBoolean(s1);
                if (!aBoolean) {
                    submitSweepSign("");
                } else {
                    boolean bluetoothEnabled = DeviceUtils.isBluetoothEnabled();
                    if (!bluetoothEnabled) {
                        showLocationDialog();
                    } else {
                        startBeaconRanging();
                        waitingForBeacon = true;
                        ProgressDialogUtil.showProgressDialog(hostActivity, 0, "");
                        startSignTimeout();
                    }
                }
            }
        }
    }

    /**
     * 会议扫码签到
     * @param major 蓝牙信标数据
     */
    private void submitSweepSign(String major) {
        // Each part's value is the text after its first "=". Part 0 becomes caId, part 1 (the same
        // value handleMeetSign read as the Bluetooth flag) seeds the one-time code, and part 4 is
        // sent as uuid; "c=12&b=true&x&y&u=9" gives caId "12" and uuid "9".
        String[] split = scanContent.split("&");
        String courseId = split[0].substring(split[0].indexOf("=") + 1, split[0].length());
        String totpSign = split[1].substring(split[1].indexOf("=") + 1, split[1].length());
        String isMeetSign = split[4].substring(split[4].indexOf("=") + 1, split[4].length());

        // The code returned by TotpGenerator for the current period is sent as the code parameter.
        String totp = TotpGenerator.generateCodeForPeriod(totpSign);
        LogUtils.logError("weekSign_totp",totp);

        // This local prefs hides the field of the same name; both read the same stored values.
        SharePreferenceUtils prefs = new SharePreferenceUtils(hostActivity);
        CommonRequestParams requestParams = new CommonRequestParams("sweepCodeSign");
        requestParams.put("code",totp);
        requestParams.put("caId",courseId);
        requestParams.put("uuid",isMeetSign);
        requestParams.put("yhbh",prefs.getString("ROLE_ID",""));
        requestParams.put("sds_code",prefs.getString("schoolCode",""));
        requestParams.put("kq_address","");
        // ly_id carries the beacon data: a hex value from didRangeBeaconsInRegion, or empty when
        // the user declined Bluetooth or no beacon was needed.
        requestParams.put("kq_state",1);
        requestParams.put("ly_id",major);
        requestParams.put("app","");
        // Every outcome opens SignResultActivity under signRequestCode: the server's data and msg
        // on success, isSignScan 0 with the raw reply when it is not JSON, and isSignScan 0 with
        // the error text on failure.
        HttpClient2.getInstance(hostActivity).post(AppConfig.cplusApiUrl, requestParams, new BaseResponseHandler(hostActivity, true, requestParams) {
            @Override
            public void onDataReceived(String json) {
                try {
                    JSONObject jobj = new JSONObject(json);
                    int data = Function.getInstance().getInteger(jobj, "data");
                    String msg = Function.getInstance().getString(jobj, "msg");
                    Intent intent = new Intent(hostActivity, SignResultActivity.class);
                    intent.putExtra("isSignScan", data);
                    intent.putExtra("reMsg", msg);
                    startActivityForResult(intent, signRequestCode);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Intent intent = new Intent(hostActivity, SignResultActivity.class);
                    intent.putExtra("isSignScan", 0);
                    intent.putExtra("reMsg", json);
                    startActivityForResult(intent, signRequestCode);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, Throwable e) {
                Intent intent = new Intent(hostActivity, SignResultActivity.class);
                intent.putExtra("isSignScan", 0);
                intent.putExtra("reMsg", msg);
                startActivityForResult(intent, signRequestCode);
            }
        });

    }

    /**
     * 新版会议签到 扫一扫校验
     */
    private void handleSweepSignNew() {
        // Concatenating with an empty string turns a null scanContent into the text "null" for the
        // toast.
        if (scanContent == null) {
            ToastHelper.getInstance().showToast("" + scanContent);
            return;
        }
        // Only the query after the first "?" is used, split on "&"; part 1 gives caId and part 2
        // gives code. For "…?t=1&id=7&code=ab" that is caId "7" and code "ab". A part without "="
        // makes split("=")[1] throw.
        String substring = scanContent.substring(scanContent.indexOf("?") + 1, scanContent.length());
        String[] split = substring.split("&");
        if (split != null && split.length >= 3) {
            ProgressDialogUtil.showProgressDialog(hostActivity, 0, getString(R.string.loading));
            String regId = split[1].split("=")[1];
            String code = split[2].split("=")[1];
            CommonRequestParams requestParams = new CommonRequestParams("sweepCodeSignNew");
            requestParams.put("caId",regId);
            requestParams.put("code",code);
            requestParams.put("qdsj",""+ TimeUtils.getCurrentTime());
            LogUtils.logError("params",requestParams.toString());
            HttpClient2.getInstance(hostActivity).post(AppConfig.cplusApiUrl, requestParams, new BaseResponseHandler(hostActivity, false, requestParams) {
                @Override
                public void onDataReceived(String json) {
                    // scanContent is cleared as soon as any reply arrives, before it is parsed.
                    scanContent = "";
                    try {
                        JSONObject jobj = new JSONObject(json);
                        int data = Function.getInstance().getInteger(jobj, "data");
                        String msg = Function.getInstance().getString(jobj, "msg");
                        Intent intent = new Intent(hostActivity, SignResultActivity.class);
                        intent.putExtra("isSignScan", data);
                        intent.putExtra("reMsg", msg);
                        startActivityForResult(intent, signRequestCode);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Intent intent = new Intent(hostActivity, SignResultActivity.class);
                        intent.putExtra("isSignScan", 0);
                        intent.putExtra("reMsg", json);
                        startActivityForResult(intent, signRequestCode);
                    }
                }

                @Override
                public void onFinish() {
                    // The loading dialog shown before the request is removed here and again in
                    // onFailure.
                    ProgressDialogUtil.removeProgressDialog(hostActivity);
                }

                @Override
                public void onFailure(int errorCode, String msg, Throwable e) {
                    ProgressDialogUtil.removeProgressDialog(hostActivity);
                    Intent intent = new Intent(hostActivity, SignResultActivity.class);
                    intent.putExtra("isSignScan", 0);
                    intent.putExtra("reMsg", msg);
                    startActivityForResult(intent, signRequestCode);
                }
            });
        } else {
            ToastHelper.getInstance().showToast("" + scanContent);
        }
    }

    /**
     * 码牌签到
     */
    private void showSweepCode() {
        // Uses the same query layout as handleSweepSignNew: part 1 becomes mt_id and part 2
        // mts_id, and the outcome is only shown as a toast.
        if (scanContent == null) {
            ToastHelper.getInstance().showToast("" + scanContent);
            return;
        }
        String substring = scanContent.substring(scanContent.indexOf("?") + 1, scanContent.length());
        String[] split = substring.split("&");
        if (split != null && split.length >= 3) {
            String id = split[1].split("=")[1];
            String type = split[2].split("=")[1];
            CommonRequestParams requestParams = new CommonRequestParams("showCode");
            requestParams.put("mt_id",id);
            requestParams.put("mts_id",type);
            // On success the server's msg is toasted; a non-JSON reply is toasted as it is.
            HttpClient2.getInstance(hostActivity).post(AppConfig.cplusApiUrl, requestParams, new BaseResponseHandler(hostActivity, true, requestParams) {
                @Override
                public void onDataReceived(String json) {
                    try {
                        JSONObject jobj = new JSONObject(json);
                        int data = Function.getInstance().getInteger(jobj, "data");
                        String msg = Function.getInstance().getString(jobj, "msg");
                        ToastHelper.getInstance().showToastMessage(msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastHelper.getInstance().showToastMessage(json);
                    }
                }

                @Override
                public void onFailure(int errorCode, String msg, Throwable e) {
                    ProgressDialogUtil.removeProgressDialog(hostActivity);
                    ToastHelper.getInstance().showToastMessage(msg);
                }
            });

        } else {
            ToastHelper.getInstance().showToastMessage("" + scanContent);
        }

    }

    //普通识别
    private void checkStudentIdentity(final String scanContent) {
        // The parameter hides the scanContent field, so this lookup always uses the text just
        // scanned. The reply's data field is itself a JSON string, parsed again into jsonObject.
        CommonRequestParams commonRequestParams = new CommonRequestParams("checkIsHelper");
        commonRequestParams.put("userid", prefs.getString("ROLE_ID", ""));
        commonRequestParams.put("newStudentNum", scanContent);
        HttpClient2.getInstance(hostActivity).post(AppConfig.cplusApiUrl, commonRequestParams, new BaseResponseHandler(hostActivity, true, commonRequestParams) {

            @Override
            public void onDataReceived(String json) {
                try {
                    JSONObject jobj = new JSONObject(json);
                    String data = Function.getInstance().getString(jobj, "data");
                    JSONObject jsonObject = new JSONObject(data);
                    int isNewStudent = Function.getInstance().getInteger(jsonObject, "isNewStudent");
                    if (isNewStudent == 1) {
                        final double totalFee = Function.getInstance().getDouble(jsonObject, "yjxf");
                        final double paidFee = Function.getInstance().getDouble(jsonObject, "sjjf");
                        final double reducedFee = Function.getInstance().getDouble(jsonObject, "dk");
                        // The amount still owed is yjxf minus sjjf minus dk, subtracted with
                        // DeviceUtils.subtractPrecise; for 5000, 3000 and 500 it is 1500, so
                        // fee-checking cases send the student to payment.
                        final double amountDue = DeviceUtils.subtractPrecise(DeviceUtils.subtractPrecise(totalFee, paidFee), reducedFee);
                        final int mType = Function.getInstance().getInteger(jsonObject, "mType");
                        // For new students mType picks the screen: 0 shows the scan result, 1 and
                        // 8 check the amount owed, 2 and 3 show a message that rescans on confirm,
                        // 9 branches on a flag, and 4 to 7 do nothing.
                        switch (mType) {
                            case 0: {
                                Intent intent = new Intent(hostActivity, ScanningResultActivity.class);
                                intent.putExtra("result", scanContent);
                                startActivity(intent);
                                break;
                            }
                            case 1:
                                // With money still owed a dialog is shown whose confirm callback
                                // opens the tuition screen with the fee figures; with nothing owed
                                // the digital student card opens directly.
                                if (amountDue > 0) {
                                    new MessageDialog.Builder(hostActivity)
                                            .f(R.string.trip)
                                            .g(R.string.un_pay_stu_money)
                                            .i(R.string.business_processing)
                                            .h(R.string.btn_finance_money)
                                            .a(false)
                                            .a(new MessageDialog.a() {
                                                @Override
                                                public void a(Dialog dialog) {
                                                    Intent intent = new Intent(hostActivity, NewStudentPayTuitionActivity.class);
                                                    intent.putExtra("newStudentNum", scanContent);
                                                    intent.putExtra("mType", mType);
                                                    intent.putExtra("yjxf", totalFee);
                                                    intent.putExtra("sjjf", paidFee);
                                                    intent.putExtra("dk", reducedFee);
                                                    startActivityForResult(intent, signRequestCode);
                                                }

                                                @Override
                                                public void b(Dialog dialog) {
                                                    ToastHelper.getInstance().showToast(getString(R.string.go_btn_finance_money));
                                                }
                                            })
                                            .g();
                                } else {
                                    Intent intent = new Intent(hostActivity, MyDigitalStudentCardActivity.class);
                                    intent.putExtra("newStudentNum", scanContent);
                                    intent.putExtra("mType", mType);
                                    startActivityForResult(intent, signRequestCode);
                                }
                                break;
                            case 2:
                                String z_bz = Function.getInstance().getString(jsonObject, "z_bz");
                                String message = "" + z_bz + "】学生,请至该学院进行报道!";
                                showMessageDialog(message);
                                break;
                            case 3:
                                String msg = "无该学生信息,请重新扫描条形码或手动输入"+scanContent;
                                showMessageDialog(msg);
                                break;
                            case 4:
                                break;
                            case 5:
                                break;
                            case 6:
                                break;
                            case 7:
                                break;
                            case 8:
                                // Unlike case 1, this opens the tuition screen without a dialog
                                // and with startActivity, so no rescan follows.
                                if (amountDue > 0) {
                                    Intent intent1 = new Intent(hostActivity, NewStudentPayTuitionActivity.class);
                                    intent1.putExtra("newStudentNum", scanContent);
                                    intent1.putExtra("mType", mType);
                                    intent1.putExtra("yjxf", totalFee);
                                    intent1.putExtra("sjjf", paidFee);
                                    intent1.putExtra("dk", reducedFee);
                                    startActivity(intent1);
                                } else {
                                    ToastHelper.getInstance().showToastMessage("已缴纳全部学费,请前往学院处报到!");
                                }
                                break;
                            // When the looked-up flag equals 1 the tuition screen opens; otherwise
                            // an informational dialog with empty callbacks is shown.
                            case 9:
                                int anInt = Function.getInstance().getInteger(jsonObject, "");
                                if (anInt == 1) {
                                    Intent intent1 = new Intent(hostActivity, NewStudentPayTuitionActivity.class);
                                    intent1.putExtra("newStudentNum", scanContent);
                                    intent1.putExtra("mType", mType);
                                    intent1.putExtra("yjxf", totalFee);
                                    intent1.putExtra("sjjf", paidFee);
                                    intent1.putExtra("dk", reducedFee);
                                    startActivity(intent1);
                                } else {
                                    new MessageDialog.Builder(hostActivity)
                                            .f(R.string.trip)
                                            .g(R.string.green_channel_no)
                                            .i(R.string.ok)
                                            .c(null)
                                            .a(false)
                                            .a(new MessageDialog.a() {
                                                @Override
                                                public void a(Dialog dialog) {

                                                }

                                                @Override
                                                public void b(Dialog dialog) {

                                                }
                                            })
                                            .g();
                                }
                                break;
                        }
                    } else {
                        // For the non-new-student branch, release type 10 replaces the server's
                        // mType with 1 or 4 depending on ROLE_ID; other roles and release types
                        // keep the server value.
                        int mType = Function.getInstance().getInteger(jsonObject, "mType");
                        String releaseType = getString(R.string.releaseType);
                        if (releaseType.equals("10")){
                            String roleId = prefs.getString("ROLE_ID", "");
                            if (roleId.equals("10001")){
                                mType = 1;
                            } else if (roleId.equals("10002")){
                                mType = 4;
                            }
                        }
                        // 0 shows the scan result, 1 and 10 open the digital student card, 2 and 3
                        // show a message that rescans on confirm, 4 to 6 open the green-channel
                        // screen, and 7 to 9 do nothing.
                        switch (mType) {
                            case 0:
                                Intent intentScanning = new Intent(hostActivity, ScanningResultActivity.class);
                                intentScanning.putExtra("result", scanContent);
                                startActivity(intentScanning);
                                break;
                            case 1:
                                Intent intent1 = new Intent(hostActivity, MyDigitalStudentCardActivity.class);
                                intent1.putExtra("newStudentNum", scanContent);
                                intent1.putExtra("mType", mType);
                                startActivityForResult(intent1, signRequestCode);
                                break;
                            case 2:
                                String z_bz = Function.getInstance().getString(jsonObject, "z_bz");
                                String message = "" + z_bz + "】学生,请至该学院进行报道!";
                                showMessageDialog(message);
                                break;
                            case 3:
                                String msg = "无该学生信息,请重新扫描条形码或手动输入"+scanContent;
                                showMessageDialog(msg);
                                break;
                            case 4:
                            case 5:
                            case 6:
                                Intent intent2 = new Intent(hostActivity, NewStudentGreenChannelActivity.class);
                                intent2.putExtra("mType", mType);
                                intent2.putExtra("newStuNum", scanContent);
                                startActivityForResult(intent2, signRequestCode);
                                break;
                            case 7:
                                break;
                            case 8:
                                break;
                            case 9:
                                break;
                            case 10:
                                Intent intent3 = new Intent(hostActivity, MyDigitalStudentCardActivity.class);
                                intent3.putExtra("mType", mType);
                                intent3.putExtra("newStudentNum", scanContent);
                                startActivity(intent3);
                                break;
                        }
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON ends the lookup with no message to the user.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A new CommDialog replaces commDialog on every call; confirming dismisses it and reopens the
     * scanner, and cancelling leaves it to CommDialog.
     */
    private void showMessageDialog(String message) {
        if (commDialog != null){
            commDialog = null;
        }
        commDialog = new CommDialog(getActivity());
        commDialog.show("", "", message, new CommDialog.ConfirmListener() {
            @Override
            public void onConfirm(boolean isConfirm) {
                if (isConfirm) {
                    commDialog.dismiss();
                    startScan();
                }
            }
        });
    }

    /**
     * 二维码扫码登录
     *
     * @param uuid
     */
    private void checkQrLogin(final String uuid) {
        // Posts the uuid to the SSO checkAPPServlet and opens QRCodeLoginActivity only on success;
        // a failed check shows nothing.
        String url = AppConfig.ssoBaseUrl + "checkAPPServlet";
        RequestParams params = new RequestParams();
        params.put("uuid", uuid);
        params.put("app", "");
        // The same uuid captured by the method is forwarded, not anything read from the reply.
        HttpClient2.getInstance(hostActivity).post(url, false, params, new ResponseListener() {
            @Override
            public void onSuccess(int statusCode, String json) {
                Intent intent = new Intent(hostActivity, QRCodeLoginActivity.class);
                intent.putExtra("uuid", uuid);
                startActivity(intent);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, Throwable t) {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    // 蓝牙搜索
    private void initBeacon() {
        // Scans last 500 ms with 500 ms between them in foreground mode, so a nearby beacon is
        // usually reported well inside the six-second sign-in timeout.
        BeaconManager.setDebug(false);
        beaconManager = BeaconManager.getInstanceForApplication(hostActivity);
        beaconManager.setForegroundScanPeriod(500l);
        beaconManager.setForegroundBetweenScanPeriod(500l);
        beaconManager.setBackgroundMode(false);
        // The layout defines three identifiers and a power field; didRangeBeaconsInRegion reads
        // the second identifier through getId2.
        beaconManager.getBeaconParsers()
                .add(new BeaconParser().setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24"));
        // bind goes through this fragment's bindService override, so hostActivity must already be
        // set; onAttach runs before onCreateView, where this is called.
        beaconManager.bind(this);
    }

    /**
     * The three overrides below fulfil BeaconConsumer by forwarding to hostActivity, so the beacon
     * service is bound to the activity on the fragment's behalf.
     */
    @Override
    public Context getApplicationContext() {
        return hostActivity;
    }

    @Override
    public void unbindService(ServiceConnection connection) {
        hostActivity.unbindService(connection);
    }

    @Override
    public boolean bindService(Intent intent, ServiceConnection connection, int mode) {
        return hostActivity.bindService(intent, connection, mode);
    }

    /**
     * Left empty because ranging starts only when a scan asks for it, in startBeaconRanging.
     */
    @Override
    public void onBeaconServiceConnect() {
    }

    /**
     * The executor holding the pending six-second sign-in timeout; null when no timeout is
     * pending.
     */
    ScheduledExecutorService signScheduler;

    // 6秒内未搜索到信标则按签到失败处理
    private void startSignTimeout() {
        // A fresh executor is made for every sign-in and replaces the reference; the task runs on
        // the executor's thread, not the main thread.
        signScheduler = new ScheduledThreadPoolExecutor(2);
        Runnable command = new Runnable() {
            @Override
            public void run() {
                // The task first stops ranging and shuts down its own executor, then opens
                // ScanSignResultActivity with isSignScan 0 as the failure result.
                ProgressDialogUtil.removeProgressDialog(hostActivity);
                stopBeaconRanging();
                cancelSignTimeout();
                Intent intent = new Intent(hostActivity, ScanSignResultActivity.class);
                intent.putExtra("isSignScan", 0);
                intent.putExtra("reMsg", "");
                startActivityForResult(intent, signRequestCode);
            }
        };
        signScheduler.schedule(command, 6000, TimeUnit.MILLISECONDS);
    }

    /**
     * shutdownNow drops the pending task so the failure screen is not opened; the null check lets
     * it be called more than once.
     */
    public void cancelSignTimeout() {
        if (signScheduler != null) {
            signScheduler.shutdownNow();
            signScheduler = null;
        }
    }

    /**
     * Called for every ranging cycle, including cycles with no beacons; only the first non-empty
     * one during a sign-in submits.
     */
    @Override
    public void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region) {
        String bluetooth_data = "";
        // Each beacon's second identifier is read as decimal text and rewritten in hex, so 10065
        // becomes "2751"; with several beacons the last one in the collection wins.
        for (Beacon beacon : beacons) {
            LogUtils.logError("bluetoothData", beacon.toString());
            //Beacon数据
            bluetooth_data = Integer.parseInt("" + beacon.getId2()) + "";
            bluetooth_data = Integer.toHexString(Integer.parseInt(bluetooth_data));
        }
        // Ranging and the timeout are stopped and the flag cleared before submitting, so later
        // cycles and the timeout cannot submit or show a failure for the same scan.
        if (waitingForBeacon && beacons != null && beacons.size() > 0) {
            stopBeaconRanging();
            cancelSignTimeout();
            waitingForBeacon = false;
            // Meeting codes go to submitSweepSign; qd codes go to submitStudentAddress, which
            // splits scanContent on "-".
            if (scanContent.contains("sign=meetSign")) {
                submitSweepSign(bluetooth_data);
            } else {
                submitStudentAddress(bluetooth_data);
            }
        }
    }

    /**
     * The region fixes only the first identifier and leaves the other two null, so any beacon with
     * that first identifier matches.
     */
    private void startBeaconRanging() {
        beaconRegion = new Region("FDA50693-A4E2-4FB1-AFCF-C6EB07647825", null, null, null);
        try {
            beaconManager.startRangingBeaconsInRegion(beaconRegion);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // The notifier is added after ranging starts; a RemoteException from the start is only
        // printed, and the timeout still ends the wait.
        beaconManager.addRangeNotifier(this);
    }

    /**
     * Stops ranging for the last region started and detaches this fragment as notifier.
     */
    private void stopBeaconRanging() {
        try {
            beaconManager.stopRangingBeaconsInRegion(beaconRegion);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        beaconManager.removeRangeNotifier(this);
    }

    /**
     * Confirming starts ranging, asks DeviceUtils to switch Bluetooth on and waits up to six
     * seconds for a beacon; declining submits at once with empty beacon data, routed by the same
     * meetSign check as didRangeBeaconsInRegion.
     */
    private void showLocationDialog() {
        final CommDialog dialog = new CommDialog(hostActivity);
        dialog.show("", "", "", "", new CommDialog.ConfirmListener() {
            @Override
            public void onConfirm(boolean isConfirm) {
                dialog.dismiss();
                if (isConfirm) {
                    startBeaconRanging();
                    DeviceUtils.enableBluetooth();
                    waitingForBeacon = true;
                    ProgressDialogUtil.showProgressDialog(hostActivity, 0, "");
                    startSignTimeout();
                } else {
                    waitingForBeacon = false;
                    if (scanContent.contains("sign=meetSign")) {
                        submitSweepSign("");
                    } else {
                        submitStudentAddress("");
                    }

                }
            }
        });
    }

    /**
     * scanContent here is the qd payload, split on "-": part 0 is oneCode, part 1 siginId, part 2
     * createTime, and the whole payload is also sent as qdparam. "A-17-900-1" sends oneCode "A",
     * siginId "17" and createTime "900".
     */
    private void submitStudentAddress(String blueToothData) {
        String[] split = scanContent.split("-");

        String url = AppConfig.cplusApiUrl;
        CommonRequestParams params = new CommonRequestParams("checkStudentAddr");
        params.put("userid", prefs.getString("ROLE_ID", ""));
        params.put("major", blueToothData);
        params.put("oneCode", split[0]);
        params.put("siginId", split[1]);
        params.put("createTime", split[2]);
        params.put("qdparam", scanContent);
        HttpClient2.getInstance(hostActivity).post(url, params, new BaseResponseHandler(hostActivity, false, params) {
            @Override
            public void onDataReceived(String json) {
                try {
                    JSONObject jobj = new JSONObject(json);
                    int data = Function.getInstance().getInteger(jobj, "data");
                    Intent intent = new Intent(hostActivity, ScanSignResultActivity.class);
                    intent.putExtra("isSignScan", data);
                    // data below 1 is a failure: -3 gets the already-signed message and other
                    // values an empty message; data of 1 or more opens the result screen without
                    // reMsg.
                    if (data < 1) {
                        if (data == -2) {
                            intent.putExtra("reMsg", "");
                        } else if (data == -3) {
                            intent.putExtra("reMsg", "您已签到过了,请勿重复签到!");
                        } else {
                            intent.putExtra("reMsg", "");
                        }
                    }
                    startActivityForResult(intent, signRequestCode);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String msg) {
                Intent intent = new Intent(hostActivity, ScanSignResultActivity.class);
                intent.putExtra("isSignScan", 0);
                intent.putExtra("reMsg", msg);
                startActivityForResult(intent, signRequestCode);
            }

            @Override
            public void onFinish() {
                // Removes the loading dialog shown when ranging started, whichever way the request
                // ends.
                super.onFinish();
                ProgressDialogUtil.removeProgressDialog(hostActivity);
            }
        });

    }

    /**
     * Ranging is stopped only when the manager is still bound; unbinding follows whenever a
     * manager exists.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (beaconManager != null && beaconManager.isBound(this)) {
            try {
                beaconManager.stopRangingBeaconsInRegion(beaconRegion);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            beaconManager.removeRangeNotifier(this);
        }
        if (beaconManager != null) {
            beaconManager.unbind(this);
        }
    }

    /**
     * Keeps the activity for later use as context; the deprecated Activity overload is the one
     * overridden here.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        hostActivity = activity;
    }

    /**
     * httpClient and prefs are created first because everything after them uses them.
     * bindListeners must follow the assignment of hotAdapter, netStatusIcon and loadMoreLayout,
     * and loadMenu must follow the hot function views it fills.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        httpClient = HttpClient2.getInstance(getActivity());

        prefs = new SharePreferenceUtils(getActivity());
        toActivityUtil = new NewPlayGroundToActivityUtil(hostActivity);
        View view = inflater.inflate(R.layout.new_playground_fragment_shouye, container, false);
        titleText = (TextView) view.findViewById(R.id.tv_frament_title);
        // 用户头像图片
        avatarView = (ImageView) view.findViewById(R.id.iv_pgf_touxiang);
        // 签到图标
        signInButton = (ImageView) view.findViewById(R.id.iv_pgf_qiandao);
        // 二维码扫码登录图标
        qrLoginButton = (ImageView) view.findViewById(R.id.iv_qrcode_login);
        countText = (TextView) view.findViewById(R.id.tv_count);

        centerScrollView = (MyScrollView) view.findViewById(R.id.slv_center);
        userNameText = (TextView) view.findViewById(R.id.tv_user_name);
        // 底部部分
        bottomScroll = (HorizontalScrollView) view.findViewById(R.id.hslv_bottom);
        //一键上网
        oneNetLayout = (RelativeLayout) view.findViewById(R.id.rl_one_net);
        playgroundLayout = (RelativeLayout) view.findViewById(R.id.rl_playground_parent);

        // 热门功能分组名称
        hotText = (TextView) view.findViewById(R.id.tv_pgf_hot);
        // 热门功能列表
        functionGrid = (RecyclerView) view.findViewById(R.id.gv_pgf_function);
        // Hot functions are laid out four to a row.
        functionGrid.setLayoutManager(new GridLayoutManager(hostActivity, 4));
        functionGrid.setItemAnimator(new DefaultItemAnimator());
        messageList = (ListViewInScrollView) view.findViewById(R.id.lv_pgf_messages);

        // The footer is inflated without a parent; it is attached to messageList only while
        // another page may exist.
        loadMoreView = inflater.inflate(R.layout.load_more, null);
        loadMoreLayout = (RelativeLayout) loadMoreView.findViewById(R.id.loadmoremain);

        ImageView loading_icon = (ImageView) loadMoreView.findViewById(R.id.loading_icon);
        loading_icon.setVisibility(View.GONE);
        TextView loadstate = (TextView) loadMoreView.findViewById(R.id.loadstate_tv);
        loadstate.setText("点击加载更多");
        // The list stays hidden until loadDynamicAlerts has messages to show.
        loadMoreLayout.setVisibility(View.VISIBLE); //显示加载
        messageList.setVisibility(View.GONE);
        // 网络状态控制图标
        netStatusIcon = (ImageView) view.findViewById(R.id.iv_pgf_net);
        // Release types 1 and 2 share one title, type 3 uses another and the rest show no title;
        // separately, type 9 hides the one-click network block.
        String releaseType = getString(R.string.releaseType);
        if ("1".equals(releaseType) || "2".equals(releaseType)) {
            titleText.setText(getString(R.string.app_name_sdjzu));
        } else if ("3".equals(releaseType)) {
            titleText.setText(getString(R.string.app_name_topofcloud));
        } else {
              titleText.setText("");
        }
         if (("9").equals(releaseType)){
            oneNetLayout.setVisibility(View.GONE);
         }else {
            oneNetLayout.setVisibility(View.VISIBLE);
        }
        functions = new ArrayList<>();
        hotAdapter = new FunctionHotAdapter(getActivity(), functions);
        functionGrid.setAdapter(hotAdapter);

        this.messages = new ArrayList<>();
        messageAdapter = new MessageListAdapter(getActivity(), messages);
        messageList.setAdapter(messageAdapter);
        bottomLayout = (LinearLayout) view.findViewById(R.id.ll_bottom);
        bannerView = (ConvenientBanner) view.findViewById(R.id.convenientBanner);
        // The banner height is 30 percent of the screen width, e.g. 324 px on a 1080 px wide
        // screen.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (0.3 * ScreenUtils.getScreenWidth(hostActivity)));
        bannerView.setLayoutParams(params);

            //oneNet
        String isUseOldNetApiBean = prefs.getString("isOneNet", "");
            // The network icon is shown only for ROLE_TYPE 2 with isOneNet set to "1"; ROLE_TYPE
            // defaults to 3 when unset.
            if (prefs.getInt("ROLE_TYPE", 3) == 2 && !TextUtils.isEmpty(isUseOldNetApiBean) && "1".equals(isUseOldNetApiBean)) {
                netStatusIcon.setVisibility(View.VISIBLE);
                // Message 10010 makes handler run checkNetwork when Wi-Fi is connected, so the
                // icon matches the current portal state right away.
                Message msg = new Message();
                msg.what = 10010;
                handler.sendMessage(msg);
            } else {
                netStatusIcon.setVisibility(View.GONE);
            }
        bindListeners();
        loadBanner();
        loadMenu();
        initBeacon();
        messageList.setFocusable(false);
        // 用户未手动滚动时，3秒后自动滚动到轮播图下方
        centerScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Three seconds after the view is built, the scroll view glides to the banner's
                // bottom edge unless the user has already scrolled.
                if (!userScrolled) {
                    centerScrollView.smoothScrollTo(0, bannerView.getBottom());
                }
            }
        }, 3000);
        // Any scroll change sets the flag.
        centerScrollView.setScrollViewListener(new MyScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy) {
                userScrolled = true;
            }
        });
        // The avatar is loaded rounded from the HEADIMAGE preference, with R.mipmap.rentou as
        // placeholder.
        String headerUrl = prefs.getString("HEADIMAGE", "");
        GlideImageLoader.getInstance().displayImageRounded(hostActivity,headerUrl, avatarView, R.mipmap.rentou);
        String username = prefs.getString("ROLE_USERNAME", "");
        countText.setText(username);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        // 停止自动翻页
        bannerView.stopTurning();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Banner paging starts on resume every four seconds and is stopped in onPause.
        bannerView.startTurning(4000);
        if (prefs!=null){
            // While refreshTokenNow is set both refreshes are skipped; otherwise the badge counts
            // refresh without the notification fallback and alerts reload from page 1.
            if (!prefs.getBoolean("refreshTokenNow", false)) {
                refreshUnreadCount(false);
                page = 1;
                loadDynamicAlerts();
            }
        }
    }

    /**
     * Holds the latest reply of breakNetLogout's logout chain.
     */
    private JSONObject breakResponse = null;
    /**
     * The next alerts page to request; onResume resets it to 1, and it grows only when a full page
     * of pageSize items arrives.
     */
    private int page = 1;
    private int pageSize = 10;


    /**
     * Kept so the banner click listener can map a position back to its item.
     */
    private List<BannerBean> bannerItems;

    /**
     * 加载轮播图
     */
    private void loadBanner() {
        // The banner is set up only when the reply holds at least one item; an empty or
        // unparseable reply leaves it unchanged.
        String url = AppConfig.cplusApiUrl;
        CommonRequestParams params = new CommonRequestParams("getBannerInfo");
        HttpClient2.getInstance(hostActivity).post(url, params,
                new BaseResponseHandler(hostActivity, false, params) {
                    @Override
                    public void onDataReceived(String json) {
                        BannerListBean bannerListBean = JsonUtils.fromJson(json, BannerListBean.class);
                        if (bannerListBean != null) {
                            if (bannerListBean.getData() != null && bannerListBean.getData().size() > 0) {
                                bannerItems = bannerListBean.getData();

                                bannerView.setPages(new CBViewHolderCreator() {
                                    @Override
                                    public Object createHolder() {
                                        return new BannerHolder();
                                    }

                                }, bannerItems).setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused});

                                bannerView.setOnItemClickListener(new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(int position) {
                                        // Only items with isJump equal to 1 open their contentUrl
                                        // in CommonWebViewActivity; others ignore the click.
                                        if (null != bannerItems && bannerItems.get(position).getIsJump() == 1) {
                                            Intent intent = new Intent(hostActivity, CommonWebViewActivity.class);
                                            intent.putExtra("url", bannerItems.get(position).getContentUrl());
                                            intent.putExtra("title", "");
                                            hostActivity.startActivity(intent);
                                        }
                                    }
                                });
                            }
                        }
                    }
                });
    }

    /**
     * 加载菜单配置中的热门功能和应用分组
     */
    private void loadMenu() {
        userNameText.setText(prefs.getString("ROLE_ID", ""));
        MobclickAgent.onEvent(getActivity(), "login");
        try {
            // menujson is cached JSON; an empty or malformed value makes the JSONObject
            // constructor throw, and the catch sends the user to reLogin.
            String data = prefs.getString("menujson", "");
            JSONObject menuJson = new JSONObject(data);
            String newAppInfo = Function.getInstance().getString(menuJson, "newAppInfo");
            // newAppInfo is written back to preferences on its own, whether or not it is empty.
            prefs.put("newAppInfo", newAppInfo);
            if (!TextUtils.isEmpty(newAppInfo)) {
                FunctionGroupListBean functionGroupListBean = JsonUtils.fromJson(newAppInfo, FunctionGroupListBean.class);
                if (functionGroupListBean != null) {
                    if (functionGroupListBean.getHot() != null && functionGroupListBean.getHot().size() > 0) {
                        // Only the first hot group is shown; its name titles the grid.
                        FunctionGroupBean hotFunctionGroup = functionGroupListBean.getHot().get(0);
                        if (!TextUtils.isEmpty(hotFunctionGroup.getAg_name())) {
                            hotText.setText(hotFunctionGroup.getAg_name());
                        } else {
                            hotText.setText("");
                        }
                        // functions now refers to the group's own list, and the adapter is given
                        // the same list below.
                        functions = hotFunctionGroup.getSds_coded();
                        if (functions != null && functions.size() > 0) {
                            String releaseType = hostActivity.getString(R.string.releaseType);
                            // For release type 3 and ROLE_ID 10102 the group's list is emptied in
                            // place and refilled with three fixed functions whose ids are 55, 80
                            // and 81, both enable flags true and empty names.
                            if ("3".equals(releaseType) && "10102".equals(prefs.getString("ROLE_ID", ""))){
                                List<FunctionBean> list = new ArrayList<>();
                                FunctionBean bean = new FunctionBean();
                                bean.setRsa_enable(true);
                                bean.setRas_enable(true);
                                bean.setAi_name("");
                                bean.setAi_id(55);
                                list.add(bean);
                                FunctionBean bean1 = new FunctionBean();
                                bean1.setRsa_enable(true);
                                bean1.setRas_enable(true);
                                bean1.setAi_name("");
                                bean1.setAi_id(80);
                                list.add(bean1);
                                FunctionBean bean2 = new FunctionBean();
                                bean2.setRsa_enable(true);
                                bean2.setRas_enable(true);
                                bean2.setAi_name("");
                                bean2.setAi_id(81);
                                list.add(bean2);
                                functions.clear();
                                functions.addAll(list);
                            }
                            // Badge counts are requested only after the grid holds functions,
                            // since refreshUnreadCount writes counts into functions.
                            hotAdapter.setFunctions(functions);
                            hotAdapter.notifyDataSetChanged();
                            // 刷新未读数量
                            refreshUnreadCount(true);
                        }
                    }
                    // The bottom strip is hidden when there are no app groups or only one group
                    // whose ag_id is 0.
                    functionGroups = functionGroupListBean.getFile();

                    if (functionGroups != null && !"[]".equals(functionGroups) && functionGroups.size() > 0) {
                        if (functionGroups.size() == 1 && functionGroups.get(0).getAg_id() == 0) {
                            bottomScroll.setVisibility(View.GONE);
                        }
                    } else {
                        bottomScroll.setVisibility(View.GONE);
                    }
                }
            }

            // The update check runs only after the menu parsed, so a reLogin skips it.
            checkAppUpdate();
        } catch (JSONException e) {
            e.printStackTrace();
            AppUtils.reLogin(getActivity(), prefs, "");
        }


        // The receiver is re-registered on every loadMenu call, unregistering the old one first.
        if (refreshReceiver != null) {
            LocalBroadcastManager.getInstance(hostActivity).unregisterReceiver(refreshReceiver);
        }
        refreshReceiver = new RefreshReceiver();
        IntentFilter filter = new IntentFilter(AppConfig.hotFunctionRefreshAction);
        LocalBroadcastManager.getInstance(hostActivity).registerReceiver(refreshReceiver, filter);
    }

    /**
     * 应用检测更新
     */
    private void checkAppUpdate() {
        String function;
        // Release type 11 asks for family update info; all others ask for the standard update
        // info.
        String releaseType = getString(R.string.releaseType);
        if ("11".equals(releaseType)) {
            function = "getAppFamilyUpdateInfo";
        } else {
            function = "getAppUpdateInfo";
        }
        String url;
        // When the cached whiteList names the function, the request goes to a path named after it
        // instead of index.php, e.g. ".../index.php" becomes ".../getAppUpdateInfo".
        String whiteList = SharedCacheUtils.getString(hostActivity,"whiteList");
        if (whiteList.contains(function)){//在白名单中则直接请求该接口
            url = AppConfig.cplusApiUrl.replace("index.php", function);
        }else {
            url = AppConfig.cplusApiUrl;
        }
        CommonRequestParams params = new CommonRequestParams(function);
        params.put("osType", "android");
        params.put("role", prefs.getInt("ROLE_TYPE", 0));
        params.put("userid", prefs.getString("ROLE_ID", ""));
        params.put("role_roleID", prefs.getString("ROLE_ID", ""));
        params.put("role_accountID", prefs.getString("username", ""));

        HttpClient2.getInstance(getActivity()).post(url, params, new BaseResponseHandler(getActivity(), false, params) {

            @Override
            public void onDataReceived(String json) {
                try {
                    JSONObject jobj1 = new JSONObject(json);
                    // The data field is itself JSON text and is parsed a second time.
                    JSONObject jobj = new JSONObject(jobj1.getString("data"));
                    String versionNum = jobj.getString("versionNum");
                    boolean isBind = Function.getInstance().getBoolean(jobj, "isBind");
                    // forceUpdate, updateDownloadUrl and updateNote are stored in AppConfig
                    // statics whether or not a dialog is shown.
                    AppConfig.forceUpdate = Function.getInstance().getString(jobj, "isBind");
                    String url = AppConfig.updateDownloadUrl = Function.getInstance().getString(jobj, "url");
                    String note = Function.getInstance().getString(jobj, "note");
                    // A missing or "null" note becomes an empty note for forced updates and a
                    // standard prompt otherwise.
                    if (TextUtils.isEmpty(note) || "null".equals(note)) {
                        if ("true".equals(AppConfig.forceUpdate)) {
                            AppConfig.updateNote = "";
                        } else {
                            AppConfig.updateNote = "系统版本已升级，请选择是否升级!";
                        }
                    } else {
                        AppConfig.updateNote = note;
                    }
                    if (!TextUtils.isEmpty(versionNum)) {

                        int version = AppInfoUtils.getVersionCode(hostActivity);

                        // Dots are removed and the digits compared as an integer with the
                        // installed version code, so "2.3.1" becomes 231 and the dialog appears
                        // when 231 exceeds it.
                        int serverVersionCode = Integer.parseInt(versionNum.replace(".", ""));


                        if (serverVersionCode > version) {
                            new UpdateDialog.Builder(hostActivity)
                                    .setVersionName("" + versionNum)
                                    .setFileSize("")
                                    .setForceUpdate(isBind)
                                    .setUpdateLog(note)
                                    .setDownloadUrl(url)
                                    .show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void loadDynamicAlerts() {
        // Requests pageSize alerts from page page for the current ROLE_ID.
        String url = AppConfig.cplusApiUrl;
        CommonRequestParams params = new CommonRequestParams("showDynamicAlerts");
        params.put("userid", prefs.getString("ROLE_ID", ""));
        params.put("page", page);
        params.put("pageCount", pageSize);
        httpClient.post(url, params, new BaseResponseHandler(hostActivity, false, params) {
            @Override
            public void onDataReceived(String json) {
                // The footer is removed before parsing and added back below only while another
                // page may exist.
                if (messageList.getFooterViewsCount() > 0) {
                    try {
                        messageList.removeFooterView(loadMoreView);//移除时可能抛出ClassCastException
                    } catch (ClassCastException ex) {
                        ex.printStackTrace();
                    }
                }
                try {
                    JSONObject jobj = new JSONObject(json);
                    String data = Function.getInstance().getString(jobj, "data");
                    // An empty array only removes the footer; earlier messages stay, even when
                    // page is 1.
                    if (!"[]".equals(data)) {
                        JSONArray jsonArray = new JSONArray(data);
                        List<MessageBean> list = new ArrayList<MessageBean>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            MessageBean messageBean = new MessageBean();
                            messageBean.setOUT_AIID(Function.getInstance().getInteger(jsonObject, "OUT_AIID"));
                            messageBean.setOUT_AINAME(Function.getInstance().getString(jsonObject, "OUT_AINAME"));
                            messageBean.setOUT_PWBCREATETIME(Function.getInstance().getString(jsonObject, "OUT_PWBCREATETIME"));
                            messageBean.setOUT_PWBID(Function.getInstance().getString(jsonObject, "OUT_PWBID"));
                            messageBean.setOUT_REMIND(Function.getInstance().getString(jsonObject, "OUT_REMIND"));
                            messageBean.setOUT_SDSCODE(Function.getInstance().getString(jsonObject, "OUT_SDSCODE"));
                            messageBean.setOUT_YHBH(Function.getInstance().getString(jsonObject, "OUT_YHBH"));
                            messageBean.setBZ(Function.getInstance().getString(jsonObject, "BZ"));
                            list.add(messageBean);
                        }

                        messageList.addFooterView(loadMoreView);
                        // Page 1 replaces the list; later pages append to it.
                        if (page == 1) {
                            messages.clear();
                        }
                        // A full page means more may follow: page advances and the footer stays.
                        // For 10 then 4 items, page goes 1 to 2, the second reply is appended and
                        // its short length removes the footer.
                        if (list.size() >= pageSize) {
                            page++;
                        } else {
                            if (messageList.getFooterViewsCount() > 0) {
                                messageList.removeFooterView(loadMoreView);
                            }
                        }
                        messages.addAll(list);
                        messageList.setVisibility(View.VISIBLE);
                        messageAdapter.setMessages(messages);
                        messageAdapter.notifyDataSetChanged();
                    } else {
                        if (messageList.getFooterViewsCount() > 0) {
                            messageList.removeFooterView(loadMoreView);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (messageList.getFooterViewsCount() > 0) {
                        messageList.removeFooterView(loadMoreView);
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Visibility follows the message count after every reply, so an empty list hides
                // both the list and the load-more block.
                if (messages.size() > 0) {
                    loadMoreLayout.setVisibility(View.VISIBLE); //显示加载
                    messageList.setVisibility(View.VISIBLE);

                } else {
                    loadMoreLayout.setVisibility(View.GONE);
                    messageList.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFailure(int errorCode, String msg, Throwable e) {
                // A failed request hides the list and the load-more block even if messages from
                // earlier pages are held.
                if (messageList.getFooterViewsCount() > 0) {
                    messageList.removeFooterView(loadMoreView);
                }
                loadMoreLayout.setVisibility(View.GONE);
                messageList.setVisibility(View.GONE);

            }
        });
    }

    private CommDialog commDialog; //签到结果dialog

    private void bindListeners() {
        statistics = new FunctionDataManager();
        hotAdapter.setOnItemClickListener(new FunctionHotAdapter.FunctionHotItemClickListener() {
            @Override
            public void onItemClick(View itemView) {
                // The clicked view's adapter position indexes functions, which must be the
                // adapter's own list.
                int position = functionGrid.getChildPosition(itemView);
                String ai_id = functions.get(position).getAi_id() + "";
                boolean isSdsEnable = functions.get(position).isRas_enable();
                FunctionBean bean = functions.get(position);
                // The function's ras_enable flag is passed along with the bean to decide how it
                // opens.
                toActivityUtil.openFunction(isSdsEnable, bean);
                statistics.addUsedFunction(bean);
                // An open function editor refreshes so its recently used list includes this
                // function.
                if (PlayGroudFunctionEditFragment.getInstance() != null) {
                    PlayGroudFunctionEditFragment.getInstance().refreshData();
                }
            }
        });

        netStatusIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // eportalVer "1" selects the JSON portal API chain (webviewLogin and
                // logoutEportal); any other value selects the HTML scraping chain (oneKeyNetLogin
                // and breakNetLogout). AppConfig.portalLoggedIn decides between login and logout.
                String eportalVer = prefs.getString("eportalVer", "");
                if (("1").equals(eportalVer)){
                    if (AppConfig.portalLoggedIn) {
                        logoutEportal();
                    } else {
                        webviewLogin();
                    }
                }else {
                    if (AppConfig.portalLoggedIn) {
                        breakNetLogout();
                    } else {
                        oneKeyNetLogin();
                    }
                }
            }
        });

        // Opens the sign-in screen; the icon beside it opens the scanner.
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(hostActivity, QianDaoActivity.class);
                startActivity(intent);
            }
        });

        qrLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startScan();
            }
        });

        // Tapping the footer requests page, which already points at the next page.
        loadMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDynamicAlerts();
            }
        });

    }

    private void checkNetwork() {
        // A reply containing the expected probe page title counts as logged in only while on a
        // configured Wi-Fi; any other non-empty reply counts as logged out. Empty replies and
        // failures leave the state and icon unchanged.
        httpClient.get(AppConfig.netCheckUrl, new ResponseListener() {
            @Override
            public void onSuccess(int statusCode, String html) {
                if (!TextUtils.isEmpty(html)) {
                    if (html.indexOf("<title>百度一下，你就知道</title>") > 0 && isOnConfiguredWifi()) {
                        AppConfig.portalLoggedIn = true;
                        netStatusIcon.setImageResource(R.mipmap.new_break_net);
                    } else {
                        AppConfig.portalLoggedIn = false;
                        netStatusIcon.setImageResource(R.mipmap.new_one_key_net);
                    }
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onFailure(int errorCode, String msg, Throwable e) {

            }
        });
    }

    private void oneKeyNetLogin() {
        // Runs only on a configured Wi-Fi; elsewhere a notice dialog is shown. The chain runs on a
        // plain thread with blocking HttpUtil calls and reports through handler: 1 for success, 2
        // for retry or repair, 6 for an error text.
        if (isOnConfiguredWifi()) {
            ProgressDialogUtil.showProgressDialog(getActivity(), 0, getActivity().getResources().getString(R.string.loading));
            MobclickAgent.onEvent(getActivity(), "oneKeyNet");
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    LogUtils.logDebug("", "");
                    try {
                        // Step one probes netCheckUrl; the expected title or a redirect script
                        // that is not at the start of the reply means the user is already online.
                        lastResponse = HttpUtil.get(AppConfig.netCheckUrl);
                        if (lastResponse == null) {
                            Message msg = new Message();
                            msg.what = 2;
                            handler.sendMessage(msg);
                        } else {
                            String str = lastResponse.getString("result");
                            if (str.contains("<title>百度一下，你就知道</title>") || str.indexOf("<script>top.self.location.href") > 0) {
                                AppConfig.portalLoggedIn = true;
                                // 网络可用的处理
                                Message msg = new Message();
                                msg.what = 1;
                                handler.sendMessage(msg);
                            } else {
                                // The login page address is cut from the first script block by
                                // removing the tags, the location prefix and the closing quote; it
                                // is fetched only if its host matches the configured probe host,
                                // otherwise lastResponse is null and the chain stops.
                                String authUrl = str.substring(str.indexOf("<script>"), str.indexOf("</script>"));
                                authUrl = StringHelper.removeSubstrings(authUrl, "<script>", "</script>");
                                authUrl = StringHelper.removeSubstrings(authUrl, "top.self.location.href='", "'");
                                LogUtils.logDebug("", "");
                                // 获取认证请求URL
                                lastResponse = isPortalHost(authUrl) ? HttpUtil.get(authUrl) : null;
                                LogUtils.logDebug("从这开始。。。。。。。。。。", "");
                                if (lastResponse == null) {
                                    Message msg = new Message();
                                    msg.what = 2;
                                    handler.sendMessage(msg);
                                } else {
                                    str = lastResponse.getString("result");
                                    LogUtils.logDebug("", "");
                                    // 获取到用户的上网状态
                                    String url = AppConfig.portalProbeUrl + "?rand=0.619542766188214";
                                    // The probe URL is fetched with a fixed rand value and the
                                    // reply is only logged before the login form is read.
                                    lastResponse = HttpUtil.get(url);
                                    if (lastResponse == null) {
                                        Message msg = new Message();
                                        msg.what = 2;
                                        handler.sendMessage(msg);
                                    } else {
                                        LogUtils.logDebug("" + StringHelper.substringBetween(Function.getInstance().getString(lastResponse, "result"), "<NextURL>", "</NextURL>"), "");
                                        // 获取登录请求的URL
                                        String form = StringHelper.substringBetween(str, "<form", "</form>");
                                        // The login address is the part of authUrl before
                                        // index.jsp plus the form action. For authUrl
                                        // A/index.jsp?q and action act?m, A/act is saved as
                                        // baseUrl and the request goes to
                                        // A/act?m&q&param=true&username=…&password=….
                                        String ln2 = StringHelper.substringBetween(form, "action='", "'><div");
                                        String baseUrl = authUrl.substring(0, authUrl.indexOf("index.jsp")) + ln2;
                                        String baseUrl2 = baseUrl.substring(0, baseUrl.indexOf("?"));
                                        prefs.put("baseUrl", baseUrl2);

                                        String username = prefs.getString("username", "");
                                        // The stored password is decrypted with CryptoUtils, and
                                        // both credentials are URI-encoded before being added to
                                        // the query.
                                        String password = CryptoUtils.decrypt(prefs.getString("pwd", ""));
                                        HashMap<String, String> params = new HashMap<String, String>();
                                        baseUrl += "&" + authUrl.substring(authUrl.indexOf("?") + 1) + "&param=true" + "&username=" + Uri.encode(username) + "&password=" + Uri.encode(password);
                                        LogUtils.logDebug("baseUrl===", baseUrl2);
                                        lastResponse = HttpUtil.get(baseUrl, params);
                                        LogUtils.logDebug("json", lastResponse + "");
                                        if (lastResponse == null) {
                                            Message msg = new Message();
                                            msg.what = 2;
                                            handler.sendMessage(msg);
                                        } else {
                                            String re = lastResponse.getString("result");
                                            // A userIndex assignment in the reply marks success;
                                            // the value between the quotes is stored in AppConfig
                                            // and preferences and the retry counter is reset.
                                            if (re.indexOf("d.contentDive.userIndex=") > 0) {
                                                String bodystr = re.substring(re.indexOf("d.contentDive.userIndex='") + "d.contentDive.userIndex='".length());
                                                AppConfig.portalUserIndex = bodystr.substring(0, bodystr.indexOf("';"));
                                                prefs.put("userIndex", AppConfig.portalUserIndex);
                                                LogUtils.logDebug("", baseUrl2 + " eportal - " + AppConfig.portalUserIndex);
                                                AppConfig.portalLoginAttempts = 0;
                                                AppConfig.portalLoggedIn = true;
                                                Message msg = new Message();
                                                // 换成图标
                                                msg.what = 1;
                                                handler.sendMessage(msg);
                                            } else if (re.indexOf("errorInfo") > 0) {
                                                // 登录遇到错误，弹出弹窗提示
                                                LogUtils.logDebug("", "");
                                                re = re.substring(re.indexOf("<body id="));
                                                re = re.substring(re.indexOf("errorInfo_center"));
                                                // The offset of 5 skips "val=" and one following
                                                // character, and 2 characters before the closing div
                                                // are dropped, leaving the error text carried to
                                                // handler in msg.obj.
                                                re = re.substring(re.indexOf("val=") + 5, re.indexOf("</div>") - 2);
                                                LogUtils.logDebug("", re);
                                                AppConfig.portalLoggedIn = false;
                                                Message msg = new Message();
                                                msg.what = 6;
                                                msg.obj = re;
                                                handler.sendMessage(msg);
                                            } else {

                                                LogUtils.logDebug("", re);
                                                // A reply with a script gets userIndex up to the
                                                // next "&" but is marked logged out, while still
                                                // posting message 1.
                                                if (re.indexOf("<script>") >= 0) {
                                                    String bodystr = re.substring(re.indexOf("userIndex="));
                                                    AppConfig.portalUserIndex = bodystr.substring(0, bodystr.indexOf("&"));
                                                    AppConfig.portalLoggedIn = false;
                                                    Message msg = new Message();
                                                    // 切换图标
                                                    msg.what = 1;
                                                    handler.sendMessage(msg);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any exception, including a missing marker in substring, is reported as
                        // message 2.
                        e.printStackTrace();
                        Message msg = new Message();
                        msg.what = 2;
                        handler.sendMessage(msg);
                    } finally {
                        // The loading dialog is removed in finally, whichever step ended the
                        // chain.
                        ProgressDialogUtil.removeProgressDialog(getActivity());
                    }
                }
            }.start();
        } else {
            final CommDialog dialog = new CommDialog(getActivity());
            dialog.show("", "", "", new CommDialog.ConfirmListener() {
                @Override
                public void onConfirm(boolean isConfirm) {
                    dialog.dismiss();
                }
            });
        }

    }

    private void breakNetLogout() {
        MobclickAgent.onEvent(getActivity(), "breakNet");

        // Missing AppConfig values are restored from the baseUrl and userIndex preferences saved
        // by an earlier login, so logout works after a restart.
        if (TextUtils.isEmpty(AppConfig.portalBaseUrl)) {
            AppConfig.portalBaseUrl = prefs.getString("baseUrl", "");
        }
        if (TextUtils.isEmpty(AppConfig.portalUserIndex)) {
            AppConfig.portalUserIndex = prefs.getString("userIndex", "");
        }
        // Logout needs a base URL, a user index and a configured Wi-Fi; otherwise a notice dialog
        // is shown.
        if (!TextUtils.isEmpty(AppConfig.portalBaseUrl) && !TextUtils.isEmpty(AppConfig.portalUserIndex) && isOnConfiguredWifi()) {
            ProgressDialogUtil.showProgressDialog(getActivity(), 0, getActivity().getResources().getString(R.string.loading), "breakTag");
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    String baseUrl = "";
                    // Logout is a GET on the saved base with method=logout and the user index; the
                    // loading dialog carries the "breakTag" tag so handler cases 5 and 6 can
                    // remove it.
                    baseUrl = AppConfig.portalBaseUrl + "?method=logout&userIndex=" + AppConfig.portalUserIndex;
                    LogUtils.logDebug("baseUrl", baseUrl);
                    breakResponse = HttpUtil.get(baseUrl, null);
                    String breakResult = null;
                    try {
                        LogUtils.logDebug("breakJson", breakResponse + "");
                        if (breakResponse != null) {
                            if (breakResponse.getString("result") != null) {
                                breakResult = breakResponse.getString("result").toString();
                            }
                            if (breakResult != null && !"".equals(breakResult)) {
                                // The reply's script holds a redirect whose text from "?" up to
                                // the closing quote and parenthesis is appended to the base URL
                                // and fetched as the second step.
                                breakResult = breakResult.substring(breakResult.indexOf("<script type="), breakResult.indexOf("</script>"));
                                String url = breakResult.substring(breakResult.indexOf("?"), breakResult.indexOf("\");"));
                                breakResponse = HttpUtil.get(AppConfig.portalBaseUrl + url);
                                if (breakResponse != null) {
                                    LogUtils.logDebug("", "");
                                    // A reply to the second request counts as logged out and posts
                                    // message 5; no reply posts message 6 with empty text.
                                    AppConfig.portalLoggedIn = false;
                                    Message message = new Message();
                                    message.what = 5;
                                    handler.sendMessage(message);
                                } else {
                                    Message message = new Message();
                                    message.what = 6;
                                    // 提示失败切换图标
                                    message.obj = "";
                                    handler.sendMessage(message);
                                }
                            }
                        } else {
                            Message message = new Message();
                            message.what = 6;
                            message.obj = "";
                            handler.sendMessage(message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.logDebug("breakJson" + breakResponse, "");
                        Message message = new Message();
                        message.what = 6;
                        message.obj = "";
                        handler.sendMessage(message);
                    }
                }
            }.start();
        } else {
            final CommDialog dialog = new CommDialog(getActivity());
            dialog.show("", "", "", new CommDialog.ConfirmListener() {
                @Override
                public void onConfirm(boolean isConfirm) {
                    dialog.dismiss();
                }
            });

        }
    }

    // 联网时每10秒发送一次网络检测消息
    private Runnable netCheckRunnable = new Runnable() {
        // The outer loop restarts the inner one if an interrupt ends a sleep.
        @Override
        public void run() {
            while (true) {
                try {
                    while (true) {
                        if (AppConfig.portalLoggedIn) {
                            Thread.sleep(10000L);
                            Message message = new Message();
                            message.what = 10010;
                            handler.sendMessage(message);
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Receives the numbered results of the portal chains and the periodic check, so dialogs and
     * icon changes happen on the handler's thread. onDestroy clears its pending messages.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Success: after the dialog is confirmed or cancelled, the icon switches to the
                // disconnect image.
                case 1:
                    final CommDialog dialog = new CommDialog(getActivity());
                    //切换图标
                    dialog.show("", "", "", new CommDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(boolean isConfirm) {
                            netStatusIcon.setImageResource(R.mipmap.new_break_net);
                            dialog.dismiss();
                        }
                    });
                    break;
                // Failure in a login step: retry dialog or, after three attempts, the repair
                // prompt.
                case 2: // 提示要报修
                    showRepairDialogOrRetry();
                    break;
                case 3:
                    netStatusIcon.setImageResource(R.mipmap.new_break_net);
                    final CommDialog dialog2 = new CommDialog(getActivity());
                    dialog2.show("", "", "", new CommDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(boolean isConfirm) {
                            if (isConfirm) {
                                dialog2.dismiss();
                            }
                        }
                    });
                    break;
                // Shows the text carried in msg.obj.
                case 4:
                    String result = (String) msg.obj;
                    final CommDialog dialog3 = new CommDialog(getActivity());
                    dialog3.show("", "", result, new CommDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(boolean isConfirm) {
                            if (isConfirm) {
                                dialog3.dismiss();
                            }
                        }
                    });
                    break;
                // Logout success: removes the tagged loading dialog and switches the icon back to
                // the connect image when the dialog closes.
                case 5:
                    ProgressDialogUtil.removeProgressDialog(getActivity(), "breakTag");
                    final CommDialog dialog4 = new CommDialog(getActivity());
                    //切换图标
                    dialog4.show("", "", "", new CommDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(boolean isConfirm) {
                            netStatusIcon.setImageResource(R.mipmap.new_one_key_net);
                            dialog4.dismiss();
                        }
                    });
                    break;
                // Logout or login error: removes the tagged loading dialog and shows the text
                // carried in msg.obj.
                case 6:
                    ProgressDialogUtil.removeProgressDialog(getActivity(), "breakTag");
                    String result6 = (String) msg.obj;
                    final CommDialog dialog5 = new CommDialog(getActivity());
                    dialog5.show("", "", result6, new CommDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(boolean isConfirm) {
                            dialog5.dismiss();
                        }
                    });
                    break;
                // Checks the portal state only when Wi-Fi is connected.
                case 10010:
                    //判断wifi可用
                    if (AppInfoUtils.isWifiConnected(getActivity())) {
                        checkNetwork();
                    }
                    break;
            }
        }
    };


    private void webviewLogin() {
        ProgressDialogUtil.showProgressDialog(getActivity(), 0, getActivity().getResources().getString(R.string.loading));
        MobclickAgent.onEvent(getActivity(), "oneKeyNet");


        // The WebView is never shown; it is created only to read the system web user agent sent to
        // the portal.
        WebView webview = new WebView(hostActivity);
        webview.layout(0, 0, 0, 0);
        WebSettings webSettings = webview.getSettings();
        webSettings.setSavePassword(false);
        AsyncTaskRunner runner = AsyncTaskRunner.newInstance();
        AsyncTaskJob job = new AsyncTaskJob();
        job.setCallback(new AsyncTaskCallback() {
            @Override
            public void doInBackground() {
                super.doInBackground();
                // The probe page decides the path: the expected title means already online,
                // anything else is parsed as the portal's redirect script.
                lastResponse = HttpUtil.get(AppConfig.netCheckUrl);
            }

            @Override
            public void onPostExecute() {
                super.onPostExecute();
                try {
                    LogUtils.logError(".", lastResponse + "");
                    if (lastResponse != null) {
                        String bodystr = lastResponse.getString("result");
                        //根据返回页面的title判断是否已经联网
                        if (bodystr.contains("<title>百度一下，你就知道</title>")) {
                            // Online already: the state is set, and confirming the dialog posts
                            // message 1 to switch the icon.
                            AppConfig.portalLoggedIn = true;
                            ProgressDialogUtil.removeProgressDialog(getActivity());
                            final CommDialog dialog = new CommDialog(getActivity());
                            dialog.show("", "", "", new CommDialog.ConfirmListener() {
                                @Override
                                public void onConfirm(boolean isConfirm) {
                                    dialog.dismiss();
                                    if (isConfirm) {
                                        AppConfig.portalLoggedIn = true;
                                        Message msg = new Message();
                                        msg.what = 1;
                                        handler.sendMessage(msg);
                                    }
                                }
                            });
                        } else {
                            //未联网时从跳转脚本中解析认证地址
                            String redirectScript = bodystr.substring(bodystr.indexOf("<script>"), bodystr.indexOf("</script>"));
                            LogUtils.logError("", "");
                            String queryString = redirectScript.substring(redirectScript.indexOf("wlanuserip"), redirectScript.length() - 1);
                            String baseUrl = redirectScript.substring(redirectScript.indexOf("http://"), redirectScript.indexOf("/eportal/"));
                            // The host check uses isPortalHost, so credentials later go only to
                            // the configured portal.
                            if (!isPortalHost(baseUrl)) {
                                showRepairDialogOrRetry();
                                return;
                            }

                            String userIp = AppInfoUtils.getIpAddress(hostActivity);

                            LogUtils.logError("queryString=====", queryString);
                            String webUa = webSettings.getUserAgentString();
                            LogUtils.logDebug("User Agent:", webUa);
                            // All later calls of this chain, pageInfo, login, keepalive and
                            // logout, are built on this base.
                            AppConfig.portalBaseUrl = baseUrl + "/eportal/inferface/authAPI/";

                            Map<String, String> params = new HashMap<>();
                            params.put("userip", userIp + "");
                            params.put("queryString", queryString);
                            params.put("userAgent", webUa);

                            // The device IP, the portal query string and the user agent travel
                            // together; loadServiceChoices later adds the credentials and chosen
                            // service to the same map.
                            loadServiceChoices(params);

                        }
                    } else {
                        showRepairDialogOrRetry();
                    }


                } catch (Exception e1) {
                    e1.printStackTrace();
                    showRepairDialogOrRetry();
                }
            }
        });
        runner.execute(job);
    }

    private void loadServiceChoices(final Map<String, String> params) {

        AsyncTaskRunner runner = AsyncTaskRunner.newInstance();
        AsyncTaskJob job = new AsyncTaskJob();
        job.setCallback(new AsyncTaskCallback() {
            @Override
            public void doInBackground() {
                super.doInBackground();
                // pageInfo returns the local and internet service names the user chooses between.
                String url = AppConfig.portalBaseUrl + "pageInfo";
                lastResponse = HttpUtil.post(url, params);
            }

            @Override
            public void onPostExecute() {
                super.onPostExecute();
                ProgressDialogUtil.removeProgressDialog(getActivity());
                if (lastResponse == null) {
                    showRepairDialogOrRetry();
                    return;
                }
                try {
                    // lastResponse is replaced by its service object, and local and internet are
                    // nested JSON texts parsed again.
                    lastResponse = new JSONObject(Function.getInstance().getString(lastResponse, "service"));
                    JSONObject localJson = new JSONObject(Function.getInstance().getString(lastResponse, "local"));
                    JSONObject internetJson = new JSONObject(lastResponse.getString("internet"));
                    //分别获得内网认证和公网认证的服务名
                    final String localService = Function.getInstance().getString(localJson, "serviceName");
                    final String internetService = Function.getInstance().getString(internetJson, "serviceName");
                    //弹出菜单由用户选择服务
                    CommonPopupWindow.show(getActivity(), netStatusIcon, new CommonPopupWindow.OnSelectListener() {
                        @Override
                        public void onSelect(String type) {
                            // Type "0" logs in to the local service and "1" to the internet
                            // service; credentials default to "-1" when not stored, and the
                            // password is decrypted first.
                            String userId = prefs.getString("username", "-1");
                            String password = CryptoUtils.decrypt(prefs.getString("pwd", "-1"));
                            params.put("userId", userId);
                            params.put("password", password);
                            if ("0".equals(type)) {
                                params.put("service", localService);
                                loginEportal(params);
                            } else if ("1".equals(type)) {
                                params.put("service", internetService);
                                loginEportal(params);
                            }

                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        runner.execute(job);


    }

    private void loginEportal(final Map<String, String> params) {
        ProgressDialogUtil.showProgressDialog(hostActivity, 0, getString(R.string.loading));
        AsyncTaskRunner runner = AsyncTaskRunner.newInstance();
        AsyncTaskJob job = new AsyncTaskJob();
        job.setCallback(new AsyncTaskCallback() {
            @Override
            public void doInBackground() {
                super.doInBackground();
                // The login request posts the whole map built by webviewLogin and
                // loadServiceChoices.
                String url = AppConfig.portalBaseUrl + "login";
                lastResponse = HttpUtil.post(url, params);
            }

            @Override
            public void onPostExecute() {
                super.onPostExecute();
                ProgressDialogUtil.removeProgressDialog(hostActivity);
                try {
                    // No reply returns quietly after removing the loading dialog.
                    if (lastResponse == null) {
                        return;
                    } else {
                        LogUtils.logError("json=====>", lastResponse.toString());
                        String result = lastResponse.getString("result");
                        // On success the user index and base URL are saved to preferences so
                        // logoutEportal can run after a restart, and the retry counter is reset.
                        if ("success".equals(result)) {
                            AppConfig.portalUserIndex = lastResponse.getString("userIndex");
                            LogUtils.logError("", AppConfig.portalBaseUrl + " eportal - " + AppConfig.portalUserIndex);
                            //保存认证地址和用户索引
                            prefs.put("baseUrl", AppConfig.portalBaseUrl);
                            prefs.put("userIndex", AppConfig.portalUserIndex);
                            AppConfig.portalLoginAttempts = 0;
                            AppConfig.portalLoggedIn = true;
                            Message msg = new Message();
                            msg.what = 1;
                            handler.sendMessage(msg);
                            // getInt throws when keepaliveInterval is absent, after the success
                            // state is already set, and the catch then shows the retry dialog; a
                            // non-zero interval sends one keepalive.
                            int keepaliveInterval = lastResponse.getInt("keepaliveInterval");
                            if (keepaliveInterval != 0) {
                                startKeepAlive();
                            }
                        } else {
                            // A non-success reply shows the server's message as a toast.
                            String message = lastResponse.getString("message");
                            ToastHelper.getInstance().showToast(BaseApplication.getInstance(), message);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showRepairDialogOrRetry();
                }
            }
        });
        runner.execute(job);
    }

    // 发送心跳包保持在线
    private void startKeepAlive() {
        AsyncTaskRunner runner = AsyncTaskRunner.newInstance();
        AsyncTaskJob job = new AsyncTaskJob();
        job.setCallback(new AsyncTaskCallback() {
            @Override
            public void doInBackground() {
                super.doInBackground();
                // A single keepalive post with the device IP and user index; the reply is only
                // logged.
                Map<String, String> params = new HashMap<String, String>();
                params.put("userip", AppInfoUtils.getIpAddress(hostActivity));
                params.put("userIndex", AppConfig.portalUserIndex);
                String url = AppConfig.portalBaseUrl + "keepalive";
                lastResponse = HttpUtil.post(url, params);
                LogUtils.logError("keepalive", lastResponse + "");
            }
        });
        runner.execute(job);

    }

    private void logoutEportal() {

        MobclickAgent.onEvent(getActivity(), "breakNet");

        // Like breakNetLogout, missing values are restored from preferences, but no Wi-Fi check is
        // made.
        if (TextUtils.isEmpty(AppConfig.portalBaseUrl)) {
            AppConfig.portalBaseUrl = prefs.getString("baseUrl", "");
        }
        if (TextUtils.isEmpty(AppConfig.portalUserIndex)) {
            AppConfig.portalUserIndex = prefs.getString("userIndex", "");
        }
        if (!TextUtils.isEmpty(AppConfig.portalUserIndex) && !TextUtils.isEmpty(AppConfig.portalBaseUrl)) {
            ProgressDialogUtil.showProgressDialog(hostActivity, 0, getString(R.string.loading));
            AsyncTaskRunner runner = AsyncTaskRunner.newInstance();
            AsyncTaskJob job = new AsyncTaskJob();
            job.setCallback(new AsyncTaskCallback() {
                @Override
                public void doInBackground() {
                    super.doInBackground();
                    // Logout posts the device IP and user index to the API's logout endpoint.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("userip", AppInfoUtils.getIpAddress(hostActivity));
                    params.put("userIndex", AppConfig.portalUserIndex);
                    //服务器地址
                    String url = AppConfig.portalBaseUrl + "logout";
                    lastResponse = HttpUtil.post(url, params);
                }

                @Override
                public void onPostExecute() {
                    super.onPostExecute();
                    ProgressDialogUtil.removeProgressDialog(hostActivity);
                    try {
                        if (lastResponse == null) {
                            return;
                        } else {
                            String result = lastResponse.getString("result");
                            // Success marks the user logged out and posts message 5 to switch the
                            // icon; otherwise the server's message is toasted.
                            if ("success".equals(result)) {
                                LogUtils.logDebug("", "");
                                AppConfig.portalLoggedIn = false;
                                Message message = new Message();
                                message.what = 5;
                                handler.sendMessage(message);
                            } else {

                                String message = lastResponse.getString("message");
                                ToastHelper.getInstance().showToast(BaseApplication.getInstance(), message);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            runner.execute(job);
        } else {
            final CommDialog dialog = new CommDialog(getActivity());
            dialog.show("", "", "", new CommDialog.ConfirmListener() {
                @Override
                public void onConfirm(boolean isConfirm) {
                    dialog.dismiss();
                }
            });
        }
    }

    // 账号密码只发往配置的校园网认证地址
    private boolean isPortalHost(String url) {
        // Only hosts are compared, so scheme, port and path may differ: an authUrl on the probe
        // URL's host passes, while a relative URL has no host and fails.
        return Uri.parse(AppConfig.portalProbeUrl).getHost().equals(Uri.parse(url).getHost());
    }

    // 当前连接的wifi是否在配置的wifi名称列表中
    public boolean isOnConfiguredWifi() {

        String wifinames = prefs.getString("wifiName", "");
        // Entries are split on commas without trimming, while the current SSID has its quotes
        // removed and is trimmed, so "Lab, Dorm" matches "Lab" but not "Dorm".
        List<String> list = Arrays.asList(wifinames.toString().split(","));
        return list.contains(AppInfoUtils.getWifiName(BaseApplication.getInstance()).replaceAll("\"", "").trim());
    }

    private void showRepairDialogOrRetry() {
        // The counter lives in AppConfig and is shared by both login chains; successful logins
        // reset it to 0.
        AppConfig.portalLoginAttempts++;
        // Calls one to three offer a retry, which always restarts webviewLogin; declining marks
        // the user logged out.
        if (AppConfig.portalLoginAttempts <= 3) {
            final CommDialog dialog = new CommDialog(getActivity());
            dialog.show("", "", "", getActivity(), new CommDialog.ConfirmListener() {
                @Override
                public void onConfirm(boolean isConfirm) {
                    if (isConfirm) {
                        LogUtils.logDebug("", "");
                        webviewLogin();
                    } else {
                        AppConfig.portalLoggedIn = false;
                    }
                    dialog.dismiss();
                }
            });
        } else {

            // The fourth call resets the counter, so a fifth call offers a retry again, and shows
            // the repair prompt that opens RepairQuestionListActivity on confirm.
            AppConfig.portalLoginAttempts = 0;
            new CommDialog(getActivity()).show("", "", "点击报修查看常用解决方案或报修", getActivity(), new CommDialog.ConfirmListener() {
                @Override
                public void onConfirm(boolean ok) {
                    if (ok) {
                        Intent intent = new Intent(getActivity(), RepairQuestionListActivity.class);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in loadMenu and drops pending handler messages so no dialog
        // is shown after destruction.
        if (refreshReceiver != null) {
            LocalBroadcastManager.getInstance(hostActivity).unregisterReceiver(refreshReceiver);
        }
        handler.removeCallbacksAndMessages(null);
    }

    class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only broadcasts with isRefresh true reload the avatar, the locally stored badge
            // counts and the server badge counts.
            boolean refresh = intent.getBooleanExtra("isRefresh", false);
            if (refresh) {
                String headerUrl = prefs.getString("HEADIMAGE", "");
                GlideImageLoader.getInstance().displayImageRounded(hostActivity,headerUrl, avatarView, R.mipmap.rentou);

                refreshUnreadBadges();
                refreshUnreadCount(true);
            }
        }
    }

    /**
     * One ImageView per banner page, stretched to fill the banner.
     */
    public class BannerHolder implements Holder<BannerBean> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, BannerBean data) {
            // The picture URL is the API URL with "index.php" removed plus picUrl, e.g.
            // ".../index.php" and "img/a.png" give ".../img/a.png".
            String headerUrl = AppConfig.cplusApiUrl.replace("index.php", "") + data.getPicUrl();
            GlideImageLoader.getInstance().displayImageDefault(context, headerUrl, imageView);
        }
    }

    private void refreshUnreadBadges() {
        if (functions != null && functions.size() > 0) {
            for (int i = 0; i < functions.size(); i++) {
                String ai_id = String.valueOf(functions.get(i).getAi_id());
                // Only functions with ids 41, 42 and 51 take their count from stored JpushBean
                // rows whose fId equals the id; other functions keep their current count.
                if ("41".equals(ai_id) || "42".equals(ai_id) || "51".equals(ai_id)) {
                    long unreadCount = LiteOrmManager.count(new QueryBuilder(JpushBean.class).whereEquals("fId", ai_id));
                    functions.get(i).setUnReadNum(unreadCount);
                }
            }
            hotAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 刷新未读消息数量
     */
    private void refreshUnreadCount(final boolean isShowBadge) {
        String url = AppConfig.cplusApiUrl;
        CommonRequestParams params = new CommonRequestParams("getUnreadCountForMain");
        params.put("sname", prefs.getString("schoolName", ""));
        params.put("repairurl", AppConfig.repairApiUrl);

        HttpClient2.getInstance(hostActivity).post(url, params, new BaseResponseHandler(hostActivity, false, params) {
            @Override
            public void onDataReceived(String json) {
                try {
                    JSONObject jobj = new JSONObject(json);
                    // data is JSON text whose keys are function ids as strings; each hot
                    // function's count is read under its own id.
                    String data = Function.getInstance().getString(jobj, "data");
                    JSONObject jsonObject = new JSONObject(data);
                    int unreadCount = 0;
                    if (jsonObject != null && functions != null && functions.size() > 0) {
                        for (int i = 0; i < functions.size(); i++) {
                            String ai_id = String.valueOf(functions.get(i).getAi_id());
                            long count = Function.getInstance().getLong(jsonObject, ai_id);
                            // For ROLE_TYPE 1, the count of function 51 is also posted on EventBus
                            // as an UnReadNumEventBean.
                            if ("51".equals(ai_id) && prefs.getInt("ROLE_TYPE", 0) == 1) {
                                UnReadNumEventBean bean = new UnReadNumEventBean();
                                bean.setUnReadCount(count);
                                EventBus.getDefault().post(bean);
                            }
                            functions.get(i).setUnReadNum(count);
                            // The launcher badge shows the sum of all counts, e.g. 3, 0 and 2 give
                            // 5.
                            unreadCount = (int) (unreadCount + functions.get(i).getUnReadNum());
                        }
                        hotAdapter.notifyDataSetChanged();
                    }

                    // If ShortcutBadger cannot set the launcher badge and isShowBadge is true, a
                    // badge notification linked to NewMainActivity is shown; a total of 0 clears
                    // the badge.
                    if (unreadCount > 0) {
                        boolean isSuccess = ShortcutBadger.applyCount(hostActivity, unreadCount);
                        if (!isSuccess && isShowBadge) {
                            NotificationHelper.getInstance(hostActivity).showBadgeNotification("flag_main", NewMainActivity.class, "", unreadCount);
                        }
                    } else {
                        // 数量为0时清理角标
                        ShortcutBadger.removeCount(hostActivity);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, Throwable e) {
            }

            @Override
            public void onError(String msg) {
            }

            @Override
            public void onFinish() {
            }
        });
    }

}
