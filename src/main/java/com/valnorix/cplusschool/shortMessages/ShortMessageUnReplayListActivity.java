/*
 * Shows a paged list of recipients for one short message, fetched from AppConfig.cplusApiUrl, with
 * the server command chosen by the integer "isType" extra (1 to 4). init wires the views, shares
 * replyList with the RecyclerView adapter and loads page 1 through loadReplyList. Pull-to-refresh
 * and the disView tap reset page to 1, while the adapter's load-more callback increments it after
 * a 500 ms delay. In the response handler, onDataReceived fills replyList, the c() override
 * appends numbers from the "sj_str" extra for type 4 and switches between list and no-data view,
 * and a(statusCode, content, error) steps page back. For types other than 3 and 4 the title-bar
 * text calls resendMessage, which closes the screen once data comes back.
 */
package com.valnorix.cplusschool.shortMessages;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.d.i;
import com.ab.http.e;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.dao.BaseResponseHandler;
import com.valnorix.cplusschool.shortMessages.adapter.ShortMessageUnReplayListAdapter;
import com.valnorix.cplusschool.shortMessages.bean.ShortMsgReplayBean;
import com.valnorix.cplusschool.shortMessages.bean.ShortMsgReplayListBean;
import com.valnorix.cplusschool.widget.RecyclerViewDivider;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.List;

public class ShortMessageUnReplayListActivity extends ImmersiveBaseActivity {

    private ImageView backButton;
    private TextView titleText, nextText;
    private TwinklingRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RelativeLayout noDataLayout;
    private ImageView disView;
    private ShortMessageUnReplayListAdapter adapter;
    private List<ShortMsgReplayBean> replyList;
    /**
     * page is 1-based and is sent with pageCount (20) as the page size, so a page returning fewer
     * than 20 rows is treated as the last one.
     */
    private int page = 1;
    private int pageCount = 20;

