/*
 * Shows the time slots passed in as a multiple-choice list of their descriptions. On confirm, it
 * returns the descriptions of the ticked rows in list order, and the return arrow closes with no
 * result. If the extra is missing, the list is empty and confirm returns an empty selection.
 */
package com.valnorix.cplusschool.convenientrepair;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.bean.CommonBean;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the reporter tick the time slots ("timeRanges", from getTimeAll) when the repair may be
 * done; returns the ticked slots' texts as "selectList".
 */
public class ConvenientRepairTimeRangeActivity extends ImmersiveBaseActivity {
    private List<CommonBean> timeRanges;
    private ListView listView;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.convenient_repair_time_range);
        ((TextView) findViewById(R.id.tv_title)).setText("预约时间");
        // The extra is cast without checking its element types, which is why the unchecked warning
        // is suppressed. The list must hold CommonBean items.
        timeRanges = (List<CommonBean>) getIntent().getSerializableExtra("timeRanges");
        if (timeRanges == null) {
            timeRanges = new ArrayList<>();
        }
        // texts mirrors timeRanges index for index, so a list position is also an index into
        // timeRanges.
        List<String> texts = new ArrayList<>();
        for (CommonBean bean : timeRanges) {
            texts.add(bean.getDes());
        }
        listView = (ListView) findViewById(R.id.lv_time_range);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, texts));
        TextView confirm = (TextView) findViewById(R.id.tv_next);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> selected = new ArrayList<>();
                SparseBooleanArray checked = listView.getCheckedItemPositions();
                // The checked array holds only rows that were touched, and untouched rows read as
                // false. For example, if rows 0 and 2 are ticked, selected holds the descriptions
                // of items 0 and 2, in that order.
                for (int i = 0; i < timeRanges.size(); i++) {
                    if (checked.get(i)) {
                        selected.add(timeRanges.get(i).getDes());
                    }
                }
                Intent intent = new Intent();
                intent.putStringArrayListExtra("selectList", selected);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        findViewById(R.id.iv_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
