/*
 * Lists week titles: init sets the title from "functionName" or a default, binds the adapter to
 * weeks and calls getData, whose reply refills weeks. A tap opens the detail screen with that
 * week's id and title.
 */
package com.valnorix.cplusschool.mobileoa;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.ab.d.i;
import com.ab.http.e;
import com.ab.http.f;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.mobileoa.adapter.WeekScheduleListAdapter;
import com.valnorix.cplusschool.mobileoa.bean.WeekScheduleBean;
import com.valnorix.cplusschool.mobileoa.http.ApiMethods;
import com.valnorix.cplusschool.mobileoa.http.HttpCallback;
import com.valnorix.cplusschool.mobileoa.http.RequestSigner;

import java.util.ArrayList;
import java.util.List;

/**
 * 周日程: the published week schedules (getWeekTitleList); a tapped week opens its days.
 */
public class WeekScheduleActivity extends OaListActivity {

    /**
     * Shared with the adapter; it is refilled in place and never replaced, so the adapter keeps
     * seeing it.
     */
    private final List<WeekScheduleBean.ContentBean> weeks = new ArrayList<>();
    private WeekScheduleListAdapter adapter;

    @Override
    protected void init() {
        super.init();
        String name = getIntent().getStringExtra("functionName");
        titleView.setText(TextUtils.isEmpty(name) ? "周日程" : name);
        adapter = new WeekScheduleListAdapter(weeks);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter a, View view, int position) {
                Intent intent = new Intent(activity, WeekScheduleDetailActivity.class);
                // The detail screen sends "id" as in_id and shows "title" in its bar.
                intent.putExtra("id", weeks.get(position).getId());
                intent.putExtra("title", weeks.get(position).getTitle());
                startActivity(intent);
            }
        });
        listView.setAdapter(adapter);
        getData();
    }

    @Override
    protected void getData() {
        super.getData();
        SharePreferenceUtils prefs = new SharePreferenceUtils(this);
        f params = new f();
        // Missing preferences go out as empty strings.
        params.a("in_yhbh", prefs.getString("ROLE_ID", ""));
        params.a("scode", prefs.getString("schoolCode", ""));
        // params is replaced by the signer's result, and that result is what is passed on with the
        // url.
        params = RequestSigner.signLoginRequest(params, "in_yhbh,scode");
        e.a(this).a(AppConfig.oaApiUrl + ApiMethods.getWeekTitleList, false, params, new HttpCallback(this, true) {
            @Override
            public void onSuccess(String response) {
                WeekScheduleBean bean = i.a(response, WeekScheduleBean.class);
                // Cleared before the content check, so a reply without content empties the list
                // instead of keeping old weeks.
                weeks.clear();
                if (bean != null && bean.getContent() != null) {
                    weeks.addAll(bean.getContent());
                }
                // Notified even when empty so stale rows disappear.
                adapter.notifyDataSetChanged();
            }
        });
    }
}
