/*
 * Shows one repair request on its own screen. On create it finds the views, then sends one request
 * for the record named by the launching Intent's ri_id, and then wires the back button. The
 * success callback fills the title, time, address, text and status label from the record. It then
 * builds two lists with RepairRecordAdapter, one for replies and one for evaluations, adds a row
 * of tappable images, and shows or hides the appointment-time and remark rows. imageSize, computed
 * in init, is shared by the request's image row and the reply rows in the adapter.
 */
package com.valnorix.cplusschool.convenientrepair.manager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnorix.cplusschool.Utils.BitmapUtils;
import com.valnorix.cplusschool.Utils.DensityUtils;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.GlideImageLoader;
import com.valnorix.cplusschool.Utils.ScreenUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.convenientrepair.manager.bean.AnswerBean;
import com.valnorix.cplusschool.mobileoa.http.ApiMethods;
import com.valnorix.cplusschool.mobileoa.http.HttpCallback;
import com.valnorix.cplusschool.mobileoa.http.RequestSigner;
import com.valnorix.cplusschool.widget.ListViewInScrollView;
import com.valnorix.cplusschool.widget.WarpLinearLayout;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RepairDetailActivity extends ImmersiveBaseActivity {
    private ImageView returnButton;
    private TextView titleView;
    private TextView repairTitleView;
    private TextView repairTimeView;
    private TextView repairAddressView;
    private TextView repairContentView;
    private TextView repairStateView;
    private RelativeLayout timeRangeLayout;
    private TextView timeRangeView;
    private RelativeLayout timeRemarkLayout;
    private TextView timeRemarkView;
    private WarpLinearLayout imageListLayout;
    private ListViewInScrollView replyListView;
    private ListViewInScrollView evaluateListView;
    private LinearLayout replyLayout;
    private LinearLayout evaluateLayout;

    /**
     * Side length in pixels of each request image, and the base for the smaller reply images. It
     * stays 0 until init runs, so views built before that would have zero size.
     */
    private int imageSize = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mconvenient_repair_detail);

        // init must come before getData because the network callback writes into the views looked
        // up in init. setListener depends on returnButton being found there too.
        init();
        getData();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        // Splits the screen width into three columns less 24 px each. For example, a 1080 px wide
        // screen gives 1080 / 3 - 24 = 336 px per image.
        imageSize = ScreenUtils.getScreenWidth(this) / 3 - 24;
        returnButton = findViewById(R.id.iv_return);
        titleView = findViewById(R.id.tv_title);
        titleView.setText("维修详情");
        // the layout hides its title bar for the detail tab (RepairDetailFragment); this screen shows it
        ((View) titleView.getParent()).setVisibility(View.VISIBLE);
        repairTitleView = findViewById(R.id.tv_repair_title);
        repairTimeView = findViewById(R.id.tv_repair_time);
        repairAddressView = findViewById(R.id.tv_repair_address);
        repairContentView = findViewById(R.id.tv_repair_des);
        repairStateView = findViewById(R.id.tv_repair_state);
        timeRangeLayout = findViewById(R.id.rl_time_range);
        timeRangeView = findViewById(R.id.tv_repair_time_range);
        timeRemarkLayout = findViewById(R.id.rl_time_remark);
        timeRemarkView = findViewById(R.id.tv_repair_time_remark);
        imageListLayout = findViewById(R.id.ll_img_list);
        replyListView = findViewById(R.id.lv_repair_replay_list);
        evaluateListView = findViewById(R.id.lv_repair_evaluate_list);
        replyLayout = findViewById(R.id.ll_replay);
        evaluateLayout = findViewById(R.id.ll_evaluate);
    }

    @Override
    protected void getData() {
        super.getData();
        // The request carries the record id taken from the Intent extra ri_id and the school code
        // stored under schoolCode. A missing school code falls back to the empty default.
        String url = AppConfig.repairApiUrl + ApiMethods.getRepairInfoById;
        com.ab.http.f params = new com.ab.http.f();
        Intent intent = getIntent();
        params.a("ri_id", intent.getStringExtra("ri_id"));
        SharePreferenceUtils sp = new SharePreferenceUtils(RepairDetailActivity.this);
        params.a("scode", sp.getString("schoolCode", ""));
        // RequestSigner is given the names of the same two fields, in the order they were added,
        // as the fields to sign.
        params = RequestSigner.signLoginRequest(params, "ri_id,scode");
        com.ab.http.e.a(this).a(url, false, params, new HttpCallback(this, true) {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The record arrives as a JSON string inside the "content" field and is parsed
                    // a second time. If that string is empty, no view is touched and the screen
                    // keeps its layout defaults.
                    String data = Function.getInstance().getString(jsonObject, "content");
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject dataObject = new JSONObject(data);
                        repairTitleView.setText(Function.getInstance().getString(dataObject, "ri_title"));
                        String time = Function.getInstance().getString(dataObject, "ri_createtime");
                        repairTimeView.setText(time);
                        repairAddressView.setText(Function.getInstance().getString(dataObject, "ri_addr"));
                        repairContentView.setText(Function.getInstance().getString(dataObject, "ri_content"));
                        String state;
                        // Maps the status code to a label: 1 pending, 2 in progress, 3 completed,
                        // 4 closed. Any other code gets the same label as 1. The visibility set in
                        // each case is only provisional, because the reply and evaluation blocks
                        // below set both sections again from their own data.
                        switch (Function.getInstance().getInteger(dataObject, "ri_status")) {
                            case 1:
                                state = "待处理";
                                evaluateLayout.setVisibility(View.GONE);
                                replyLayout.setVisibility(View.GONE);
                                break;
                            case 2:
                                state = "处理中";
                                evaluateLayout.setVisibility(View.GONE);
                                replyLayout.setVisibility(View.VISIBLE);
                                break;
                            case 3:
                                state = "已完成";
                                evaluateLayout.setVisibility(View.VISIBLE);
                                replyLayout.setVisibility(View.VISIBLE);
                                break;
                            case 4:
                                state = "已关闭";
                                evaluateLayout.setVisibility(View.VISIBLE);
                                replyLayout.setVisibility(View.VISIBLE);
                                break;
                            default:
                                state = "待处理";
                                evaluateLayout.setVisibility(View.GONE);
                                replyLayout.setVisibility(View.GONE);
                                break;
                        }
                        repairStateView.setText(state);
                        //回复
                        String reply = Function.getInstance().getString(dataObject, "answer");
                        if (null != reply && !"[]".equals(reply)) {
                            JSONArray array = new JSONArray(reply);
                            replyLayout.setVisibility(View.VISIBLE);
                            List<AnswerBean> answerBeans = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject replyObject = array.getJSONObject(i);
                                AnswerBean answerBean = new AnswerBean();
                                answerBean.setXm(Function.getInstance().getString(replyObject, "xm"));
                                answerBean.setAnswertime(Function.getInstance().getString(replyObject, "answertime"));
                                answerBean.setRai_answer(Function.getInstance().getString(replyObject, "rai_answer"));
                                String urls = Function.getInstance().getString(replyObject, "urls");
                                // Reply images are optional. urls is parsed only when it is
                                // non-empty and not "[]", so a reply without images keeps a null
                                // URL list, which the adapter checks for.
                                if (!TextUtils.isEmpty(urls) && !"[]".equals(urls)) {
                                    JSONArray imageArray = new JSONArray(urls);
                                    ArrayList<String> images = new ArrayList<>();
                                    for (int j = 0; j < imageArray.length(); j++) {
                                        JSONObject imageObject = imageArray.getJSONObject(j);
                                        // Removes every "/thumb" segment from the URL. For
                                        // example, a/thumb/b.jpg becomes a/b.jpg.
                                        images.add(Function.getInstance().getString(imageObject, "aiu_url").replace("/thumb", ""));
                                    }
                                    answerBean.setUrls(images);
                                }
                                answerBeans.add(answerBean);
                            }
                            // Type 0 makes the adapter use the reply row layout.
                            replyListView.setAdapter(new RepairRecordAdapter(answerBeans, 0));
                        } else {
                            replyLayout.setVisibility(View.GONE);
                        }
                        //评价
                        String evaluate = Function.getInstance().getString(dataObject, "evaluate");
                        // Evaluations reuse AnswerBean. pltime goes into the answer-time field and
                        // re_content into the answer-text field, so one bean type serves both
                        // lists.
                        if (null != evaluate && !"[]".equals(evaluate)) {
                            JSONArray array = new JSONArray(evaluate);
                            evaluateLayout.setVisibility(View.VISIBLE);
                            List<AnswerBean> answerBeans = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject replyObject = array.getJSONObject(i);
                                AnswerBean answerBean = new AnswerBean();
                                answerBean.setXm(Function.getInstance().getString(replyObject, "xm"));
                                answerBean.setAnswertime(Function.getInstance().getString(replyObject, "pltime"));
                                answerBean.setRai_answer(Function.getInstance().getString(replyObject, "re_content"));
                                // The integer score is stored as text, for example 4 becomes "4".
                                // The adapter parses it back with Float.parseFloat.
                                answerBean.setRe_score(Function.getInstance().getInteger(replyObject, "re_score") + "");
                                answerBeans.add(answerBean);
                            }
                            evaluateListView.setAdapter(new RepairRecordAdapter(answerBeans, 1));
                        } else {
                            evaluateLayout.setVisibility(View.GONE);
                        }
                        String images = Function.getInstance().getString(dataObject, "images");
                        // Image URLs are collected from rii_url in array order, so each array
                        // index matches the index later passed to the image pager. With no images,
                        // showImages is not called and the image row stays as the layout defines
                        // it.
                        if (null != images && !"[]".equals(images)) {
                            JSONArray array = new JSONArray(images);
                            String[] imageUrls = new String[array.length()];
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject tempObject = array.getJSONObject(i);
                                String url = Function.getInstance().getString(tempObject, "rii_url");
                                imageUrls[i] = url;
                            }
                            showImages(imageUrls);
                        }
                        String timeRange = Function.getInstance().getString(dataObject, "yytime");
                        // The appointment-time row is shown only when yytime has text. The remark
                        // row below follows the same rule with infobz.
                        if (null != timeRange && !TextUtils.isEmpty(timeRange)) {
                            timeRangeView.setText(timeRange);
                            timeRangeLayout.setVisibility(View.VISIBLE);
                        } else {
                            timeRangeLayout.setVisibility(View.GONE);
                        }
                        String timeRemark = Function.getInstance().getString(dataObject, "infobz");
                        if (null != timeRemark && !TextUtils.isEmpty(timeRemark)) {
                            timeRemarkView.setText(timeRemark);
                            timeRemarkLayout.setVisibility(View.VISIBLE);
                        } else {
                            timeRemarkLayout.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 展示相应的图片
     */
    private void showImages(final String[] imageUrls) {
        for (int i = 0; i < imageUrls.length; i++) {
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    imageSize, imageSize);
            // The 5 px margins on each side come on top of imageSize and are not subtracted from
            // it.
            params.setMargins(5, 0, 5, 0);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            GlideImageLoader.getInstance().displayImageDefault(this, imageUrls[i], imageView);
            final int index = i;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Arrays.asList gives a fixed-size view over the array. It is copied into an
                    // ArrayList, which is the type openImagePager takes.
                    List<String> lists = Arrays.asList(imageUrls);
                    ArrayList<String> datas = new ArrayList<>(lists);
                    BitmapUtils.openImagePager(RepairDetailActivity.this, index, datas);
                }
            });
            imageListLayout.addView(imageView);
        }

    }

    @Override
    protected void setListener() {
        super.setListener();
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Serves both lists on this screen. type 0 builds reply rows with optional images, and any
     * other value builds evaluation rows with a star rating. type is fixed per instance, so one
     * ListView only ever shows one kind of row.
     */
    private class RepairRecordAdapter extends BaseAdapter {
        private List<AnswerBean> data;
        private int type;

        public RepairRecordAdapter(List<AnswerBean> data, int type) {
            this.data = data;
            this.type = type;
        }

        @Override
        public int getCount() {
            return this.data.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled through the view holder stored in the row's tag. A reused row
            // therefore must have every field set again below.
            if (type == 0) {
                ReplyViewHolder replyViewHolder = null;
                if (convertView == null) {
                    replyViewHolder = new ReplyViewHolder();
                    convertView = View.inflate(RepairDetailActivity.this,
                            R.layout.convenient_repair_detail_replay_list_item, null);
                    replyViewHolder.replyContentView = convertView.findViewById(R.id.tv_repair_replay_content);
                    replyViewHolder.replyNameView = convertView.findViewById(R.id.tv_repair_replay_name);
                    replyViewHolder.replyTimeView = convertView.findViewById(R.id.tv_repair_replay_time);
                    replyViewHolder.replyImageLayout = convertView.findViewById(R.id.wll_img_list);
                    convertView.setTag(replyViewHolder);
                } else {
                    replyViewHolder = (ReplyViewHolder) convertView.getTag();
                }
                replyViewHolder.replyContentView.setText(data.get(position).getRai_answer());
                replyViewHolder.replyNameView.setText(data.get(position).getXm());
                replyViewHolder.replyTimeView.setText(data.get(position).getAnswertime());
                // A recycled row still holds the previous reply's images, so they are removed
                // before this reply's images are added.
                replyViewHolder.replyImageLayout.removeAllViews();
                if (null != data.get(position).getUrls()) {
                    List<String> images = data.get(position).getUrls();
                    for (int j = 0; j < images.size(); j++) {
                        ImageView imageView = new ImageView(RepairDetailActivity.this);
                        // Reply images are imageSize less 36 dp. For example, if imageSize is 336
                        // px and dp2px returns 108 px for 36 dp, each side is 228 px.
                        imageView.setLayoutParams(new LinearLayout.LayoutParams(
                                imageSize - DensityUtils.dp2px(RepairDetailActivity.this, 36),
                                imageSize - DensityUtils.dp2px(RepairDetailActivity.this, 36)
                        ));
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        GlideImageLoader.getInstance().displayImageDefault(RepairDetailActivity.this, images.get(j),
                                imageView);
                        final int index = j;
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The URL list is looked up again at tap time by row position. The
                                // index passed to the pager is the image's place within that
                                // reply.
                                ArrayList<String> images = data.get(position).getUrls();
                                BitmapUtils.openImagePager(RepairDetailActivity.this, index, images);
                            }
                        });
                        replyViewHolder.replyImageLayout.addView(imageView);
                    }
                }
            } else {
                EvaluateViewHolder evaluateViewHolder = null;
                if (convertView == null) {
                    evaluateViewHolder = new EvaluateViewHolder();
                    convertView = View.inflate(RepairDetailActivity.this,
                            R.layout.convenient_repair_detail_evaluate_list_item, null);
                    evaluateViewHolder.ratingBar = convertView.findViewById(R.id.rb_repair_evaluate_star);
                    evaluateViewHolder.scoreView = convertView.findViewById(R.id.tv_repair_evaluate_fen);
                    evaluateViewHolder.evaluateContentView = convertView.findViewById(R.id.tv_repair_evaluate_content);
                    evaluateViewHolder.evaluateNameView = convertView.findViewById(R.id.tv_repair_evaluate_name);
                    evaluateViewHolder.evaluateTimeView = convertView.findViewById(R.id.tv_repair_evaluate_time);
                    convertView.setTag(evaluateViewHolder);
                } else {
                    evaluateViewHolder = (EvaluateViewHolder) convertView.getTag();
                }

                // The stored text is parsed to a float for the RatingBar and the label. For
                // example, "4" becomes 4.0f and is shown as "4.0分".
                float score = Float.parseFloat(data.get(position).getRe_score());
                evaluateViewHolder.ratingBar.setRating(score);
                evaluateViewHolder.scoreView.setText(score + "分");
                evaluateViewHolder.evaluateContentView.setText(data.get(position).getRai_answer());
                evaluateViewHolder.evaluateNameView.setText(data.get(position).getXm());
                evaluateViewHolder.evaluateTimeView.setText(data.get(position).getAnswertime());
            }
            return convertView;
        }

        private class ReplyViewHolder {
            private TextView replyContentView;
            private TextView replyNameView;
            private TextView replyTimeView;
            private WarpLinearLayout replyImageLayout;
        }

        private class EvaluateViewHolder {
            private RatingBar ratingBar;
            private TextView scoreView;
            private TextView evaluateContentView;
            private TextView evaluateNameView;
            private TextView evaluateTimeView;
        }

        /**
         * Reports two row layouts, one for each branch of getView.
         */
        @Override
        public int getViewTypeCount() {
            return 2;
        }
    }

}
