/*
 * Group picker: init builds a checkbox list over groups and starts getData, which fills groups
 * from the getGroup reply; taps toggle ids in selected, and the action button returns them. The
 * adapter reads both shared collections on every bind, so each change needs only a notify.
 */
package com.valnorix.cplusschool.mobileoa;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.ab.http.e;
import com.ab.http.f;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.mobileoa.http.ApiMethods;
import com.valnorix.cplusschool.mobileoa.http.HttpCallback;
import com.valnorix.cplusschool.mobileoa.http.RequestSigner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import edu.cn.sdutcmCSchool.R;

/**
 * Picks the groups (分组, getGroup) an approval is also sent to; hands back their ids, comma
 * separated, under "selectedGroups".
 */
public class MobileOfficeDocementSelectListActivity extends OaListActivity {

    /**
     * Each entry is {id, name}, kept in reply order.
     */
    private final List<String[]> groups = new ArrayList<>();
    /**
     * Ordered set: ids come back in the order they were first checked, and a second tap removes an
     * id instead of adding it twice.
     */
    private final Set<String> selected = new LinkedHashSet<>();
    private BaseQuickAdapter<String[], BaseViewHolder> adapter;

    @Override
    protected void init() {
        super.init();
        String title = getIntent().getStringExtra("title");
        titleView.setText(TextUtils.isEmpty(title) ? "选择分组" : title);
        showAction("确定");
        // Checked state is derived from selected, not stored in the row, so a recycled row shows
        // its own group's state.
        adapter = new BaseQuickAdapter<String[], BaseViewHolder>(R.layout.mobile_office_document_select_listview_item, groups) {
            @Override
            protected void convert(BaseViewHolder helper, String[] item) {
                helper.setText(R.id.tv_msg_select_group_name, item[1]);
                helper.setChecked(R.id.cb_msg_group_selected, selected.contains(item[0]));
            }
        };
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter a, View view, int position) {
                String id = groups.get(position)[0];
                // remove returns false when the id was absent, so one call both unchecks and tells
                // whether to check instead.
                if (!selected.remove(id)) {
                    selected.add(id);
                }
                adapter.notifyItemChanged(position);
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
        // User id and school code come from saved preferences; missing values are sent as empty
        // strings.
        params.a("in_yhbh", prefs.getString("ROLE_ID", ""));
        params.a("scode", prefs.getString("schoolCode", ""));
        // The signer's result replaces params; the second argument names the same two keys.
        params = RequestSigner.signLoginRequest(params, "in_yhbh,scode");
        e.a(this).a(AppConfig.oaApiUrl + ApiMethods.getGroup, false, params, new HttpCallback(this, true) {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONArray content = new JSONArray(Function.getInstance().getString(new JSONObject(response), "content"));
                    // Cleared only after the reply parses as an array, so a malformed reply keeps
                    // the previous list; a missing "name" becomes an empty string through
                    // optString.
                    groups.clear();
                    for (int i = 0; i < content.length(); i++) {
                        JSONObject item = content.getJSONObject(i);
                        groups.add(new String[]{item.optString("id"), item.optString("name")});
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void setListener() {
        super.setListener();
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // Ids joined with commas in check order, e.g. "3,7" after checking 3 then 7;
                // nothing checked gives an empty string.
                data.putExtra("selectedGroups", TextUtils.join(",", selected));
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
