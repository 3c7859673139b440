/*
 * Runs after an order is paid. It tells other screens to refresh through a local broadcast, shows
 * the paid amount, saves a per-role payment timestamp and asks the server for an advert. getData
 * fills photoUrl, jumpUrl, adView and adDialog only when the response's data array has an entry.
 * The confirm handler in setListener checks those fields when it is clicked, so it either shows
 * the advert dialog or closes this screen. A click before the response arrives takes the no-advert
 * path.
 */
package com.valnorix.cplusschool.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.d.m;
import com.ab.global.a;
import com.ab.http.e;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.GlideImageLoader;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.dao.BaseResponseHandler;

import edu.cn.sdutcmCSchool.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayOrderSuccessActivity extends BaseActivity {

    private ImageView payBackButton;
    private TextView moneyText;
    private TextView confirmText;
    private RelativeLayout newsLayout;

    private String photoUrl;
    /**
     * Taken from the first advert entry; opened with ACTION_VIEW when the advert image is tapped,
     * and must be non-empty for the confirm button to show the advert.
     */
    private String jumpUrl;
    /**
     * Stays null until a non-empty advert array is parsed, which is what the confirm handler
     * checks first.
     */
    private View adView;
    private Dialog adDialog;
    private ImageView adImage;
    private ImageButton adCloseButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_order_success);
        init();
    }

    @Override
    protected void init() {
        super.init();
        //发送广播通知其它页面刷新
        Intent intent = new Intent("refresh_pay_list");
        intent.putExtra("isRefresh", true);
        LocalBroadcastManager.getInstance(PayOrderSuccessActivity.this).sendBroadcast(intent);
        payBackButton = (ImageView) findViewById(R.id.iv_pay_return);
        moneyText = (TextView) findViewById(R.id.tv_pay_money);
        confirmText = (TextView) findViewById(R.id.tv_pay_confirm);
        newsLayout = (RelativeLayout) findViewById(R.id.rl_news);

        // init must run after setContentView, because every findViewById above returns null
        // without the inflated layout.
        moneyText.setText(AppConfig.payMoney);

        SharePreferenceUtils preferenceUtils = new SharePreferenceUtils(this);
        long paySuccessTime = System.currentTimeMillis();
        // The key joins the stored ROLE_ID with "_paySuccessTime", so role "1024" gives
        // "1024_paySuccessTime". An absent role gives "_paySuccessTime". The value is the
        // millisecond clock as a string.
        m.a(this, preferenceUtils.getString("ROLE_ID", "") + "_" +"paySuccessTime", paySuccessTime + "");

        // getData runs before setListener, but the order does not matter: the confirm handler
        // reads the advert fields at click time, not when it is attached.
        getData();
        setListener();

    }

    @Override
    protected void getData() {
        super.getData();
        String basicUrl = AppConfig.cplusApiUrl;
        CommonRequestParams params = new CommonRequestParams("showAdvertPush");
        params.a("source",1);
        e.a(this).a(basicUrl, params, new BaseResponseHandler(this, true, params){
            @Override
            public void onDataReceived(String content) {
                try {
                    JSONObject object = new JSONObject(content);
                    String contents = Function.getInstance().getString(object, "data");
                    // A missing data field or the literal "[]" both mean no advert, so the news
                    // area is hidden and adView stays null.
                    if (contents == null || "[]".equals(contents)) {
                        newsLayout.setVisibility(View.GONE);
                    } else {
                        newsLayout.setVisibility(View.VISIBLE);
                        JSONArray array = new JSONArray(contents);
                        // Only the first entry is used; an array whose text is not "[]" but has no
                        // entries leaves the layout visible with no dialog built.
                        if (array != null && array.length() > 0) {
                            JSONObject ad = array.getJSONObject(0);
                            photoUrl = Function.getInstance().getString(ad, "photo_url");
                            jumpUrl = Function.getInstance().getString(ad, "jump_url");
                            // Inflated without a parent; it becomes the dialog window's content
                            // only when the confirm button shows the dialog.
                            adView = (RelativeLayout) LayoutInflater.from(PayOrderSuccessActivity.this)
                                    .inflate(R.layout.guanggaodialog, null);
                            adDialog = new AlertDialog.Builder(PayOrderSuccessActivity.this).create();
                            // With both outside touch and back-key cancel disabled, the close
                            // button is the only way out of the dialog.
                            adDialog.setCanceledOnTouchOutside(false);
                            adDialog.setCancelable(false);
                            adImage = (ImageView) adView.findViewById(R.id.tanimg);
                            adCloseButton = (ImageButton) adView.findViewById(R.id.dialog_pre_entry_close);
                            adCloseButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    adDialog.dismiss();
                                    // Closing the advert makes the same two a.a().b calls and
                                    // finish as the confirm path without an advert, so both exits
                                    // leave the same screens behind.
                                    a.a().b(PayOrderActivity.class);
                                    a.a().b(NewMealsActivity.class);
                                    finish();
                                }
                            });
                            adImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Uri uri = Uri.parse(jumpUrl);
                                    Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                                    startActivity(intent);
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    // A malformed response hides the news area. Any fields assigned before the
                    // failure keep their values.
                    e.printStackTrace();
                    newsLayout.setVisibility(View.GONE);
                }

            }
        });
    }

    @Override
    protected void setListener() {
        super.setListener();
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All three values are needed to show the advert. If any is missing, the screen
                // closes through the same two a.a().b calls as the advert close button.
                if (adView == null || TextUtils.isEmpty(jumpUrl) || TextUtils.isEmpty(photoUrl)) {
                    a.a().b(PayOrderActivity.class);
                    a.a().b(NewMealsActivity.class);
                    finish();
                } else {
                    // The image is loaded at click time, not when the response arrives, so each
                    // confirm click starts a new load into adImage.
                    GlideImageLoader.getInstance().displayImageDefault(PayOrderSuccessActivity.this, photoUrl, adImage);
                    adDialog.show();
                    // Set after show() so that it replaces the layout the AlertDialog installs
                    // when it is first shown.
                    adDialog.getWindow().setContentView((RelativeLayout)adView);
                }
            }
        });
        payBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the confirm path, this skips the a.a().b calls and only finishes this
                // screen.
                finish();
            }
        });
    }
    @Override
    public void onBackPressed() {
        // The system back key is ignored, so the screen can only be left through the return
        // button, the confirm button or the advert close button.
        return;
    }
}
