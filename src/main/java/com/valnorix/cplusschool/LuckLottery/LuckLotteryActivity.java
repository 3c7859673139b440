/*
 * Runs a prize wheel for the activity whose id comes in the "id" extra. init sizes the wheel once
 * the window is laid out, then getData loads the prize list and parses each prize's des string
 * into angle ranges. After that, loadPrizeImages hands the names and ranges to RotatePan, and
 * loadActivityDes fetches the description text. Tapping the go button posts "luckyDraw", picks the
 * angle range of the returned prize and spins goImage for ten seconds. The animation listener then
 * shows the result dialog from the award fields that startLottery filled.
 */
package com.valnorix.cplusschool.LuckLottery;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.c.a_2;
import com.ab.d.h;
import com.ab.d.i;
import com.ab.http.e;
import com.valnorix.cplusschool.LuckLottery.bean.LotteryGoodsBean;
import com.valnorix.cplusschool.LuckLottery.bean.ShowActivityDesBean;
import com.valnorix.cplusschool.LuckLottery.view.LuckPanLayout;
import com.valnorix.cplusschool.LuckLottery.view.RotatePan;
import com.valnorix.cplusschool.Utils.DensityUtils;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.LotteryEndDialog;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.activity.BaseActivity;
import com.valnorix.cplusschool.activity.CommonWebViewActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.dao.BaseResponseHandler;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * <p>Description:抽奖主界面，使用自定义转动盘方便抽奖效果</p>
 */
public class LuckLotteryActivity extends BaseActivity {
    private LuckPanLayout panLayout = null;
    private RotatePan rotatePan = null;
    private RelativeLayout goButton;
    private ImageView goImage;
    private ImageView eventDetailButton;
    private ImageView startImage;
    private ImageView winningRecordButton;
    private ImageView backButton;
    private TextView titleText;
    private RelativeLayout rootLayout;

    /**
     * Keys are indexes into angles, so the name for angles.get(k) is angleGoodsNames.get(k).
     */
    private HashMap<Integer, String> angleGoodsNames = new HashMap<>();
    /**
     * Keyed by prize id. A prize with several ranges keeps only the last one, because each range
     * is put under the same id.
     */
    private HashMap<String, String[]> prizeAnglesById = new HashMap<>();
    /**
     * Each entry is one des segment split on commas. Entry [0] is read as the start degree and [1]
     * as the end degree.
     */
    private List<String[]> angles = new ArrayList<>();
    /**
     * Holds only the ranges of prizes whose name exactly equals 谢谢参与.
     */
    private List<String[]> thankYouAngles = new ArrayList<>();
    /**
     * Gets one URL per range, not per prize, so a prize with three ranges adds its URL three
     * times. bitmaps is filled in the same order.
     */
    private List<String> picUrls = new ArrayList<>();
    private List<Bitmap> bitmaps = new ArrayList<>();

    private e httpClient;
    private SharePreferenceUtils preferenceUtils;

    private String awardId = null;  //获奖id
    private String awardName = null;  //获奖名称
    private String redeemCode = null;  //兑换码
    private String awardPic = null;  //获奖图片URL
    private String prizeName = null;  //获奖名
    /**
     * Set by startLottery before the spin and read in onAnimationEnd, so it must not be null when
     * an animation ends.
     */
    private String[] currentAngles = null;
    private ShowActivityDesBean activityDesBean = null;
    /**
     * Start degree of the next spin. onAnimationEnd resets it to the middle of the range just
     * landed on.
     */
    private int currentRotation = 0;

    private String[] prizeNames = new String[]{"谢  谢 参  与", "二 等 奖", "谢  谢 参  与",
            "特 等 奖", "三 等 奖", "一 等 奖"};

