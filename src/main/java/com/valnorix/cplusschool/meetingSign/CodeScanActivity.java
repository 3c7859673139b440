/*
 * Scans a QR code on start and routes its text to one of several flows: a print list, a
 * hyphen-separated check-in, a meeting check-in, two query-string flows, or a viewer for other
 * http links. When a check-in needs a beacon, it starts ranging in one region and then waits.
 * Either the first non-empty ranging result arrives and the last beacon's minor is submitted, or a
 * six-second timeout opens a failure page. The scanned text is kept in qrContent and read by every
 * submit method. isSigning lets the ranging callback submit only while a wait is active. Result
 * pages are opened with requestCode, and a RESULT_OK return from one of them restarts the scanner.
 */
package com.valnorix.cplusschool.meetingSign;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.valnorix.cplusschool.IM.util.TimeUtils;
import com.valnorix.cplusschool.Utils.DeviceUtils;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.Utils.TotpGenerator;
import com.valnorix.cplusschool.activity.AnyOrientationCaptureActivity;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommDialog;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.dao.BaseResponseHandler;
import com.valnorix.cplusschool.mobileoa.SelfHelpPrintListActivity;
import com.valnorix.cplusschool.sign.ScanSignResultActivity;

import java.util.Collection;
import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.json.JSONException;
import org.json.JSONObject;

public class CodeScanActivity extends ImmersiveBaseActivity implements BeaconConsumer,RangeNotifier{
    private BeaconManager beaconManager;
    /**
     * Set by startRanging and reused by stopRanging; it is null until ranging has started once.
     */
    private Region region;

