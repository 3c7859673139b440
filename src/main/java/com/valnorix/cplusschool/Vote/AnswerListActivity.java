/*
 * Shows one vote's options and sends the user's choice. init reads the vote's title, id, type and
 * limits from the launching Intent and chooses between a two-column RecyclerView grid and a
 * ListView. getData then fills the shared answers list, which both adapters read, so the checked
 * flag on each bean is the only selection state. Taps flip those flags through toggleSingleChoice
 * or toggleMultiChoice. The confirm button runs checkVoteAndSubmit, which checks for an earlier
 * vote, validates the pick count against min_num and max_num and calls submitVote; both the
 * already-voted path and the success path return RESULT_OK with viId and finish.
 */
package com.valnorix.cplusschool.Vote;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ab.d.i;
import com.ab.http.e;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.Utils.DensityUtils;
import com.valnorix.cplusschool.Utils.GlideImageLoader;
import com.valnorix.cplusschool.Utils.BitmapUtils;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Vote.adapter.VoteAnswerAdapter;
import com.valnorix.cplusschool.Vote.bean.AnswersListBean;
import com.valnorix.cplusschool.activity.CommonWebViewActivity;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.dao.BaseResponseHandler;
import com.valnorix.cplusschool.widget.ListViewInScrollView;
import com.valnorix.cplusschool.widget.GridSpacingItemDecoration;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AnswerListActivity extends ImmersiveBaseActivity {
    private ListViewInScrollView optionListView;
    private RecyclerView voteRecyclerView;
    /**
     * The same instance is passed to both adapters and to updateAnswers, and getData clears and
     * refills it in place rather than assigning a new list.
     */
    private List<AnswersListBean.DataBean> answers;
    private TextView confirmButton;
    private VoteOptionAdapter listAdapter;
    private VoteAnswerAdapter answerAdapter;
    private String voteId = "";
    /**
     * Read from the "voteType" extra with default 0. Values 1 and 2 are labelled single choice,
     * any other value multiple choice; 1 and 3 switch the screen to the grid.
     */
    private int voteType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vote_radio_list);
        // init must run before getData and setListener, because the response callback and the
        // listeners use the adapters that init creates.
        init();
        getData();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        String voteTitle = getIntent().getStringExtra("vTitle");
        voteId = getIntent().getStringExtra("viId");
        voteType = getIntent().getIntExtra("voteType", 0);
        ((TextView) findViewById(R.id.tv_vote_title)).setText(voteTitle);
        ((TextView) findViewById(R.id.tv_title)).setText("投票详情");
        TextView typeTextView = findViewById(R.id.tv_vote_content);
        if (voteType == 1 || voteType == 2) {
            typeTextView.setText("单选");
        } else {
            // Any type other than 1 or 2, including the default 0, gets the multiple-choice label
            // with min_num, which defaults to 1.
            typeTextView.setText("多选(至少选择" + getIntent().getIntExtra("min_num", 1) + "项)");
        }
        String des = getIntent().getStringExtra("viContent");
        ((TextView) findViewById(R.id.tv_vote_des)).setText(des);
        optionListView = findViewById(R.id.lv_vote_list);
        voteRecyclerView = findViewById(R.id.rlv_vote_list);
        // Only types 1 and 3 change visibility; for every other type both views keep the
        // visibility the layout gives them.
        if (voteType == 1 || voteType == 3) {
            voteRecyclerView.setVisibility(View.VISIBLE);
            optionListView.setVisibility(View.GONE);
        }
        confirmButton = findViewById(R.id.tv_vote_confirm);
        int viState = getIntent().getIntExtra("viState", 0);
        // viState 1 hides the confirm button, so checkVoteAndSubmit cannot be reached from this
        // screen.
        if (viState == 1) {
            confirmButton.setVisibility(View.GONE);
        }

        answers = new ArrayList<>();
        listAdapter = new VoteOptionAdapter(answers);
        answerAdapter = new VoteAnswerAdapter(answers);
        answerAdapter.setEnableLoadMore(false);
        // Turning off change animations stops notifyItemChanged from cross-fading a cell each time
        // its check flag flips. The cast relies on the RecyclerView still having its default
        // animator, which is a SimpleItemAnimator.
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) voteRecyclerView.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
        voteRecyclerView.setLayoutManager(new GridLayoutManager(this,2));
        // The span count of 2 matches the GridLayoutManager above; the 10dp gap is converted to
        // pixels for the current density.
        voteRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2, DensityUtils.dip2px(this,10), false));
        voteRecyclerView.setAdapter(answerAdapter);
        optionListView.setAdapter(listAdapter);
    }

    @Override
    protected void getData() {
        super.getData();
        // Asks for the options of voteId; the reply arrives in onDataReceived below.
        CommonRequestParams params = new CommonRequestParams("getVoteCacheOptionsByid");
        params.a("id", voteId);
        e.a(this).a(AppConfig.cplusApiUrl, params, new BaseResponseHandler(this, true, params) {
            @Override
            public void onDataReceived(String response) {
                // The list is cleared before the null check, so a reply without data leaves it
                // empty and both views show no rows.
                answers.clear();
                AnswersListBean bean = i.a(response, AnswersListBean.class);
                if (bean != null && bean.getData() != null) {
                    answers.addAll(bean.getData());
                    // listAdapter's own voteType stays 0 until this call; since answers is empty
                    // until now, getView is never asked for a row while that field is 0.
                    listAdapter.updateAnswers(answers,voteType);
                }
                // Both adapters are notified even on an empty reply so that rows from an earlier
                // load disappear.
                listAdapter.notifyDataSetChanged();
                answerAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Flips the tapped option and clears every other one, so at most one stays checked. Example:
     * flags [F,T,F] and a tap on 1 give [F,F,F]; a tap on 2 gives [F,F,T]. A selection of zero is
     * never submitted by checkVoteAndSubmit.
     */
    private void toggleSingleChoice(int position) {
        for (int i = 0; i < answers.size(); i++) {
            if (i == position) {
                if (answers.get(i).isChecked()) {
                    answers.get(i).setChecked(false);
                } else {
                    answers.get(i).setChecked(true);
                }
            } else {
                answers.get(i).setChecked(false);
            }
        }
    }

    /**
     * Only the option at position changes and the others keep their flags, so any number can be
     * checked; the limits are enforced only in checkVoteAndSubmit.
     */
    private void toggleMultiChoice(int position) {
        for (int i = 0; i < answers.size(); i++) {
            if (i == position) {
                if (answers.get(i).isChecked()) {
                    answers.get(i).setChecked(false);
                } else {
                    answers.get(i).setChecked(true);
                }
            }
        }
    }

    /**
     * Sends the comma-joined ids under "answerids" together with viid. On success the activity
     * returns RESULT_OK with the viId extra and closes.
     */
    private void submitVote(String answerIds) {
        CommonRequestParams params = new CommonRequestParams("castVoteByUserid");
        params.a("viid", voteId);
        params.a("answerids", answerIds);
        e.a(this).a(AppConfig.cplusApiUrl, params, new BaseResponseHandler(this, false, params) {
            @Override
            public void onDataReceived(String response) {
                Intent intent = new Intent();
                intent.putExtra("viId", voteId);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void c() {
                super.c();
                com.ab.d.e.a(AnswerListActivity.this);
            }

            @Override
            public void a(int statusCode, String content, Throwable error) {
                super.a(statusCode, content, error);
                com.ab.d.e.a(AnswerListActivity.this);
            }
        });
    }

    /**
     * The selection is built and validated only when the "data" integer in the reply is 0 or less;
     * a positive value shows the already-voted toast and closes the screen with the same RESULT_OK
     * result as a successful submit.
     */
    private void checkVoteAndSubmit() {
        CommonRequestParams params = new CommonRequestParams("getVoteIsHaveVoteById");
        params.a("id", voteId);
        e.a(this).a(AppConfig.cplusApiUrl, params, new BaseResponseHandler(this, true, params) {
            @Override
            public void onDataReceived(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    int checkvote = Function.getInstance().getInteger(obj, "data");
                    if (checkvote > 0) {
                        ToastHelper.getInstance().showToast(AnswerListActivity.this, "您今天已经投过票了");
                        Intent intent = new Intent();
                        intent.putExtra("viId", voteId);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else { //未投票
                        int voteCount = 0;
                        // Each checked option adds its id and a comma, so picks with ids 5 and 8
                        // build "5,8," with voteCount 2.
                        StringBuffer voteids = new StringBuffer();
                        for (AnswersListBean.DataBean answer : answers) {
                            if (answer.isChecked()) { //已选中
                                voteCount++;
                                voteids.append(answer.getVo_id());
                                voteids.append(",");
                            }
                        }
                        // Both limits default to 1 when the extras are missing.
                        int minVotecount = getIntent().getIntExtra("min_num", 1);
                        int maxVotecount = getIntent().getIntExtra("max_num", 1);
                        LogUtils.logError("投票数量", voteCount + ">>" + voteids.toString());
                        // Equal limits demand exactly that many picks: with min 2 and max 2, one
                        // or three picks show the toast and stop. Otherwise the count must lie in
                        // [min, max], so min 1 and max 3 accept one to three picks.
                        if (minVotecount == maxVotecount) {
                            if (voteCount != maxVotecount) {//指定数量不对
                                ToastHelper.getInstance().showToast(AnswerListActivity.this, "请选择" + maxVotecount + "个选项进行投票");
                                return;
                            }
                        } else {
                            if (voteCount < minVotecount) {//少于最小数量
                                ToastHelper.getInstance().showToast(AnswerListActivity.this, "选项不得少于" + minVotecount + "个");
                                return;
                            }
                            if (voteCount > maxVotecount) {//超过最大数量
                                ToastHelper.getInstance().showToast(AnswerListActivity.this, "选项不得多于" + maxVotecount + "个");
                                return;
                            }
                        }

                        // Drops the trailing comma, turning "5,8," into "5,8".
                        if (voteids.length() > 0) {
                            voteids.deleteCharAt(voteids.length() - 1);
                        }
                        // An empty string here means nothing was checked, which only gets this far
                        // when the limits allow zero picks, such as min 0.
                        if (voteids.length() > 0) {//投票可提交
                            submitVote(voteids.toString());
                        } else {//未选择
                            ToastHelper.getInstance().showToast(AnswerListActivity.this, "您还未选择!");
                        }
                    }

                } catch (JSONException e) {
                    // A reply that is not a JSON object only prints the stack trace; no toast
                    // appears and the screen stays open.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void setListener() {
        super.setListener();
        // In single-choice mode every flag may change, so both adapters are refreshed in full; in
        // multi-choice mode one bean changes, so only that cell is rebound.
        answerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (voteType == 1 || voteType == 2) {
                    toggleSingleChoice(position);
                    listAdapter.notifyDataSetChanged();
                    answerAdapter.notifyDataSetChanged();
                } else if (voteType == 3 || voteType == 4) {
                    if (answers.get(position).isChecked()) {
                        answers.get(position).setChecked(false);
                    } else {
                        answers.get(position).setChecked(true);
                    }
                    answerAdapter.notifyItemChanged(position);
                }
            }
        });
        // Only a tap on tv_vote_detail is handled; it opens that option's detail URL in
        // CommonWebViewActivity under the "url" extra.
        answerAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.tv_vote_detail) {
                    Intent intent = new Intent(AnswerListActivity.this, CommonWebViewActivity.class);
                    intent.putExtra("url", answers.get(position).getVi_detilUrl());
                    startActivity(intent);
                }
            }
        });
        // List taps use the same toggles; the whole list is refreshed in both modes because
        // BaseAdapter only offers a whole-set notify.
        optionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (voteType == 1 || voteType == 2) {
                    toggleSingleChoice(position);
                } else if (voteType == 3 || voteType == 4) {
                    toggleMultiChoice(position);
                }
                listAdapter.notifyDataSetChanged();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkVoteAndSubmit();
            }
        });
        findViewById(R.id.iv_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * ListView adapter that reads the checked flag from each bean, so a row shows state changed by
     * the activity once notifyDataSetChanged runs. getItem returns null and getItemId returns 0;
     * the click listener works from the position alone.
     */
    private class VoteOptionAdapter extends BaseAdapter {
        private List<AnswersListBean.DataBean> items;
        private int voteType;

        /**
         * getData passes the activity's own list, so items keeps pointing at answers; the call
         * mainly sets voteType, which picks the row layout.
         */
        public void updateAnswers(List<AnswersListBean.DataBean> items, int voteType) {
            this.items = items;
            this.voteType = voteType;
        }

        public VoteOptionAdapter(List<AnswersListBean.DataBean> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows use the view-holder pattern: a newly inflated view stores its holder as tag,
            // and a recycled convertView hands it back. The cast relies on voteType being the same
            // for every row, so a recycled view always carries the holder type of the current
            // branch.
            final AnswersListBean.DataBean dataBean = items.get(position);
            View view = convertView;
            PictureOptionHolder pictureOptionHolder = null;
            TextOptionHolder textOptionHolder = null;
            switch (voteType) {
                case 1:
                case 3: //图文或与含有详情链接的文单双选
                    if (view == null) {
                        pictureOptionHolder = new PictureOptionHolder();
                        view = View.inflate(AnswerListActivity.this, R.layout.vote_radio_list_picture_item, null);
                        pictureOptionHolder.checkBox = view.findViewById(R.id.rbtn_select);
                        pictureOptionHolder.titleText = view.findViewById(R.id.tv_content);
                        pictureOptionHolder.image = view.findViewById(R.id.iv_vote_img);
                        pictureOptionHolder.detailLink = view.findViewById(R.id.tv_vote_detail);
                        view.setTag(pictureOptionHolder);
                    } else {
                        pictureOptionHolder = (PictureOptionHolder) view.getTag();
                    }
                    pictureOptionHolder.checkBox.setChecked(dataBean.isChecked());
                    pictureOptionHolder.titleText.setText(dataBean.getVo_content());
                    GlideImageLoader.getInstance().displayImageDefault(AnswerListActivity.this, dataBean.getVo_url(), pictureOptionHolder.image);
                    // Listeners are set again on every bind because a recycled view may have shown
                    // another position; the captured position picks the item at click time.
                    pictureOptionHolder.image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ArrayList<String> urls = new ArrayList<>();
                            // The full-size URL is the thumbnail URL with "thumb/" removed, so
                            // ".../thumb/a.jpg" becomes ".../a.jpg"; it opens as the only page, at
                            // index 0.
                            urls.add(items.get(position).getVo_url().replace("thumb/",""));
                            BitmapUtils.openImagePager(AnswerListActivity.this, 0, urls);
                        }
                    });
                    // Visibility is set in both branches so a recycled row never keeps a link that
                    // was shown for an earlier option.
                    if (!TextUtils.isEmpty(items.get(position).getVi_detilUrl())) {
                        pictureOptionHolder.detailLink.setVisibility(View.VISIBLE);
                        pictureOptionHolder.detailLink.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(AnswerListActivity.this, CommonWebViewActivity.class);
                                intent.putExtra("url", items.get(position).getVi_detilUrl());
                                startActivity(intent);
                            }
                        });
                    } else {
                        pictureOptionHolder.detailLink.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                case 4: //含简单文字的单双选
                    if (view == null) {
                        textOptionHolder = new TextOptionHolder();
                        view = View.inflate(AnswerListActivity.this, R.layout.vote_radio_list_text_item, null);
                        textOptionHolder.checkBox = view.findViewById(R.id.rbtn_select);
                        textOptionHolder.titleText = view.findViewById(R.id.tv_content);
                        view.setTag(textOptionHolder);
                    } else {
                        textOptionHolder = (TextOptionHolder) view.getTag();
                    }
                    textOptionHolder.checkBox.setChecked(dataBean.isChecked());
                    textOptionHolder.titleText.setText(dataBean.getVo_content());
                    break;
            }
            return view;
        }

        /**
         * Keeps one picture row's views so findViewById runs only when the row is first inflated.
         */
        class PictureOptionHolder {
            private RadioButton checkBox;
            private TextView titleText;
            private ImageView image;
            private TextView detailLink;
        }

        class TextOptionHolder {
            private RadioButton checkBox;
            private TextView titleText;
        }

    }

}
