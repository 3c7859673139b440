/*
 * Shows one week: getData sends the "id" extra as in_id with the school code, and a usable reply
 * gets a new WeekScheduleAdapter over its data rows; the title comes from the "title" extra.
 */
package com.valnorix.cplusschool.mobileoa;

import com.ab.d.i;
import com.ab.http.e;
import com.ab.http.f;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.mobileoa.adapter.WeekScheduleAdapter;
import com.valnorix.cplusschool.mobileoa.bean.WeekScheduleDetailBean;
import com.valnorix.cplusschool.mobileoa.http.ApiMethods;
import com.valnorix.cplusschool.mobileoa.http.HttpCallback;
import com.valnorix.cplusschool.mobileoa.http.RequestSigner;

/**
 * One week's schedule (getWeekContentList, "id" of the week): a title row per day, then each
 * person's morning and afternoon entries and whether they are at school.
 */
public class WeekScheduleDetailActivity extends OaListActivity {

    @Override
    protected void init() {
        super.init();
        titleView.setText(getIntent().getStringExtra("title"));
        getData();
    }

    @Override
    protected void getData() {
        super.getData();
        f params = new f();
        params.a("in_id", getIntent().getStringExtra("id"));
        params.a("scode", new SharePreferenceUtils(this).getString("schoolCode", ""));
        // The key list names both parameters in the order they were added.
        params = RequestSigner.signLoginRequest(params, "in_id,scode");
        e.a(this).a(AppConfig.oaApiUrl + ApiMethods.getWeekContentList, false, params, new HttpCallback(this, true) {
            @Override
            public void onSuccess(String response) {
                WeekScheduleDetailBean bean = i.a(response, WeekScheduleDetailBean.class);
                // A null bean or content leaves the current adapter in place, at first none, so
                // the list stays as it was.
                if (bean != null && bean.getContent() != null) {
                    // The adapter is built anew for each reply instead of being kept in a field
                    // and refilled.
                    listView.setAdapter(new WeekScheduleAdapter(activity, bean.getContent().getData()));
                }
            }
        });
    }
}
