/*
 * Hosts one question group of the test: a header with the type name, the content and a progress
 * count, and a ViewPager with one AnswerOptionsFragment per question data item. lazyLoad builds
 * the pages once per created view and chooses the split ratio and offscreen limit by group type.
 * For type 5 it turns the numbered blank markers in the content into clickable spans through a
 * SpanBlankManager, which the child chips fill through recordAnswer and recordAnswerAt. The
 * selected page index is written into the arguments under "childPosition", and a
 * CurrentTwoEventBean from EventBus can jump to a page. When the group is hidden, saveClozeAnswer
 * stores the blanks. goNext pages forward and posts NextPositionEvent after the last page.
 */
package com.valnorix.cplusschool.onlinetest.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.cplusschool.Pedometer.core.LiteOrmManager;
import com.valnorix.cplusschool.Utils.StringHelper;
import com.valnorix.cplusschool.fragment.BaseFragment;
import com.valnorix.cplusschool.onlinetest.adapter.TestStatePagerAdapter;
import com.valnorix.cplusschool.onlinetest.bean.TestOptionBean;
import com.valnorix.cplusschool.onlinetest.bean.TestQuestionBean;
import com.valnorix.cplusschool.onlinetest.bean.TestQuestionDataBean;
import com.valnorix.cplusschool.onlinetest.eventBusSubscribe.CurrentTwoEventBean;
import com.valnorix.cplusschool.onlinetest.eventBusSubscribe.NextPositionEvent;
import com.valnorix.cplusschool.onlinetest.eventBusSubscribe.OpenEventBean;
import com.valnorix.cplusschool.onlinetest.textUtils.ReplaceSpan;
import com.valnorix.cplusschool.onlinetest.textUtils.SpanBlankManager;
import com.valnorix.cplusschool.widget.SplitView;
import com.valnorix.cplusschool.widget.viewPager.SuperViewPager;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TestAnswerFragment extends BaseFragment {
    private Activity activity;
    private TextView questionTypeView,  answerTypeView, answerNumView, answerTotalView,questionContentView;
    private SuperViewPager viewPager;
    private TestStatePagerAdapter pagerAdapter;
    private boolean viewCreated;
    private FragmentManager childFragmentManager;
    private List<TestQuestionDataBean> questionDataList;
    /**
     * One page per entry of questionDataList, in the same order, so a page index is also a
     * question index.
     */
    private ArrayList<Fragment> fragments;
    private TestQuestionBean questionBean;
    private SplitView splitView;
    private LinearLayout loadingView;


    /**
     * Created only for type 5. It stays null for other groups, and recordAnswer and recordAnswerAt
     * then return -1.
     */
    private SpanBlankManager clozeManager;
    /**
     * The last selected page. onPageSelected compares it with the new position to tell forward
     * swipes from backward ones, then updates it.
     */
    private  int currentPosition;
    /**
     * Matches a blank marker with text on either side: two whitespace characters, one or two
     * digits, then two more whitespace characters, as in "He  3  home". blankPattern matches just
     * the marker "  3  ".
     */
    private Pattern blankSplitPattern = Pattern.compile("(.*?)\\s\\s\\d{1,2}\\s\\s(.*?)");
    private Pattern blankPattern = Pattern.compile("\\s\\s\\d{1,2}\\s\\s");

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    public static TestAnswerFragment newInstance(TestQuestionBean questionBean){
        TestAnswerFragment fragment = new TestAnswerFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("typeBean",questionBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
       View view = inflater.inflate(R.layout.online_test_answer,container,false);
        splitView = view.findViewById(R.id.splitview);
        loadingView = view.findViewById(R.id.loading);
        viewPager = view.findViewById(R.id.viewPager);
        questionContentView = view.findViewById(R.id.tv_question_content);
        questionTypeView = view.findViewById(R.id.tv_question_type);
        answerTypeView = view.findViewById(R.id.tv_answer_type);
        answerNumView = view.findViewById(R.id.tv_answer_num);
        answerTotalView = view.findViewById(R.id.tv_answer_total_num);
        viewCreated = true;
        // A new view needs its pages built again, so the guard in lazyLoad is cleared here as well
        // as in onDestroyView.
        dataLoaded = false;
        // onCreateView can run again for the same instance, while unregister happens only in
        // onDestroy. EventBus rejects a second registration of the same subscriber, so the check
        // is needed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        childFragmentManager = getChildFragmentManager();
        // The page listener is attached before lazyLoad, so a page change made by the posted
        // restore reaches onPageSelected.
        bindListeners();
        lazyLoad();
        return  view;
    }

    private boolean dataLoaded;
    @Override
    protected void lazyLoad() {
        if(!viewCreated||!visible){
            return;
        }

        // Pages are built once per view. Later visibility changes do not recreate the child
        // fragments.
        if (dataLoaded) {
            return;
        }

        questionBean = (TestQuestionBean) getArguments().getSerializable("typeBean");
        if (questionBean != null) {

            answerTypeView.setText(questionBean.getQuestionTypeName());
            questionTypeView.setText(questionBean.getQuestionTypeName());
            questionContentView.setText(questionBean.getQuestionContent().replace("<br/>", "\n"));
            answerNumView.setVisibility(View.VISIBLE);
            answerTotalView.setVisibility(View.VISIBLE);
            answerNumView.setText(questionBean.getNowCount() + "");
            answerTotalView.setText("/" + questionBean.getTotalCount());

            questionDataList = questionBean.getQuestionData();
            fragments = new ArrayList<>();
            // Although the switch runs once for each item, its value is the group type, so every
            // pass takes the same case. Settings that repeat, such as the offscreen limit, end
            // with the last item's value.
            if (questionDataList != null && questionDataList.size() > 0) {
                for (int i = 0; i < questionDataList.size(); i++) {

                    switch (questionBean.getQuestionTypeId()) {
                        case 7:
                            splitView.setmSplitRatio(0);
                            splitView.invalidate();
                            fragments.add(AnswerOptionsFragment.newInstance(questionDataList.get(i)));
                            if (viewPager != null){
                                // The offscreen limit is the item's option count, or 1 when it has
                                // no options. Example: if the last item has 4 options, the pager
                                // keeps 4 pages on each side.
                                viewPager.setOffscreenPageLimit(questionDataList.get(i).getOptions() != null ? questionDataList.get(i).getOptions().size() : 1);
                            }
                            break;
                        case 4:
                            splitView.setmSplitRatio(0);
                            splitView.invalidate();
                            fragments.add(AnswerOptionsFragment.newInstance(questionDataList.get(i)));
                            if (viewPager != null){
                                viewPager.setOffscreenPageLimit(1);
                            }
                            break;
                        case 8:
                            splitView.setmSplitRatio(0);
                            splitView.invalidate();
                            fragments.add(AnswerOptionsFragment.newInstance(questionDataList.get(i)));
                            if (viewPager != null){
                                viewPager.setOffscreenPageLimit(1);
                            }
                            break;
                        // For type 5, each pass creates a new SpanBlankManager and binds the
                        // content again. The manager kept is the one from the last item, with that
                        // item's options supplying the hint.
                        case 5://在题目中填空
                            splitView.setmSplitRatio(0.5F);
                            clozeManager = new SpanBlankManager();
                            String optString = longestOption(questionDataList.get(i).getOptions());
                            clozeManager.setHint(optString);
                            // Each blank marker becomes the option text returned by longestOption,
                            // in brackets. Example: "He  1  home" with "went" becomes "He [went]
                            // home".
                            String content = replaceBlanks(questionBean.getQuestionContent(), optString)
                                    .replace("<br/>", "\n");
                            clozeManager.bindText(blankClickListener, questionContentView, content);
                            fragments.add(AnswerOptionsFragment.newInstance(questionDataList.get(i)));
                            // The counter starts at 1 and counts items in the group, not the
                            // totals from the bean used for other types.
                            answerNumView.setText("1");
                            answerTotalView.setText("/" + questionBean.getQuestionData().size());
                            viewPager.setOffscreenPageLimit(questionDataList.get(i).getOptions() != null ? questionDataList.get(i).getOptions().size() : 1);
                            break;
                        case 6:
                            splitView.setmSplitRatio(0.5F);
                            questionContentView.setText(questionBean.getQuestionContent().replace("<br/>", "\n"));
                            fragments.add(AnswerOptionsFragment.newInstance(questionDataList.get(i)));
                            answerNumView.setText("1");
                            answerTotalView.setText("/" + questionBean.getQuestionData().size());
                            if (viewPager != null){
                                viewPager.setOffscreenPageLimit(questionDataList.get(i).getOptions() != null ? questionDataList.get(i).getOptions().size() : 1);
                            }
                            break;
                        case 1:
                        case 2:
                        case 3:
                            splitView.setmSplitRatio(0);
                            splitView.invalidate();
                            fragments.add(AnswerOptionsFragment.newInstance(questionDataList.get(i)));
                            if (viewPager != null){
                                viewPager.setOffscreenPageLimit(1);
                            }
                            break;

                    }
                }
                if (fragments.size() > 0 && viewPager != null){
                    pagerAdapter = new TestStatePagerAdapter(childFragmentManager, fragments);
                    viewPager.setAdapter(pagerAdapter);
                }
            }
        }
        // Set even when the bean or its data is missing, so a failed load is not retried until the
        // view is recreated.
        dataLoaded = true;
        // Posted so that it runs after the pager has its adapter. The range check skips -1, the
        // value left by onDestroyView, and indexes past the last page. The content and the hidden
        // loading view are shown here in every case.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                int current = getArguments().getInt("childPosition", -1);
                if (current > -1 && current < fragments.size() ){
                    viewPager.setCurrentItem(current);
                }
                splitView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Delivered on the main thread. It jumps to the event's twoPosition only when it is a valid
     * page index; negative values pass the outer check but fail the inner one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setCurrentItem(final CurrentTwoEventBean twoEventBean) {
        final int p = twoEventBean.getTwoPosition();
        if (fragments != null && p < fragments.size()) {
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    if (p > -1 && p < fragments.size() ){
                        viewPager.setCurrentItem(p);
                    }
                    splitView.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                }
            });

        }
    }

    /**
     * 格式化填充项的数据
     *
     * @param options 填充项
     * @return 用于空位占位的字串，填充项为空时为“&&&&&&&&&”
     */
    private String longestOption(List<TestOptionBean> options){
        if (options == null){
            return "&&&&&&&&&";
        }
        // Collects the option texts in list order; an empty list gives StringHelper an empty
        // array.
        String[] values = new String[options.size()];
        for(int i=0; i<options.size(); i++){
            values[i] = options.get(i).getOption();
        }
        return StringHelper.longestString(values);
    }

    /**
     * 将字串中所有空位标记替换为[label]
     */
    private String replaceBlanks(String text, String label) {
        Matcher blankSplitMatcher = blankSplitPattern.matcher(text);
        Matcher blankMatcher = blankPattern.matcher(text);
        // The outer find only confirms that a marker with text around it exists. The inner loop
        // finds every marker in the original text, and String.replace swaps all equal occurrences
        // at once. Example: "A  1  B  2  C" with label x becomes "A [x] B [x] C". Both matchers
        // keep reading the original string, so reassigning text does not affect them.
        while (blankSplitMatcher.find()) {
            while (blankMatcher.find()) {
                text = text.replace(blankMatcher.group(), "[" + label + "]");
            }
        }
        return text;
    }

    /**
     * 点击空位重置
     */
    private ReplaceSpan.OnClick blankClickListener = new ReplaceSpan.OnClick() {
        @Override
        public void onClick(TextView view, int key, ReplaceSpan replaceSpan) {
            // 空位未填时不处理
            if (replaceSpan.tag == null) {
                return;
            }
            // The tag can hold the chip view that filled this blank. Re-enabling it lets that
            // option be picked again.
            if (replaceSpan.tag instanceof View) {
                ((View) replaceSpan.tag).setEnabled(true);
            }
            replaceSpan.label = "";
            replaceSpan.tag = null;
            // Label and tag are cleared before the refresh, so the manager sees the blank as
            // empty, and invalidate redraws the text without the old answer.
            clozeManager.refreshSelection();
            questionContentView.invalidate();
        }
    };

    /**
     * 保存题目中的填空答案，并让当前子页保存答案
     */
    public void saveClozeAnswer() {
        if (questionBean != null && questionBean.getQuestionTypeId() == 5 && clozeManager != null) {
            int result = 0;
            TestQuestionDataBean saveBean = null;
            // 为保存当前题数据
            if (questionBean.getQuestionData().size() > 0) {
                saveBean = questionBean.getQuestionData().get(0);
            }
            if (saveBean != null) {
                saveBean.setQuestionAnswer(clozeManager.toAnswerString());
                saveBean.setClozeTestAnswer(clozeManager.toIndexedString());
                LiteOrmManager.getInstance();
                result = LiteOrmManager.update(saveBean);
                if (result < 1) {
                    EventBus.getDefault().post(new OpenEventBean());
                }
            }
        }

        // The blanks are saved first; the current child page is then marked not visible to the
        // user.
        if (currentPosition > -1 && fragments != null && currentPosition < fragments.size() ) {
            if (fragments.get(currentPosition) instanceof AnswerOptionsFragment){
                AnswerOptionsFragment childFragment = (AnswerOptionsFragment) fragments.get(currentPosition);
                if (childFragment != null) {
                    childFragment.setUserVisibleHint(false);
                }
            }
        }
    }


    /**
     * Fills the next free blank with content and keeps tag on it. The result is -1 when this group
     * has no cloze manager, and otherwise whatever fillNext returns; the caller treats any value
     * other than -1 as success.
     */
    public int recordAnswer(String content, Object tag) {
        if (clozeManager == null) {
            return -1;
        }
        return clozeManager.fillNext(content, tag);
    }

    /**
     * Like recordAnswer, but fills the blank at pos. AnswerOptionsFragment uses it to restore
     * saved index:option entries.
     */
    public int recordAnswerAt(String content, Object tag, int pos) {
        if (clozeManager == null) {
            return -1;
        }
        return clozeManager.fillAt(content, tag, pos);
    }

    public void resetBlanks() {
        if (clozeManager != null) {
            clozeManager.refreshSelection();
        }
    }

    public void goNext() {
        // Example with 3 pages: from page 1 it moves to page 2; from page 2, 3 <= 2 fails and
        // NextPositionEvent is posted instead.
        if (viewPager.getCurrentItem() + 1 <= fragments.size() - 1) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        } else {
            EventBus.getDefault().post(new NextPositionEvent());
        }
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        // Hiding this group saves its blanks and also marks the current child page not visible.
        saveClozeAnswer();
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                // 向后一页滑动
               if (currentPosition < position) {
                   int frontPosition = position - 1;
                   // 更新前一页
                   if (frontPosition >= 0 ) {
                       // This cast has no instanceof check, unlike the backward branch; every page
                       // built by lazyLoad is an AnswerOptionsFragment.
                       AnswerOptionsFragment frontFragment = (AnswerOptionsFragment) fragments.get(frontPosition);
                       if (frontFragment != null) {
                           frontFragment.setUserVisibleHint(false);
                       }
                   }
               }
               //  向前一页滑动
                if (currentPosition > position) {
                    int nextPosition = position + 1;
                   // 更新下一页
                    if ( nextPosition <= fragments.size() - 1 ) {
                        if (fragments.get(nextPosition) instanceof AnswerOptionsFragment){
                            AnswerOptionsFragment nextFragment = (AnswerOptionsFragment) fragments.get(nextPosition);
                            if (nextFragment != null) {
                                nextFragment.setUserVisibleHint(false);
                            }
                        }
                    }
                }
                // currentPosition is updated only after the comparisons above, which need the old
                // value. The counter is 1-based, and the index is written into the arguments,
                // where lazyLoad reads it when pages are built.
                currentPosition = position;
                answerNumView.setText((position+1)+"");
                getArguments().putInt("childPosition",position);
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the flag makes the next view rebuild its pages. Setting childPosition to -1
        // means that view opens on its first page unless a CurrentTwoEventBean moves it.
        dataLoaded = false;
        // 重置子页位置
        getArguments().putInt("childPosition",-1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView. It happens only here, so events still
        // arrive while the view is destroyed but the fragment is kept.
        EventBus.getDefault().unregister(this);
    }
}
