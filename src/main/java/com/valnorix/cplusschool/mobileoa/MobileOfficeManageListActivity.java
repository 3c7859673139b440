/*
 * Shows a paged, pull-to-refresh list of forms for one function, taking the function id from the
 * "fi_id" extra and the screen title from the "title" extra. The forms list is shared with
 * FormAdapter, and every loadForms response is appended to it. Header refresh clears the list and
 * resets pageIndex, footer load advances it by one, and an empty result swaps the list for a
 * no-data layout. Tapping a row opens MobileOfficeDetailActivity for that form.
 */
package com.valnorix.cplusschool.mobileoa;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.d.i;
import com.ab.view.pullview.AbPullToRefreshView;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.mobileoa.http.ApiMethods;
import com.valnorix.cplusschool.mobileoa.http.HttpCallback;
import com.valnorix.cplusschool.mobileoa.http.RequestSigner;
import com.valnorix.cplusschool.mobileoa.adapter.FormAdapter;
import com.valnorix.cplusschool.mobileoa.bean.FormBean;
import com.valnorix.cplusschool.mobileoa.bean.FormListBean;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName:MobileOfficeManageListActivity
 * @PackageName:com.valnorix.cplusschool.mobileoa
 */
public class MobileOfficeManageListActivity extends ImmersiveBaseActivity {
    private ImageView ivReturn;
    private TextView titleText;
    private AbPullToRefreshView refreshView;
    private ListView listView;
    private RelativeLayout emptyLayout;
    private ImageView emptyIcon;
    private FormAdapter adapter;
    private List<FormBean> forms;
    private String fiId;
    /**
     * Sent as begin_num, starting at 0. Header refresh sets it back to 0 and each footer load adds
     * 1, while pageSize (15) is sent as num.
     */
    private int pageIndex = 0;
    private int pageSize = 15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_office_manage_list);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        ivReturn = (ImageView) findViewById(R.id.iv_mobile_office_return);
        titleText = (TextView) findViewById(R.id.tv_mobile_office_title);
        refreshView = (AbPullToRefreshView) findViewById(R.id.abPullToRefreshView);
        refreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
        refreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
        listView = (ListView) findViewById(R.id.lv_mobile_office_list);
        emptyLayout = (RelativeLayout) findViewById(R.id.rl_nodata);
        emptyIcon = (ImageView) findViewById(R.id.iv_dis);
        forms = new ArrayList<>();
        adapter = new FormAdapter(this, forms, 1);
        listView.setAdapter(adapter);
        fiId = getIntent().getStringExtra("fi_id");
        String title = getIntent().getStringExtra("title");
        titleText.setText(title);
        // The first request starts inside init, so fiId and all views must be set before this
        // call. setListener runs only afterwards, while the request is already under way.
        loadForms();
    }

    private void loadForms() {
        SharePreferenceUtils prefs = new SharePreferenceUtils(this);
        String url = AppConfig.oaApiUrl + ApiMethods.getMyFormList;
        com.ab.http.f params = new com.ab.http.f();
        params.a("in_state", 1);
        params.a("in_fi_id", fiId);
        params.a("in_yhbh", prefs.get("ROLE_ID", ""));
        params.a("scode", prefs.get("schoolCode", ""));
        params.a("begin_num", pageIndex);
        params.a("num", pageSize);
        params.a("in_sp_state", 0);
        // The key list repeats every parameter added above, in the same order.
        params = RequestSigner.signLoginRequest(params, "in_state,in_fi_id,in_yhbh,scode,begin_num,num,in_sp_state");
        com.ab.http.e.a(this).a(url, false, params, new HttpCallback(MobileOfficeManageListActivity.this, true) {

            @Override
            public void onSuccess(String result) {
                FormListBean formList = i.a(result, FormListBean.class);
                // Results are only appended, never replaced. A tap on the empty icon reloads the
                // current pageIndex without clearing, which adds nothing twice only because that
                // icon is visible just when forms is empty.
                if (formList != null && formList.getContent() != null && formList.getContent().size() > 0) {
                    forms.addAll(formList.getContent());
                }
                adapter.notifyDataSetChanged();
                // When nothing has been loaded the pull view is hidden, so the empty layout's icon
                // is the only way left to ask again.
                if (forms == null || forms.size() <= 0) {
                    refreshView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    refreshView.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void setListener() {
        super.setListener();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MobileOfficeManageListActivity.this, MobileOfficeDetailActivity.class);
                intent.putExtra("type", 1);
                // fi_id is passed as a String built from the int, while oi_id and fi_name go
                // through with their own types.
                intent.putExtra("fi_id", "" + forms.get(position).getFi_id());
                intent.putExtra("oi_id", forms.get(position).getOi_id());
                intent.putExtra("fi_name", forms.get(position).getFi_name());
                startActivity(intent);

            }
        });

        refreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.b() {

            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                // Clearing before resetting pageIndex keeps the fresh first page from being
                // appended after older pages.
                if (forms.size() > 0) {
                    forms.clear();
                    adapter.notifyDataSetChanged();
                }
                pageIndex = 0;
                loadForms();
                // Called right after the request starts, not from its callback.
                refreshView.b();
            }
        });

        refreshView.setOnFooterLoadListener(new AbPullToRefreshView.a() {

            @Override
            public void onFooterLoad(AbPullToRefreshView view) {
                // Advances by one page index; the next response is appended to the rows already
                // shown.
                pageIndex++;
                loadForms();
                refreshView.c();
            }
        });

        emptyIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadForms();
            }
        });

        ivReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
