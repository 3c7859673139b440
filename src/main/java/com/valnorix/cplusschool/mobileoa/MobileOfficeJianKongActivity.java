/*
 * Shows the history records of one entry whose id arrives as the "oi_id" extra. init binds the
 * back button and list and calls getData, which sends the id and stored school code, reads the
 * response's "content" field as a JSON array, and turns each element's "xm" and "create_time" into
 * a JianKongRecord. Each success installs a new JianKongAdapter over that list; there is no paging
 * or refresh. Rows show xm and the create time passed through d.a with a date pattern.
 */
package com.valnorix.cplusschool.mobileoa;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.d.d;
import com.ab.http.e;
import com.ab.http.f;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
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

public class MobileOfficeJianKongActivity extends ImmersiveBaseActivity {


    private ImageView backButton;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_office_jiankong);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        backButton = (ImageView) findViewById(R.id.iv_mobile_office_return);
        listView = (ListView) findViewById(R.id.lv_mobile_office_jiankong_list);
        getData();
    }

    @Override
    protected void getData() {
        super.getData();
        // The id is read here rather than in init, so it is taken from the intent each time
        // getData runs.
        String oi_id = getIntent().getStringExtra("oi_id");
        String getJianKongUrl = AppConfig.oaApiUrl + ApiMethods.getFlowHistoryByOid;
        f params = new f();
        params.a("in_oi_id", oi_id);
        // A missing schoolCode is sent as an empty string.
        params.a("scode", new SharePreferenceUtils(this).getString("schoolCode", ""));
        // The two keys match the parameters added above, in the same order.
        params = RequestSigner.signLoginRequest(params, "in_oi_id,scode");
        e.a(this).a(getJianKongUrl, false, params, new HttpCallback(this, true) {
            @Override
            public void handleSuccess(String response) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    // content is taken as a string and parsed again, so it must hold JSON array
                    // text; otherwise the JSONArray constructor throws.
                    String content = Function.getInstance().getString(jsonObject, "content");
                    JSONArray jsonArray = new JSONArray(content);
                    List<JianKongRecord> jianKongLists = new ArrayList<>();
                    // Each element yields one record in response order, so an empty array installs
                    // an adapter with no rows.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject itemJsonObject = jsonArray.getJSONObject(i);
                        JianKongRecord jianKongRecord = new JianKongRecord();
                        jianKongRecord.setXm(Function.getInstance().getString(itemJsonObject, "xm"));
                        // create_time is kept as a long and only formatted in getView.
                        jianKongRecord.setCreateTime(Function.getInstance().getLong(itemJsonObject, "create_time"));
                        jianKongLists.add(jianKongRecord);
                    }
                    // A new adapter replaces any previous one rather than adding to it.
                    listView.setAdapter(new JianKongAdapter(MobileOfficeJianKongActivity.this, jianKongLists));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    protected void setListener() {
        super.setListener();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    private class JianKongAdapter extends BaseAdapter {

        /**
         * The context used to inflate rows, here the activity itself.
         */
        private Context context;
        private List<JianKongRecord> items;

        public JianKongAdapter(Context context, List<JianKongRecord> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            // Unlike the issue adapters, this returns the real record and uses the position as its
            // id.
            return items.get(i);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            JianKongViewHolder holder;
            // A new row inflates the layout once and caches both TextViews in the tag; recycled
            // rows reuse them.
            if (convertView == null) {
                holder = new JianKongViewHolder();
                convertView = View.inflate(context, R.layout.mobile_office_jiankong_item, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
                convertView.setTag(holder);
            } else {
                holder = (JianKongViewHolder) convertView.getTag();
            }
            holder.nameView.setText(items.get(position).getXm());
            // The long createTime and the pattern yyyy-MM-dd HH:mm:ss go to d.a, whose result
            // becomes the time text.
            holder.timeView.setText(d.a(items.get(position).getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
            return convertView;
        }

        class JianKongViewHolder {
            private TextView nameView;
            private TextView timeView;
        }
    }

    /**
     * Holds one history element, xm and createTime, filled by getData and read by the adapter; as
     * a non-static inner class each instance also refers to the activity.
     */
    class JianKongRecord implements Serializable {
        private String xm;
        private long createTime;

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public String getXm() {
            return xm;
        }

        public void setXm(String xm) {
            this.xm = xm;
        }
    }
}
