/*
 * Binds form rows for the three office lists: each row shows name, creation time and a line whose
 * content depends on type. Rows are recycled, and every view is set on every bind so no old values
 * remain.
 */
package com.valnorix.cplusschool.mobileoa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnorix.cplusschool.mobileoa.bean.FormBean;

import edu.cn.sdutcmCSchool.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 表单列表：type 1 我发起的（显示当前节点与审批状态）、2 待我审批的（显示发起人）、3 我管理的（显示发起人与状态）
 */
public class FormAdapter extends BaseAdapter {
    /**
     * Indexed by oi_state: 0 returned, 1 not approved, 2 approved, 3 in progress, 4 void.
     */
    private static final String[] STATES = {"已退回", "未审批", "已审批", "审批中", "作废"};
    private final Context context;
    private final List<FormBean> forms;
    private final int type;

    public FormAdapter(Context context, List<FormBean> forms, int type) {
        this.context = context;
        this.forms = forms;
        this.type = type;
    }

    @Override
    public int getCount() {
        return forms.size();
    }

    @Override
    public Object getItem(int position) {
        return forms.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mobile_office_form_item, parent, false);
        }
        // create_time is read as seconds and multiplied by 1000 for Date, so 60 becomes 60000 ms;
        // times show as year-month-day hour:minute.
        FormBean form = forms.get(position);
        ((TextView) convertView.findViewById(R.id.tv_form_name)).setText(form.getFi_name());
        ((TextView) convertView.findViewById(R.id.tv_form_time)).setText(new SimpleDateFormat(
                "yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(form.getCreate_time() * 1000)));
        // States outside 0..4 show nothing: oi_state 3 gives 审批中, 7 gives an empty string.
        String state = form.getOi_state() >= 0 && form.getOi_state() < STATES.length ? STATES[form.getOi_state()] : "";
        String info;
        if (type == 1) {
            // With ni_name "X" and state 3 this reads "X  审批中"; a null node name leaves just the
            // state.
            info = form.getNi_name() == null ? state : form.getNi_name() + "  " + state;
        } else if (type == 2) {
            info = "发起人：" + (form.getXm() == null ? "" : form.getXm());
        } else {
            info = "发起人：" + (form.getXm() == null ? "" : form.getXm()) + "  " + state;
        }
        ((TextView) convertView.findViewById(R.id.tv_form_state)).setText(info);
        return convertView;
    }
}
