/*
 * Builds the answer card: one row per question type, each holding a six-column grid of numbered
 * cards for every sub-question of that type. Card numbers run continuously across types.
 * bindCardType starts from countCardsBefore and writes the number and the parent question index
 * into each TestQuestionDataBean, so binding changes the beans themselves. Taps in an inner grid
 * go to the CardClickListener, which must be set before any card is tapped.
 */
package com.valnorix.cplusschool.onlinetest.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.onlinetest.bean.TestQuestionBean;
import com.valnorix.cplusschool.onlinetest.bean.TestQuestionDataBean;
import com.valnorix.cplusschool.onlinetest.bean.TestQuestionTypeBean;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 作答卡片列表适配器
 */
public class TestCardListAdapter extends BaseQuickAdapter<TestQuestionTypeBean, BaseViewHolder> {

    private CardClickListener listener;
    private boolean showAnswers;
    /**
     * Running card counter. It is recomputed from countCardsBefore for each row bound, so rows
     * numbered out of order or rebound still get the same numbers.
     */
    private int cardIndex = 0;

    public TestCardListAdapter(@Nullable List<TestQuestionTypeBean> data) {
        super(R.layout.online_test_card_type_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TestQuestionTypeBean item) {
        bindCardType(helper, item);
    }

    public void setShowAnswers(boolean showAnswers) {
        this.showAnswers = showAnswers;
    }

    public void setListener(CardClickListener listener) {
        this.listener = listener;
    }

    /**
     * 绑定答题卡
     */
    protected void bindCardType(BaseViewHolder helper, TestQuestionTypeBean item) {
        helper.setText(R.id.tv_question_type, item.getQuestionTypeName());
        // For example, if the first type has questions with 2, 1 and 4 sub-items, the count before
        // the second type is 7, and its first card gets number 8.
        cardIndex = countCardsBefore(item);
        final List<TestQuestionDataBean> cards = new ArrayList<>();
        for(TestQuestionBean bean : item.getQuestions()) {
            List<TestQuestionDataBean> dataBeans = bean.getQuestionData();
            // Questions with null data add no cards here; countCardsBefore skips them too, so the
            // numbering stays consistent.
            if(dataBeans != null) {
                for(int i=0;i<dataBeans.size();i++) {
                    // Question id minus one gives a zero-based index, so id 1 becomes 0. This
                    // requires ids to start at 1.
                    dataBeans.get(i).setOnePosition(bean.getId()-1);
                    cardIndex++;
                    dataBeans.get(i).setCardID(cardIndex);
                }
                cards.addAll(bean.getQuestionData());
            }
        }
        final TestQuestionTypeBean type = item;
        RecyclerView rvCard = helper.getView(R.id.rlv_card_list);
        rvCard.setLayoutManager(new GridLayoutManager(mContext, 6));
        // A new inner adapter is made on every bind and copies showAnswers at that moment, so a
        // later setShowAnswers only affects rows bound afterwards.
        TestCardTwoListAdapter adapter = new TestCardTwoListAdapter(cards);
        adapter.setShowResult(showAnswers);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Passes the inner grid's adapter, the type and the tapped bean, so the caller can
                // act on that grid; listener must not be null by then.
                listener.onQuestionClick(adapter, type, cards.get(position));

            }
        });
        rvCard.setAdapter(adapter);

    }

    /**
     * 设置答题卡
     */
    @Override
    public void setNewData(@Nullable List<TestQuestionTypeBean> data) {
        // Resets the counter before the base class rebinds the new list.
        cardIndex = 0;
        super.setNewData(data);
    }

    private int countCardsBefore(TestQuestionTypeBean item) {
        int count = 0;
        for (TestQuestionTypeBean t : getData()) {
            // Compares by identity and stops at the row being bound. If item is not in getData(),
            // every type is counted.
            if (t == item) break;
            for (TestQuestionBean bean : t.getQuestions()) {
                if (bean.getQuestionData() != null) count += bean.getQuestionData().size();
            }
        }
        return count;
    }

    public interface CardClickListener {
        void onQuestionClick(BaseQuickAdapter adapter, TestQuestionTypeBean type, TestQuestionDataBean dataBean);
    }
}
