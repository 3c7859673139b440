/*
 * Pages through showVotePartInByUserid for the state() value, ten polls a request, into a list the
 * adapter shares. onCreateView builds the list and its listeners and then calls reload. A header
 * pull, the iv_dis click and a RESULT_OK return from AnswerListActivity all go through reload,
 * which restarts at page 1. A footer pull asks for the next page. The request callbacks read and
 * write voteList and page, so both are shared between user actions and answers. Subclasses change
 * only state().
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
import android.widget.ListView;

import com.ab.d.i;
import com.ab.view.pullview.AbPullToRefreshView;
import com.valnorix.cplusschool.Vote.AnswerListActivity;
import com.valnorix.cplusschool.Vote.adapter.VoteListAdapter;
import com.valnorix.cplusschool.Vote.bean.VoteListBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.dao.BaseResponseHandler;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The running polls the user has not voted in (state 0), ten a page; a row opens the poll to vote,
 * and a vote cast reloads the list.
 */
public class VoteFragment extends Fragment {
    /**
     * Only this request code, together with RESULT_OK, reloads the list in onActivityResult.
     */
    private static final int REQUEST_VOTE = 1;
    private AbPullToRefreshView pullView;
    private View noDataLayout;
    /**
     * The adapter gets this same instance, so the list is cleared and filled in place and shows
     * after notifyDataSetChanged.
     */
    private final List<VoteListBean.DataBean> voteList = new ArrayList<>();
    private VoteListAdapter adapter;
    /**
     * The 1-based number of the last page that returned polls; loadVotes lowers it during a
     * request and restores it on success.
     */
    private int page = 1;

    /** The list's state parameter. */
    protected int state() {
        return 0;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vote_can, container, false);
        pullView = view.findViewById(R.id.abPullToRefreshView);
        noDataLayout = view.findViewById(R.id.rl_nodata);
        ListView listView = view.findViewById(R.id.lv_votes);
        adapter = new VoteListAdapter(getActivity(), voteList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The position indexes voteList directly because the adapter was built on that
                // list.
                VoteListBean.DataBean vote = voteList.get(position);
                Intent intent = new Intent(getActivity(), AnswerListActivity.class);
                intent.putExtra("vTitle", vote.getVi_title());
                intent.putExtra("viId", vote.getVi_id());
                intent.putExtra("voteType", vote.getVi_type());
                intent.putExtra("min_num", vote.getMin_num());
                intent.putExtra("max_num", vote.getMax_num());
                intent.putExtra("viContent", vote.getVi_content());
                intent.putExtra("viState", vote.getVi_state());
                startActivityForResult(intent, REQUEST_VOTE);
            }
        });
        pullView.setOnHeaderRefreshListener(new AbPullToRefreshView.b() {
            @Override
            public void onHeaderRefresh(AbPullToRefreshView v) {
                reload();
            }
        });
        pullView.setOnFooterLoadListener(new AbPullToRefreshView.a() {
            @Override
            public void onFooterLoad(AbPullToRefreshView v) {
                // page is raised before the request, and loadVotes rolls it back unless the new
                // page brings polls.
                page++;
                loadVotes();
            }
        });
        view.findViewById(R.id.iv_dis).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });
        reload();
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_VOTE && resultCode == Activity.RESULT_OK) {
            reload();
        }
    }

    private void reload() {
        page = 1;
        loadVotes();
    }

    private void loadVotes() {
        CommonRequestParams params = new CommonRequestParams("showVotePartInByUserid");
        params.a("state", state());
        params.a("page", page);
        params.a("pageCount", 10);
        // The callback keeps the page actually asked for, while page drops to the one before it.
        // Example: a footer pull raises page from 2 to 3; 3 is sent, page becomes 2, and only a
        // non-empty answer sets it back to 3. A failed or empty load therefore lets the next pull
        // ask for 3 again. Math.max keeps a first-page request at 1.
        final int requestedPage = page;
        page = Math.max(1, page - 1);
        com.ab.http.e.a(getActivity()).a(AppConfig.cplusApiUrl, params,
                new BaseResponseHandler(getActivity(), getUserVisibleHint(), params) {
                    @Override
                    public void onDataReceived(String result) {
                        // Only a first-page answer replaces the list; later pages append to it.
                        if (requestedPage == 1) {
                            voteList.clear();
                        }
                        VoteListBean bean = i.a(result, VoteListBean.class);
                        if (bean != null && bean.getData() != null) {
                            voteList.addAll(bean.getData());
                            // The server's time is refreshed with every answer so the adapter can
                            // tell running polls from ended ones.
                            adapter.setCurrentTime(bean.getCurrenttime());
                            if (!bean.getData().isEmpty()) {
                                page = requestedPage;
                            }
                        }
                        adapter.notifyDataSetChanged();
                        // While the list is empty the whole pull view is hidden, so its pull
                        // gestures are gone. The iv_dis click can still reload.
                        pullView.setVisibility(voteList.isEmpty() ? View.GONE : View.VISIBLE);
                        noDataLayout.setVisibility(voteList.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void dismissProgress() {
                        super.dismissProgress();
                        pullView.b();
                        pullView.c();
                    }
                });
    }
}
