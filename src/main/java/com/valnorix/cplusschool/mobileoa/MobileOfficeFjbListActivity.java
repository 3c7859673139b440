/*
 * Shows a read-only list of detail rows that is passed in whole as the "fjbList" extra, under the
 * title from "fjbmc". MobileOfficeFjbListAdapter renders the rows, and the same details list is
 * read by the child-click handler. Tapping a row's value view acts on it: a phone number is
 * dialled through PhoneUtils.call, and a value containing "http" opens in CommonWebViewActivity.
 * Other values do nothing. The back button only finishes the activity.
 */
package com.valnorix.cplusschool.mobileoa;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valnorix.cplusschool.Utils.DensityUtils;
import com.valnorix.cplusschool.Utils.PhoneUtils;
import com.valnorix.cplusschool.Utils.StringHelper;
import com.valnorix.cplusschool.activity.CommonWebViewActivity;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.mobileoa.adapter.MobileOfficeFjbListAdapter;
import com.valnorix.cplusschool.mobileoa.bean.FlowDetailBean;
import com.valnorix.cplusschool.widget.DividerItemDecoration;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

public class MobileOfficeFjbListActivity extends ImmersiveBaseActivity {
    private ImageView backButton;
    private TextView titleView;
    private RecyclerView recyclerView;
    private List<FlowDetailBean> details;
    private MobileOfficeFjbListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_office_fjb_list);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        backButton = findViewById(R.id.iv_return);
        titleView = findViewById(R.id.tv_title);

        String fjbmc = getIntent().getStringExtra("fjbmc");
        titleView.setText(fjbmc);
        recyclerView = findViewById(R.id.rlv_middle_table_list);
        // Rows are separated by a gray divider 1dp high, converted to pixels for this screen's
        // density.
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, DensityUtils.dp2px(this, 1), getResources().getColor(R.color.gray)));
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        // Unchecked cast of the serialized extra; the list is kept so the click handler can index
        // it by adapter position.
        details = (List<FlowDetailBean>) getIntent().getSerializableExtra("fjbList");
        adapter = new MobileOfficeFjbListAdapter(details);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void setListener() {
        super.setListener();
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only taps on the value view act; other child views are ignored.
                if (view.getId() == R.id.tv_value) {
                    String value = details.get(position).getO_value();
                    // The phone check runs first, so a value that passes it is dialled even if it
                    // also contains "http".
                    if (StringHelper.isPhoneNumber(value)){
                        // 拨号
                        PhoneUtils.call(activity, value);
                    }else if(value.contains("http") || value.contains("https")){
                        Intent intent = new Intent(activity, CommonWebViewActivity.class);
                        intent.putExtra("url", value);
                        startActivity(intent);
                    }
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
