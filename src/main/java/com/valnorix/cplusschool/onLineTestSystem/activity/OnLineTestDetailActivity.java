/*
 * Runs one online exam as a chain of server calls. loadCard fetches the answer card and flattens
 * its groups into cards, putting a header cell before each group's question cells. showQuestion
 * fetches one question by its cell's ai_id and rebuilds the option list with the saved choices
 * ticked; choose changes the ticks, saves them and marks the card cell. The cards list is shared
 * by the grid adapter, the span lookup and the index helpers, and question indexes count only
 * non-header cells. current changes only when a question reply arrives, so prev and next always
 * step from the question last shown.
 */
package com.valnorix.cplusschool.onLineTestSystem.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ab.d.i;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommDialog;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.dao.BaseResponseHandler;
import com.valnorix.cplusschool.onLineTestSystem.adapter.OnLineTestCardAdapter;
import com.valnorix.cplusschool.onLineTestSystem.adapter.OnLineTestDetailAdapter;
import com.valnorix.cplusschool.onLineTestSystem.bean.TestCardBean;
import com.valnorix.cplusschool.onLineTestSystem.bean.TestCardDataBean;
import com.valnorix.cplusschool.onLineTestSystem.bean.TestOptionBean;
import com.valnorix.cplusschool.onLineTestSystem.bean.TestQuestionBean;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import edu.cn.sdutcmCSchool.R;

/**
 * Takes an online exam (extra testId): one question at a time with its options, the answer card
 * (answered questions filled), and hand-in. Each choice is saved at once; handing in returns
 * RESULT_OK with the paper's tpiId, which the exam list opens as the score.
 */
