/*
 * Lets the user pick one or more entries for the form field described by the ReleaseBean in the
 * intent, then returns the choice to the caller. init reads the extras and builds the list,
 * getData fills it either from a "selectedList" extra or from a department request depending on
 * issend, and setListener wires up the taps. Selection is tracked in two places: each ValueBean's
 * selected flag, which drives the adapter and the returned result, and selectedValues, whose size
 * drives the submit count and the all-selected check. In "checkbox" mode the user toggles items
 * and confirms with the submit button; otherwise a single tap returns that item at once.
 */
package com.valnorix.cplusschool.mobileoa;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.mobileoa.adapter.SelectAdapter;
import com.valnorix.cplusschool.mobileoa.bean.ReleaseBean;
import com.valnorix.cplusschool.mobileoa.bean.ValueBean;
import com.valnorix.cplusschool.mobileoa.http.ApiMethods;
import com.valnorix.cplusschool.mobileoa.http.HttpCallback;
import com.valnorix.cplusschool.mobileoa.http.RequestSigner;

import edu.cn.sdutcmCSchool.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobileOfficeSelectActivity extends ImmersiveBaseActivity {
    private ImageView returnButton;
    private TextView titleView;
    private ListView listView;
    private LinearLayout bottomBar;
    private TextView selectAllButton;
    private TextView submitButton;

    private SelectAdapter adapter;
    private List<ValueBean> items;
    private ReleaseBean releaseBean;
    /**
     * Values of the currently selected items; only its size is read, for the submit label and the
     * all-selected comparison.
     */
    private List<String> selectedValues;
    /**
     * Decides whether the select-all button clears or selects on its next press.
     */
    private boolean allSelected;
    /**
     * Values chosen earlier, passed in as "sDepartList"; may be null, so every use is guarded.
     */
    private List<ValueBean> departList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_office_select);
        // init must run first because getData and setListener use releaseBean, items, adapter and
        // the views it sets up.
        init();
        getData();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        // The "releaseBean" extra is required; its index name and type are read a few lines below.
        releaseBean = (ReleaseBean) getIntent().getSerializableExtra("releaseBean");
        returnButton = (ImageView) findViewById(R.id.iv_select_return);
        titleView = (TextView) findViewById(R.id.tv_select_title);
        listView = (ListView) findViewById(R.id.lv_list);
        bottomBar = (LinearLayout) findViewById(R.id.ll_bottom);
        selectAllButton = (TextView) findViewById(R.id.tv_selected_all);
        // The select-all button is hidden here, though the handlers below still keep its text in
        // step with allSelected.
        selectAllButton.setVisibility(View.GONE);
        submitButton = (TextView) findViewById(R.id.tv_submit);
        titleView.setText("请选择" + releaseBean.getIndexName());
        // The bottom bar holding the submit button is shown only for multi-select ("checkbox")
        // fields.
        if("checkbox".equals(releaseBean.getIndexType())){
            bottomBar.setVisibility(View.VISIBLE);
        }else {
            bottomBar.setVisibility(View.GONE);
        }
        items = new ArrayList<>();

        // The adapter gets the same items list, so later edits to items appear after
        // notifyDataSetChanged.
        adapter = new SelectAdapter(MobileOfficeSelectActivity.this, items ,releaseBean.getIndexType());
        listView.setAdapter(adapter);
        departList = (List<ValueBean>) getIntent().getSerializableExtra("sDepartList");
    }

    @Override
    protected void getData() {
        super.getData();
        selectedValues = new ArrayList<>();
        // issend 0 uses the list handed in by the caller, 1 fetches departments, and any other
        // value leaves the list empty.
        if(releaseBean.getIssend() == 0){
            List<ValueBean> selectedList = (List<ValueBean>) getIntent().getSerializableExtra("selectedList");
            if(selectedList != null){
                for(int i = 0;i<selectedList.size();i++){
                    // Removing an entry shifts later ones down, so i-- makes the loop read the
                    // same index again; for [A, "", B] the empty entry at index 1 is dropped, i
                    // returns to 0, and the next pass reads B at index 1.
                    if(TextUtils.isEmpty(selectedList.get(i).getValue())){
                        selectedList.remove(i);
                        i--;
                        continue;
                    }
                    if(departList != null){
                        for (ValueBean valueBean:
                                departList) {
                            // An item is marked selected when its value matches any value in
                            // departList, and each match adds that value to selectedValues.
                            if(selectedList.get(i).getValue().equals(valueBean.getValue())){
                                selectedList.get(i).setSelected(true);
                                selectedValues.add(valueBean.getValue());
                            }
                        }
                    }
                }
                items.addAll(selectedList);
                adapter.notifyDataSetChanged();
                // Equal counts mean every item matched; with no items the check is 0 == 0, so
                // all-selected is set then as well.
                if(selectedValues.size() == items.size()){
                    allSelected = true;
                    selectAllButton.setText("全不选");
                }
                submitButton.setText("确定" + "(" + selectedValues.size() + ")");
            }

        }else if(releaseBean.getIssend() == 1){
            loadDepartments();
        }
    }

    // Loads the school's departments and marks the ones already chosen
    private void loadDepartments(){
        String url = AppConfig.oaApiUrl + ApiMethods.getDepartmentInfoByScode;

        com.ab.http.f params = new com.ab.http.f();
        SharePreferenceUtils sharePreferenceUtils = new SharePreferenceUtils(this);
        // The school code stored in preferences, or an empty string if it is absent, is the only
        // request parameter.
        String sCode = sharePreferenceUtils.getString("schoolCode","");
        params.a("scode",sCode);
        // The callback runs after the response arrives, so the list and labels are updated inside
        // onSuccess rather than after this call.
        com.ab.http.e.a(this).a(url , false,RequestSigner.signLoginRequest(params, "scode"), new HttpCallback(this,true) {
            @Override
            public void onSuccess(String rsp) {
                items.clear();
                try {
                    JSONObject data = new JSONObject(rsp);
                    // "content" holds the array as a string, so it is parsed a second time into a
                    // JSONArray.
                    String  content = Function.getInstance().getString(data,"content");
                    JSONArray jsonArray = new JSONArray(content);
                    for (int i = 0;i<jsonArray.length();i++){
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String code = Function.getInstance().getString(jsonObject, "dwdm");
                        String name = Function.getInstance().getString(jsonObject, "dwbzmc");
                        ValueBean valueBean = new ValueBean();
                        // The "dwdm" code becomes the value used for matching and selection, and
                        // the "dwbzmc" text becomes the key that is shown and returned.
                        valueBean.setValue(code);
                        valueBean.setKey(name);
                        if(departList != null){
                            for (ValueBean valueBean1:
                                    departList) {
                                if(code.equals(valueBean1.getValue())){
                                    valueBean.setSelected(true);
                                    selectedValues.add(valueBean.getValue());
                                }
                            }
                        }
                        items.add(valueBean);
                    }
                    adapter.notifyDataSetChanged();
                    if(selectedValues.size() == items.size()){
                        allSelected = true;
                        selectAllButton.setText("全不选");
                    }
                    submitButton.setText("确定" + "(" + selectedValues.size() + ")");
                } catch (JSONException e) {
                    e.printStackTrace();
                    items.clear();
                    selectedValues.clear();
                    adapter.notifyDataSetChanged();
                    submitButton.setText("确定" + "(" + selectedValues.size() + ")");
                    ToastHelper.getInstance().showToast(MobileOfficeSelectActivity.this, "数据解析失败");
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
                // A non-empty flag makes the item unselectable; its text is shown as a toast
                // instead.
                String flag = items.get(position).getFlag();
                if(!TextUtils.isEmpty(flag)){
                    ToastHelper.getInstance().showToast(MobileOfficeSelectActivity.this,flag);
                }else {
                    if("checkbox".equals(releaseBean.getIndexType())){
                        // Unticking an item always clears all-selected and removes its value from
                        // the count.
                        if(items.get(position).isSelected()){
                            allSelected = false;
                            items.get(position).setSelected(false);
                            selectedValues.remove(items.get(position).getValue());
                            selectAllButton.setText("全选");
                        }else {
                            items.get(position).setSelected(true);
                            selectedValues.add(items.get(position).getValue());
                        }
                        // After ticking, reaching the item count turns on all-selected; with 3
                        // items and 2 already ticked, tapping the third gives 3 == 3.
                        if(selectedValues.size() == items.size()){
                            allSelected = true;
                            selectAllButton.setText("全不选");
                        }
                        submitButton.setText("确定" + "(" + selectedValues.size() + ")");
                        adapter.notifyDataSetChanged();
                    }else {
                        // Single-select returns right away with a one-item list and that item's
                        // key as the content text.
                        List<ValueBean> selectList = new ArrayList<>();
                        selectList.add(items.get(position));
                        Intent intent = new Intent();
                        intent.putExtra("content", items.get(position).getKey());
                        intent.putExtra("selectList", (Serializable) selectList);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The result is built from the selected flags, not from selectedValues, and the
                // chosen keys are joined with commas.
                StringBuilder content = new StringBuilder();
                List<ValueBean> selectList = new ArrayList<>();
                for(int i = 0;i<items.size();i++){
                    if(items.get(i).isSelected()){
                        selectList.add(items.get(i));
                        content.append(items.get(i).getKey());
                        content.append(",");
                    }
                }
                // The trailing comma is dropped, so keys A and B give "A,B,", which becomes "A,B";
                // with nothing selected the content is "" and the list is empty.
                if(content.length() > 0){
                    content.deleteCharAt(content.length() - 1);
                }
                Intent intent = new Intent();
                intent.putExtra("content", content.toString());
                intent.putExtra("selectList", (Serializable) selectList);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // selectedValues is emptied first and then rebuilt only when selecting, so its
                // size always matches the new state.
                if(selectedValues.size() > 0){
                    selectedValues.clear();
                }
                if(allSelected){
                    // Deselecting clears the flag on every item, flagged ones included.
                    for(int i = 0;i < items.size();i++){
                        items.get(i).setSelected(false);
                    }
                    allSelected = false;
                    selectAllButton.setText("全选");
                }else {
                    for(int i = 0;i<items.size();i++){
                        // Items with a flag are skipped, so with 5 items of which 2 are flagged
                        // the count becomes 3 even though allSelected is set to true.
                        if(TextUtils.isEmpty(items.get(i).getFlag())){
                            items.get(i).setSelected(true);
                            selectedValues.add(items.get(i).getValue());
                        }
                    }
                    allSelected = true;
                    selectAllButton.setText("全不选");
                }
                submitButton.setText("确定" + "(" + selectedValues.size() + ")");
                adapter.notifyDataSetChanged();
            }
        });
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing without setResult gives the caller RESULT_CANCELED with no data.
                finish();
            }
        });

    }
}
