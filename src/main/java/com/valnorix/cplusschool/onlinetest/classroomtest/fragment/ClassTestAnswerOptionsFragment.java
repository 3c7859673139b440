/*
 * Shows one test question taken from the serialized "dataBean" argument, lays it out by question
 * type and writes the user's answer back into that same question object. onCreateView binds the
 * views, reads the submitted flag from the activity intent and then calls loadData, which renders
 * only once the view exists and the fragment is visible, and ends by calling setListeners. For
 * cloze questions the option chips hand answers to the parent ClassTestAnswerFragment through
 * putAnswer, putAnswerAt and refreshBlanks. When the page becomes invisible before submission,
 * saveAnswers writes the question back through LiteOrmManager.
 */
package com.valnorix.cplusschool.onlinetest.classroomtest.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.d.m;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valnorix.cplusschool.Pedometer.core.LiteOrmManager;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.GlideImageLoader;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.ScreenUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.fragment.BaseFragment;
import com.valnorix.cplusschool.onlinetest.bean.TestOptionBean;
import com.valnorix.cplusschool.onlinetest.bean.TestQuestionDataBean;
import com.valnorix.cplusschool.onlinetest.classroomtest.adapter.ClassTestAnswerOptionsAdapter;
import com.valnorix.cplusschool.onlinetest.eventBusSubscribe.OpenEventBean;
import com.valnorix.cplusschool.onlinetest.widget.VerificationCodeInput;
import com.valnorix.cplusschool.widget.WarpLinearLayout;