    /**
     * Text taken from the scan: the part after the first '=' for qd= codes, the whole content for
     * the other sign flows; it is set to "" once a sweep or new-style response is received.
     */
    private String qrContent;
    /**
     * True from the start of a beacon wait until the first non-empty ranging result;
     * didRangeBeaconsInRegion submits nothing while it is false.
     */
    private boolean isSigning = false;
    private final int requestCode = 4353;//签到结果页请求码
    /**
     * Read once from the launching intent, default 0; value 3, or a meeting code, sends beacon
     * results to submitSweepSign instead of submitSign.
     */
    private int toType;//3时走扫码签到
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toType = getIntent().getIntExtra("toType",0);
        startScanCapture();
        // The scanner is launched before the beacon service is bound; ranging itself starts only
        // later, when a scanned code asks for it.
        initBeacon();
    }

    /**
     * 启动二维码扫描
     */
    private void startScanCapture() {
        // Opens the capture screen with free orientation and a beep, without keeping the barcode
        // image; the scan comes back to onActivityResult under IntentIntegrator.REQUEST_CODE.
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setPrompt("请把二维码放置在识别框中");
        integrator.setOrientationLocked(false);
        integrator.setCaptureActivity(AnyOrientationCaptureActivity.class);
        // The capture activity always gets toType 1, whatever this activity's own toType is.
        integrator.addExtra("toType", 1);
        integrator.setBeepEnabled(true);
        integrator.setBarcodeImageEnabled(false);
        integrator.initiateScan();
    }

    /**
     * Sets up the application-wide BeaconManager for 500 ms foreground scans with 500 ms gaps and
     * binds this activity. onBeaconServiceConnect is empty, so binding alone starts no ranging.
     */
    private void initBeacon(){
        // 关闭debug模式
        BeaconManager.setDebug(false);
        // 获得实例对象，通过activity的上下文context获取
        beaconManager = BeaconManager.getInstanceForApplication(this);
        //前台扫描设置
        beaconManager.setForegroundScanPeriod(500);
        beaconManager.setForegroundBetweenScanPeriod(500);
        // 设置扫描mode，后台扫描和前台扫描，后台扫描即使程序退到后台，仍然不断扫描信标
        beaconManager.setBackgroundMode(false);

        //对应主流的IBeacon格式
        beaconManager.getBeaconParsers().add(new BeaconParser().setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24"));
        // 绑定服务
        beaconManager.bind(this);
    }
    /**
     * 扫描信标
     */
    private void startRanging(){
        // The region is matched by its first identifier only; the null second and third
        // identifiers let any values match.
        region = new Region("FDA50693-A4E2-4FB1-AFCF-C6EB07647825", null, null, null);
        try {
            // A RemoteException is only logged, so the notifier below is still added even if
            // ranging did not start.
            beaconManager.startRangingBeaconsInRegion(region);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // 给beaconManager设置一个rangenotifier，以便返回扫描到的信标
        beaconManager.addRangeNotifier(this);
    }
    /**
     * 取消信标扫描
     */
    private void stopRanging(){
        // Does nothing when the manager was never created or the service is not bound, so
        // onDestroy and the timeout can call it unconditionally.
        if(beaconManager!=null && beaconManager.isBound(this)){
            try {
                beaconManager.stopRangingBeaconsInRegion(region);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            beaconManager.removeRangeNotifier(this);
        }
    }

    /**
     * Asks the user to turn Bluetooth on. On confirm it starts ranging, enables Bluetooth and
     * starts the six-second wait. On cancel it submits at once with an empty beacon id, choosing
     * sweep or plain submit by the same test as didRangeBeaconsInRegion.
     */
    private void showBluetoothDialog(){
        final CommDialog dialog = new CommDialog(this);
        dialog.showDialog("取消", "打开", "开启蓝牙", "为了确保签到信息的准确性,二维码签到时必须打开蓝牙!", new CommDialog.ConfirmListener() {
            @Override
            public void onResult(boolean confirm) {
                dialog.closeDialog();
                if(confirm){
                    startRanging();
                    DeviceUtils.enableBluetooth();
                    isSigning = true;
                    com.ab.d.e.a(CodeScanActivity.this,0,"正在签到....");
                    startSignTimeout();
                }else{
                    isSigning = false;
                    if(toType == 3 || qrContent.contains("sign=meetSign"))//扫码签到
                        submitSweepSign("");
                    else
                        submitSign("");
                }
            }
        });
    }
    /**
     * 提交签到
     */
    private void submitSign(String mid){
        // qrContent must hold at least three '-' separated fields, read as code, sign id and
        // creation time; "A-17-20" gives oneCode A, siginId 17 and createTime 20. With fewer
        // fields, no request is sent and the result page opens with an error.
        final String[] sigParam = qrContent.split("-");
        if(sigParam.length < 3){
            com.ab.d.e.a(CodeScanActivity.this);
            Intent i = new Intent(CodeScanActivity.this,ScanSignResultActivity.class);
            i.putExtra("isSignScan",0);
            i.putExtra("reMsg","二维码参数异常");
            startActivityForResult(i, requestCode);
            return;
        }
        String apiUrl = AppConfig.cplusApiUrl;
        CommonRequestParams params = new CommonRequestParams("checkStudentAddr");
        // mid is the beacon minor in hex, "" when Bluetooth was declined, or "9999" when the code
        // says no beacon is needed.
        params.a("major", mid);
        params.a("oneCode", sigParam[0]);
        params.a("siginId", sigParam[1]);
        params.a("createTime", sigParam[2]);
        params.a("qdparam",qrContent);
        com.ab.http.e.a(this).a(apiUrl,params,new BaseResponseHandler(this,false,params){
            @Override
            public void onDataReceived(String responseInfo) {
                try {
                    JSONObject jobj = new JSONObject(responseInfo);
                    // data is a status: 1 or more is a success and gets no message. -2 (expired)
                    // and -3 (already signed) get their own messages, and any other value below 1
                    // gets a location message.
                    int isSignScan = Function.getInstance().getInteger(jobj,"data");
                    Intent i = new Intent(CodeScanActivity.this,ScanSignResultActivity.class);
                    i.putExtra("isSignScan",isSignScan);
                    if(isSignScan < 1){
                        String msg ="";
                        if(isSignScan == -2){//过期
                            msg = "签到已过期!";
                        }else if(isSignScan == -3){//重复签到
                            msg = "您已签到过了,请勿重复签到!";
                        }else{//其他
                            msg ="位置信息异常,请重新签到!";
                        }
                        i.putExtra("reMsg",msg);
                    }
                    startActivityForResult(i, requestCode);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Intent i = new Intent(CodeScanActivity.this,ScanSignResultActivity.class);
                    i.putExtra("isSignScan",0);
                    i.putExtra("reMsg",responseInfo);
                    startActivityForResult(i, requestCode);
                }
            }

            // Any message this handler would show goes to the result page instead, as a failure
            // with status 0.
            @Override
            public void showMessage(String msg) {
                Intent i = new Intent(CodeScanActivity.this,ScanSignResultActivity.class);
                i.putExtra("isSignScan",0);
                i.putExtra("reMsg",msg);
                startActivityForResult(i, requestCode);
            }

            @Override
            public void dismissProgress() {
                super.dismissProgress();
                com.ab.d.e.a(CodeScanActivity.this);
            }
        });
    }

    /**
     * 扫码签到
     */
    private void submitSweepSign(String mid){
        // The code is split on '&' and read by position. The values of the first, second and fifth
        // parts, each taken after that part's first '=', become cid, skey and uuid. For
        // "c=5&k=AB&x&y&u=q1" that gives cid 5, skey AB and uuid q1.
        String[] sigParam = qrContent.split("&");
        String cid = sigParam[0].substring(sigParam[0].indexOf("=") + 1, sigParam[0].length());
        String skey = sigParam[1].substring(sigParam[1].indexOf("=") + 1, sigParam[1].length());
        String uuid = sigParam[4].substring(sigParam[4].indexOf("=") + 1, sigParam[4].length());
        // The one-time code is derived on the device from skey, so the request carries only the
        // code and not skey itself.
        String code = TotpGenerator.generateCodeForPeriod(skey);
        SharePreferenceUtils prefs = new SharePreferenceUtils(this);
        CommonRequestParams requestParams = new CommonRequestParams("sweepCodeSign");
        requestParams.a("code", code);
        requestParams.a("caId", cid);
        requestParams.a("uuid", uuid);
        // User and school ids come from stored preferences and are sent as "" when absent.
        requestParams.a("yhbh", prefs.getString("ROLE_ID", ""));
        requestParams.a("sds_code", prefs.getString("schoolCode", ""));
        requestParams.a("kq_address", "");
        requestParams.a("kq_state", 1);
        // ly_id carries the beacon minor, or "" when no beacon was used.
        requestParams.a("ly_id",mid);
        requestParams.a("app",  "APP_KEY_PLACEHOLDER");
        com.ab.http.e.a(this).a(AppConfig.cplusApiUrl, requestParams, new BaseResponseHandler(this,true,requestParams){
            @Override
            public void onDataReceived(String responseInfo) {
                // qrContent is cleared and RESULT_OK is set before parsing, so both happen even
                // when the body is not JSON.
                qrContent = "";
                setResult(RESULT_OK);
                try {
                    JSONObject jobj = new JSONObject(responseInfo);
                    int isSignScan  = Function.getInstance().getInteger(jobj, "data");
                    String msg = Function.getInstance().getString(jobj, "msg");
                    Intent i = new Intent(CodeScanActivity.this,SignResultActivity.class);
                    i.putExtra("isSignScan",isSignScan);
                    i.putExtra("reMsg",msg);
                    startActivityForResult(i,requestCode);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Intent i = new Intent(CodeScanActivity.this,SignResultActivity.class);
                    i.putExtra("isSignScan",0);
                    i.putExtra("reMsg",responseInfo);
                    startActivityForResult(i,requestCode);
                }
            }

            // This override opens SignResultActivity with status 0 and responseString as its
            // message, without calling the superclass version.
            @Override
            public void a(int statusCode, String responseString, Throwable error) {
                Intent i = new Intent(CodeScanActivity.this,SignResultActivity.class);
                i.putExtra("isSignScan",0);
                i.putExtra("reMsg",responseString);
                startActivityForResult(i,requestCode);
            }
        });
    }

    /**
     * 新的二维码签到
     */
    private void submitSignNew(){
        // Takes the text after the first '?', or all of it when there is none, because indexOf
        // then gives -1. It splits that text on '&' and sends the second and third values as caId
        // and code. "x?t=1&a=7&b=99" gives caId 7 and code 99.
        if(qrContent == null){
            ToastHelper.getInstance().showToast("二维码参数异常"+qrContent);
            return;
        }
        String params = qrContent.substring(qrContent.indexOf("?")+1,qrContent.length());
        String[] sigParam = params.split("&");
        if(sigParam != null && sigParam.length >= 3){
            CommonRequestParams requestParams = new CommonRequestParams("sweepCodeSignNew");
            String[] caIds = sigParam[1].split("=");
            String[] codes = sigParam[2].split("=");
            requestParams.a("caId", caIds[1]);
            requestParams.a("code", codes[1]);
            // qdsj is the device's current time from TimeUtils, sent as text.
            requestParams.a("qdsj", TimeUtils.getCurrentTime()+"");
            LogUtils.logError("params",requestParams.toString());
            com.ab.http.e.a(this).a(AppConfig.cplusApiUrl, requestParams, new BaseResponseHandler(this,true,requestParams){
                @Override
                public void onDataReceived(String responseInfo) {
                    // Unlike submitSweepSign, this response does not set RESULT_OK.
                    qrContent = "";
                    try {
                        JSONObject jobj = new JSONObject(responseInfo);
                        int isSignScan  = Function.getInstance().getInteger(jobj, "data");
                        String msg = Function.getInstance().getString(jobj, "msg");
                        Intent i = new Intent(CodeScanActivity.this,SignResultActivity.class);
                        i.putExtra("isSignScan",isSignScan);
                        i.putExtra("reMsg",msg);
                        startActivityForResult(i,requestCode);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Intent i = new Intent(CodeScanActivity.this,SignResultActivity.class);
                        i.putExtra("isSignScan",0);
                        i.putExtra("reMsg",responseInfo);
                        startActivityForResult(i,requestCode);
                    }
                }

                @Override
                public void a(int statusCode, String responseString, Throwable error) {
                    Intent i = new Intent(CodeScanActivity.this,SignResultActivity.class);
                    i.putExtra("isSignScan",0);
                    i.putExtra("reMsg",responseString);
                    startActivityForResult(i,requestCode);
                }
            });
        }else{
            ToastHelper.getInstance().showToast("二维码参数异常"+qrContent);
        }
    }

    /**
     * 显示签到码
     */
    private void showCode(){
        if(qrContent == null){
            ToastHelper.getInstance().showToast("二维码参数异常"+qrContent);
            return;
        }
        // Parses the code the same way as submitSignNew but sends the two values as mt_id and
        // mts_id; the reply's msg is only shown as a toast.
        String params = qrContent.substring(qrContent.indexOf("?")+1,qrContent.length());
        String[] sigParam = params.split("&");
        if(sigParam != null && sigParam.length >= 3){
            CommonRequestParams requestParams = new CommonRequestParams("showCode");
            String[] caIds = sigParam[1].split("=");
            String[] codes = sigParam[2].split("=");

            requestParams.a("mt_id", caIds[1]);
            requestParams.a("mts_id", codes[1]);
            com.ab.http.e.a(this).a(AppConfig.cplusApiUrl, requestParams, new BaseResponseHandler(this,true,requestParams){
                @Override
                public void onDataReceived(String responseInfo) {
                    try {
                        JSONObject jobj = new JSONObject(responseInfo);
                        String msg = Function.getInstance().getString(jobj, "msg");
                        ToastHelper.getInstance().showToastMessage(msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastHelper.getInstance().showToastMessage(responseInfo);
                    }
                }

                // Finishing here ends this flow after one request instead of going back to the
                // scanner.
                @Override
                public void dismissProgress() {
                    super.dismissProgress();
                    finish();
                }

                @Override
                public void a(int statusCode, String responseString, Throwable error) {
                    // Runs the superclass version first, then toasts responseString and finishes.
                    super.a(statusCode, responseString, error);
                    ToastHelper.getInstance().showToastMessage(responseString);
                    finish();
                }
            });
        }else{
            ToastHelper.getInstance().showToastMessage("二维码参数异常"+qrContent);
        }
    }
    @Override
    public void onBeaconServiceConnect() {

    }

    /**
     * Handles two sources: the scanner's result and the return from a result page. A cancelled
     * scan, with no result or null contents, closes the activity, while an empty string returns
     * and leaves it open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == IntentIntegrator.REQUEST_CODE){
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if(result == null || result.getContents() == null){
                finish();
                return;
            }
            String content = result.getContents();
            if(TextUtils.isEmpty(content)){
                return ;
            }else if(!TextUtils.isEmpty(AppConfig.urlD) && content.contains(AppConfig.urlD)&& content.contains("p=")){
                String str = content.substring(content.indexOf("=") + 1, content.length());
                if(!TextUtils.isEmpty(str)) {
                    Intent intent = new Intent(this, SelfHelpPrintListActivity.class);
                    intent.putExtra("printType",str);
                    startActivity(intent);
                    finish();
                }
            }else if(content.contains("qd=")){
                // For "qd=A-17-20-x-y-0" qrContent is "A-17-20-x-y-0". A sixth field of "0"
                // submits at once with mid "9999"; any other sixth field, or fewer than six
                // fields, needs a beacon.
                qrContent = content.substring(content.indexOf("=") + 1, content.length());
                if(!TextUtils.isEmpty(qrContent)){
                    String sign = "1";
                    String[] sigParam = qrContent.split("-");
                    if(sigParam.length >= 6){
                        sign = sigParam[5];
                    }
                    if(sign != null && "0".equals(sign)){
                        submitSign("9999");//提交签到
                    }else{
                        // Without Bluetooth the dialog decides. With Bluetooth on, ranging starts
                        // right away, together with a progress indicator and the six-second
                        // timeout.
                        if(!DeviceUtils.isBluetoothEnabled()){
                            showBluetoothDialog();
                        }else{
                            startRanging();
                            isSigning = true;
                            com.ab.d.e.a(CodeScanActivity.this,0,"正在签到....");
                            startSignTimeout();
                        }
                    }
                }
            }else if(content.contains("sign=meetSign")){//会议签到
                // Meeting and new-style codes keep the whole scanned text, which their parsers
                // split on '&'.
                qrContent = content;
                handleMeetSign();
            }else if(content.contains("?t=1&")){//新的签到方式
                qrContent = content;
                submitSignNew();
            }else if(content.contains("?t=2&")){//显示签到码
                qrContent = content;
                showCode();
            }else{
                // Any other text: http links are opened in a viewer, and the activity closes
                // whether or not the text was a link.
                if(content.startsWith("http")){
                    Uri uri = Uri.parse(content);
                    if (uri != null) {
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(it);
                    }
                }
                finish();
            }
        }else if(requestCode == this.requestCode && resultCode == RESULT_OK){
            // Only RESULT_OK from a result page restarts the scanner; any other return does
            // nothing here.
            startScanCapture();
        }
    }

    /**
     * Meeting codes need at least five '&' parts (the uuid is the fifth). The second part's value after '=' decides
     * whether a beacon is needed. parseBoolean treats anything other than "true" (any case) as
     * false, which skips the beacon check.
     */
    private void handleMeetSign(){
        String[] sigParam = qrContent.split("&");
        // With fewer than five parts nothing is submitted and the activity stays open.
        if(sigParam.length >= 5){
            String mid = sigParam[1];
            if(mid != null){
                // For "sign=meetSign&m=true&c&d&u=1" the second part yields "true", so a beacon is
                // needed; "m=false" submits at once with an empty beacon id.
                boolean isMainVenue = Boolean.parseBoolean(mid.substring(mid.indexOf("=")+1, mid.length()));
                if(!isMainVenue){//无需扫描信标
                    submitSweepSign("");
                }else{
                    if(!DeviceUtils.isBluetoothEnabled()){
                        showBluetoothDialog();
                    }else{
                        startRanging();
                        isSigning = true;
                        com.ab.d.e.a(CodeScanActivity.this,0,"正在签到....");
                        startSignTimeout();
                    }
                }
            }
        }
    }

    /**
     * The loop keeps only the last beacon's second identifier, read as a decimal integer and
     * written as lowercase hex, so 10001 becomes "2711". The result is used only while isSigning
     * is true and at least one beacon was seen. Ranging and the timeout are stopped first, and
     * isSigning is cleared so later callbacks submit nothing.
     */
    @Override
    public void didRangeBeaconsInRegion(Collection<Beacon> iBeacons, Region arg1) {
        String minor = "";
        for (Beacon iBeacon : iBeacons) {
            LogUtils.logError("bluetoothData", iBeacon.toString());
            minor = Integer.toHexString(Integer.parseInt(""+iBeacon.getId2()));
        }
        if(isSigning && iBeacons != null && iBeacons.size()>0){
            stopRanging();
            cancleTimer();
            isSigning = false;
            if(toType == 3 || qrContent.contains("sign=meetSign"))//扫码签到
                submitSweepSign(minor);
            else
                submitSign(minor);
        }
    }

    /**
     * Stops ranging and cancels the timeout before releasing the beacon service binding.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopRanging();
        cancleTimer();
        if(beaconManager != null){
            beaconManager.unbind(this);
        }
    }
    /**
     * Holds the pending timeout: a new single-thread executor is made for each wait, and
     * cancleTimer shuts it down and sets it to null.
     */
    ScheduledExecutorService timeoutExecutor;

    /**
     * 签到超时
     */
    private void startSignTimeout(){
        timeoutExecutor = new ScheduledThreadPoolExecutor(1);
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // The task runs on the executor's thread, so the UI work is posted to the main
                // thread. After six seconds without a beacon, it stops ranging and opens the
                // result page with status 0 and a location error.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        com.ab.d.e.a(CodeScanActivity.this);
                        stopRanging();
                        cancleTimer();
                        Intent i = new Intent(CodeScanActivity.this, ScanSignResultActivity.class);
                        i.putExtra("isSignScan", 0);
                        i.putExtra("reMsg", "位置信息异常,请重试!");
                        startActivityForResult(i,requestCode);
                    }
                });

            }
        };
        timeoutExecutor.schedule(task, 6, TimeUnit.SECONDS);
    }

    /**
     * 关闭定时器
     */
    public void cancleTimer() {
        if (timeoutExecutor != null) {
            // shutdownNow drops the scheduled task if it has not run yet, and setting the field to
            // null makes repeated calls do nothing.
            timeoutExecutor.shutdownNow();
            timeoutExecutor = null;
        }
    }
}
