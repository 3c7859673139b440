/*
 * Binds each application to a row with the student's name and class, plus a state text built from
 * the application's stage and result. A stage below the reviewer's own shType counts as not yet
 * reviewed, so each reviewer only sees results from their own stage or later.
 */
package com.valnorix.cplusschool.StudentsSystem.PoorStudentsApplication.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.StudentsSystem.PoorStudentsApplication.bean.PoorStudentBean;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

/**
 * Rows of the applications to review: student, class, and where the review stands for this
 * reviewer (shType: 1 group, 2 college, 3 centre).
 */
public class PoorStudentReviewListAdapter extends BaseQuickAdapter<PoorStudentBean.DataBean, BaseViewHolder> {
    /**
     * Index 0 is a filler, so sh_type 1 to 3 index the stage names directly.
     */
    private static final String[] STAGES = {"", "评议小组", "二级学院", "资助中心"};
    private final int shType;

    public PoorStudentReviewListAdapter(@Nullable List<PoorStudentBean.DataBean> data, int shType) {
        super(R.layout.poor_student_review_list_item, data);
        this.shType = shType;
    }

    @Override
    protected void convert(BaseViewHolder helper, PoorStudentBean.DataBean item) {
        helper.setText(R.id.tv_name, item.getXm());
        helper.setText(R.id.tv_class, item.getBjm());
        String state = "待审核";
        // The state text is only built when there is a result (sh_state above 0), the stage is the
        // reviewer's own or later, and the stage is inside the table; otherwise the row shows
        // "待审核". For example, with shType 2, sh_state 1 and sh_type 3 the row shows "资助中心通过". With
        // sh_type 1 the row still shows "待审核". Any sh_state other than 1 reads as rejected.
        if (item.getSh_state() > 0 && item.getSh_type() >= shType && item.getSh_type() < STAGES.length) {
            state = STAGES[item.getSh_type()] + (item.getSh_state() == 1 ? "通过" : "驳回");
        }
        helper.setText(R.id.tv_state, state);
    }
}
