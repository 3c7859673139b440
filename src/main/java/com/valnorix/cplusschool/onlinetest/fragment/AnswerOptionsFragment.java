/*
 * Shows one question of an online test and records the user's answer in its TestQuestionDataBean.
 * newInstance puts the bean in the arguments. onCreateView binds the views, and lazyLoad reads the
 * bean back and picks the layout from the question type id: a multi-line or single-line text box,
 * a spelling input, a row of tappable option chips for blanks in the parent's text, or a list of
 * selectable options. Chip taps and restored chip answers go through the parent
 * TestAnswerFragment, whose SpanBlankManager holds the blanks. Edits are written into the bean,
 * and saveAnswers, run from onInvisible, stores the bean through LiteOrmManager.
 */
package com.valnorix.cplusschool.onlinetest.fragment;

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
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valnorix.cplusschool.Pedometer.core.LiteOrmManager;
import com.valnorix.cplusschool.Utils.ScreenUtils;
import com.valnorix.cplusschool.Utils.GlideImageLoader;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.fragment.BaseFragment;
import com.valnorix.cplusschool.onlinetest.adapter.OnLineTestAnswerOptionsAdapter;
import com.valnorix.cplusschool.onlinetest.bean.TestOptionBean;
import com.valnorix.cplusschool.onlinetest.bean.TestQuestionDataBean;
import com.valnorix.cplusschool.onlinetest.eventBusSubscribe.OpenEventBean;
import com.valnorix.cplusschool.onlinetest.widget.VerificationCodeInput;
import com.valnorix.cplusschool.widget.WarpLinearLayout;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AnswerOptionsFragment extends BaseFragment {
    private Activity activity;
    private TextView titleView;
    private RecyclerView optionsList;
    private EditText answerEdit;

    /**
     * Set only at the end of onCreateView. lazyLoad returns early while it is false, so it never
     * touches views that are not bound yet.
     */
    private boolean viewCreated;

    private OnLineTestAnswerOptionsAdapter optionsAdapter;
    /**
     * Assigned only in the default branch of lazyLoad; case 5 declares a local list with the same
     * name. For types 4, 5, 7 and 8 this field stays null, and saveAnswers relies on that.
     */
    private List<TestOptionBean> options;
    private VerificationCodeInput codeInput;
    private ImageView imageView;
    private int questionType = 0;
    /**
     * The parent fragment, cast in lazyLoad. Chip clicks and blank restores call into it, so this
     * page must be hosted by a TestAnswerFragment.
     */
    private TestAnswerFragment testFragment;
    private WarpLinearLayout optionsLayout;
    private TestQuestionDataBean questionBean;
    /**
     * Kept so bindListeners can remove the previous watcher before adding a new one. lazyLoad can
     * run more than once, and without the removal each edit would reach several watchers.
     */
    private TextWatcher answerWatcher;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * The bean is stored as a Serializable under "dataBean", and lazyLoad reads it back from the
     * same key.
     */
    public static AnswerOptionsFragment newInstance(TestQuestionDataBean bean) {
        AnswerOptionsFragment fragment = new AnswerOptionsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("dataBean", bean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.online_test_answer_options, container, false);
        optionsList = view.findViewById(R.id.rlv_options_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        optionsList.setLayoutManager(linearLayoutManager);
        titleView = view.findViewById(R.id.tv_options_title);
        answerEdit = view.findViewById(R.id.et_input_answer);
        codeInput = view.findViewById(R.id.verificationCodeInput);
        imageView = view.findViewById(R.id.iv_option_img);
        optionsLayout = view.findViewById(R.id.wll_list);
        // The flag must be set before this lazyLoad call. If the page is already visible, the
        // content is then filled in at once instead of waiting for the next visibility change.
        viewCreated = true;
        lazyLoad();
        return view;
    }

    @Override
    protected void lazyLoad() {
        // Both conditions are required. There is no loaded flag, so each call that passes re-reads
        // the bean and rebuilds the views.
        if (!viewCreated || !visible) {
            return;
        }
        testFragment = (TestAnswerFragment) getParentFragment();
        questionBean = (TestQuestionDataBean) this.getArguments().getSerializable("dataBean");
        if (questionBean != null) {

            this.questionType = questionBean.getQuestionTypeId();
            // The title image is shown only when its URL string is non-empty; otherwise the view
            // is removed from the layout.
            if (!TextUtils.isEmpty(questionBean.getTitleImg())) {
                imageView.setVisibility(View.VISIBLE);
                GlideImageLoader.getInstance().displayImageDefault(activity,questionBean.getTitleImg(),imageView);
            } else {
                imageView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(questionBean.getTitle())) {
                // Question text marks line breaks with <br/>, which a TextView would show
                // literally, so each one becomes a newline.
                titleView.setText(questionBean.getTitle().replace("<br/>", "\n"));
            }
            switch (this.questionType) {
                // Type 7 takes a long free-text answer: a box of at least 10 lines, filled with
                // any answer saved earlier.
                case 7:
                    if (!TextUtils.isEmpty(questionBean.getTitle())) {
                        titleView.setVisibility(View.VISIBLE);
                    }
                    optionsLayout.setVisibility(View.GONE);
                    optionsList.setVisibility(View.GONE);
                    answerEdit.setVisibility(View.VISIBLE);
                    answerEdit.setMinLines(10);
                    answerEdit.setText(questionBean.getQuestionAnswer());
                    break;
                // Type 4 uses the same text box as type 7, reduced to one minimum line.
                case 4:
                    if (!TextUtils.isEmpty(questionBean.getTitle())) {
                        titleView.setVisibility(View.VISIBLE);
                    }
                    optionsLayout.setVisibility(View.GONE);
                    optionsList.setVisibility(View.GONE);
                    answerEdit.setVisibility(View.VISIBLE);
                    answerEdit.setMinLines(1);
                    answerEdit.setText(questionBean.getQuestionAnswer());
                    break;
                case 8://完成拼写
                    String content = questionBean.getTitle();
                    if (!TextUtils.isEmpty(content)) {
                        titleView.setVisibility(View.VISIBLE);
                    }
                    // Unlike the check just above, this line uses content without a null test, so
                    // type 8 needs a title.
                    titleView.setText(content.replace("<br/>", "\n"));
                    optionsLayout.setVisibility(View.GONE);
                    optionsList.setVisibility(View.GONE);
                    answerEdit.setVisibility(View.GONE);
                    codeInput.setVisibility(View.VISIBLE);
                    // The word to spell is the text after the five-character marker "完成拼写：" and
                    // before the last <br/>, with spaces removed. Example: "完成拼写：c a t<br/>" gives
                    // substring(5, 10) = "c a t", which becomes "cat". The saved letters are
                    // passed too, so earlier input is restored.
                    String key = content.substring(content.indexOf("完成拼写：") + 5, content.lastIndexOf("<br/>")).replace(
                            " ", "");
                    codeInput.setContent(key, questionBean.getClozeTestAnswer());
                    break;
                // Type 5 hides its own title because the parent shows the passage with clickable
                // blanks. The options become chips, and the saved cloze answer is split on commas
                // into "index:option" entries for addOptionView to restore.
                case 5: {
                    titleView.setText("");
                    titleView.setVisibility(View.GONE);
                    optionsLayout.setVisibility(View.VISIBLE);
                    optionsList.setVisibility(View.GONE);
                    String[] answers = null;
                    if (!TextUtils.isEmpty(questionBean.getClozeTestAnswer())) {
                        answers = questionBean.getClozeTestAnswer().split(",");
                    }
                    List<TestOptionBean> options = questionBean.getOptions();
                    // Old chips are cleared first. Otherwise a repeated lazyLoad would add every
                    // option twice.
                    optionsLayout.removeAllViews();
                    for (int i = 0; i < options.size(); i++) {
                        addOptionView(options.get(i).getOption(), answers);
                    }
                    // Runs after all chips, and any restored fills, are added, so the parent's
                    // blanks are refreshed once with the final state.
                    testFragment.resetBlanks();
                    break;
                }
                // Covers every other type id, including 1, 2, 3 and 6. Options are shown in a
                // list, and their check flags are what saveAnswers later turns into the answer.
                default:
                    if (!TextUtils.isEmpty(questionBean.getTitle())) {
                        titleView.setVisibility(View.VISIBLE);
                    }
                    optionsLayout.setVisibility(View.GONE);
                    optionsList.setVisibility(View.VISIBLE);
                    options = questionBean.getOptions();
                    if (options != null) {
                        optionsAdapter = new OnLineTestAnswerOptionsAdapter(options);
                        optionsList.setAdapter(optionsAdapter);
                    }
                    break;
            }
            // Listeners are bound after the switch so that the item click listener reaches the
            // adapter just created, and not one from an earlier load.
            bindListeners();
        }
    }

    /**
     * Builds one chip for an option. Its text is also its tag, which the click handler reads back.
     * Saved answers that name this option put it back into its blank.
     */
    private void addOptionView(String content, String[] answers) {
        // 15 dp horizontal and 5 dp vertical padding, converted to pixels for the current screen.
        int h = ScreenUtils.dpToPx(activity, 15);
        int v = ScreenUtils.dpToPx(activity, 5);
        TextView view = new TextView(activity);
        view.setBackgroundResource(R.drawable.btn_gray_white);
        view.setPadding(h, v, h, v);
        view.setTextColor(getResources().getColor(R.color.text_color_555));
        view.setTextSize(14);
        view.setGravity(Gravity.CENTER);
        view.setText(content);
        view.setTag(content);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tag = (String) v.getTag();
                if (TextUtils.isEmpty(tag)) {
                    return;
                }
                // The parent fills the next free blank with this option. It returns -1 when it has
                // no cloze manager, and otherwise whatever fillNext gives. The chip is disabled
                // only on success, so an option is used once, and the parent's blank click handler
                // later re-enables the view it stored as a span's tag.
                int pos = testFragment.recordAnswer(tag, v);
                if (pos != -1) {
                    v.setEnabled(false);
                }
            }
        });

        // 恢复已保存的“序号:选项”答案
        if (answers != null) {
            for (String answer : answers) {
                // Each saved entry has the form index:option. Example: with saved "0:run,2:walk",
                // the chip "walk" matches "2:walk" and goes back into blank 2. Entries without a
                // colon are skipped by the length check.
                String[] splits = answer.split(":");
                if (splits.length > 1 && content.equals(splits[1])) {
                    int pos = testFragment.recordAnswerAt(content, view, Integer.parseInt(splits[0]));
                    if (pos != -1) {
                        view.setEnabled(false);
                    }
                }
            }
        }
        // The chip is added only after it has been restored, so it first appears already enabled
        // or disabled.
        optionsLayout.addView(view);
    }

    /**
     * Copies the list selection into the bean and stores it. Because lazyLoad never sets the
     * options field for type 5, that type always returns here, and the parent's saveClozeAnswer
     * stores its blanks instead.
     */
    public void saveAnswers() {
        if (questionBean == null || (options == null && questionType == 5)) {
            return;
        }
        StringBuffer selectOption = new StringBuffer();
        for (int j = 0 ; options != null && j < options.size();j++) {
            if (options.get(j).isCheck()) {
                // Example: checked options with qcodes A and C build "A,C,", and the trailing
                // comma is dropped below, giving "A,C". The check flag is also set on the bean's
                // own option at the same index.
                selectOption.append(options.get(j).getQcode() + ",");
                questionBean.getOptions().get(j).setCheck(true);
            }
        }
        if (selectOption.length() > 0) {
            selectOption.deleteCharAt(selectOption.length() - 1);
        }
        // Only list-type questions overwrite the answer. Text and spelling answers have already
        // been put into the bean by their listeners, and an empty selection here would erase them.
        if (options != null) {
            questionBean.setQuestionAnswer(selectOption.toString());
        }
        // 保存数据
        LiteOrmManager.getInstance();
        // A result below 1 means the update reported no stored row, and OpenEventBean is posted in
        // that case.
        int result = LiteOrmManager.update(questionBean);
        if (result < 1) {
            EventBus.getDefault().post(new OpenEventBean());
        }
        LogUtils.logError("onInvisible",result+"");
    }

    /**
     *  页面切换、退出测试答题页面时触发
     */
    @Override
    protected void onInvisible() {
        super.onInvisible();
        // The bean is null until lazyLoad has run, so a page that was never shown saves nothing.
        if (questionBean != null) {
            LogUtils.logError("onInvisible",questionBean.toString());
            saveAnswers();
        }
    }

    @Override
    protected void bindListeners() {
        answerEdit.removeTextChangedListener(answerWatcher);
        answerWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String answer = s.toString();
                // Each edit goes straight into the bean. Nothing is stored until saveAnswers runs.
                questionBean.setQuestionAnswer(answer);
            }
        };
        answerEdit.addTextChangedListener(answerWatcher);

        codeInput.setOnCompleteListener(new VerificationCodeInput.OnCompleteListener() {
            @Override
            public void onComplete(String word, String typedLetters) {
                // The answer keeps the word and the blank answer keeps the typed letters, so both
                // are available when the page is rebuilt.
                questionBean.setQuestionAnswer(word);
                questionBean.setClozeTestAnswer(typedLetters);
            }
        });

        if (optionsAdapter != null) {
            optionsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // 只保留当前选中项，并跳到下一题
                    if (AnswerOptionsFragment.this.questionType == 1 || AnswerOptionsFragment.this.questionType == 3) {
                        for (int i = 0; i < options.size(); i++) {
                            options.get(i).setCheck(false);
                        }
                        options.get(position).setCheck(true);
                        optionsAdapter.notifyDataSetChanged();
                        optionsList.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                TestAnswerFragment parent = (TestAnswerFragment) getParentFragment();
                                if (parent != null) {
                                    parent.goNext();
                                }
                            }
                        }, 200);
                    } else { // 切换当前项的选中状态
                        // All other list types are multiple choice: a tap toggles one option, and
                        // only that row is redrawn.
                        options.get(position).setCheck(!options.get(position).isCheck());
                        optionsAdapter.notifyItemChanged(position);
                    }
                }
            });
        }
    }
}
