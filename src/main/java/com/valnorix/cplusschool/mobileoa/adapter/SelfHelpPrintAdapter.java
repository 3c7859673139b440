/*
 * Binds self-service print records into list rows that show a checked state, title, content,
 * remaining printable pages and creation time.
 */
package com.valnorix.cplusschool.mobileoa.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.mobileoa.bean.SelfHelpPrintListBean;
import com.valnorix.cplusschool.mobileoa.widget.ChoiceItemLayout;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

/**
 * 类功能描述：自助打印列表页面的适配器
 */
public class SelfHelpPrintAdapter extends BaseQuickAdapter<SelfHelpPrintListBean.DataBean,BaseViewHolder>{
    public SelfHelpPrintAdapter(List<SelfHelpPrintListBean.DataBean> data, Context context) {
        super(R.layout.self_help_print_list_detail, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SelfHelpPrintListBean.DataBean item) {
        bindPrintItem(helper,item);
    }

    protected void bindPrintItem(BaseViewHolder helper, SelfHelpPrintListBean.DataBean item){
        ChoiceItemLayout itemID =helper.getView(R.id.itemid);
        // The check mark is set from the item on every bind, so a recycled row shows its current
        // record's state.
        itemID.setChecked(item.isChecked());
        helper.setText(R.id.print_title,item.getAp_title());
        helper.setText(R.id.print_content,item.getAp_content());
        // Remaining pages are xy_num minus dy_num; for example, 10 and 3 show '可打印页数：7'.
        helper.setText(R.id.print_count,"可打印页数："+(item.getXy_num()-item.getDy_num()));
        // Appending an empty string turns the time value into text, whatever its type.
        helper.setText(R.id.print_time,item.getCreate_time()+"");
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return super.getRecyclerView();
    }
}