    private String activityId;  //抽奖活动id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_lucklottery);
        init();
    }

    @Override
    protected void init() {
        super.init();
        activityId = getIntent().getStringExtra("id");
        httpClient = e.a(this);
        preferenceUtils = new SharePreferenceUtils(this);
        rootLayout = (RelativeLayout) findViewById(R.id.act_lucklottery_rl);
        panLayout = (LuckPanLayout) findViewById(R.id.act_lucklottery_panlayout);
        rotatePan = (RotatePan) findViewById(R.id.act_lucklottery_rotatepan);
        goImage = (ImageView) findViewById(R.id.go_lottery_image);
        goButton = (RelativeLayout) findViewById(R.id.go);
        eventDetailButton = (ImageView) findViewById(R.id.act_lottery_event_detail);
        startImage = (ImageView) findViewById(R.id.act_lottery_start_image);
        winningRecordButton = (ImageView) findViewById(R.id.act_lottery_mywinning_record);
        backButton = (ImageView) findViewById(R.id.init_image_title);
        titleText = (TextView) findViewById(R.id.init_text_title);

        titleText.setText(getString(R.string.lottery_title));
        // Posted so the code runs after layout, when the decor view has a real size.
        panLayout.post(new Runnable() {

            @Override
            public void run() {
                int h = getWindow().getDecorView().getHeight();
                int w = getWindow().getDecorView().getWidth();

                // Example: on a 1080x1920 window, if dip2px gives 120 for 40 dp, min is 840 and
                // margin is 420. If it gives 39 for 13 dp, the rotating pan is then 762 square.
                int min = Math.min(w, h) - DensityUtils.dip2px(LuckLotteryActivity.this, 40.0F) * 2;
                int margin = min / 2;
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) panLayout.getLayoutParams();
                param.width = min;
                param.height = min;
                panLayout.setLayoutParams(param);

                min = min - DensityUtils.dip2px(LuckLotteryActivity.this, 13.0F) * 2;

                param = (RelativeLayout.LayoutParams) rotatePan.getLayoutParams();
                param.height = min;
                param.width = min;
                rotatePan.setLayoutParams(param);

                param = (RelativeLayout.LayoutParams) goButton.getLayoutParams();
                // 设置中心按钮居中
                param.topMargin += margin;
                // Subtracting half the button height moves its center, not its top edge, down by
                // margin from its laid-out position.
                param.topMargin -= (goButton.getHeight() / 2);
                goButton.setLayoutParams(param);

                getWindow().getDecorView().requestLayout();
            }
        });

        getData();
        setListener();
    }

    @Override
    protected void getData() {
        super.getData();
        // Called with the loading text here; the one-argument form is called at the end of the d()
        // callback in loadPrizeImages.
        com.ab.d.e.a(this, 0, getString(R.string.loading));
        String api = AppConfig.cplusApiUrl;
        final CommonRequestParams params = new CommonRequestParams("showPrizeActivityList");
        params.put("id",activityId);
        httpClient.a(api, params, new BaseResponseHandler(this,false,params) {
            @Override
            public void onDataReceived(String response) {

                // Each des is either several ranges joined by ';' or one "start,end" pair. For
                // example, "0,60;180,240" adds two entries to angles, both named after the prize,
                // and prizeAnglesById keeps ["180","240"]. A null des, or one with neither ';' nor
                // ',', is skipped.
                List<LotteryGoodsBean.DataBean> data = i.a(response, LotteryGoodsBean.class).getData();
                for (int i = 0; i < data.size(); i++) {

                if(data.get(i).getDes() != null && data.get(i).getDes().contains(";")) {
                        String[] s = data.get(i).getDes().split(";");
                        for (int j = 0; j < s.length; j++) {
                            angles.add(s[j].split(","));
                            // The index is taken after the add, so size-1 is the new entry's
                            // position.
                            angleGoodsNames.put(angles.size() - 1, data.get(i).getName());
                            prizeAnglesById.put(data.get(i).getId(), s[j].split(","));
                            if (data.get(i).getPic() != null) {
                                picUrls.add(data.get(i).getPic());
                            }
                            // The exact name match has no spaces. Single-range prizes are
                            // matched the same way below.
                            if ("谢谢参与".equals(data.get(i).getName())) {
                                thankYouAngles.add(s[j].split(","));
                            }
                        }
                    } else if(data.get(i).getDes() != null && data.get(i).getDes().contains(",")) {
                        // Here the index is taken before the add, so size is the position the
                        // entry is about to get; it matches the branch above.
                        angleGoodsNames.put(angles.size(), data.get(i).getName());
                        angles.add(data.get(i).getDes().split(","));
                        prizeAnglesById.put(data.get(i).getId(), data.get(i).getDes().split(","));
                        if (data.get(i).getPic() != null) {
                            picUrls.add(data.get(i).getPic());
                        }
                        if ("谢谢参与".equals(data.get(i).getName())) {
                            thankYouAngles.add(data.get(i).getDes().split(","));
                        }
                    }
                }
                // Runs only after every range is parsed, so picUrls and angles are complete when
                // the job reads them.
                loadPrizeImages();

                goImage.setImageResource(R.mipmap.go_lottery);

                // Chained after the prize list, so activityDesBean stays null until this second
                // request answers.
                loadActivityDes();
            }
        });
    }

    /**
     * 加载活动描述信息
     */
    private void loadActivityDes() {
        String api = AppConfig.cplusApiUrl;
        final CommonRequestParams params = new CommonRequestParams("showActivityDesById");
        params.put("id",activityId);
        httpClient.a(api, params, new BaseResponseHandler(this,
                true,params) {
            @Override
            public void onDataReceived(String response) {
                activityDesBean = i.a(response, ShowActivityDesBean.class);
            }
        });
    }

    /**
     * 加载奖品图片
     */
    private void loadPrizeImages() {
        a_2 runner = a_2.a();
        com.ab.c.b job = new com.ab.c.b();
        job.a(new com.ab.c.d() {
            @Override
            public void c() {
                super.c();

                // The loop calls h.a once per URL and adds each result to bitmaps in URL order.
                // The names and ranges reach the wheel only in d() below.
                for (int i = 0; i < picUrls.size(); i++) {
                    Bitmap bitmap = h.a(picUrls.get(i));
                    bitmaps.add(bitmap);
                }
            }

            @Override
            public void d() {
                super.d();
                // The wheel gets its names and ranges only here, so it stays empty until the image
                // job finishes.
                rotatePan.setAnglesGoods(angleGoodsNames);
                rotatePan.setAngles(angles);
                if(angles.size() == 0) {
                    ToastHelper.getInstance().showToast(LuckLotteryActivity.this, "暂无抽奖信息");
                }
                com.ab.d.e.a(LuckLotteryActivity.this);
            }
        });
        runner.execute(job);
    }

    @Override
    protected void setListener() {
        super.setListener();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LuckLotteryActivity.this.finish();
            }
        });

        goButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The draw request is sent on every tap, whether or not any prize ranges have
                // loaded.
                startLottery();
                if (angleGoodsNames.size() != 0) {
                    angles.size();
                }

            }
        });

        eventDetailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Non-null only after showActivityDesById has answered.
                if(activityDesBean != null) {
                    Intent intent = new Intent(LuckLotteryActivity.this,CommonWebViewActivity.class);
                    intent.putExtra("title",getString(R.string.lottery_activity_des_title));
                    intent.putExtra("data",activityDesBean.getData().getContent());
                    startActivity(intent);
                } else {
                    ToastHelper.getInstance().showToast(LuckLotteryActivity.this, "服务器异常");
                }
            }
        });

        winningRecordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(LuckLotteryActivity.this,MyLotteryRecordActivity.class);
                // Passes the same activity id on to the record screen as "id".
                intent.putExtra("id",activityId);
                startActivity(intent);
            }
        });
    }

    /**
     * 指针转动动画的监听
     */
    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
            startImage.setImageResource(R.mipmap.start_lottery);
            // Midpoint of the landed range. For example, ["60","120"] gives 90, so currentRotation
            // becomes 180. This replaces the running sum that startLottery stored.
            int angle = (Integer.valueOf(currentAngles[0]) + Integer.valueOf(currentAngles[1])) / 2;
            currentRotation = 90 + angle;
            goButton.setEnabled(true);
            LotteryEndDialog.getInstance().showLotteryEndDialog(LuckLotteryActivity.this, rootLayout, awardPic, awardName, redeemCode, prizeName);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationStart(Animation animation) {
            // Disabled for the whole spin so no second draw starts mid-animation; onAnimationEnd
            // enables it again.
            goButton.setEnabled(false);
            startImage.setImageResource(R.mipmap.stop_lottery);
        }
    };

    /**
     * 开始抽奖
     */
    private void startLottery() {
        String api = AppConfig.cplusApiUrl;
        final CommonRequestParams params = new CommonRequestParams("luckyDraw");
        // The student number is the stored ROLE_ID value, or "" if none is saved.
        params.put("stuNo",preferenceUtils.get("ROLE_ID",""));
        params.put("activityId",activityId);
        httpClient.a(api, params, new BaseResponseHandler(LuckLotteryActivity.this,"开始抽奖",params) {
            @Override
            public void onDataReceived(String response) {

                // Reset first so that a failed parse leaves awardId null and shows the toast
                // instead of reusing the last result.
                awardId = awardName = prizeName = redeemCode = awardPic = null;
                try {
                    JSONObject object = new JSONObject(response);
                    if(object != null) {
                        // getString throws on a missing key, and the catch skips the rest. Fields
                        // read before the missing key keep their values; the ones after stay null.
                        JSONObject data = object.getJSONObject("data");
                        awardId = data.getString("awardId");
                        awardName = data.getString("awardName");
                        prizeName = data.getString("prizeName");
                        redeemCode = data.getString("redeemCode");
                        awardPic = data.getString("awardPic");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(awardId == null) {
                    ToastHelper.getInstance().showToast(panLayout.getContext(), "服务器异常");
                } else {
                    if ("谢谢参与".equals(awardName)) {
                        // Thank-you has several slices, so one of them is chosen at random.
                        // Math.random() is in [0,1), so the index is always in 0..size-1.
                        currentAngles = thankYouAngles.get((int) (Math.random() * thankYouAngles.size()));
                    } else {
                        // Other prizes use the range stored under their id, which is the last
                        // range parsed for that prize.
                        currentAngles = prizeAnglesById.get(awardId);
                    }
                    int start = Integer.valueOf(currentAngles[0]);
                    // Twenty full turns plus half a slice plus 90. For example, with start 60 and
                    // six ranges: 60 + 7200 + 30 + 90 = 7380.
                    int end = start + 360 * 20 + 360 / angles.size() / 2 + 90;

                    LogUtils.logError(activityName,"获取的调度--------旋转的角度>" + start);
                    // Rotates goImage from the current angle to end, pivoting at 50% of its width
                    // and 59% of its height.
                    RotateAnimation rotateAnimation = new RotateAnimation(currentRotation, end,
                            RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                            RotateAnimation.RELATIVE_TO_SELF, 0.59f);
                    currentRotation = currentRotation + end;

                    int itemCount = 0;  //记录指针转的圈数
                    itemCount = (start) / 360;
                    rotateAnimation.setDuration(10000);
                    // Keeps the final angle after the animation, so the pointer stays on the prize
                    // until the next spin.
                    rotateAnimation.setFillAfter(true);
                    rotateAnimation.setInterpolator(LuckLotteryActivity.this, android.R.anim.accelerate_decelerate_interpolator);
                    // The listener locks the button at start and shows the result dialog at the
                    // end, using the award fields set above.
                    rotateAnimation.setAnimationListener(animationListener);
                    goImage.startAnimation(rotateAnimation);
                }
            }
        });
    }
}