    //1:未回复 2:回复失败 3:发送详情 4:分组
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.short_message_unreplay_list);

        // init must run before setListener, because setListener registers listeners on nextText,
        // adapter, refreshLayout, disView and backButton, all of which init assigns; swapping the
        // calls would dereference null fields.
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        backButton = (ImageView) findViewById(R.id.iv_return);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText(getIntent().getStringExtra("title"));
        nextText = (TextView) findViewById(R.id.tv_next);

        // type is 0 when the "isType" extra is absent, and loadReplyList then matches none of its
        // command branches.
        type = getIntent().getIntExtra("isType", 0);
        // Types 1, 2 and the default 0 get the resend text; types 3 and 4 leave nextText as the
        // layout defines it, although setListener still attaches its click listener.
        if (type != 3 && type != 4) {
            nextText.setVisibility(View.VISIBLE);
            nextText.setText("再次发送");
        }

        //无数据
        noDataLayout = (RelativeLayout) findViewById(R.id.rl_nodata);
        //刷新
        disView = (ImageView) findViewById(R.id.iv_dis);

        recyclerView = (RecyclerView) findViewById(R.id.rlv_msg_unreplay_list);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new RecyclerViewDivider(this, LinearLayoutManager.VERTICAL, 10, getResources().getColor(R.color.color_F0)));

        ProgressLayout headerView = new ProgressLayout(this);
        headerView.setColorSchemeColors(getResources().getColor(R.color.logo_color));
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setHeaderHeight(140);
        refreshLayout.setMaxHeadHeight(240);
        refreshLayout.setTargetView(recyclerView);

        replyList = new ArrayList<>();
        // The adapter is given replyList and type; loadReplyList edits replyList in place and then
        // calls notifyDataSetChanged rather than handing the adapter a new list.
        adapter = new ShortMessageUnReplayListAdapter(replyList, type);
        recyclerView.setAdapter(adapter);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);

        // The first load passes isShow true to the response handler; refresh and load-more pass
        // false, and the disView tap passes true again.
        loadReplyList(true);
    }

    //加载未回复列表
    private void loadReplyList(final boolean isShow) {
        String command = "";
        if (type == 1) {
            command = "getSmsMessageNoReply";
        } else if (type == 2) {
            command = "getSmsMessageReplyFail";
        } else if (type == 3) {
            command = "getSmsMessageUserSendInfo";
        } else if (type == 4) {
            command = "getSmsMessageGroup";
        }
        // Every request carries the "shortMsgId" extra under the key token, plus page and
        // pageCount; only type 4 also sends the "yhbh_str" extra as strs.
        final CommonRequestParams params = new CommonRequestParams(command);
        // loadPage keeps the page this request was made for, since refresh or load-more can change
        // the page field before the callbacks run; c() uses it to add the sj_str rows only for a
        // first-page request.
        final int loadPage = page;
        params.put("token", getIntent().getStringExtra("shortMsgId"));
        params.put("page", page);
        params.put("pageCount", pageCount);
        if (type == 4) {
            params.put("strs", getIntent().getStringExtra("yhbh_str"));
        }

        e.a(ShortMessageUnReplayListActivity.this).a(AppConfig.cplusApiUrl, params, new BaseResponseHandler(ShortMessageUnReplayListActivity.this, isShow, params) {
            @Override
            public void onDataReceived(String content) {
                // onDataReceived reads the page field, not loadPage, and when it is 1 it clears
                // earlier rows before appending the new ones.
                if (page == 1) {
                    replyList.clear();
                }
                // i.a yields the list bean from content; a null bean or an empty data list both
                // call loadMoreEnd, so the adapter stops requesting more.
                final ShortMsgReplayListBean listBean = i.a(content, ShortMsgReplayListBean.class);
                if (listBean != null && listBean.getData().size() > 0) {
                    List<ShortMsgReplayBean> tempList = listBean.getData();

                    replyList.addAll(tempList);
                    // With pageCount 20, a page of 20 rows calls loadMoreComplete and keeps
                    // load-more armed, while a page of 7 rows calls loadMoreEnd.
                    if (tempList.size() < pageCount) {
                        adapter.loadMoreEnd();
                    } else {
                        adapter.loadMoreComplete();
                    }
                } else {
                    adapter.loadMoreEnd();
                }
            }

            @Override
            public void c() {
                super.c();
                refreshLayout.d();
                String sjStr = getIntent().getStringExtra("sj_str");
                // For type 4 on a page-1 request, each comma-separated entry of "sj_str" becomes a
                // ShortMsgReplayBean with only from_num set, appended after the server rows; two
                // entries add two rows, and a value without commas adds one.
                if (type == 4 && loadPage == 1 && !TextUtils.isEmpty(sjStr)) {
                    if (sjStr.contains(",")) {
                        for (String d : sjStr.split(",")) {
                            ShortMsgReplayBean bean = new ShortMsgReplayBean();
                            bean.setFrom_num(d);
                            replyList.add(bean);
                        }
                    } else {
                        ShortMsgReplayBean bean = new ShortMsgReplayBean();
                        bean.setFrom_num(sjStr);
                        replyList.add(bean);
                    }

                }
                adapter.notifyDataSetChanged();
                // This check runs after the sj_str rows are added, so type 4 with sj_str set shows
                // the list even when the server returned no rows.
                if (replyList.size() == 0) {
                    noDataLayout.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    noDataLayout.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void a(int statusCode, String content, Throwable error) {
                super.a(statusCode, content, error);
                // Marks the adapter's load-more as failed before the page counter is adjusted.
                adapter.loadMoreFail();
                // c() adds the group-mode rows from "sj_str" after this, so page 1 starts again
                // from an empty list.
                if (type == 4 && page == 1) {
                    replyList.clear();
                }
                // Stepping back keeps page on the last loaded page: if page 3 fails, page returns
                // to 2 and the next load-more increments it to 3 again. Page 1 is never
                // decremented.
                if (page > 1) {
                    page--;
                }
                adapter.notifyDataSetChanged();
                if (replyList.size() == 0) {
                    noDataLayout.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    noDataLayout.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    //再次发送短信
    private void resendMessage() {
        // Asks the server to resend the message named by the "shortMsgId" extra, sent as oldID;
        // when data comes back it shows a success toast and finishes the activity.
        final CommonRequestParams params = new CommonRequestParams("smsReSendDoubleMsg");
        params.put("oldID", getIntent().getStringExtra("shortMsgId"));

        e.a(ShortMessageUnReplayListActivity.this).a(AppConfig.cplusApiUrl, params, new BaseResponseHandler(ShortMessageUnReplayListActivity.this, true, params) {
            @Override
            public void onDataReceived(String content) {
                ToastHelper.getInstance().showToast(ShortMessageUnReplayListActivity.this, "发送成功");
                finish();
            }
        });
    }

    @Override
    protected void setListener() {
        super.setListener();
        nextText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resend is requested only while replyList has rows; for type 4 those rows can
                // include the sj_str entries added in c(), not only server rows.
                if (replyList.size() > 0) {
                    resendMessage();
                } else {
                    ToastHelper.getInstance().showToast(ShortMessageUnReplayListActivity.this, "暂无发送人");
                }
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load-more waits 500 ms on the RecyclerView's handler, then advances page and
                // loads with isShow false; a() undoes the increment if that request reports an
                // error.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page++;
                        loadReplyList(false);
                    }
                }, 500);
            }
        });
        refreshLayout.setOnRefreshListener(new com.lcodecore.tkrefreshlayout.f() {
            @Override
            public void a(TwinklingRefreshLayout refreshLayout) {
                super.a(refreshLayout);
                // Pull-to-refresh restarts at page 1, so onDataReceived clears replyList before
                // adding the fresh rows.
                page = 1;
                loadReplyList(false);
            }
        });

        disView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping disView reloads page 1 with isShow true, as on the first load.
                page = 1;
                loadReplyList(true);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
