/*
 * Lists the workflow nodes of an office item and either returns the tapped node to the caller or
 * submits the item toward it. A type extra of 4 loads every node of the item, and a tap returns
 * node_id and ni_xh as the result. Any other type loads the candidate next nodes, and a tap leads
 * to a signed saveFlowForm submission. Depending on the node's state, submission runs directly,
 * after a group pick, after fetching default approvers, or through a department selection screen.
 * The tapped node id is kept in a field so that results arriving later in onActivityResult still
 * submit to that node.
 */
package com.valnorix.cplusschool.mobileoa;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hjq.dialog.MessageDialog;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommDialog;
import com.valnorix.cplusschool.mobileoa.http.ApiMethods;
import com.valnorix.cplusschool.mobileoa.http.HttpCallback;
import com.valnorix.cplusschool.mobileoa.http.RequestSigner;
import com.valnorix.cplusschool.mobileoa.bean.NoteListBean;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileOfficeSelectedNoteListActivity extends ImmersiveBaseActivity {

    private ListView noteListView;
    /**
     * Null until a server reply with at least one entry arrives, and the click listener indexes
     * into it by list position.
     */
    private List<NoteListBean.ContentBean> noteList;
    private String officeId;
    private String flowId;
    /**
     * Set on every tap outside type 4 mode before any submit path runs, so submit, loadNodeState
     * and the department screen all use the last tapped node.
     */
    private String nodeId;
    /**
     * Passed through unchanged as in_ho_de on submit and forwarded to the department screen.
     */
    private String content;
    private String tipMessage;
    /**
     * Is -1 when the extra is absent. Only 4 selects the pick-and-return mode, and the same value
     * is also sent as in_ho_state.
     */
    private int type;
    private ImageView returnButton;
    private CommDialog commDialog;
    private SharePreferenceUtils preferenceUtils;
    /**
     * The two request codes let onActivityResult tell the department screen's result from the
     * document selection screen's result.
     */
    private final int REQUEST_CODE_DEPART = 0x1001;
    private final int REQUEST_CODE_DOCUMENT_SELECT = 0x1122;
    /**
     * Stays empty unless document selection returns with OK. It becomes null if that result's
     * intent lacks the selectedGroups extra.
     */
    private String selectedGroups = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init looks up the list and return views.
        setContentView(R.layout.mobile_office_selected_note_list);
        init();
        // Runs after init so that noteListView and returnButton are already assigned when
        // listeners are attached.
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        commDialog = new CommDialog(this);
        preferenceUtils = new SharePreferenceUtils(this);
        tipMessage = getIntent().getStringExtra("tsmess");
        officeId = getIntent().getStringExtra("oi_id");
        flowId = getIntent().getStringExtra("fi_id");
        type = getIntent().getIntExtra("type", -1);
        content = getIntent().getStringExtra("content");
        returnButton = (ImageView) findViewById(R.id.iv_return);
        noteListView = (ListView) findViewById(R.id.lv_mobile_office_note_list);
        if (type == 4) {
            loadNoteList();
        } else {
            // 下一候选节点
            getData();
        }
    }

    @Override
    protected void getData() {
        super.getData();
        String url = AppConfig.oaApiUrl + ApiMethods.getFlowNextNode;
        SharePreferenceUtils utils = new SharePreferenceUtils(this);
        com.ab.http.f params = new com.ab.http.f();
        // Concatenating with "" sends the text "null" rather than a null value when the fi_id
        // extra was missing.
        params.a("in_fi_id", "" + flowId);
        params.a("in_oi_id", officeId);
        String strs = getIntent().getStringExtra("oi_strs");
        // A missing oi_strs extra is sent as an empty string, and submit repeats the same rule.
        params.a("strs", TextUtils.isEmpty(strs) ? "" : strs);
        params.a("scode", utils.getString("schoolCode", ""));
        com.ab.http.f request = RequestSigner.signLoginRequest(params, "in_fi_id,in_oi_id,scode");
        com.ab.http.e.a(this).a(url, false, request, new HttpCallback(this, true) {
            @Override
            public void onSuccess(String content) {
                NoteListBean bean = com.ab.d.i.a(content, NoteListBean.class);
                // An empty or unreadable reply leaves no adapter set, so no rows appear and no
                // taps can reach the click listener.
                if(bean != null && bean.getContent() != null && bean.getContent().size() > 0){
                    noteList = bean.getContent();
                    noteListView.setAdapter(new NoteListAdapter(noteList));
                }
            }
        });
    }

    // 获取流程的全部节点
    private void loadNoteList() {
        String url = AppConfig.oaApiUrl + ApiMethods.getAllFlowNodeByOid;
        com.ab.http.f params = new com.ab.http.f();
        params.a("in_oi_id", officeId);
        params.a("scode", preferenceUtils.getString("schoolCode", ""));
        com.ab.http.f request = RequestSigner.signLoginRequest(params,"in_oi_id,scode");
        com.ab.http.e.a(this).a(url, false, request, new HttpCallback(this, true) {
            @Override
            public void onSuccess(String content) {
                NoteListBean bean = com.ab.d.i.a(content, NoteListBean.class);
                // Same guard as in getData: only a non-empty content list replaces noteList and
                // the adapter.
                if(bean != null && bean.getContent() != null && bean.getContent().size() > 0){
                    noteList = bean.getContent();
                    noteListView.setAdapter(new NoteListAdapter(noteList));
                }
            }
        });
    }

    // 提交数据
    private void submit(String approvers) {
        // approvers is the content field of the loadNodeState reply on the default-node path, or
        // an empty string on every other path.
        String url = AppConfig.oaApiUrl + ApiMethods.saveFlowForm;
        com.ab.http.f params = new com.ab.http.f();
        params.a("in_my_yhbh", preferenceUtils.getString("ROLE_ID",""));
        params.a("in_oi_id", officeId);
        params.a("scode", preferenceUtils.getString("schoolCode", ""));
        params.a("in_fi_id", "" + flowId);
        params.a("in_oi_state", 1);
        params.a("in_close_node", "");
        String strs = getIntent().getStringExtra("oi_strs");
        params.a("strs", TextUtils.isEmpty(strs) ? "" : strs);
        params.a("in_node_id", nodeId);
        params.a("in_yhbh",approvers);
        params.a("in_sds_code", preferenceUtils.getString("schoolCode", ""));
        // The screen's mode value doubles as in_ho_state, so a missing extra sends -1.
        params.a("in_ho_state", type);
        params.a("in_ho_de", content);
        // Defaults to 1 when the caller gave no in_issendsms extra, and the department screen
        // receives the same default.
        params.a("in_issendsms", getIntent().getIntExtra("in_issendsms",1));
        params.a("in_type", 2);
        int releaseType = getIntent().getIntExtra("releaseType",0);
        String other = "";
        // Picks in_isaddmiddle and other. For example, releaseType 0 with qj_oi_id "X" gives 2 and
        // "X", releaseType 3 gives 1 and "", and neither condition gives 0 and "".
        if(releaseType == 1 || releaseType == 2 || releaseType == 3 || releaseType == 4) {
            params.a("in_isaddmiddle", 1);
        } else {
            other = getIntent().getStringExtra("qj_oi_id");
            if(!TextUtils.isEmpty(other)) {
                params.a("in_isaddmiddle", 2);
            } else {
                params.a("in_isaddmiddle", 0);
                // Resets a null from the missing extra to an empty string so that other is never
                // sent as null.
                other = "";
            }
        }
        params.a("in_content", "");
        String fj = getIntent().getStringExtra("fj");
        params.a("fj", TextUtils.isEmpty(fj) ? "" : fj);
        String ni_id = getIntent().getStringExtra("ni_id");
        params.a("in_currnode", TextUtils.isEmpty(ni_id) ? "" : ni_id);
        params.a("other", other);
        String fjbstr = getIntent().getStringExtra("fjbstr");
        params.a("fjbstr", TextUtils.isEmpty(fjbstr) ? "" : fjbstr);
        params.a("group",selectedGroups);
        LogUtils.logDebug("groups",selectedGroups);
        // signLoginRequest receives the comma-separated names of the form fields. The string is
        // split across two literals only for line length.
        com.ab.http.f request = RequestSigner.signLoginRequest(
                params, "in_my_yhbh,scode,in_oi_id,in_fi_id,in_close_node," +
        "in_oi_state,strs,in_node_id,in_yhbh,in_sds_code,in_ho_state,in_ho_de,in_issendsms,in_type,in_isaddmiddle,in_content,fj,in_currnode,other");
        com.ab.http.e.a(this).a(url, false, request, new HttpCallback(this, true) {
            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject object = new JSONObject(content);
                    String content1 = Function.getInstance().getString(object, "content");
                    // Reply codes "1" and "-1" show a failure toast and keep the screen open for
                    // another try. "2" (already approved) and any other value close the screen.
                    if ("1".equals(content1)) {
                        ToastHelper.getInstance().showToast(MobileOfficeSelectedNoteListActivity.this, "提交失败!");
                    }else if("-1".equals(content1)){
                        ToastHelper.getInstance().showToast(MobileOfficeSelectedNoteListActivity.this, "提交失败!");
                    } else {
                        if ("2".equals(content1)) {
                            ToastHelper.getInstance().showToast(MobileOfficeSelectedNoteListActivity.this, "提交失败,该流程已被审批!");
                        } else {
                            ToastHelper.getInstance().showToast(MobileOfficeSelectedNoteListActivity.this, "提交成功!");
                        }
                        // RESULT_OK is set for both "2" and success, so the caller cannot tell
                        // them apart from the result code alone.
                        setResult(RESULT_OK);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastHelper.getInstance().showToast(MobileOfficeSelectedNoteListActivity.this, "网络异常");
                }
            }
        });
    }

    // 查询节点的审批人后提交
    private void loadNodeState(final String targetNodeId) {
        // Asks the server for the approvers of targetNodeId, then hands the reply's content field
        // unchanged to submit. Submission therefore starts only after this reply arrives.
        String url = AppConfig.oaApiUrl + ApiMethods.getNextSprListMrtj;
        com.ab.http.f params = new com.ab.http.f();
        params.a("in_oi_id", officeId);
        params.a("in_node_id", targetNodeId);
        params.a("yq_username", preferenceUtils.getString("ROLE_ID", ""));
        params.a("scode", preferenceUtils.getString("schoolCode", ""));
        com.ab.http.f request = RequestSigner.signLoginRequest(params, "in_oi_id,in_node_id,yq_username,scode");
        com.ab.http.e.a(this).a(url, false, request, new HttpCallback(this, true) {
            @Override
            public void onSuccess(String content1) {
                try {
                    JSONObject object = new JSONObject(content1);
                    String content = Function.getInstance().getString(object, "content");
                    submit(content);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results from either child screen are ignored, so the user stays on this list
        // and can tap again.
        if(resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_DEPART) {
                // A successful department selection closes this screen as well, passing RESULT_OK
                // up without data.
                setResult(RESULT_OK);
                finish();
            } else if (requestCode == REQUEST_CODE_DOCUMENT_SELECT) {
                // 选择的分组
                if(data != null) {
                    selectedGroups = data.getStringExtra("selectedGroups");
                }
                // Submits even when no intent came back. It uses the nodeId stored by the tap that
                // opened the selection screen.
                submit("");
            }
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        noteListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Pick mode only reports the choice. The node id is sent as a string and ni_xh
                // with its own type, and nothing is submitted.
                if(type == 4) {
                    Intent intent = new Intent();
                    intent.putExtra("node_id","" + noteList.get(position).getNi_id());
                    intent.putExtra("ni_xh",noteList.get(position).getNi_xh());
                    setResult(RESULT_OK, intent);
                    MobileOfficeSelectedNoteListActivity.this.finish();
                } else {
                    // Only state 0 and positive states are handled, so tapping a node with a
                    // negative state does nothing.
                    int state = noteList.get(position).getState();
                    nodeId = "" + noteList.get(position).getNi_id();
                    if (state == 0) {
                        // With a tip message, the yes button opens document selection, whose OK
                        // result submits with the chosen groups. The no button submits at once
                        // with no groups.
                        if (!TextUtils.isEmpty(tipMessage)) {
                            // 提示信息
                            new MessageDialog.Builder(activity)
                                    .f(R.string.trip)
                                    .b(tipMessage)
                                    .d("是")
                                    .c("否")
                                    .a(new MessageDialog.a() {
                                        @Override
                                        public void a(Dialog dialog) {
                                            // 确定
                                            Intent intent = new Intent(activity, MobileOfficeDocementSelectListActivity.class);
                                            intent.putExtra("title", getIntent().getStringExtra("title"));
                                            // Handled in onActivityResult, which stores
                                            // selectedGroups and then submits.
                                            startActivityForResult(intent, REQUEST_CODE_DOCUMENT_SELECT);
                                        }

                                        @Override
                                        public void b(Dialog dialog) {
                                            // 取消
                                            submit("");
                                        }
                                    }).g();
                        } else {
                            submit("");
                        }
                    } else if (state > 0) {
                        // A node with getSfmrtj() equal to 1 asks for confirmation. The positive
                        // choice fetches default approvers and submits, and the other choice falls
                        // back to department selection.
                        if(noteList.get(position).getSfmrtj() == 1){
                            // 默认提交的节点,先弹窗确认
                            commDialog.show("否", "是", getString(R.string.trip), "是否确认提交至所选择节点?", new CommDialog.ConfirmListener() {
                                @Override
                                public void onConfirm(boolean isPositive) {
                                    if(isPositive){
                                        // 直接提交至所选择节点
                                        commDialog.dismiss();
                                        // loadNodeState receives nodeId as a parameter, but submit
                                        // still reads the field, which holds the same tapped node
                                        // here.
                                        loadNodeState(nodeId);
                                    }else{
                                        // 选择部门
                                        Intent intent = new Intent(MobileOfficeSelectedNoteListActivity.this, MobileOfficeSelectedDepartListActivity.class);
                                        intent.putExtra("oi_id", officeId);
                                        intent.putExtra("fi_id", flowId);
                                        intent.putExtra("node_id", nodeId);
                                        intent.putExtra("type", type);
                                        intent.putExtra("in_issendsms", getIntent().getIntExtra("in_issendsms",1));
                                        intent.putExtra("content", content);
                                        intent.putExtra("releaseType", getIntent().getIntExtra("releaseType",0));
                                        // oi_state defaults to 1 when absent, matching the fixed
                                        // in_oi_state that submit sends.
                                        intent.putExtra("oi_state", getIntent().getIntExtra("oi_state",1));
                                        intent.putExtra("oi_strs", getIntent().getStringExtra("oi_strs"));
                                        intent.putExtra("fj", getIntent().getStringExtra("fj"));
                                        intent.putExtra("ni_id", getIntent().getStringExtra("ni_id"));
                                        intent.putExtra("qj_oi_id", getIntent().getStringExtra("qj_oi_id"));
                                        intent.putExtra("fjbstr", getIntent().getStringExtra("fjbstr"));
                                        startActivityForResult(intent, REQUEST_CODE_DEPART);
                                    }
                                }
                            });
                        }else {
                            // 非默认提交的节点,选择部门
                            Intent intent = new Intent(MobileOfficeSelectedNoteListActivity.this, MobileOfficeSelectedDepartListActivity.class);
                            intent.putExtra("oi_id", officeId);
                            intent.putExtra("fi_id", flowId);
                            intent.putExtra("node_id", nodeId);
                            intent.putExtra("type", type);
                            intent.putExtra("in_issendsms", getIntent().getIntExtra("in_issendsms",1));
                            intent.putExtra("content", content);
                            intent.putExtra("releaseType", getIntent().getIntExtra("releaseType",0));
                            intent.putExtra("oi_state", getIntent().getIntExtra("oi_state",1));
                            intent.putExtra("oi_strs", getIntent().getStringExtra("oi_strs"));
                            intent.putExtra("fj", getIntent().getStringExtra("fj"));
                            intent.putExtra("ni_id", getIntent().getStringExtra("ni_id"));
                            intent.putExtra("qj_oi_id", getIntent().getStringExtra("qj_oi_id"));
                            intent.putExtra("fjbstr", getIntent().getStringExtra("fjbstr"));
                            startActivityForResult(intent, REQUEST_CODE_DEPART);
                        }
                    }
                }
            }
        });

        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult leaves the caller with the default RESULT_CANCELED.
                MobileOfficeSelectedNoteListActivity.this.finish();
            }
        });
    }

    /**
     * Holds the list it was given by reference, and each new server reply replaces the whole
     * adapter rather than updating this one.
     */
    private class NoteListAdapter extends BaseAdapter{

        private List<NoteListBean.ContentBean> notes;

        public NoteListAdapter(List<NoteListBean.ContentBean> notes) {
            this.notes = notes;
        }

        @Override
        public int getCount() {
            return notes.size();
        }

        @Override
        public Object getItem(int position) {
            return notes.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id, which matches the position the click listener
            // uses to index noteList.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // The row layout is inflated only for a new row. Recycled rows reuse the TextView
            // cached in the tag, which avoids repeated view lookups.
            if(convertView == null){
                holder = new ViewHolder();
                convertView = View.inflate(MobileOfficeSelectedNoteListActivity.this, R.layout.mobile_office_selected_note_list_item, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Appends the second name in parentheses when it is present. For example, "Review" and
            // "Dean" display as "Review(Dean)", while an empty second name shows only "Review".
            if (!TextUtils.isEmpty(notes.get(position).getT_name())) {
                holder.nameView.setText(notes.get(position).getNi_name() + "(" + notes.get(position).getT_name() + ")");
            } else {
                holder.nameView.setText(notes.get(position).getNi_name());
            }
            return convertView;
        }

        /**
         * Caches the single TextView of a row so that recycled rows skip findViewById.
         */
        private class ViewHolder{
            private TextView nameView;
        }
    }
}
