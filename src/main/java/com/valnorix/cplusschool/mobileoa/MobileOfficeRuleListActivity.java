package com.valnorix.cplusschool.mobileoa;

import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valnorix.cplusschool.activity.CommonWebViewActivity;
import com.valnorix.cplusschool.mobileoa.adapter.MobileOfficeRuleListAdapter;
import com.valnorix.cplusschool.mobileoa.bean.ReleaseListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules (协议) of a form, handed over under "rules"; a tapped rule opens its text in the web
 * view, as the form screen does when there is only one.
 */
public class MobileOfficeRuleListActivity extends OaListActivity {

    @Override
    protected void init() {
        super.init();
        titleView.setText("相关规定");
        List<ReleaseListBean.Rule> rules = (List<ReleaseListBean.Rule>) getIntent().getSerializableExtra("rules");
        final List<ReleaseListBean.Rule> items = rules == null ? new ArrayList<ReleaseListBean.Rule>() : rules;
        MobileOfficeRuleListAdapter adapter = new MobileOfficeRuleListAdapter(items);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(activity, CommonWebViewActivity.class);
                intent.putExtra("data", items.get(position).getFc_content());
                intent.putExtra("title", items.get(position).getFc_name());
                startActivity(intent);
            }
        });
        listView.setAdapter(adapter);
    }
}
