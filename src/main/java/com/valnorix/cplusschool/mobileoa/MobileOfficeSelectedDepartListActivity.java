/*
 * Screen for choosing the people a mobile-office flow step is sent to, and for submitting the form
 * with them. onCreate runs init, which reads the intent extras and views and then calls getData,
 * before setListener attaches the click handlers. getData fetches the department list for the
 * node, marks the first entry and calls loadPersons for it. Person rows toggle entries in
 * selectedPersons, which is kept apart from whichever department is showing, so picks from several
 * departments add up. Confirm joins the picked zgh values and passes them to submitApproval, which
 * posts saveFlowForm and ends the screen with RESULT_OK unless the server answers 1 or -1.
 */
package com.valnorix.cplusschool.mobileoa;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valnorix.cplusschool.Utils.BitmapUtils;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.mobileoa.bean.DepartMentBean;
import com.valnorix.cplusschool.mobileoa.bean.NoteUserBean;
import com.valnorix.cplusschool.mobileoa.http.ApiMethods;
import com.valnorix.cplusschool.mobileoa.http.HttpCallback;
import com.valnorix.cplusschool.mobileoa.http.RequestSigner;

import edu.cn.sdutcmCSchool.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileOfficeSelectedDepartListActivity extends ImmersiveBaseActivity {
    private String oiId;
    private String fiId;
    private String nodeId;
    private ImageView backButton;
    private ListView departListView;
    private ListView personListView;
    private List<DepartMentBean.ContentBean> departments;
    private TextView confirmButton;
    private SharePreferenceUtils prefs;
    private List<NoteUserBean.ContentBean> persons;
    private PersonAdapter personAdapter;
    /**
     * Picked persons keyed by getZgh(); it outlives each department switch and is the only source
     * of the ids sent on confirm, while the beans' selected flags only drive the checkboxes.
     */
    private Map<String, NoteUserBean.ContentBean> selectedPersons;
    private int type;
    private String content;
    /**
     * Default 1 is overwritten in init by the oi_state extra, which itself falls back to 1 when
     * absent.
     */
    private int oiState = 1;
    /**
     * init replaces this with getStringExtra, which returns null when the extra is missing, so
     * later uses check for empty or null.
     */
    private String oiStrs = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_office_selected_department_list);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        oiId = getIntent().getStringExtra("oi_id");
        fiId = getIntent().getStringExtra("fi_id");
        nodeId = getIntent().getStringExtra("node_id");
        // Falls back to -1 when the caller passes no type; submitApproval sends it as in_ho_state.
        type = getIntent().getIntExtra("type", -1);
        content = getIntent().getStringExtra("content");
        oiState = getIntent().getIntExtra("oi_state", 1);
        oiStrs = getIntent().getStringExtra("oi_strs");
        backButton = (ImageView) findViewById(R.id.iv_select_return);
        departListView = (ListView) findViewById(R.id.lv_depart_list);
        personListView = (ListView) findViewById(R.id.lv_depart_person_list);
        confirmButton = (TextView) findViewById(R.id.tv_depart_confirm);
        prefs = new SharePreferenceUtils(this);
        selectedPersons = new HashMap<>();
        getData();
    }

    @Override
    protected void getData() {
        super.getData();
        String url = AppConfig.oaApiUrl + ApiMethods.getUserTypeByNode;
        com.ab.http.f params = new com.ab.http.f();
        params.a("in_oi_id", oiId);
        params.a("in_node_id", nodeId);
        // The stored ROLE_ID is sent as yq_username only when no oi_id came in; with an oi_id the
        // field is an empty string.
        params.a("yq_username", TextUtils.isEmpty(oiId) ? prefs.getString("ROLE_ID", "") : "");
        params.a("scode", prefs.getString("schoolCode", ""));
        // The second argument names, comma-separated, the same four keys added above.
        params = RequestSigner.signLoginRequest(params, "in_node_id,in_oi_id,yq_username,scode");
        com.ab.http.e.a(this).a(url, false, params, new HttpCallback(this, true) {
            @Override
            public void a(String s) {
                DepartMentBean departMentBean = com.ab.d.i.a(s, DepartMentBean.class);
                // An empty or missing content list leaves departments null and both lists empty.
                if (departMentBean != null && departMentBean.getContent() != null && departMentBean.getContent().size() > 0) {
                    departments = departMentBean.getContent();
                    departListView.setAdapter(new DepartAdapter(departments));
                    // The first department is flagged and its persons loaded without a dialog
                    // (false), e.g. for departments [A, B] this calls loadPersons(A.yhbh, A.state,
                    // false).
                    departments.get(0).setSelected(true);
                    int state = departments.get(0).getState();
                    String yhbh = departments.get(0).getYhbh();
                    loadPersons(yhbh, state, false);
                }
            }
        });
    }

    /**
     * Each call swaps in a new persons list and a new PersonAdapter; isShowDialog is passed to
     * HttpCallback, and the department click handler passes true.
     */
    private void loadPersons(String yhbh, int state, boolean isShowDialog) {
        String url = AppConfig.oaApiUrl + ApiMethods.getUserByUserType;
        com.ab.http.f params = new com.ab.http.f();
        params.a("in_oi_id", oiId);
        params.a("in_node_id", nodeId);
        params.a("in_yhbh", yhbh);
        params.a("yq_username", TextUtils.isEmpty(oiId) ? prefs.getString("ROLE_ID", "") : "");
        params.a("in_state", state);
        params.a("scode", prefs.getString("schoolCode", ""));
        params = RequestSigner.signLoginRequest(params, "in_yhbh,scode,in_state,in_oi_id,yq_username,in_node_id");
        com.ab.http.e.a(this).a(url, false, params, new HttpCallback(this, isShowDialog) {
            @Override
            public void a(String s) {
                NoteUserBean personBean = com.ab.d.i.a(s, NoteUserBean.class);
                if (personBean != null && personBean.getContent() != null && personBean.getContent().size() > 0) {
                    persons = personBean.getContent();
                    personAdapter = new PersonAdapter(persons);
                    personListView.setAdapter(personAdapter);
                    // Re-marks persons already in selectedPersons, so a person picked in one
                    // department stays checked when that department is shown again.
                    for (int i = 0; i < persons.size(); i++) {
                        if(selectedPersons.containsKey(persons.get(i).getZgh())){
                            persons.get(i).setSelected(true);
                        }
                    }
                    personAdapter.notifyDataSetChanged();
                } else {
                    // With no persons returned, the previous list is emptied in place; it is the
                    // same list the current adapter holds, so notifying shows an empty list.
                    // Before any list was loaded nothing happens.
                    if (persons != null) {
                        persons.clear();
                        personAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    class DepartAdapter extends BaseAdapter {

        private List<DepartMentBean.ContentBean> departments;

        public DepartAdapter(List<DepartMentBean.ContentBean> departments) {
            this.departments = departments;
        }

        @Override
        public int getCount() {
            return departments.size();
        }

        @Override
        public Object getItem(int position) {
            return departments.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DepartViewHolder holder;
            if (convertView == null) {
                holder = new DepartViewHolder();
                convertView = View.inflate(MobileOfficeSelectedDepartListActivity.this, R.layout.mobile_office_selected_department_list_item, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            } else {
                holder = (DepartViewHolder) convertView.getTag();
            }
            holder.nameView.setText(departments.get(position).getOutName());
            return convertView;
        }

        class DepartViewHolder {
            private TextView nameView;
        }
    }

    class PersonAdapter extends BaseAdapter {

        private List<NoteUserBean.ContentBean> persons;
        /**
         * Read from the string resources once, when each adapter is built.
         */
        private String releaseTypeLabel = getResources().getString(R.string.releaseType);

        public PersonAdapter(List<NoteUserBean.ContentBean> persons) {
            this.persons = persons;
        }

        @Override
        public int getCount() {
            return persons.size();
        }

        @Override
        public Object getItem(int position) {
            return persons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PersonViewHolder holder;
            if (convertView == null) {
                holder = new PersonViewHolder();
                convertView = View.inflate(MobileOfficeSelectedDepartListActivity.this, R.layout.mobile_office_selected_department_person_list_item, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                holder.checkBox = (CheckBox)convertView.findViewById(R.id.cb_selected);
                holder.checkBox.setBackgroundResource(BitmapUtils.getResourceIdByField("5".equals(releaseTypeLabel) ? "select_mobile_office_checkbox" : "select_mobile_office_checkbox"));
                convertView.setTag(holder);
            } else {
                holder = (PersonViewHolder) convertView.getTag();
            }
            holder.nameView.setText(persons.get(position).getXm());
            // The checkbox only mirrors the bean's selected flag; the row click handler in
            // setListener changes that flag and then refreshes the adapter.
            holder.checkBox.setChecked(persons.get(position).isSelected());
            return convertView;
        }

        class PersonViewHolder {
            private TextView nameView;
            private CheckBox checkBox;
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled at once so a second tap cannot send the form twice; the failure paths
                // in submitApproval turn it back on.
                confirmButton.setEnabled(false);
                StringBuilder zghStr = new StringBuilder();
                // Keys come out in HashMap order, so the id order in the string is not fixed.
                for (String s : selectedPersons.keySet()) {
                    zghStr.append(selectedPersons.get(s).getZgh()).append(",");
                }
                // Drops the trailing comma, e.g. ids 1001 and 1002 build "1001,1002," and become
                // "1001,1002". This needs at least one entry; the person click handler disables
                // the button whenever the map becomes empty.
                zghStr.deleteCharAt(zghStr.length() - 1);
                submitApproval(zghStr.toString());
            }
        });
        departListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Loads the tapped department's persons with a dialog and moves the selected flag
                // to that row alone; selectedPersons is left as is.
                int state = departments.get(position).getState();
                String yhbh = departments.get(position).getYhbh();
                loadPersons(yhbh, state, true);
                for (int i = 0; i < departments.size(); i++) {
                    if (i == position) {
                        departments.get(i).setSelected(true);
                    } else {
                        departments.get(i).setSelected(false);
                    }
                }
            }
        });
        personListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggles by zgh: a person already in the map is unflagged and removed, otherwise
                // flagged and added, so two beans with the same zgh share one entry.
                if(selectedPersons.containsKey(persons.get(position).getZgh())){
                    persons.get(position).setSelected(false);
                    selectedPersons.remove(persons.get(position).getZgh());
                } else {
                    persons.get(position).setSelected(true);
                    selectedPersons.put(persons.get(position).getZgh(), persons.get(position));
                }
                // The label shows the running count, e.g. three picks give "选好了,提交(3)", and the
                // button is enabled only while the count is above zero.
                if (selectedPersons.size() > 0) {
                    confirmButton.setText("选好了,提交("+selectedPersons.size()+")");
                    confirmButton.setEnabled(true);
                } else {
                    selectedPersons.clear();
                    confirmButton.setText("选择审批人(0)");
                    confirmButton.setEnabled(false);
                }
                // Redraws the rows so the checkbox of the tapped person follows its new flag.
                personAdapter.notifyDataSetChanged();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Sends the picked ids as in_yhbh together with values from the intent and the stored school
     * code and ROLE_ID; optional string extras are sent as empty strings when missing.
     */
    private void submitApproval(String zghStr) {
        String url = AppConfig.oaApiUrl + ApiMethods.saveFlowForm;
        com.ab.http.f params = new com.ab.http.f();
        params.a("in_my_yhbh", prefs.getString("ROLE_ID", ""));
        params.a("in_oi_id", oiId);
        params.a("scode", prefs.getString("schoolCode", ""));
        params.a("in_fi_id", "" + fiId);
        params.a("in_oi_state", oiState);
        params.a("in_close_node", "");
        params.a("strs", oiStrs == null ? "" : oiStrs);
        params.a("in_node_id", nodeId);
        params.a("in_yhbh", zghStr);
        params.a("in_sds_code", prefs.getString("schoolCode", ""));
        params.a("in_ho_state", type);
        params.a("in_ho_de", content);
        // Defaults to 1 when the caller passes no in_issendsms extra.
        params.a("in_issendsms", getIntent().getIntExtra("in_issendsms", 1));
        params.a("in_type", 2);
        int releaseType = getIntent().getIntExtra("releaseType", 0);
        String other = "";
        // releaseType 1 to 4 sends in_isaddmiddle 1 and an empty other. Any other value checks
        // qj_oi_id: when present, e.g. "X", in_isaddmiddle is 2 and other is "X"; when absent,
        // in_isaddmiddle is 0.
        if (releaseType == 1 || releaseType == 2 || releaseType == 3 || releaseType == 4) {
            params.a("in_isaddmiddle", 1);
        } else {
            other = getIntent().getStringExtra("qj_oi_id");
            if (!TextUtils.isEmpty(other)) {
                params.a("in_isaddmiddle", 2);
            } else {
                params.a("in_isaddmiddle", 0);
                // Resets other because getStringExtra may have returned null, and null must not
                // reach the other parameter.
                other = "";
            }
        }
        params.a("in_content", "");
        String filePath = getIntent().getStringExtra("fj");
        params.a("fj", TextUtils.isEmpty(filePath) ? "" : filePath);
        String ni_id = getIntent().getStringExtra("ni_id");
        params.a("in_currnode", TextUtils.isEmpty(ni_id) ? "" : ni_id);
        params.a("other", other);
        String fjbstr = getIntent().getStringExtra("fjbstr");
        params.a("fjbstr", TextUtils.isEmpty(fjbstr) ? "" : fjbstr);
        params.a("group", "");
        params = RequestSigner.signLoginRequest(params,
                "in_my_yhbh,scode,in_oi_id,in_fi_id,in_close_node,in_oi_state,strs,in_node_id,in_yhbh,in_sds_code,in_ho_state,in_ho_de,in_issendsms,in_type,in_isaddmiddle,in_content,fj,in_currnode,other");

        com.ab.http.e.a(this).a(url, false, params, new HttpCallback(this, true) {
            @Override
            public void a(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // The content field of the reply chooses the outcome: 1 and -1 are failures
                    // that keep the screen open, 2 ends it with RESULT_OK, and any other value
                    // counts as success.
                    String msg = Function.getInstance().getString(object, "content");
                    if ("1".equals(msg)) {
                        // Re-enabled so the user can submit again after a failed save.
                        confirmButton.setEnabled(true);
                        ToastHelper.getInstance().showToast(MobileOfficeSelectedDepartListActivity.this, "提交失败!");
                    } else if ("-1".equals(msg)) {
                        confirmButton.setEnabled(true);
                        ToastHelper.getInstance().showToast(MobileOfficeSelectedDepartListActivity.this, "提交失败!");
                    } else if ("2".equals(msg)) {
                        //该流程已被审批
                        ToastHelper.getInstance().showToast(MobileOfficeSelectedDepartListActivity.this, "提交失败,该流程已被审批!");
                        // RESULT_OK is set here as well, so the caller sees the same result code
                        // for this outcome as for a success.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        // Only when oi_strs came in non-empty are both release activity classes
                        // passed to com.ab.global.a.a().b before this screen finishes.
                        if(!TextUtils.isEmpty(oiStrs)){
                            com.ab.global.a.a().b(MobileOfficeMRReleaseActivity.class);
                            com.ab.global.a.a().b(MobileOfficeNewMRReleaseActivity.class);
                        }
                        ToastHelper.getInstance().showToast(MobileOfficeSelectedDepartListActivity.this, "提交成功!");
                        setResult(RESULT_OK);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    confirmButton.setEnabled(true);
                    ToastHelper.getInstance().showToast(MobileOfficeSelectedDepartListActivity.this, "网络异常");
                }
            }

            @Override
            public void a(int i, String s, Throwable throwable) {
                super.a(i, s, throwable);
                confirmButton.setEnabled(true);
            }
        });
    }
}
