/*
 * Shows the answer card for a test: all stored question-type groups are read from LiteOrmManager
 * and listed through TestCardListAdapter. Tapping a question posts a CurrentEventBean carrying its
 * two positions, and closes the hosting OnLineTestCardListActivity when typeTo is 2. The submit
 * button flattens every group's question data into one list and posts it in a SubmitAnswerEvent.
 * An empty load posts OpenEventBean. onCreateView sets listeners before the first loadData, and
 * loadData renders only once the view exists and the fragment is visible.
 */
package com.valnorix.cplusschool.onlinetest.classroomtest.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.c.a_2;
import com.ab.c.b;
import com.ab.c.d;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.f;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.valnorix.cplusschool.Pedometer.core.LiteOrmManager;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.common.CommDialog;
import com.valnorix.cplusschool.fragment.BaseFragment;
import com.valnorix.cplusschool.onlinetest.activity.OnLineTestCardListActivity;
import com.valnorix.cplusschool.onlinetest.adapter.TestCardListAdapter;
import com.valnorix.cplusschool.onlinetest.bean.TestQuestionBean;
import com.valnorix.cplusschool.onlinetest.bean.TestQuestionDataBean;
import com.valnorix.cplusschool.onlinetest.bean.TestQuestionTypeBean;
import com.valnorix.cplusschool.onlinetest.eventBusSubscribe.CurrentEventBean;
import com.valnorix.cplusschool.onlinetest.eventBusSubscribe.OpenEventBean;
import com.valnorix.cplusschool.onlinetest.eventBusSubscribe.SubmitAnswerEvent;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ClassTestCardListFragment extends BaseFragment {
    private TestCardListAdapter adapter;
    private RecyclerView recyclerView;
    private Activity activity;

    private List<TestQuestionTypeBean> typeList;
    /**
     * Guards loadData so nothing touches the views before onCreateView has bound them.
     */
    private boolean isViewCreated;

    private TextView submitText; // 提交按钮
    private TwinklingRefreshLayout refreshLayout;
    private SharePreferenceUtils prefUtils;
    private CommDialog dialog;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * typeTo is kept in the arguments and read back when a question is tapped.
     */
    public static ClassTestCardListFragment newInstance(int typeTo) {
        ClassTestCardListFragment fragment = new ClassTestCardListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("typeTo", typeTo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.class_test_card, container, false);
        LinearLayout toolbar = (LinearLayout) view.findViewById(R.id.toolbar);
        toolbar.setVisibility(View.GONE);

        prefUtils = new SharePreferenceUtils(activity);

        recyclerView = (RecyclerView) view.findViewById(R.id.rlv_card_list);
        refreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.tRefreshLayout);
        submitText = (TextView) view.findViewById(R.id.tv_test_submit);
        ProgressLayout headerView = new ProgressLayout(activity);
        headerView.setColorSchemeColors(getResources().getColor(R.color.logo_color));
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setEnableLoadmore(false);
        // Refresh, load-more and over-scroll are all turned off, so pull gestures do not start a
        // reload even though a header is set.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setFloatRefresh(false);
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setHeaderHeight(140);
        refreshLayout.setMaxHeadHeight(160);
        refreshLayout.setTargetView(recyclerView);

        dialog = new CommDialog(activity);
        typeList = new ArrayList<>();
        // The adapter starts with an empty list so the RecyclerView can be attached before data
        // arrives; loadData replaces the list later.
        adapter = new TestCardListAdapter(typeList);
        recyclerView.setAdapter(adapter);
        MyLinearLayoutManager linearLayoutManager = new MyLinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);

        // 已提交时隐藏提交按钮
        boolean isSubmit = getActivity().getIntent().getBooleanExtra("isSubmitAnswers", false);
        if(isSubmit){
            submitText.setVisibility(View.GONE);
        }else{
            submitText.setVisibility(View.VISIBLE);
        }
        adapter.setShowAnswers(isSubmit);

        isViewCreated = true;

        // Listeners are set before the first load so the card and submit clicks work as soon as
        // data appears.
        setListeners();
        loadData();
        return view;
    }

    @Override
    protected void loadData() {
        if (!isViewCreated || !isVisible) {
            return;
        }
        a_2 task = a_2.a();
        b taskItem = new b();
        taskItem.a(new d() {
            @Override
            public void c() {
                super.c();
                // Replaces the field that collectQuestions reads, so a submit tapped before this
                // runs sends an empty list.
                typeList = LiteOrmManager.getInstance().queryAll(TestQuestionTypeBean.class);
            }

            @Override
            public void d() {
                super.d();
                // A null or empty result posts OpenEventBean instead of updating the list.
                if (typeList != null && typeList.size() > 0) {
                    adapter.setNewData(typeList);
                } else {
                    EventBus.getDefault().post(new OpenEventBean());
                }
                refreshLayout.a();
            }
        });
        task.execute(new b[]{taskItem});
    }

    /**
     * Flattens groups into questions into data beans, in stored order, skipping null or empty
     * question lists and null data lists. For example, two groups with three and two questions of
     * one data bean each give five entries; a null typeList gives an empty list.
     */
    private List<TestQuestionDataBean> collectQuestions() {
        List<TestQuestionDataBean> questionList = new ArrayList<>();
        if (typeList == null) {
            return questionList;
        }
        for (TestQuestionTypeBean typeBean : typeList) {
            List<TestQuestionBean> questions = typeBean.getQuestions();
            if (questions == null || questions.size() <= 0) { //   无数据时跳过
                continue;
            }

            for (TestQuestionBean questionBean : questions) {
                List<TestQuestionDataBean> dataBeans = questionBean.getQuestionData();
                if (dataBeans != null) {
                    questionList.addAll(dataBeans);
                }
            }
        }

        return questionList;
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        adapter.setListener(new TestCardListAdapter.CardClickListener() {
            @Override
            public void onQuestionClick(BaseQuickAdapter adapter, TestQuestionTypeBean typeBean, TestQuestionDataBean dataBean) {
                CurrentEventBean currentEventBean = new CurrentEventBean();
                // The pair of positions lets the receiver locate the tapped question within its
                // group.
                currentEventBean.setOnePosition(dataBean.getOnePosition());
                currentEventBean.setTwoPosition(dataBean.getTwoPosition());
                EventBus.getDefault().post(currentEventBean);

                // typeTo为2且位于答题卡页面时关闭该页面
                int typeTo = getArguments().getInt("typeTo", -1);
                if (typeTo == 2 && activity instanceof OnLineTestCardListActivity) {
                    activity.finish();
                }
            }
        });

        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 提交试卷
                List<TestQuestionDataBean> questionList = collectQuestions();

                int typeTo = getArguments().getInt("typeTo", -1);

                SubmitAnswerEvent submitAnswerEvent = new SubmitAnswerEvent();
                // The event always carries type 1 together with the full flattened answer list.
                submitAnswerEvent.setTypeTo(1);
                submitAnswerEvent.setAnswList(questionList);
                EventBus.getDefault().post(submitAnswerEvent);
            }
        });

        refreshLayout.setOnRefreshListener(new f() {
            @Override
            public void a(TwinklingRefreshLayout refreshLayout) {
                // A refresh still goes through loadData, which returns early unless the view
                // exists and the fragment is visible.
                loadData();
            }
        });
    }
}
