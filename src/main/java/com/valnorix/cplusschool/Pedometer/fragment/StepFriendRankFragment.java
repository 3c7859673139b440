/*
 * Shows the current user's step ranking among friends, together with a barrage strip. initViews,
 * run from onCreateView, registers loadDataReceiver, fires the ranking, background and barrage
 * requests, then binds listeners. The ranking response fills the user's own row and hands its
 * children list to a FriendRankAdapter. Both barrage loading and a successful send feed addDanMu.
 * The activity field stored in onAttach is used by every request and view call, and the receiver
 * registered in initViews is removed in onDestroy.
 */
package com.valnorix.cplusschool.Pedometer.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.c.a_2;
import com.ab.c.b;
import com.ab.c.d;
import com.ab.d.h;
import com.ab.d.i;
import com.ab.http.e;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.valnorix.cplusschool.Pedometer.activity.MyStepDetailActivity;
import com.valnorix.cplusschool.Pedometer.adapter.FriendRankAdapter;
import com.valnorix.cplusschool.Pedometer.bean.DanMuBean;
import com.valnorix.cplusschool.Pedometer.bean.DanMuListBean;
import com.valnorix.cplusschool.Pedometer.bean.FriendRankBean;
import com.valnorix.cplusschool.Pedometer.bean.FriendRankListBean;
import com.valnorix.cplusschool.Pedometer.pojo.StepRankIcons;
import com.valnorix.cplusschool.Pedometer.view.DropImg;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.dao.BaseResponseHandler;
import com.valnorix.cplusschool.widget.danmuku.DanMuView;
import com.valnorix.cplusschool.widget.danmuku.model.DanMuItem;
import com.valnorix.cplusschool.Utils.DensityUtils;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好友排名
 */