public class OnLineTestDetailActivity extends ImmersiveBaseActivity {
    /**
     * Comes from the "testId" extra and is sent as examID in every request.
     */
    private String testId;
    private TextView typeView, countView, contentView, cardButton;
    private RecyclerView optionsView, cardView;
    /**
     * Both adapters are built on these two lists, so the lists are cleared and refilled in place
     * and the adapter is then notified; they are never replaced.
     */
    private final List<TestOptionBean> options = new ArrayList<>();
    private final List<TestCardBean> cards = new ArrayList<>();
    private OnLineTestDetailAdapter optionsAdapter;
    private OnLineTestCardAdapter cardAdapter;
    /**
     * The last question received; it stays null until the first reply reads, and is set back to
     * null when a reply fails to parse. choose and submit both read it.
     */
    private TestQuestionBean question;
    /** The position of the shown question among the card's question cells. */
    private int current = -1;
    private CommDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ole_online_test_detail);
        init();
        setListener();
        // Index 0 shows the first question once the card has arrived.
        loadCard(0);
    }

    @Override
    protected void init() {
        super.init();
        testId = getIntent().getStringExtra("testId");
        dialog = new CommDialog(this);
        ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.ole_online_test_title));
        typeView = (TextView) findViewById(R.id.tv_question_type);
        countView = (TextView) findViewById(R.id.tv_question_count);
        contentView = (TextView) findViewById(R.id.tv_question_content);
        cardButton = (TextView) findViewById(R.id.tv_test_card);
        optionsView = (RecyclerView) findViewById(R.id.rv_options);
        cardView = (RecyclerView) findViewById(R.id.rv_card);
        optionsView.setLayoutManager(new LinearLayoutManager(this));
        optionsAdapter = new OnLineTestDetailAdapter(options);
        optionsView.setAdapter(optionsAdapter);
        // Five columns. A header cell spans all five, so each group starts on a new row: a group
        // of 7 questions takes a header row, a row of 5 and a row of 2.
        final GridLayoutManager grid = new GridLayoutManager(this, 5);
        grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The bounds check covers any position the adapter asks about beyond the current
                // cards list.
                return position < cards.size() && cards.get(position).isTitle() ? 5 : 1;
            }
        });
        cardView.setLayoutManager(grid);
        cardAdapter = new OnLineTestCardAdapter(cards);
        cardView.setAdapter(cardAdapter);
    }

    @Override
    protected void setListener() {
        super.setListener();
        findViewById(R.id.iv_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        optionsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                choose(position);
            }
        });
        cardAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Header taps do nothing; a question cell hides the card and is turned from its
                // card position into a question index.
                if (!cards.get(position).isTitle()) {
                    cardView.setVisibility(View.GONE);
                    showQuestion(questionIndex(position));
                }
            }
        });
        cardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the card between shown and hidden.
                cardView.setVisibility(cardView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        findViewById(R.id.tv_test_prev).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showQuestion ignores an out-of-range index, so prev on the first question does
                // nothing, and neither does prev before any question has loaded (-1 - 1).
                showQuestion(current - 1);
            }
        });
        findViewById(R.id.tv_test_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the first question loads, current is -1, so next asks for index 0; on the
                // last question it does nothing.
                showQuestion(current + 1);
            }
        });
        findViewById(R.id.tv_test_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed on either answer; only confirming submits.
                dialog.showDialog(getString(R.string.cancel), getString(R.string.pickerview_submit), getString(R.string.trip),
                        getString(R.string.ole_online_test_submit_trip), new CommDialog.ConfirmListener() {
                            @Override
                            public void onResult(boolean isConfirm) {
                                dialog.closeDialog();
                                if (isConfirm) {
                                    submit();
                                }
                            }
                        });
            }
        });
    }

    /** Loads the answer card, then shows the question at index (among the question cells). */
    private void loadCard(final int index) {
        CommonRequestParams params = new CommonRequestParams("oleGetExamCard");
        params.a("examID", testId);
        com.ab.http.e.a(this).a(AppConfig.cplusApiUrl, params, new BaseResponseHandler(this, true, params) {
            @Override
            public void onDataReceived(String content) {
                // Cleared before parsing, so a reply that fails to read leaves an empty card, and
                // the showQuestion call below then returns at once.
                cards.clear();
                List<TestCardDataBean> groups = null;
                try {
                    groups = i.a(new JSONObject(content).optString("data"), new TypeToken<List<TestCardDataBean>>() {
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (groups != null) {
                    for (TestCardDataBean group : groups) {
                        // A header cell built from the group's eqt_id and name goes in front of
                        // that group's question cells.
                        cards.add(new TestCardBean(group.getEqt_id(), group.getEqt_name(), true, TestCardBean.TEXT2));
                        cards.addAll(group.getData());
                    }
                }
                cardAdapter.notifyDataSetChanged();
                // Runs only after the card is rebuilt, because showQuestion counts question cells
                // from cards.
                showQuestion(index);
            }
        });
    }

    /**
     * Rebuilt from cards on each call, in card order; a position in this list is the question
     * index used by current, the count text and prev/next.
     */
    private List<TestCardBean> questionCells() {
        List<TestCardBean> cells = new ArrayList<>();
        for (TestCardBean card : cards) {
            if (!card.isTitle()) {
                cells.add(card);
            }
        }
        return cells;
    }

    private int questionIndex(int cardPosition) {
        // Returns -1 when the cell is not found, and showQuestion ignores that.
        return questionCells().indexOf(cards.get(cardPosition));
    }

    private void showQuestion(final int index) {
        final List<TestCardBean> cells = questionCells();
        if (index < 0 || index >= cells.size()) {
            return;
        }
        CommonRequestParams params = new CommonRequestParams("oleGetExamQuestion");
        params.a("examID", testId);
        // The server picks the question by the cell's ai_id, not by its index.
        params.a("ai_id", cells.get(index).getAi_id() + "");
        com.ab.http.e.a(this).a(AppConfig.cplusApiUrl, params, new BaseResponseHandler(this, true, params) {
            @Override
            public void onDataReceived(String content) {
                try {
                    question = i.a(new JSONObject(content).optString("data"), TestQuestionBean.class);
                } catch (Exception e) {
                    question = null;
                }
                if (question == null) {
                    return;
                }
                // Set only once the reply has been read, so a failed load keeps the previous
                // position.
                current = index;
                typeView.setText(question.getEqt_name());
                // Index 2 of 10 question cells shows "3/10".
                countView.setText((index + 1) + "/" + cells.size());
                // The HTML is turned into text and its styling is dropped by toString; trim
                // removes leading and trailing whitespace.
                contentView.setText(Html.fromHtml(question.getLi_content()).toString().trim());
                options.clear();
                if (question.getData() != null) {
                    options.addAll(question.getData());
                }
                List<String> chosen = new ArrayList<>();
                // ai_options holds the chosen oi_ids separated by commas, e.g. "11,14"; an empty
                // value gives a single empty entry.
                for (String id : question.getAi_options().split(",")) {
                    chosen.add(id.trim());
                }
                for (TestOptionBean option : options) {
                    // Ids are compared as strings, so each oi_id is turned into text first.
                    option.setSelected(chosen.contains(option.getOi_id() + ""));
                }
                optionsAdapter.notifyDataSetChanged();
            }
        });
    }

    /** Ticks the option (only it, but for multiple choice, eqt_id 2, where it toggles) and saves the choice. */
    private void choose(int position) {
        if (question == null) {
            return;
        }
        boolean multiple = question.getEqt_id() == 2;
        // Single choice: the tapped option becomes ticked even if it already was, and all others
        // are cleared. Multiple choice: only the tapped option flips and the rest are left alone.
        for (int j = 0; j < options.size(); j++) {
            if (j == position) {
                options.get(j).setSelected(!multiple || !options.get(j).isSelected());
            } else if (!multiple) {
                options.get(j).setSelected(false);
            }
        }
        optionsAdapter.notifyDataSetChanged();
        StringBuilder chosen = new StringBuilder();
        for (TestOptionBean option : options) {
            if (option.isSelected()) {
                // Ticked options 11 and 14 give "11,14"; with none ticked the string is empty.
                chosen.append(chosen.length() > 0 ? "," : "").append(option.getOi_id());
            }
        }
        // Keeps the local copy in step with what is sent to the server.
        question.setAi_options(chosen.toString());
        CommonRequestParams params = new CommonRequestParams("oleSaveExamAnswer");
        params.a("examID", testId);
        params.a("ai_id", question.getAi_id() + "");
        params.a("ai_options", chosen.toString());
        // Captured now because the user may move to another question before the save replies; the
        // cell that gets marked is the one shown at tap time.
        final int shown = current;
        final boolean answered = chosen.length() > 0;
        com.ab.http.e.a(this).a(AppConfig.cplusApiUrl, params, new BaseResponseHandler(this, false, params) {
            @Override
            public void onDataReceived(String content) {
                List<TestCardBean> cells = questionCells();
                if (shown < cells.size()) {
                    // sfzd becomes 1 when any option is ticked and 0 when every option was
                    // cleared.
                    cells.get(shown).setSfzd(answered ? 1 : 0);
                    cardAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void submit() {
        CommonRequestParams params = new CommonRequestParams("oleSubmitExam");
        params.a("examID", testId);
        // Uses the acb_id of the last question shown, or "" if no question ever loaded.
        params.a("acb_id", question == null ? "" : question.getAcb_id());
        com.ab.http.e.a(this).a(AppConfig.cplusApiUrl, params, new BaseResponseHandler(this, true, params) {
            @Override
            public void onDataReceived(String content) {
                String tpiId = "";
                try {
                    // If data or tpi_id cannot be read, tpiId stays "" and the screen still
                    // finishes with RESULT_OK.
                    tpiId = new JSONObject(content).getJSONObject("data").optString("tpi_id");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent result = new Intent();
                result.putExtra("tpiId", tpiId);
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }
}
