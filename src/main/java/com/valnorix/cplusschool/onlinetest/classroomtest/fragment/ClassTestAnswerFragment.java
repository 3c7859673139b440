/*
 * Shows one test question: its text sits above a ViewPager of answer pages, one page per item of
 * the TestQuestionBean given to newInstance. onCreateView finds the views, subscribes to EventBus
 * and calls loadQuestions, which builds the pages once, and only when the fragment is both ready
 * and visible. The question's type id picks the split ratio and the offscreen limit. For type 5, a
 * SpanBlankManager turns blank markers into spans that putAnswer, putAnswerAt and
 * spanClickListener fill and clear. On pause, the cloze answers are saved and the current page is
 * hidden. The selected page index is kept in the arguments under childPosition.
 */
package com.valnorix.cplusschool.onlinetest.classroomtest.fragment;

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

public class ClassTestAnswerFragment extends BaseFragment {

    /**
     * Each item becomes one page, so indices in questionData and fragments line up whenever the
     * type id is handled.
     */
    private List<TestQuestionDataBean> questionData;
    private ArrayList<Fragment> fragments;
    /**
     * Matches content that holds at least one blank marker, for example "The sky is  3  today". A
     * marker is two whitespace characters, a one- or two-digit number, then two more whitespace
     * characters.
     */
    private Pattern clozeBlankPattern = Pattern.compile("(.*?)\\s\\s\\d{1,2}\\s\\s(.*?)");
    private Pattern blankMarkerPattern = Pattern.compile("\\s\\s\\d{1,2}\\s\\s");
    private LinearLayout loadingLayout;
    private TextView questionContentView;
    private TextView questionTypeView;
    private TextView answerTypeView;
    private TextView answerNumView;
    private TextView answerTotalView;
    private SuperViewPager viewPager;
    /**
     * isReady turns true once the views are assigned, and loadQuestions waits for it. dataLoaded
     * blocks a rebuild until onDestroyView clears it.
     */
    private boolean isReady;
    private boolean dataLoaded;
    private TestQuestionBean questionBean;
    private SplitView splitView;
    /**
     * Page index last selected. onPageSelected compares it with the new index to choose the
     * neighbour to hide, and hideCurrentOptionFragment hides the page at this index.
     */
    private int currentPosition;
    private TestStatePagerAdapter pagerAdapter;
    private FragmentManager childFragmentManager;
    /**
     * Created only for type id 5. Without it, putAnswer and putAnswerAt return -1 and
     * refreshBlanks does nothing.
     */
    private SpanBlankManager clozeHelper;
    private boolean isSubmitted;
    private Activity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    public static ClassTestAnswerFragment newInstance(TestQuestionBean questionBean) {
        ClassTestAnswerFragment fragment = new ClassTestAnswerFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("typeBean", questionBean);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.class_test_answer, container, false);
        splitView = (SplitView) view.findViewById(R.id.splitview);
        loadingLayout = (LinearLayout) view.findViewById(R.id.loading);
        viewPager = (SuperViewPager) view.findViewById(R.id.viewPager);
        questionContentView = (TextView) view.findViewById(R.id.tv_question_content);
        questionTypeView = (TextView) view.findViewById(R.id.tv_question_type);
        answerTypeView = (TextView) view.findViewById(R.id.tv_answer_type);
        answerNumView = (TextView) view.findViewById(R.id.tv_answer_num);
        answerTotalView = (TextView) view.findViewById(R.id.tv_answer_total_num);
        // A missing extra counts as not submitted, so by default answers are saved on pause.
        isSubmitted = getActivity().getIntent().getBooleanExtra("isSubmitAnswers", false);
        isReady = true;
        dataLoaded = false;
        // EventBus throws if one subscriber registers twice, and onCreateView can run again before
        // onDestroy unregisters this instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        childFragmentManager = getChildFragmentManager();
        initListeners();
        loadQuestions();
        return view;
    }

    @Override
    protected void onFragmentPause() {
        super.onFragmentPause();
        hideCurrentOptionFragment();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The page hidden is the one beside the new position, not the old currentPosition.
                // Forward from 0 to 3 hides page 2; back from 3 to 1 hides page 2.
                if (currentPosition < position) {
                    int tempPosition = position - 1;
                    if (tempPosition >= 0) {
                        ClassTestAnswerOptionsFragment optionsPlus = (ClassTestAnswerOptionsFragment) fragments.get(tempPosition);
                        if (optionsPlus != null) {
                            optionsPlus.setUserVisibleHint(false);
                        }
                    }
                }
                if (currentPosition > position) {
                    int tempPosition = position + 1;
                    if (tempPosition <= fragments.size() - 1 && fragments.get(tempPosition) instanceof ClassTestAnswerOptionsFragment) {
                        ClassTestAnswerOptionsFragment optionsPlus = (ClassTestAnswerOptionsFragment) fragments.get(tempPosition);
                        if (optionsPlus != null) {
                            optionsPlus.setUserVisibleHint(false);
                        }
                    }
                }
                // The page number is shown 1-based. The index is saved under childPosition, which
                // the post in loadQuestions reads to pick the starting page.
                currentPosition = position;
                answerNumView.setText("" + (position + 1));
                getArguments().putInt("childPosition", position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void loadQuestions() {
        // Does nothing unless the views exist and the inherited isVisible flag is set, so loading
        // waits for a later call when both hold.
        if (isReady && isVisible) {
            if (dataLoaded) return;
            questionBean = (TestQuestionBean) getArguments().getSerializable("typeBean");
            if (questionBean != null) {
                answerTypeView.setText(questionBean.getQuestionTypeName());
                questionTypeView.setText(questionBean.getQuestionTypeName());
                questionContentView.setText(questionBean.getQuestionContent().replace("<br/>", "\n"));
                answerNumView.setVisibility(View.VISIBLE);
                answerTotalView.setVisibility(View.VISIBLE);
                // Types 5 and 6 overwrite this counter below with 1 over the item count.
                answerNumView.setText("" + questionBean.getNowCount());
                answerTotalView.setText("/" + questionBean.getTotalCount());

                questionData = questionBean.getQuestionData();
                fragments = new ArrayList<>();
                if (questionData != null && questionData.size() > 0) {
                    for (int i = 0; i < questionData.size(); i++) {
                        // Type ids 1–4 and 8 set a split ratio of 0 and keep one page offscreen.
                        // Type 7 also sets ratio 0 but keeps one page per option offscreen. Types
                        // 5 and 6 use ratio 0.5. Any other id adds no page.
                        switch (questionBean.getQuestionTypeId()) {
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                                splitView.setmSplitRatio(0.0f);
                                splitView.invalidate();
                                fragments.add(ClassTestAnswerOptionsFragment.newInstance(questionData.get(i)));
                                if (viewPager != null) {
                                    viewPager.setOffscreenPageLimit(1);
                                }
                                break;
                            case 5://填空
                                splitView.setmSplitRatio(0.5f);
                                clozeHelper = new SpanBlankManager();
                                // Every blank gets the same bracketed text: the longest option, or
                                // the fallback string when the item has no option list.
                                String hintFiller = longestOption(questionData.get(i).getOptions());

                                clozeHelper.setHint(hintFiller);
                                String str = replaceBlanks(questionBean.getQuestionContent(), hintFiller).replace("<br/>", "\n");
                                clozeHelper.bindText(spanClickListener, questionContentView, str);

                                fragments.add(ClassTestAnswerOptionsFragment.newInstance(questionData.get(i)));
                                answerNumView.setText("1");
                                answerTotalView.setText("/" + questionBean.getQuestionData().size());
                                // An item with 4 options sets the limit to 4, and a null option
                                // list gives 1. The loop runs once per item, so the last item's
                                // count wins.
                                viewPager.setOffscreenPageLimit(questionData.get(i).getOptions() != null ? questionData.get(i).getOptions().size() : 1);
                                break;
                            case 6:
                                splitView.setmSplitRatio(0.5f);
                                questionContentView.setText(questionBean.getQuestionContent().replace("<br/>", "\n"));
                                fragments.add(ClassTestAnswerOptionsFragment.newInstance(questionData.get(i)));
                                answerNumView.setText("1");
                                answerTotalView.setText("/" + questionBean.getQuestionData().size());
                                if (viewPager != null) {
                                    viewPager.setOffscreenPageLimit(questionData.get(i).getOptions() != null ? questionData.get(i).getOptions().size() : 1);
                                }
                                break;
                            case 7:
                                splitView.setmSplitRatio(0.0f);
                                splitView.invalidate();
                                fragments.add(ClassTestAnswerOptionsFragment.newInstance(questionData.get(i)));
                                if (viewPager != null) {
                                    viewPager.setOffscreenPageLimit(questionData.get(i).getOptions() != null ? questionData.get(i).getOptions().size() : 1);
                                }
                                break;
                            case 8:
                                splitView.setmSplitRatio(0.0f);
                                splitView.invalidate();
                                fragments.add(ClassTestAnswerOptionsFragment.newInstance(questionData.get(i)));
                                if (viewPager != null) {
                                    viewPager.setOffscreenPageLimit(1);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    // With no pages, because the id is unhandled or the item list is empty, the
                    // pager gets no adapter.
                    if (fragments.size() > 0 && viewPager != null) {
                        pagerAdapter = new TestStatePagerAdapter(childFragmentManager, fragments);
                        viewPager.setAdapter(pagerAdapter);
                    }
                }
            }
            dataLoaded = true;
            // Queued on the pager so it runs after this call returns. A childPosition of -1 or one
            // at or past the page count keeps the current page. The split view is shown and the
            // loading layout hidden either way.
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    int childPosition = getArguments().getInt("childPosition", -1);
                    if (childPosition > -1 && childPosition < fragments.size()) {
                        viewPager.setCurrentItem(childPosition);
                    }
                    splitView.setVisibility(View.VISIBLE);
                    loadingLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * 返回不定性选项的长度最大的
     */
    private String longestOption(List<TestOptionBean> optionses) {
        String s = "&&&&&&&&&";
        if (optionses == null) {
            return s;
        }
        String[] array = new String[optionses.size()];
        for (int i = 0; i < optionses.size(); i++) {
            String option = optionses.get(i).getOption();
            array[i] = option;
        }
        return StringHelper.longestString(array);
    }

    /**
     * Replaces every blank marker with "[" + hint + "]". The outer find only gates the inner loop.
     * The inner loop walks every marker on the first pass, and String.replace swaps all equal
     * copies, so later passes change nothing. "A  1  B  2  C" with hint "xy" becomes
     * "A[xy]B[xy]C".
     */
    private String replaceBlanks(String content, String hint) {
        String replacement = "[" + hint + "]";
        Matcher matcher = clozeBlankPattern.matcher(content);
        Matcher blankMarkerMatcher = blankMarkerPattern.matcher(content);
        String replaceResult = content;
        while (matcher.find()) {
            while (blankMarkerMatcher.find()) {
                replaceResult = replaceResult.replace(blankMarkerMatcher.group(), replacement);
            }
        }
        return replaceResult;
    }

    /**
     * Clicking a filled blank empties it. The View passed as tag to putAnswer or putAnswerAt is
     * enabled again, the span's label and tag are cleared, and the text is redrawn. A blank whose
     * tag is null is ignored.
     */
    private ReplaceSpan.OnClick spanClickListener = new ReplaceSpan.OnClick() {
        @Override
        public void onClick(TextView view, int blankIndex, ReplaceSpan span) {
            if (span.tag == null) {
                return;
            }
            if (span.tag instanceof View) {
                View answerView = (View) span.tag;
                answerView.setEnabled(true);
            }
            span.label = "";
            span.tag = null;
            clozeHelper.refreshSelection();
            questionContentView.invalidate();
        }
    };

    /**
     * Does nothing after submission. For type 5, the blank contents are written into the first
     * item as an answer string and an indexed string, then saved through LiteOrm. If the update
     * changes no row, an OpenEventBean is posted. Last, the page at currentPosition gets
     * setUserVisibleHint(false).
     */
    public void hideCurrentOptionFragment() {
        if (isSubmitted) {
            return;
        }
        TestQuestionDataBean dataBean = null;
        if (questionBean != null && questionBean.getQuestionTypeId() == 5 && clozeHelper != null) {
            if (questionBean.getQuestionData().size() > 0) {
                dataBean = questionBean.getQuestionData().get(0);
            }
            if (dataBean != null) {
                dataBean.setQuestionAnswer(clozeHelper.toAnswerString());
                dataBean.setClozeTestAnswer(clozeHelper.toIndexedString());
                int update = LiteOrmManager.getInstance().update(dataBean);
                if (update < 1) {
                    EventBus.getDefault().post(new OpenEventBean());
                }
            }
        }
        if (currentPosition > -1 && fragments != null) {
            if (currentPosition < fragments.size()) {
                if (fragments.get(currentPosition) instanceof ClassTestAnswerOptionsFragment) {
                    ClassTestAnswerOptionsFragment answerOptionsFragment = (ClassTestAnswerOptionsFragment) fragments.get(currentPosition);
                    if (answerOptionsFragment != null) {
                        answerOptionsFragment.setUserVisibleHint(false);
                    }
                }
            }
        }
    }

    /**
     * Runs on the main thread. A missing page list, or a position at or past the page count, is
     * dropped before posting. A negative position is dropped inside the runnable, which still
     * shows the split view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setCurrentItem(CurrentTwoEventBean currentTwoEventBean) {
        final int twoPosition = currentTwoEventBean.getTwoPosition();
        if (fragments == null || twoPosition >= fragments.size()) return;
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                if (twoPosition > -1 && twoPosition < fragments.size()) {
                    viewPager.setCurrentItem(twoPosition);
                }
                splitView.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Returns the result of the helper's fillNext. With no helper, which is the case for type ids
     * other than 5 or before loading, it returns -1 and fills nothing.
     */
    public int putAnswer(String content, Object tag) {
        if (clozeHelper == null) return -1;
        return clozeHelper.fillNext(content, tag);
    }

    public int putAnswerAt(String content, Object tag, int position) {
        if (clozeHelper == null) return -1;
        return clozeHelper.fillAt(content, tag, position);
    }

    public void refreshBlanks() {
        if (clozeHelper == null) return;
        clozeHelper.refreshSelection();
    }

    /**
     * With 3 pages and index 2 shown, 2 + 1 exceeds the last index of 2. So instead of moving, it
     * posts NextPositionEvent.
     */
    public void nextPage() {
        if ((viewPager.getCurrentItem() + 1) <= (fragments.size() - 1)) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        } else {
            EventBus.getDefault().post(new NextPositionEvent());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing dataLoaded lets the next onCreateView rebuild the pages. Setting childPosition
        // to -1 keeps that rebuild from reselecting the old page.
        dataLoaded = false;
        getArguments().putInt("childPosition", -1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The instance stays subscribed while only its view is destroyed, which is why
        // onCreateView checks isRegistered before registering.
        EventBus.getDefault().unregister(this);
    }
}
