/*
 * Shows a pull-to-refresh list of vote entries fetched page by page, with a "no data" layout shown
 * in place of the list when nothing is available. Each load sends a "showVotePartInByUserid"
 * request with state 1, the current page and a page size of 10. The response handler either
 * replaces or extends the shared voteList, which the adapter displays, and then chooses which
 * layout is visible. Pull-down and the image tap restart from page 1, pull-up asks for the next
 * page, and tapping a row opens VoteResultListActivity for that vote.
 */
package com.valnorix.cplusschool.Vote.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ab.d.i;
import com.ab.http.e;
import com.ab.view.pullview.AbPullToRefreshView;
import com.valnorix.cplusschool.Vote.VoteResultListActivity;
import com.valnorix.cplusschool.Vote.adapter.VoteListAdapter;
import com.valnorix.cplusschool.Vote.bean.VoteListBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.dao.BaseResponseHandler;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.List;

public class VotedFragment extends Fragment {
    private AbPullToRefreshView pullView;
    private ListView listView;
    private List<VoteListBean.DataBean> voteList;
    private VoteListAdapter adapter;
    private RelativeLayout noDataLayout;
    private ImageView disImage;
    /**
     * Starts at 1. Pull-up increments it, while pull-down, the image tap and each new view reset
     * it to 1.
     */
    private int page = 1;
    private int pageCount = 10;
    private Activity activity;
    /**
     * Mirrors the visibility hint and is passed to the response handler when each request is
     * built, so its value at send time is what each load uses.
     */
    protected boolean userVisible;
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            userVisible = true;
        } else {
            userVisible = false;
        }

    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored for the adapter, the request and the result Intent, so it has to be set before
        // onCreateView runs.
        this.activity = activity;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vote_can, container, false);
        pullView = (AbPullToRefreshView) view.findViewById(R.id.abPullToRefreshView);
        listView = (ListView) view.findViewById(R.id.lv_votes);
        noDataLayout = (RelativeLayout) view.findViewById(R.id.rl_nodata);
        disImage = (ImageView) view.findViewById(R.id.iv_dis);
        // The adapter holds this same list, so adding to voteList and calling notifyDataSetChanged
        // is what refreshes the rows.
        voteList = new ArrayList<>();
        adapter = new VoteListAdapter(activity, voteList);
        listView.setAdapter(adapter);
        page = 1;
        loadVotes();
        setListeners();
        return view;
    }

    /**
     * 获取已投票列表
     */
    private void loadVotes() {
        String url = AppConfig.cplusApiUrl;
        CommonRequestParams params = new CommonRequestParams("showVotePartInByUserid");
        params.a("state", 1);
        params.a("page", page);
        params.a("pageCount", pageCount);
        // Captures the page this request was sent for, so the callback can tell whether page has
        // changed since then.
        final int requestPage = page;
        e.a(activity).a(url, params,
                new BaseResponseHandler(activity, userVisible, params) {
                    @Override
                    public void onDataReceived(String result) {
                        // Page 1 replaces the list and later pages append to it. For example, a
                        // page 2 response with 10 items takes the list from 10 to 20 rows.
                        if (page == 1) {
                            voteList.clear();
                        }
                        VoteListBean voteListBean = i.a(result, VoteListBean.class);
                        // A null or empty response leaves the list unchanged and does not update
                        // the adapter's current time.
                        if (voteListBean != null && voteListBean.getData() != null && voteListBean.getData().size() > 0) {
                            voteList.addAll(voteListBean.getData());
                            adapter.setCurrentTime(voteListBean.getCurrenttime());
                        }
                        adapter.notifyDataSetChanged();
                        // Visibility depends on the whole list, so an empty later page still
                        // leaves the earlier rows on screen.
                        if (voteList.size() > 0) {
                            pullView.setVisibility(View.VISIBLE);
                            noDataLayout.setVisibility(View.GONE);
                        } else {
                            pullView.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void showMessage(String message) {
                        super.showMessage(message);
                        pullView.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void a(int statusCode, String content, Throwable error) {
                        super.a(statusCode, content, error);
                        // Undoes only the increment made for this request. For example, if pull-up
                        // moved page from 2 to 3 and page is still 3 here, it goes back to 2, so
                        // the next pull-up asks for 3 again. If a refresh has already set page to
                        // 1, it is left alone.
                        if (page == requestPage && page > 1) {
                            page--;
                        }
                        pullView.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void dismissProgress() {
                        super.dismissProgress();
                        if (pullView.d()) {
                            pullView.b();
                        }
                        if (pullView.e()) {
                            pullView.c();
                        }
                    }
                });
    }

    /**
     * 设置监听
     */
    private void setListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(activity, VoteResultListActivity.class);
                // Position indexes voteList directly, which holds because the adapter is built on
                // the same list. The title and id are what the result screen receives.
                intent.putExtra("vTitle", voteList.get(position).getVi_title());
                intent.putExtra("viId", voteList.get(position).getVi_id());
                startActivity(intent);
            }
        });
        pullView.setOnHeaderRefreshListener(new AbPullToRefreshView.b() {
            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                // Resetting to 1 makes onDataReceived clear the list before it adds the first
                // page.
                page = 1;
                loadVotes();
            }
        });
        pullView.setOnFooterLoadListener(new AbPullToRefreshView.a() {
            @Override
            public void onFooterLoad(AbPullToRefreshView view) {
                // The page is advanced before the request and rolled back if the request fails,
                // but not if it returns nothing.
                page++;
                loadVotes();
            }
        });
        // Tapping this image reloads from the first page, the same as pulling down.
        disImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page = 1;
                loadVotes();
            }
        });
    }
}
