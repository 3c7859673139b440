/*
 * Shows the details of one repair work order. onCreateView inflates the layout, binds the views to
 * fields and calls loadDetail. loadDetail takes the work-order id from the host activity's intent
 * and the stored school code, passes them through RequestSigner.signLoginRequest, and hands the
 * result to the request along with the getRepairInfoById URL and an HttpCallback. The callback's
 * onSuccess parses the JSON reply and fills the header texts and the status label, then builds the
 * reply list, the evaluation list, the photo strip and the reservation rows. Both lists share the
 * inner AnswerAdapter, switched by a type flag, and each thumbnail opens BitmapUtils' image pager
 * at its own index within its group of URLs.
 */
package com.valnorix.cplusschool.convenientrepair.manager.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.ScreenUtils;
import com.valnorix.cplusschool.Utils.DensityUtils;
import com.valnorix.cplusschool.Utils.GlideImageLoader;
import com.valnorix.cplusschool.Utils.BitmapUtils;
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

/**
 * 工单详情
 */

public class RepairDetailFragment extends Fragment {
    /**
     * Set in onAttach, which the framework runs before onCreateView, so inflation, the request and
     * the adapters all use the host activity as their context.
     */
    private Context context;
    private TextView titleText;
    private TextView timeText;
    private TextView addressText;
    private TextView descriptionText;
    private TextView stateText;
    private WarpLinearLayout imageList;
    private ListViewInScrollView replyListView;
    private ListViewInScrollView evaluateListView;
    private LinearLayout replyLayout;
    private LinearLayout evaluateLayout;
    private RelativeLayout timeRangeLayout;
    private TextView timeRangeText;
    private RelativeLayout timeRemarkLayout;
    private TextView timeRemarkText;
    private LinearLayout remarkLayout;
    private TextView remarkText;
    /**
     * Side length in pixels of each square work-order photo, set in onCreateView; reply thumbnails
     * derive a smaller size from it.
     */
    private int imageSize = 0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mconvenient_repair_detail, container, false);
        // Fits three photos across the screen with room for their margins: on a 1080-pixel-wide
        // screen, 1080 / 3 - 24 = 336 pixels per side. It must be set before loadDetail, because
        // the callback sizes images from it.
        imageSize = ScreenUtils.getScreenWidth(context) / 3 - 24;

        titleText = (TextView) view.findViewById(R.id.tv_repair_title);
        timeText = (TextView) view.findViewById(R.id.tv_repair_time);
        addressText = (TextView) view.findViewById(R.id.tv_repair_address);
        descriptionText = (TextView) view.findViewById(R.id.tv_repair_des);
        stateText = (TextView) view.findViewById(R.id.tv_repair_state);
        imageList = (WarpLinearLayout) view.findViewById(R.id.ll_img_list);
        replyListView = (ListViewInScrollView) view.findViewById(R.id.lv_repair_replay_list);
        evaluateListView = (ListViewInScrollView) view.findViewById(R.id.lv_repair_evaluate_list);

        replyLayout = (LinearLayout) view.findViewById(R.id.ll_replay);
        evaluateLayout = (LinearLayout) view.findViewById(R.id.ll_evaluate);
        timeRangeLayout = (RelativeLayout) view.findViewById(R.id.rl_time_range);
        timeRangeText = (TextView) view.findViewById(R.id.tv_repair_time_range);
        timeRemarkLayout = (RelativeLayout) view.findViewById(R.id.rl_time_remark);
        timeRemarkText = (TextView) view.findViewById(R.id.tv_repair_time_remark);
        //备注
        remarkText = (TextView) view.findViewById(R.id.bzcontent);
        remarkLayout = (LinearLayout) view.findViewById(R.id.ll_bz_replay);
        // The remark block starts hidden and is shown only once the reply carries a remark worth
        // displaying.
        remarkLayout.setVisibility(View.GONE);
        // Runs last so every field the callback writes to is already bound when it runs.
        loadDetail();
        return view;
    }

    /**
     * Requests the work order and fills the view from the reply. Nothing is shown unless the
     * reply's content field is non-empty. Any JSONException stops parsing at that point, leaving
     * the views not yet reached as they were.
     */
    private void loadDetail() {
        String url = AppConfig.repairApiUrl + ApiMethods.getRepairInfoById;
        com.ab.http.f params = new com.ab.http.f();
        // The work-order id comes from the hosting activity's intent rather than from fragment
        // arguments, so the fragment depends on that activity having been started with an ri_id
        // extra.
        params.a("ri_id", getActivity().getIntent().getStringExtra("ri_id"));
        SharePreferenceUtils sharePreferenceUtils = new SharePreferenceUtils(context);
        params.a("scode", sharePreferenceUtils.getString("schoolCode", ""));

        // The key list names the same two keys set above, so a new parameter has to be added in
        // both places.
        com.ab.http.f re_params = RequestSigner.signLoginRequest(params, "ri_id,scode");
        com.ab.http.e.a(context).a(url, false, re_params, new HttpCallback(context, true) {
            @Override
            public void onSuccess(String content) {
                JSONObject object1;
                try {
                    object1 = new JSONObject(content);
                    // The payload is a nested JSON object carried as a string in content, so it is
                    // parsed a second time below.
                    String re_content = Function.getInstance().getString(object1, "content");
                    if (!TextUtils.isEmpty(re_content)) {
                        JSONObject re_object = new JSONObject(re_content);
                        titleText.setText(Function.getInstance().getString(re_object, "ri_title"));
                        String ri_createtime = Function.getInstance().getString(re_object, "ri_createtime");
                        timeText.setText(ri_createtime);
                        addressText.setText(Function.getInstance().getString(re_object, "ri_addr"));
                        descriptionText.setText(Function.getInstance().getString(re_object, "ri_content"));
                       //总备注特殊处理（有备注就要显示）
                        String remark=Function.getInstance().getString(re_object,"bz");
                        // A remark of "无" (none) counts as absent, just like an empty one, and
                        // keeps the block hidden.
                        if (!TextUtils.isEmpty(remark)&&remark!=null&&!"无".equals(remark)){
                            remarkLayout.setVisibility(View.VISIBLE);
                            remarkText.setText(remark);
                        }else {
                            remarkLayout.setVisibility(View.GONE);
                        }
                        String stateS = "";
                        // Maps the status code to a label: 1 is pending, 2 in progress, 3
                        // completed and 4 closed. Any other value falls back to the pending label
                        // and to the hiding done in case 1. The list visibility set here is then
                        // replaced by the list checks that follow, which decide it from the data
                        // alone.
                        switch (Function.getInstance().getInteger(re_object, "ri_status")) {
                            case 1:
                                stateS = "待处理";
                                evaluateLayout.setVisibility(View.GONE);
                                replyLayout.setVisibility(View.GONE);
                                break;
                            case 2:
                                stateS = "处理中";
                                evaluateLayout.setVisibility(View.GONE);
                                replyLayout.setVisibility(View.VISIBLE);
                                break;
                            case 3:
                                stateS = "已完成";
                                evaluateLayout.setVisibility(View.VISIBLE);
                                replyLayout.setVisibility(View.VISIBLE);
                                break;
                            case 4:
                                stateS = "已关闭";
                                evaluateLayout.setVisibility(View.VISIBLE);
                                replyLayout.setVisibility(View.VISIBLE);
                                break;
                            default:
                                stateS = "待处理";
                                evaluateLayout.setVisibility(View.GONE);
                                replyLayout.setVisibility(View.GONE);
                                break;
                        }
                        stateText.setText(stateS);
                        //回复列表
                        String answers = Function.getInstance().getString(re_object, "answer");
                        // A missing value or the literal "[]" hides the reply section; any other
                        // text is parsed as an array. Both branches set the layout's visibility,
                        // so they override whatever the status switch chose.
                        if (answers == null || "[]".equals(answers)) {
                            replyLayout.setVisibility(View.GONE);
                        } else {
                            JSONArray array = new JSONArray(answers);
                            replyLayout.setVisibility(View.VISIBLE);
                            List<AnswerBean> answerBeanList = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObject = array.getJSONObject(i);
                                AnswerBean bean = new AnswerBean();
                                bean.setXm(Function.getInstance().getString(jsonObject, "xm"));
                                bean.setAnswertime(Function.getInstance().getString(jsonObject, "answertime"));
                                bean.setRai_answer(Function.getInstance().getString(jsonObject, "rai_answer"));
                                String image_url = Function.getInstance().getString(jsonObject, "urls");
                                // Replies without photos leave urls unset, and the adapter checks
                                // for null before drawing thumbnails.
                                if (!TextUtils.isEmpty(image_url) && !"[]".equals(image_url)) {
                                    JSONArray jsonArray = new JSONArray(image_url);
                                    ArrayList<String> stringArrayList = new ArrayList<>();
                                    for (int j = 0; j < jsonArray.length(); j++) {
                                        // Each photo path loses every "/thumb" occurrence, so a
                                        // path like "/upload/thumb/a.jpg" becomes "/upload/a.jpg"
                                        // before it is stored.
                                        JSONObject object = jsonArray.getJSONObject(j);
                                        //原图
                                        stringArrayList.add(Function.getInstance().getString(object, "aiu_url").replace("/thumb", ""));
                                    }
                                    bean.setUrls(stringArrayList);
                                }
                                answerBeanList.add(bean);
                            }
                            // Type 0 makes the adapter inflate reply rows.
                            replyListView.setAdapter(new AnswerAdapter(answerBeanList,0));
                        }
                        //评价列表
                        String evaluation = Function.getInstance().getString(re_object, "evaluate");
                        // Same rule as for replies: null or "[]" hides the evaluation section, and
                        // anything else is parsed as an array and shown.
                        if (evaluation == null || "[]".equals(evaluation)) {
                            evaluateLayout.setVisibility(View.GONE);
                        } else {
                            JSONArray array = new JSONArray(evaluation);
                            evaluateLayout.setVisibility(View.VISIBLE);
                            List<AnswerBean> answerBeanList = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObject = array.getJSONObject(i);
                                AnswerBean bean = new AnswerBean();
                                bean.setXm(Function.getInstance().getString(jsonObject, "xm"));
                                // Evaluations reuse AnswerBean: the comment time and text go into
                                // the fields that replies use for answer time and answer text, so
                                // one adapter can read both kinds.
                                bean.setAnswertime(Function.getInstance().getString(jsonObject, "pltime"));
                                bean.setRai_answer(Function.getInstance().getString(jsonObject, "re_content"));
                                // The score is stored as the text of an integer, so 4 becomes "4",
                                // and it is parsed back to a float when the row is drawn.
                                bean.setRe_score(Function.getInstance().getInteger(jsonObject, "re_score") + "");
                                answerBeanList.add(bean);
                            }
                            // Type 1 selects evaluation rows.
                            evaluateListView.setAdapter(new AnswerAdapter(answerBeanList,1));
                        }
                        //图片列表
                        String images = Function.getInstance().getString(re_object, "images");
                        // Unlike the lists, this has no else branch: with no photos the strip is
                        // simply left empty.
                        if (images != null && !"[]".equals(images)) {
                            JSONArray array = new JSONArray(images);
                            // The array keeps the server's order, so a clicked photo's index
                            // matches its position in the pager.
                            String[] imgArray = new String[array.length()];
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                imgArray[i] = Function.getInstance().getString(object, "rii_url");
                            }
                            showImages(imgArray);
                        }
                        //预约时间
                        String reservation = Function.getInstance().getString(re_object, "yytime");
                        // The reservation row and the remark row below it are each shown only when
                        // their text is non-empty.
                        if (!TextUtils.isEmpty(reservation)) {
                            timeRangeText.setText(reservation);
                            timeRangeLayout.setVisibility(View.VISIBLE);
                        } else {
                            timeRangeLayout.setVisibility(View.GONE);
                        }
                        //预约时间备注
                        String reservation_remark = Function.getInstance().getString(re_object, "infobz");
                        if (!TextUtils.isEmpty(reservation_remark)) {
                            timeRemarkText.setText(reservation_remark);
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
     * Adds one square ImageView per URL to the photo strip, in array order, each imageSize wide
     * and tall with 5-pixel side margins. Views are appended without clearing the strip first,
     * which matches the single call made for each created view.
     */
    private void showImages(final String[] imageUrl) {
        for (int position = 0; position < imageUrl.length; position++) {
            ImageView imageView = new ImageView(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageSize, imageSize);
            layoutParams.setMargins(5, 0, 5, 0);
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            GlideImageLoader.getInstance().displayImageDefault(context, imageUrl[position], imageView);
            final int finalPosition = position;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The clicked view's index is held in finalPosition. On each click a fresh
                    // list of all URLs is built and handed to the pager, which opens at that
                    // index; for example, the third photo opens at 2.
                    List<String> dataS = Arrays.asList(imageUrl);
                    ArrayList<String> imageList = new ArrayList<>(dataS);
                    BitmapUtils.openImagePager(context, finalPosition, imageList);
                }
            });
            imageList.addView(imageView);
        }
    }

    /**
     * Serves both detail lists, with listType picking the row layout: 0 for replies with
     * thumbnails and 1 for evaluations with a rating. Each instance uses only one row layout, so a
     * recycled row always carries the matching holder type.
     */
    private class AnswerAdapter extends BaseAdapter {
        private List<AnswerBean> answers;
        private int listType;

        public AnswerAdapter(List<AnswerBean> answers,int type) {
            this.answers = answers;
            this.listType=type;
        }

        @Override
        public int getCount() {
            // The row count is exactly the size of the bean list, which is built once in the
            // callback and not changed afterwards.
            return answers.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Both branches follow the holder pattern. A new row is inflated once and its child
            // views are looked up and stored in the tag; a recycled row takes them back from the
            // tag instead of searching again.
            if (listType==0){
                ReplyHolder holder = null;
                if (convertView == null) {
                    holder = new ReplyHolder();
                    convertView = View.inflate(context, R.layout.convenient_repair_detail_replay_list_item, null);
                    holder.contentText = (TextView) convertView.findViewById(R.id.tv_repair_replay_content);
                    holder.nameText = (TextView) convertView.findViewById(R.id.tv_repair_replay_name);
                    holder.timeText = (TextView) convertView.findViewById(R.id.tv_repair_replay_time);
                    holder.imageList = (WarpLinearLayout) convertView.findViewById(R.id.wll_img_list);
                    convertView.setTag(holder);
                } else {
                    holder = (ReplyHolder) convertView.getTag();
                }
                holder.contentText.setText(answers.get(position).getRai_answer());
                holder.nameText.setText(answers.get(position).getXm());
                holder.timeText.setText(answers.get(position).getAnswertime());
                // Recycled rows still hold the previous item's thumbnails, so those are removed
                // before this item's are added.
                holder.imageList.removeAllViews();
                if (answers.get(position).getUrls() != null) {
                    List<String> images = answers.get(position).getUrls();
                    for (int index = 0; index < images.size(); index++) {
                        ImageView imageView = new ImageView(context);
                        // Reply thumbnails are 36 dp smaller than the work-order photos. For
                        // example, if DensityUtils converts 36 dp to 108 pixels and imageSize is
                        // 336, each side is 228 pixels. No margins are set here.
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageSize - DensityUtils.dip2px(context, 36), imageSize - DensityUtils.dip2px(context, 36));
                        imageView.setLayoutParams(layoutParams);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        GlideImageLoader.getInstance().displayImageDefault(context, images.get(index), imageView);
                        final int finalIndex = index;
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Reads the list again from the bean at click time. position and
                                // finalIndex are fixed when the listener is created, so the pager
                                // opens on the tapped photo among that reply's photos.
                                ArrayList<String> images = answers.get(position).getUrls();
                                BitmapUtils.openImagePager(context, finalIndex, images);
                            }
                        });
                        holder.imageList.addView(imageView);
                    }
                }
            }else {
                EvaluateHolder evaluateHolder = null;
                if (convertView == null) {
                    evaluateHolder = new EvaluateHolder();
                    convertView = View.inflate(context, R.layout.convenient_repair_detail_evaluate_list_item, null);
                    evaluateHolder.ratingBar = (RatingBar) convertView.findViewById(R.id.rb_repair_evaluate_star);
                    evaluateHolder.scoreText = (TextView) convertView.findViewById(R.id.tv_repair_evaluate_fen);
                    evaluateHolder.contentText = (TextView) convertView.findViewById(R.id.tv_repair_evaluate_content);
                    evaluateHolder.nameText = (TextView) convertView.findViewById(R.id.tv_repair_evaluate_name);
                    evaluateHolder.timeText = (TextView) convertView.findViewById(R.id.tv_repair_evaluate_time);
                    convertView.setTag(evaluateHolder);
                } else {
                    evaluateHolder = (EvaluateHolder) convertView.getTag();
                }
                // The stored score is integer text, so "4" gives 4.0f; the rating bar is set to 4
                // and the label reads "4.0分".
                float score=Float.parseFloat(answers.get(position).getRe_score());
                evaluateHolder.ratingBar.setRating(score);
                evaluateHolder.scoreText.setText(score + "分");
                evaluateHolder.contentText.setText(answers.get(position).getRai_answer());
                evaluateHolder.nameText.setText(answers.get(position).getXm());
                evaluateHolder.timeText.setText(answers.get(position).getAnswertime());
            }
            return convertView;
        }

        /**
         * Caches the child views of one reply row, including the thumbnail container that getView
         * refills every time.
         */
        private class ReplyHolder {
            private TextView contentText;
            private TextView nameText;
            private TextView timeText;
            private WarpLinearLayout imageList;
        }

        /**
         * Caches the child views of one evaluation row; scoreText shows the numeric score next to
         * the stars.
         */
        private class EvaluateHolder {
            private TextView contentText;               //评价内容
            private TextView nameText;                  //姓名
            private TextView timeText;                  //时间
            private RatingBar ratingBar;                //分数条
            private TextView scoreText;
        }
    }
}