public class StepFriendRankFragment extends Fragment {
    /**
     * The action loadDataReceiver is registered for; a sender must broadcast through
     * LocalBroadcastManager with this exact value.
     */
    public static String loadDataAction = "action_loaddata";
    private Activity activity;
    private FrameLayout bgLayout;
    private EditText contentInput;
    private TextView sendView;
    private RelativeLayout myRankLayout;
    private ImageView myIconView;
    private TextView myNameView;
    private TextView myRankView;
    private ImageView myRankIconView;
    private TextView myStepView;
    private TextView myZanCountView;
    private ListView rankListView;
    private DanMuView danmuView;
    /**
     * Null until a ranking response brings a non-empty children list. The same list goes to the
     * adapter, so zan changes made there show here too.
     */
    private List<FriendRankBean> friendRanks;
    private SharePreferenceUtils prefs;
    private e httpClient;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.pedo_step_friend_rank, container,
                false);
        initViews(rootView);
        return rootView;
    }

    /**
     * 初始化view
     */
    private void initViews(View rootView) {
        // httpClient and prefs are set before the load calls below, which use them.
        httpClient = e.a(activity);
        prefs = new SharePreferenceUtils(activity);
        IntentFilter mIntentFilter = new IntentFilter(loadDataAction);
        LocalBroadcastManager.getInstance(activity).registerReceiver(loadDataReceiver, mIntentFilter);
        bgLayout = (FrameLayout) rootView.findViewById(R.id.fl_pedo_bg);
        contentInput = (EditText) rootView.findViewById(R.id.et_pedo_content);
        sendView = (TextView) rootView.findViewById(R.id.tv_pedo_send);
        danmuView = (DanMuView) rootView.findViewById(R.id.dannumview);
        myRankLayout = (RelativeLayout) rootView.findViewById(R.id.rl_pedo_my_mingci);
        rankListView = (ListView) rootView.findViewById(R.id.lv_pedo_friend_rank_list);
        myIconView = (ImageView) rootView.findViewById(R.id.iv_pedo_friend_my_icon);
        myNameView = (TextView) rootView.findViewById(R.id.tv_friend_my_name);
        myRankView = (TextView) rootView.findViewById(R.id.tv_friend_my_ranking);
        myRankIconView = (ImageView) rootView.findViewById(R.id.iv_friend_ranking_my_icon);
        myStepView = (TextView) rootView.findViewById(R.id.tv_pedo_friend_my_step);
        myZanCountView = (TextView) rootView.findViewById(R.id.tv_peod_friend_zan_count);
        // prepare runs before loadBarrage or a send can add any item.
        danmuView.prepare();
        loadFriendRank();
        loadPersonBackground();
        loadBarrage();

        bindListeners();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * 加载好友排名列表
     */
    private void loadFriendRank() {
        String url = AppConfig.cplusApiUrl;
        CommonRequestParams params = new CommonRequestParams("showFriendsSportsNum", prefs);
        params.a("userid", prefs.getString("ROLE_ID", ""));
        httpClient.a(url, params, new BaseResponseHandler(activity, true, params) {
            @Override
            public void onDataReceived(String data) {
                // Skips all view work if the activity has been destroyed by the time the response
                // is handled.
                if (isActivityDestroyed()) {
                    return;
                }
                try {
                    JSONObject dataObject = new JSONObject(data);
                    String dStr = Function.getInstance().getString(dataObject, "data");
                    // A "data" that is null or the text "[]" leaves the screen unchanged. A
                    // non-empty array fails new JSONObject and ends in the catch.
                    if (dStr != null && !"[]".equals(dStr)) {
                        // The same "data" text is read twice: into FriendRankListBean for the
                        // friend list, and as a JSONObject for the user's own row.
                        FriendRankListBean bean = i.a(dStr, FriendRankListBean.class);
                        JSONObject dObj = new JSONObject(dStr);
                        // Same "thumb/" removal as the list rows, e.g. "a/thumb/b.jpg" loads
                        // "a/b.jpg".
                        String headUrl = Function.getInstance().getString(dObj, "txdz").replace("thumb/", "");
                        Glide.with(activity).load(headUrl).apply(new RequestOptions().placeholder(R.mipmap.im_head2)).into(myIconView);
                        myNameView.setText(Function.getInstance().getString(dObj, "xm"));
                        int pm = Function.getInstance().getInteger(dObj, "pm");
                        // Same rule as the list rows: ranks below 4 show a StepRankIcons icon, and
                        // the others hide it.
                        if (pm < 4) {
                            myRankIconView.setVisibility(View.VISIBLE);
                            myRankIconView.setBackgroundResource(StepRankIcons.getRankIcon(pm));
                        } else {
                            myRankIconView.setVisibility(View.GONE);
                        }
                        myRankView.setText("第" + pm + "名");
                        // Only first place starts the medal drop; pm is read again from dObj and
                        // gives the same value as above.
                        if (Function.getInstance().getInteger(dObj, "pm") == 1) {
                            showDropAnimation();
                        }
                        myStepView.setText(Function.getInstance().getInteger(dObj, "umi_stepnumber") + "");
                        myZanCountView.setText(Function.getInstance().getInteger(dObj, "count") + "");
                        if (bean != null) {
                            // A null or empty children list sets no adapter, and friendRanks keeps
                            // its earlier value.
                            if (bean.getChildren() != null && bean.getChildren().size() > 0) {
                                friendRanks = bean.getChildren();
                                rankListView.setAdapter(new FriendRankAdapter(activity, friendRanks));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private DropImg dropImg;

    /**
     * Shows 15 pedo_rank_jiangpai images with setRise(false). The DropImg is built inside the
     * callback given to dropJob, and the last one is kept in dropImg.
     */
    public void showDropAnimation() {
        a_2 asyncTaskRunner = a_2.a();
        b dropJob = new b();
        dropJob.a(new d() {
            @Override
            public void d() {
                super.d();
                LogUtils.logError("step----->", "洛表情--------》：");
                dropImg = new DropImg(activity, R.mipmap.pedo_rank_jiangpai).addImg(R.mipmap.pedo_rank_jiangpai).setRise(false).setImgNum(15);
                dropImg.show();
            }
        });
        asyncTaskRunner.execute(new b[]{dropJob});
    }

    /**
     * api获取弹幕
     */
    private void loadBarrage() {
        String url = AppConfig.cplusApiUrl;
        CommonRequestParams params = new CommonRequestParams("getBarrageInfo", prefs);
        params.a("userid", new SharePreferenceUtils(activity).getString("ROLE_ID", ""));
        params.a("page", 1);
        params.a("pageCount", 10);
        httpClient.a(url, params, new BaseResponseHandler(activity, false, params) {
            @Override
            public void onDataReceived(String data) {
                if (isActivityDestroyed()) {
                    return;
                }
                // The whole response text is parsed here, unlike loadFriendRank, which reads its
                // "data" field first; entries are added in the order returned.
                DanMuListBean danMuListBean = i.a(data, DanMuListBean.class);
                if (danMuListBean != null) {
                    if (danMuListBean.getData() != null) {
                        for (DanMuBean bean : danMuListBean.getData()) {
                            addDanMu(bean);
                        }
                    }
                }
            }

            // Overridden with an empty body, so messages for this request produce nothing here.
            @Override
            public void showMessage(String msg) {

            }
        });
    }

    /**
     * 获取个人界面bg
     */
    private void loadPersonBackground() {
        String url = AppConfig.cplusApiUrl;
        CommonRequestParams params = new CommonRequestParams("getPersonSportInfo", prefs);
        params.a("userid", prefs.getString("ROLE_ID", ""));
        e.a(activity).a(url, params, new BaseResponseHandler(activity, false, params) {
            @Override
            public void onDataReceived(String data) {
                if (isActivityDestroyed()) {
                    return;
                }
                try {
                    JSONObject object = new JSONObject(data);
                    // "data" is parsed again as an object holding UMBIMGURL; a parse failure is
                    // printed and the background stays as it was.
                    String dString = Function.getInstance().getString(object, "data");
                    JSONObject dObject = new JSONObject(dString);
                    String bgurl = Function.getInstance().getString(dObject, "UMBIMGURL").replace("thumb/", "");
                    /**
                     * 设置背景图
                     */
                    if (TextUtils.isEmpty(bgurl)) {
                        return;
                    }
                    Glide.with(activity).load(bgurl).into(new SimpleTarget<Drawable>() {

                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            bgLayout.setBackground(resource);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 添加弹幕
     *
     * @param bean
     */
    private void addDanMu(DanMuBean bean) {
        // Declared final because the Glide callback below captures it.
        final DanMuItem item = new DanMuItem();
        item.setDisplayType(1);
        item.setPriority(50);
        // Text size comes from sp, and spacing and avatar size from dp, each converted to pixels
        // through DensityUtils.
        item.textSize = DensityUtils.spToPx(activity, 15);
        item.textColor = activity.getResources().getColor(R.color.black);
        item.textMarginLeft = DensityUtils.dpToPx(activity, 10);
        item.text = bean.getSMICONTENT();
        item.avatarHeight = item.avatarWidth = DensityUtils.dpToPx(activity, 27);
        item.avatarMargin = DensityUtils.dpToPx(activity, 4);
        // The item may be added to danmuView before its avatar is ready; avatar is assigned
        // whenever onResourceReady runs.
        Glide.with(activity).load(bean.getTXDZ()).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                item.avatar = h.b(h.a(resource));
            }
        });
        item.showBorder = false;
        item.textBackground = activity.getResources().getDrawable(R.drawable.bg_yuanjiao_touming);
        item.textBackgroundPaddingLeft = DensityUtils.dpToPx(activity, 15);
        item.textBackgroundPaddingRight = DensityUtils.dpToPx(activity, 15);
        item.textBackgroundPaddingTop = DensityUtils.dpToPx(activity, 7);
        item.textBackgroundPaddingBottom = DensityUtils.dpToPx(activity, 7);
        item.enableTouch(false);
        danmuView.add(item);
    }

    /**
     * 绑定事件监听
     */
    private void bindListeners() {
        /**
         *我的步数
         */
        myRankLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The own row passes the ROLE_ID preference as userId, while a list row passes
                // that row's yhbh.
                Intent intent = new Intent(activity, MyStepDetailActivity.class);
                intent.putExtra("userId", prefs.getString("ROLE_ID", ""));
                startActivity(intent);
            }
        });
        /**
         * 列表点击
         */
        rankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(activity, MyStepDetailActivity.class);
                // friendRanks is the list behind the adapter, so position picks the same bean the
                // row shows.
                intent.putExtra("userId", friendRanks.get(position).getYhbh());
                startActivity(intent);
            }
        });
        /**
         * 弹幕发送
         */
        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = contentInput.getText().toString();
                // Only an empty string is skipped; TextUtils.isEmpty does not trim, so text made
                // only of spaces is still sent.
                if (TextUtils.isEmpty(content)) {
                    return;
                }

                sendBarrage(content);
                // The input is cleared as soon as the request is issued, without waiting for a
                // response.
                contentInput.setText("");
            }
        });
    }

    /**
     * 弹幕发送
     *
     * @param content
     */
    private void sendBarrage(final String content) {
        String url = AppConfig.cplusApiUrl;
        CommonRequestParams params = new CommonRequestParams("sendBarrageMsg", prefs);
        params.a("userid", prefs.getString("ROLE_ID", ""));
        params.a("content", content);
        httpClient.a(url, params, new BaseResponseHandler(activity, false, params) {
            @Override
            public void onDataReceived(String data) {
                // On success the message is shown locally from the sent text and the NICKNAME and
                // HEADIMAGE preferences, instead of reloading the barrage list.
                DanMuBean bean = new DanMuBean();
                bean.setNC(prefs.getString("NICKNAME", ""));
                bean.setSMICONTENT(content);
                bean.setTXDZ(prefs.getString("HEADIMAGE", ""));
                addDanMu(bean);
            }
        });

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private boolean isActivityDestroyed() {
        // Activity.isDestroyed exists only from API 17. Below that this returns false, and the
        // handlers go on with their view work.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed();
    }

    /** A new background photo (MyStepDetailActivity sends "update") is loaded again. */
    private final BroadcastReceiver loadDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without an "update" extra set to true are ignored.
            if (intent.getBooleanExtra("update", false)) {
                loadPersonBackground();
            }
        }
    };

    @Override
    public void onDestroy() {
        // Pairs with the registration in initViews so the receiver does not outlive this fragment.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(loadDataReceiver);
        super.onDestroy();
    }

}
