/*
 * Fills each leave or report record row with its title, day count, start-to-end time range, status
 * label and reason.
 */
package com.valnorix.cplusschool.mobileoa.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.mobileoa.bean.ReportAbsenceBean;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

/**
 * 类功能描述： 用于显示请假/上报记录页面的适配器
 */
public class MyReportAbsenceAdapter extends BaseQuickAdapter{

    public MyReportAbsenceAdapter(@Nullable List data) {
        super(R.layout.mobile_office_report_absence_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindAbsence(helper,(ReportAbsenceBean)item);
    }

    protected void bindAbsence(BaseViewHolder helper,ReportAbsenceBean item){
        helper.setText(R.id.tv_oname,item.getBiaoti());
        // Counts of 1 or more are cast to int, so 2.0 shows as '2天' with no decimal part; smaller
        // values print as they are, e.g. 0.5 shows as '0.5天'.
        if(item.getT_date()>=1){
            helper.setText(R.id.tv_qj_num,(int)item.getT_date()+"天");
        }else {
            helper.setText(R.id.tv_qj_num,item.getT_date()+"天");
        }
        helper.setText(R.id.tv_time,item.getQj_b_time()+"-"+item.getQj_e_time());
        String state = null;
        // States 0, 1 and 2 map to the three labels; any other code falls back to the label used
        // for 0.
        switch (item.getT_state()){
            case 0:
                state = "未销假";
                break;
            case 1:
                state = "已销假";
                break;
            case 2:
                state = "销假审核中";
                break;
            default:
                state = "未销假";
                break;
        }
        helper.setText(R.id.tv_now_state,state);
        helper.setText(R.id.tv_qjsy,item.getQjsy());
    }
}
