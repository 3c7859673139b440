/*
 * Displays one payment item passed in as the payBean extra and lets the user pay for it through
 * Alipay or WeChat Pay. init fills the screen, chooses which methods are offered from the payType
 * extra, and enables the confirm button only when a bean is present. The confirm listener then
 * calls requestAliPayOrder or requestWxPayOrder depending on the shared payType field, which the
 * two method rows also set. The Alipay path requests an order string from the server, runs PayTask
 * on a worker thread and returns to the UI thread to show success or a failure dialog. The WeChat
 * path requests prepay fields, copies them into a request object and passes it to wxApi.
 */
package com.valnorix.cplusschool.smallPay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.e.b;
import com.tencent.mm.opensdk.openapi.c;
import com.tencent.mm.opensdk.openapi.e;
import com.valnorix.cplusschool.Utils.AppInfoUtils;
import com.valnorix.cplusschool.Utils.DateUtils;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.pay.PayResult;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.activity.PayOrderSuccessActivity;
import com.valnorix.cplusschool.bean.WxBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommDialog;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.dao.BaseResponseHandler;
import com.valnorix.cplusschool.smallPay.bean.PayBean;

import edu.cn.sdutcmCSchool.R;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class SmallPayAcitivity extends ImmersiveBaseActivity {
    private ImageView backIcon;
    private TextView titleText;
    private TextView payTitle;
    private LinearLayout payContainer;
    private ImageView statusIcon;
    private RelativeLayout paidLayout;
    private RelativeLayout aliPayLayout;
    private RelativeLayout wxPayLayout;
    private CheckBox aliPayCheck;
    private CheckBox wxPayCheck;
    private TextView payTime;
    private TextView payContent;
    private TextView payMoney;
    private TextView orderPrice;
    private LinearLayout confirmButton;

    private int payType = 0;             // 支付方式：1 支付宝，其余为微信支付
    private PayBean payBean;
    private SharePreferenceUtils prefs;

    /**
     * Created in onCreate and used by requestWxPayOrder and startWxPay.
     */
    private c wxApi;
    /**
     * Rebuilt on every startWxPay call.
     */
    private b wxPayReq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.small_pay);

        // Created before init and setListener so it exists by the time any click can reach
        // requestWxPayOrder.
        wxApi = e.a(this, null);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        prefs = new SharePreferenceUtils(this);
        backIcon = (ImageView) findViewById(R.id.iv_return);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText("支付");
        payTitle = (TextView) findViewById(R.id.tv_small_pay_title);
        payTime = (TextView) findViewById(R.id.tv_small_pay_time);
        payContent = (TextView) findViewById(R.id.tv_small_pay_content);
        payMoney = (TextView) findViewById(R.id.tv_small_pay_money);
        orderPrice = (TextView) findViewById(R.id.tv_order_price);
        confirmButton = (LinearLayout) findViewById(R.id.ll_pay_confirm);
        aliPayLayout = (RelativeLayout) findViewById(R.id.rl_pay_zfb);
        wxPayLayout = (RelativeLayout) findViewById(R.id.rl_pay_wx);
        aliPayCheck = (CheckBox) findViewById(R.id.rbt_pay_zfb_dh);
        wxPayCheck = (CheckBox) findViewById(R.id.rbt_pay_wx_dh);
        payContainer = (LinearLayout) findViewById(R.id.ll_small_pay);
        statusIcon = (ImageView) findViewById(R.id.iv_small_pay_icon);
        paidLayout = (RelativeLayout) findViewById(R.id.rl_small_paid);

        // Read once here; if the extra is missing, payBean stays null and the confirm button is
        // disabled below.
        payBean = (PayBean) getIntent().getSerializableExtra("payBean");
        // payType 1 offers only Alipay and 2 only WeChat. Any other value offers both, with Alipay
        // preselected and payType forced to 1, so routing matches the checked box; for example, a
        // missing extra gives 0, which becomes 1.
        payType = getIntent().getIntExtra("payType", 0);
        if (payType == 1) {
            aliPayLayout.setVisibility(View.VISIBLE);
            wxPayLayout.setVisibility(View.GONE);
            aliPayCheck.setChecked(true);
            wxPayCheck.setChecked(false);
        } else if (payType == 2) {
            aliPayLayout.setVisibility(View.GONE);
            wxPayLayout.setVisibility(View.VISIBLE);
            aliPayCheck.setChecked(false);
            wxPayCheck.setChecked(true);
        } else {
            aliPayLayout.setVisibility(View.VISIBLE);
            wxPayLayout.setVisibility(View.VISIBLE);
            aliPayCheck.setChecked(true);
            wxPayCheck.setChecked(false);
            payType = 1;
        }

        if (payBean != null) {
            payTitle.setText(payBean.getPi_name());
            // Both timestamps are formatted as yyyy-MM-dd HH:mm and shown joined by a tilde.
            String beginTime = DateUtils.formatTimestamp(payBean.getPi_starttime(), "yyyy-MM-dd HH:mm");
            String endTime = DateUtils.formatTimestamp(payBean.getPi_endtime(), "yyyy-MM-dd HH:mm");
            payTime.setText(beginTime + "~" + endTime);
            payContent.setText(payBean.getPi_content());
            payMoney.setText(payBean.getPi_totaltoll() + "元");
            orderPrice.setText("￥" + payBean.getPi_totaltoll());
            // The amount with its currency suffix is also stored in the static AppConfig.payMoney,
            // shared state visible outside this activity.
            AppConfig.payMoney = payBean.getPi_totaltoll() + "元";
            // State 0 shows the payment controls and hides the title. Any other state hides them,
            // shows the title and picks the status icon: the paid icon for 2, the overdue icon for
            // 4, and the stop icon for everything else.
            int payState = payBean.getPoi_state();
            if (payState == 0) {
                payContainer.setVisibility(View.VISIBLE);
                payTitle.setVisibility(View.GONE);
            } else {
                payContainer.setVisibility(View.GONE);
                payTitle.setVisibility(View.VISIBLE);
                if (payState == 2) {
                    statusIcon.setImageResource(R.mipmap.small_paid_icon);
                } else if (payState == 4) {
                    statusIcon.setImageResource(R.mipmap.small_pay_overdue);
                } else {
                    statusIcon.setImageResource(R.mipmap.small_pay_stop);
                }
            }
            // Enabled whenever a bean is present; disabling it when the bean is null keeps both
            // order requests from reading a null payBean.
            confirmButton.setEnabled(true);
        } else {
            confirmButton.setEnabled(false);
        }

    }

    /**
     * 请求支付宝下单接口
     */
    private void requestAliPayOrder() {
        // Disabled for the duration of the request so repeated taps cannot place extra orders; the
        // dismissProgress override below turns it back on.
        confirmButton.setEnabled(false);
        String url = AppConfig.cplusApiUrl;
        CommonRequestParams params = new CommonRequestParams("getSmallPayAliPayOrder");
        params.put("projectid", payBean.getPi_code());
        params.put("userid", prefs.getString("ROLE_ID", ""));
        params.put("subject", payBean.getPi_name());
        // The fee is the total toll turned into a string by concatenation with an empty string.
        params.put("fee", payBean.getPi_totaltoll() + "");
        com.ab.http.e.a(SmallPayAcitivity.this).a(url, params, new BaseResponseHandler(this, true, params) {
            @Override
            public void onDataReceived(String content) {
                try {
                    JSONObject obj = new JSONObject(content);
                    // The order string is taken from the data field of the response and passed
                    // unchanged to PayTask.
                    final String orderInfo = Function.getInstance().getString(obj, "data");

                    // A fresh executor with at most one thread and a bounded queue is built for
                    // each response, so the blocking pay call runs off the UI thread.
                    Executor executor = new ThreadPoolExecutor(0, 1, 0, TimeUnit.MILLISECONDS,
                            new LinkedBlockingQueue<Runnable>(1024));

                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(SmallPayAcitivity.this);
                            // 调用支付接口，获取支付结果
                            final String result = alipay.pay(orderInfo, true);

                            LogUtils.logError("pay_result", result);
                            // Result handling touches views and starts activities, so it is posted
                            // back to the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    PayResult payResult = new PayResult(result);
                                    // Starts at "2000" and is replaced by the parsed status; when
                                    // that status is empty, the memo text is compared instead.
                                    String resultStatus = "2000";
                                    if (payResult != null) {
                                        resultStatus = payResult.getResultStatus();

                                        // resultStatus 为“9000”代表支付成功，非“9000”则代表可能支付失败
                                        if (TextUtils.isEmpty(resultStatus)) {
                                            resultStatus = payResult.getMemo();
                                        }
                                    }

                                    // Only the exact status "9000" opens the success screen and
                                    // closes this one; every other status, including an empty one,
                                    // shows the failure dialog, whose confirm just dismisses it.
                                    if ("9000".equals(resultStatus)) {
                                        Intent intent = new Intent(SmallPayAcitivity.this, PayOrderSuccessActivity.class);
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        final CommDialog dialog = new CommDialog(SmallPayAcitivity.this);
                                        dialog.show(AppConfig.payFailed, "返回", AppConfig.payFailTip,
                                                new CommDialog.ConfirmListener() {
                                                    @Override
                                                    public void onConfirm(boolean ok) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                    }
                                }
                            });
                        }
                    });
                } catch (JSONException e) {
                    // A response that is not valid JSON is only logged and reported with a toast;
                    // no payment is started.
                    e.printStackTrace();
                    ToastHelper.getInstance().showToast(SmallPayAcitivity.this, "服务器异常,请稍后...");
                }
            }

            // Re-enables the confirm button that was disabled before the request, each time the
            // handler dismisses its progress display.
            @Override
            public void dismissProgress() {
                super.dismissProgress();
                confirmButton.setEnabled(true);
            }
        });
    }

    /**
     * 请求微信下单接口
     */
    private void requestWxPayOrder() {

        // When wxApi.a() returns false, the user gets a toast and no request is sent; the confirm
        // button was not disabled, so it stays usable.
        if (!wxApi.a()) {
            ToastHelper.getInstance().showToast(this, "目前你未安装微信或微信版本暂不支持支付，请先安装或升级微信再支付!");
            return;
        }
        confirmButton.setEnabled(false);
        String url = AppConfig.cplusApiUrl;
        CommonRequestParams params = new CommonRequestParams("getSmallPayWxPayOrder");
        params.put("projectid", payBean.getPi_code());
        params.put("userid", prefs.getString("ROLE_ID", ""));
        params.put("subject", payBean.getPi_name());
        params.put("fee", payBean.getPi_totaltoll() + "");
        // Unlike the Alipay request, this one also sends the client IP from AppInfoUtils.
        params.put("clientIp", AppInfoUtils.getClientIp(this));
        com.ab.http.e.a(SmallPayAcitivity.this).a(url, params, new BaseResponseHandler(this, true, params) {
            @Override
            public void onDataReceived(String content) {
                try {
                    JSONObject obj = new JSONObject(content);
                    String datas = obj.getString("data").trim().toString();
                    // The data string may hold the object wrapped in square brackets; every
                    // bracket is stripped so it parses as a single object, for example
                    // [{"appid":"x"}] becomes {"appid":"x"}.
                    JSONObject json = new JSONObject(datas.replace("[", "").replace("]", ""));
                    WxBean wxBean = new WxBean();
                    // Each field is read through Function.getString by its server-side key; the
                    // package key is stored as packageStr.
                    wxBean.setAppid(Function.getInstance().getString(json, "appid"));
                    wxBean.setMch_id(Function.getInstance().getString(json, "mch_id"));
                    wxBean.setPrepayid(Function.getInstance().getString(json, "prepayid"));
                    wxBean.setNonce_str(Function.getInstance().getString(json, "nonce_str"));
                    wxBean.setPackageStr(Function.getInstance().getString(json, "package"));
                    wxBean.setTimeStamp(Function.getInstance().getString(json, "timestamp"));
                    wxBean.setSign(Function.getInstance().getString(json, "sign"));
                    startWxPay(wxBean);

                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastHelper.getInstance().showToast(SmallPayAcitivity.this, "服务器异常,请稍后...");
                }
            }

            @Override
            public void dismissProgress() {
                super.dismissProgress();
                confirmButton.setEnabled(true);
            }
        });
    }

    /**
     * Copies the seven WxBean fields into a new request object, then makes two wxApi calls in
     * order: first with the fixed id string, then with the request.
     */
    private void startWxPay(WxBean wxBean) {
        wxPayReq = new b();
        wxPayReq.c_3 = wxBean.getAppid();
        wxPayReq.d = wxBean.getMch_id();
        wxPayReq.e = wxBean.getPrepayid();
        wxPayReq.h = wxBean.getPackageStr();
        wxPayReq.f = wxBean.getNonce_str();
        wxPayReq.g = wxBean.getTimeStamp();
        wxPayReq.i = wxBean.getSign();
        wxApi.a("YOUR_WX_APP_ID");
        wxApi.a(wxPayReq);
    }

    @Override
    protected void setListener() {
        super.setListener();

        // Routes on payType: 1 goes to Alipay, and any other value, including 0 from the WeChat
        // row and 2 from the intent, goes to WeChat.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (payType == 1) {
                    requestAliPayOrder();
                } else {
                    requestWxPayOrder();
                }
            }
        });

        // Selecting the Alipay row sets payType to 1 and keeps the two check boxes mutually
        // exclusive; the boxes only display the choice, since routing reads payType.
        aliPayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 1;
                aliPayCheck.setChecked(true);
                wxPayCheck.setChecked(false);
            }
        });

        wxPayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The WeChat row sets 0, not 2; that still routes to WeChat because only 1 selects
                // Alipay.
                payType = 0;
                aliPayCheck.setChecked(false);
                wxPayCheck.setChecked(true);
            }
        });

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

}