import edu.cn.sdutcmCSchool.R;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassTestAnswerOptionsFragment extends BaseFragment {
    private TextView titleText; //  题目题干
    private ImageView titleImage; //  题目图片
    private RecyclerView optionList; // 题目选项
    private WarpLinearLayout optionsContainer;
    private EditText answerInput; //  答案填空
    private VerificationCodeInput verificationInput; //  答案填空（带拼写提示）
    private RelativeLayout rightAnswerLayout, analysisLayout;
    private TextView rightAnswerText, analysisText; // 正确答案和题目解析


    /**
     * Captured in onAttach and used as the Context for the layout manager, image loading,
     * preferences and dp conversion, so none of these work before the fragment is attached.
     */
    private Activity activity;
    private ClassTestAnswerFragment parentFragment;
    /**
     * Stays null except on choice-type pages, which lets saveAnswers tell page kinds apart.
     */
    private List<TestOptionBean> options;

    private TestQuestionDataBean questionData; // 题目信息
    private ClassTestAnswerOptionsAdapter optionAdapter;

    private boolean isViewCreated; //  视图是否已创建
    /**
     * Type codes used below: 4 is fill-in, 7 is multi-line text, 8 is spelling, 5 is cloze, 1 and
     * 3 are single choice, and every other code toggles options independently.
     */
    private int questionType = 0; //  题目类型
    /**
     * Taken from the activity intent extra "isSubmitAnswers"; when true, inputs are locked and
     * correct answers are shown.
     */
    private boolean isSubmitted;//是否提交

    private SharePreferenceUtils prefUtils;
    /**
     * Kept in a field so setListeners can detach the previous watcher before adding a new one,
     * because loadData, and with it setListeners, can run more than once.
     */
    private TextWatcher answerWatcher;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * The question is stored under the key "dataBean", and loadData reads it back under the same
     * key, so the two must stay in step.
     */
    public static ClassTestAnswerOptionsFragment newInstance(TestQuestionDataBean questionData) {
        ClassTestAnswerOptionsFragment fragment = new ClassTestAnswerOptionsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("dataBean", questionData);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.class_test_answer_options, container, false);

        optionList = (RecyclerView) view.findViewById(R.id.rlv_options_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        optionList.setLayoutManager(linearLayoutManager);
        titleText = (TextView) view.findViewById(R.id.tv_options_title);
        answerInput = (EditText) view.findViewById(R.id.et_input_answer);
        verificationInput = (VerificationCodeInput) view.findViewById(R.id.verificationCodeInput);
        titleImage = (ImageView) view.findViewById(R.id.iv_option_img);
        optionsContainer = (WarpLinearLayout) view.findViewById(R.id.wll_list);

        rightAnswerLayout = (RelativeLayout) view.findViewById(R.id.rl_right_answer);
        rightAnswerText = (TextView) view.findViewById(R.id.tv_right_answer);
        analysisLayout = (RelativeLayout) view.findViewById(R.id.rl_right_analysis);
        analysisText = (TextView) view.findViewById(R.id.tv_right_analysis);

        prefUtils = new SharePreferenceUtils(activity);

        // Read before loadData runs, because every branch in loadData depends on it.
        isSubmitted = getActivity().getIntent().getBooleanExtra("isSubmitAnswers", false);
        // Set before the first loadData call so rendering can happen now if the fragment is
        // already visible; otherwise it waits for a later loadData call.
        isViewCreated = true;

        loadData();
        return view;
    }

    @Override
    protected void loadData() {
        // Both flags are needed, since the views are null before onCreateView and a hidden page
        // should not render.
        if (isViewCreated && isVisible) {
            // Assumes this fragment is hosted inside ClassTestAnswerFragment; the cast throws
            // otherwise.
            parentFragment = (ClassTestAnswerFragment) getParentFragment();
            questionData = (TestQuestionDataBean) getArguments().getSerializable("dataBean");
            if (questionData == null) return;

            questionType = questionData.getQuestionTypeId();
            if (!TextUtils.isEmpty(questionData.getTitleImg())) {
                titleImage.setVisibility(View.VISIBLE);
                GlideImageLoader.getInstance().displayImageDefault(activity, questionData.getTitleImg(), titleImage);
            } else {
                titleImage.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(questionData.getTitle())) {
                titleText.setText(questionData.getTitle().replace("<br/>", "\n")); // 试题题干
            }

            String answerTitle = null;
            // After submission, the stored string is looked up under "test_answer_" plus the exam
            // id, parsed as JSON, and indexed by the question detail id as a string; that value is
            // a second JSON string holding "answer" and "answerAnalysis". For example, detail id
            // 305 looks up key "305" and may yield answer "A,C".
            if (isSubmitted) {// 已提交答案
                 String examId = getActivity().getIntent().getStringExtra("exam_id");
                String answerStr = m.a(activity, "test_answer_" + examId);
                JSONObject jsonObject;
                try {
                     jsonObject = new JSONObject(answerStr);
                     answerStr =  Function.getInstance().getString(jsonObject, "" + questionData.getQuestionDetailId());
                     jsonObject = new JSONObject(answerStr);
                     answerTitle = Function.getInstance().getString(jsonObject, "answer");
                     String answerAnalysis = Function.getInstance().getString(jsonObject, "answerAnalysis");
                     analysisText.setText(answerAnalysis);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                analysisLayout.setVisibility(View.VISIBLE); // 显示解析信息
            } else {
                // Both answer rows stay hidden while answering.
                rightAnswerLayout.setVisibility(View.GONE);
                analysisLayout.setVisibility(View.GONE);
            }

            String[] clozeTestAnswer = null;
            switch (questionType) {
                case 4: // 填空
                    if (!TextUtils.isEmpty(questionData.getTitle())) {
                        titleText.setVisibility(View.VISIBLE); // 试题题干
                    }
                    optionsContainer.setVisibility(View.GONE);
                    optionList.setVisibility(View.GONE);
                    answerInput.setVisibility(View.VISIBLE);
                    answerInput.setMinLines(1);
                    // Restores text saved earlier for this question.
                    answerInput.setText(questionData.getQuestionAnswer()); //  问题答案

                    if (isSubmitted && !TextUtils.isEmpty(answerTitle)) {
                        rightAnswerLayout.setVisibility(View.VISIBLE);
                        rightAnswerText.setText(answerTitle);
                        // Editing is locked only when a correct answer was actually found to show.
                        answerInput.setFocusable(false);
                    }
                    break;
                case 7: // 多行输入
                    if (!TextUtils.isEmpty(questionData.getTitle())) {
                        titleText.setVisibility(View.VISIBLE);
                    }
                    optionsContainer.setVisibility(View.GONE);
                    optionList.setVisibility(View.GONE);
                    answerInput.setVisibility(View.VISIBLE);
                    // Ten minimum lines give essay questions a larger box than the single line
                    // used for fill-in.
                    answerInput.setMinLines(10);
                    answerInput.setText(questionData.getQuestionAnswer());

                    if (isSubmitted && !TextUtils.isEmpty(answerTitle)) {
                        rightAnswerLayout.setVisibility(View.VISIBLE);
                        rightAnswerText.setText(answerTitle);
                        answerInput.setFocusable(false);
                    }
                    break;
                case 8: // 单词拼写
                    String title = questionData.getTitle();
                    if (!TextUtils.isEmpty(title)) {
                        titleText.setVisibility(View.VISIBLE);
                    }
                    titleText.setText(title.replace("<br/>", "\n"));
                    optionsContainer.setVisibility(View.GONE);
                    optionList.setVisibility(View.GONE);
                    answerInput.setVisibility(View.GONE);
                    verificationInput.setVisibility(View.VISIBLE);

                    // The hint letters lie between the marker "完成拼写：", which is five characters
                    // long (hence +5), and the last "<br/>", with spaces removed. For example,
                    // "请完成拼写：a _ p l e<br/>" gives "a_ple".
                    String tips = title.substring(title.indexOf("完成拼写：") + 5, title.lastIndexOf("<br/>")).replace(" ", "");
                    // The second argument passes back the letters typed earlier, which onComplete
                    // stores in clozeTestAnswer.
                    verificationInput.setLetters(tips, questionData.getClozeTestAnswer());

                    if (isSubmitted && !TextUtils.isEmpty(answerTitle)) {
                        rightAnswerLayout.setVisibility(View.VISIBLE);
                        rightAnswerText.setText(answerTitle);
                        verificationInput.setEnabled(false); // 拼写输入框不可用
                    }
                    break;
                case 5: // 完形填空
                    titleText.setText("");
                    titleText.setVisibility(View.GONE);
                    optionsContainer.setVisibility(View.VISIBLE);
                    optionList.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(questionData.getClozeTestAnswer())) {
                        // Saved cloze answers are comma-separated "blankIndex:optionText" pairs
                        // that addOptionView matches against each chip.
                        clozeTestAnswer = questionData.getClozeTestAnswer().split(",");
                    }
                    List<TestOptionBean> clozeOptions = questionData.getOptions();
                    // Clearing first keeps repeated loadData calls from duplicating the chips.
                    optionsContainer.removeAllViews();
                    for (int i = 0; i < clozeOptions.size(); i++) {
                        addOptionView(clozeOptions.get(i).getOption(), clozeTestAnswer);
                    }
                    // Runs after every chip has been added and any saved answers have been placed.
                    parentFragment.refreshBlanks();

                    if (isSubmitted && !TextUtils.isEmpty(answerTitle)) {
                        rightAnswerLayout.setVisibility(View.VISIBLE);
                        rightAnswerText.setText(answerTitle);
                    }
                    break;
                default:
                    if (!TextUtils.isEmpty(questionData.getTitle())) {
                        titleText.setVisibility(View.VISIBLE); // 试题题干
                    }
                    optionsContainer.setVisibility(View.GONE);
                    optionList.setVisibility(View.VISIBLE);
                    rightAnswerLayout.setVisibility(View.GONE);
                    options = questionData.getOptions();
                    if(options != null) {
                        if (isSubmitted && !TextUtils.isEmpty(answerTitle)) {
                            // Options whose qcode appears in the comma-separated correct answer
                            // are flagged; for example, "A,C" flags the options with qcode A and
                            // C.
                            List<String> stringList = Arrays.asList(answerTitle.split(","));
                            for (int i = 0; i < options.size(); i++) {
                                if (stringList.contains(options.get(i).getQcode())) {
                                    options.get(i).setRightAnswer(true);
                                }
                            }
                        }
                        optionAdapter = new ClassTestAnswerOptionsAdapter(options);
                        optionAdapter.setShowAnswer(isSubmitted);
                        optionList.setAdapter(optionAdapter);
                    }

                    break;
            }

            // Runs last so that optionAdapter, when created above, already exists for the item
            // click listener.
            setListeners();
        }
    }

    // 动态添加填空选项
    private void addOptionView(String option, String[] tempAnswerArr) {
        // Builds one tappable chip per cloze option, with the option text kept in the tag for the
        // click handler.
        int paddingLeft = ScreenUtils.dp2px(activity, 15f);
        int paddingTop = ScreenUtils.dp2px(activity, 5f);
        TextView textView = new TextView(activity);
        textView.setBackgroundResource(R.drawable.btn_gray_white);
        textView.setPadding(paddingLeft, paddingTop, paddingLeft, paddingTop);
        textView.setTextColor(getResources().getColor(R.color.text_color_555));
        textView.setTextSize(14f);
        textView.setGravity(Gravity.CENTER);
        textView.setText(option);
        textView.setTag(option);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String option = (String) v.getTag();
                if (!isSubmitted && !TextUtils.isEmpty(option)) {// 如果没有提交，可以继续填选项
                    // The parent returns the blank position filled, or -1 if nothing was placed;
                    // only on success is the chip disabled, so an option cannot be used twice.
                    int updatePosition = parentFragment.putAnswer(option, v);
                    if (updatePosition != -1) { // 点击后记录答案，设置选项不可用
                        v.setEnabled(false);
                    }
                }
            }
        });

        // 设置已保存的答案
        if (tempAnswerArr != null) {
            for (String tempOption : tempAnswerArr) {
                // Each saved entry is split at ":"; entries without a second part are skipped. For
                // example, "2:went" places the chip "went" at blank 2 and disables it when the
                // parent accepts it.
                String[] splits = tempOption.split(":");
                if (splits.length > 1 && option.equals(splits[1])) {
                    int updatePosition = parentFragment.putAnswerAt(option, textView, Integer.parseInt(splits[0]));
                    if (updatePosition != -1) {
                        textView.setEnabled(false);
                    }
                }
            }
        }
        // The chip is added to the container after any saved answer has been placed.
        optionsContainer.addView(textView);
    }

    /**
     * 保存题目答案到本地数据库
     */
    public void saveAnswers() {
        // options is only assigned in the option-list branch. Fill-in, essay and spelling pages
        // keep the answer their listeners wrote into questionData; cloze pages are saved by
        // ClassTestAnswerFragment.
        if (questionData == null || (options == null && questionType == 5)) return;

        // Joins the qcodes of checked options; for example, A and C checked gives "A,C". The
        // trailing comma is removed only when something was appended, so no selection gives "".
        StringBuffer sb = new StringBuffer();
        for (int i = 0; options != null && i < options.size(); i++) {
            if (options.get(i).isCheck()) {
                sb.append(options.get(i).getQcode() + ",");
                // Mirrors the check state onto questionData's option list at the same index.
                questionData.getOptions().get(i).setCheck(true);
            }
        }
        if (sb.length() > 0) { // 判断是否有选择答案
            sb.deleteCharAt(sb.length() - 1);
        }

        // Only choice pages overwrite the answer; other pages keep what their listeners wrote.
        if (options != null) {
            questionData.setQuestionAnswer(sb.toString());
        }
        // update returns the number of rows written; fewer than one posts OpenEventBean.
        int rowUpdate = LiteOrmManager.getInstance().update(questionData);
        if (rowUpdate < 1) { // 保存失败时发送事件
            EventBus.getDefault().post(new OpenEventBean());
        }
        LogUtils.logError("onInvisible", "" + rowUpdate);
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        // Saving happens only before submission, so reviewing a submitted test never writes to the
        // database.
        if (!isSubmitted && questionData != null) { // 没有提交时，页面切换时保存当前作答，
            LogUtils.logError("onInvisible", questionData.toString());
            saveAnswers();
        }
    }

    @Override
    protected void setListeners() {
        // 主观题填写监听
        answerInput.removeTextChangedListener(answerWatcher);
        answerWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit is copied into questionData at once, so saveAnswers always sees the
                // latest text.
                questionData.setQuestionAnswer(s.toString());
            }
        };
        answerInput.addTextChangedListener(answerWatcher);

        // 单词拼写结果监听
        verificationInput.setOnCompleteListener(new VerificationCodeInput.OnCompleteListener() {
            @Override
            public void onComplete(String word, String typedLetters) {
                // word is the answer. typedLetters is kept as the cloze answer so the spelling
                // input can be restored later.
                questionData.setQuestionAnswer(word);
                questionData.setClozeTestAnswer(typedLetters);
            }
        });

        // 选项列表点击监听
        if (optionAdapter != null) {
            optionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                    if (!isSubmitted) { // 没提交答案可继续选择
                        // Single choice clears every option, checks the tapped one, redraws the
                        // whole list and then moves to the next question after 200 ms.
                        if (questionType == 1 || questionType == 3) { // 单选
                            for (int i = 0; i < options.size(); i++) {
                                options.get(i).setCheck(false);
                            }
                            options.get(position).setCheck(true);
                            optionAdapter.notifyDataSetChanged();

                            // 选中后跳转到下题
                            optionList.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The parent is looked up again when the delayed task runs and
                                    // null-checked, because the fragment may be detached by then.
                                    ClassTestAnswerFragment parent = (ClassTestAnswerFragment) getParentFragment();
                                    if (parent != null) {
                                        parent.nextPage();
                                    }
                                }
                            }, 200);
                        } else {
                            // Multiple choice toggles only the tapped option and redraws just that
                            // row.
                            options.get(position).setCheck(!options.get(position).isCheck()); // 选中或者取消选中
                            optionAdapter.notifyItemChanged(position);
                        }
                    }
                }
            });
        }
    }
}
