/*
 * Binds one list row per user: the checked state, a name line with staff number and department,
 * and the review status of up to two photos. Each photo's ri_state sets its label and color: 0 is
 * pending, 1 is reviewed, any other value is rejected. Two local counters record which photos are
 * pending, and together they choose the summary text: all reviewed, one photo pending, or two
 * photos pending.
 */
package com.valnorix.cplusschool.faceDetection.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.faceDetection.bean.PhotoGraph;
import com.valnorix.cplusschool.StudentsSystem.PoorStudentsApplication.util.ChoiceItemLayout;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

public class PhotoGraphMatchAdapter extends BaseQuickAdapter {

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // The item is cast without a check, so the list given to the constructor must hold only
        // UsersBean objects.
        bindUserItem(helper, (PhotoGraph.DataBean.UsersBean) item);
    }


    public PhotoGraphMatchAdapter(@Nullable List list) {
        super(R.layout.phpoto_graph_match_list_item, list);
    }


    protected void bindUserItem(BaseViewHolder helper,
                                PhotoGraph.DataBean.UsersBean usersBean) {

        ((ChoiceItemLayout) helper.getView(R.id.itemid)).setChecked(usersBean.isChecked());
        helper.setText(R.id.user_name, usersBean.getXm() + "   (工号:" + usersBean.getZgh() + ",部门:" + usersBean.getDwbzmc() + ")");
        // Logs the photo count, which is 0 when the url list is null, next to the user's name.
        LogUtils.logError("TAG", (usersBean.getUrl() == null ? 0 : usersBean.getUrl().size()) + "  " + usersBean.getXm());
        // 1 means that photo is pending review. photo2State is -1 when there is no second photo. 0 means
        // the photo is reviewed, rejected or absent.
        int photo1State = 0;
        int photo2State = 0;

        // A null or empty url list leaves both counters at 0, so the row shows "all reviewed". The
        // two photo labels are not written for such a row.
        if (usersBean.getUrl() != null && usersBean.getUrl().size() > 0) {
            if (usersBean.getUrl().get(0).getRi_state() == 0) {
//                未审核
                helper.setText(R.id.image1, "图1 未审核");
                helper.setTextColor(R.id.image1, mContext.getResources().getColor(R.color.biaoqian_dianzi));
                photo1State = 1;
            } else if (usersBean.getUrl().get(0).getRi_state() == 1) {
//                已审核
                helper.setText(R.id.image1, "图1 已审核");
                helper.setTextColor(R.id.image1, mContext.getResources().getColor(R.color.green));

            } else {
                helper.setText(R.id.image1, "图1 已驳回");
                helper.setTextColor(R.id.image1, mContext.getResources().getColor(R.color.red));
            }
            // The second label defaults to "not uploaded" in red and is overwritten only when a
            // second photo entry exists.
            helper.setText(R.id.image2, "图2 暂未上传");
            helper.setTextColor(R.id.image2, mContext.getResources().getColor(R.color.red));
            // Only a list of exactly two entries reads the second photo. One entry, or three or
            // more, sets photo2State to -1 and keeps the not-uploaded label.
            if (usersBean.getUrl().size() == 2) {
                if (usersBean.getUrl().get(1).getRi_state() == 0) {
//                未审核
                    helper.setText(R.id.image2, "图2 未审核");
                    helper.setTextColor(R.id.image2, mContext.getResources().getColor(R.color.biaoqian_dianzi));
                    photo2State = 1;
                } else if (usersBean.getUrl().get(1).getRi_state() == 1) {
//                已审核
                    helper.setText(R.id.image2, "图2 已审核");
                    helper.setTextColor(R.id.image2, mContext.getResources().getColor(R.color.green));
                } else {
                    helper.setText(R.id.image2, "图2 已驳回");
                    helper.setTextColor(R.id.image2, mContext.getResources().getColor(R.color.red));
                }
            } else {
                photo2State = -1;
            }
        }
        // Worked cases: (0,-1) or (0,0) gives "all reviewed"; (1,1) shows 2 pending; (1,0), (1,-1)
        // and (0,1) show 1 pending.
        if (photo1State == 0 && photo2State != 1) {//全部审核
            helper.setText(R.id.statenum, "");
            helper.setText(R.id.stateid, "已全部审核");
            helper.setTextColor(R.id.stateid, mContext.getResources().getColor(R.color.green));
        } else if (photo1State == 1 && photo2State == 1) {//全部未审核
            helper.setText(R.id.statenum, "2");
            helper.setTextColor(R.id.statenum, mContext.getResources().getColor(R.color.red));
            helper.setText(R.id.stateid, "张照片待审核");
        } else {//未审核数量为1
            helper.setText(R.id.statenum, "1");
            helper.setTextColor(R.id.statenum, mContext.getResources().getColor(R.color.logo_color));
            helper.setText(R.id.stateid, "张照片待审核");
        }

    }

}
