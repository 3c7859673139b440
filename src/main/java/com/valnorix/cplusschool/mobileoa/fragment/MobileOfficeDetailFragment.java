/*
 * Shows the details of one office workflow item in a list and offers approve, resubmit or modify
 * actions, driven by the extras of the host activity's intent. onCreateView reads those extras,
 * sets the initial button visibility, then calls loadDetail, which fetches the form and, when
 * attachments exist, calls loadAttachments. loadDetail fills flowDetails and allDetails, which the
 * button handlers built in bindButtons read later. Each child screen opened for a result shares
 * one request code, so onActivityResult can close the host activity with RESULT_OK whenever any of
 * them reports success.
 */
package com.valnorix.cplusschool.mobileoa.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.d.i;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.PhoneUtils;
import com.valnorix.cplusschool.Utils.StringHelper;
import com.valnorix.cplusschool.activity.CommonWebViewActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.mobileoa.MobileOfficeAgreedActivity;
import com.valnorix.cplusschool.mobileoa.MobileOfficeDetailEditActivity;
import com.valnorix.cplusschool.mobileoa.MobileOfficeFilesListActivity;
import com.valnorix.cplusschool.mobileoa.MobileOfficeFjbListActivity;
import com.valnorix.cplusschool.mobileoa.MobileOfficeNewMRReleaseActivity;
import com.valnorix.cplusschool.mobileoa.MobileOfficeNewMRReleasePersonInfoActivity;
import com.valnorix.cplusschool.mobileoa.MobileOfficeSelectedNoteListActivity;
import com.valnorix.cplusschool.mobileoa.http.HttpCallback;
import com.valnorix.cplusschool.mobileoa.http.RequestSigner;
import com.valnorix.cplusschool.mobileoa.http.ApiMethods;
import com.valnorix.cplusschool.mobileoa.bean.AccessoryBean;
import com.valnorix.cplusschool.mobileoa.bean.FilesListBean;
import com.valnorix.cplusschool.mobileoa.bean.FlowDetailBean;
import com.valnorix.cplusschool.mobileoa.bean.FlowDetailListBean;
import com.valnorix.cplusschool.mobileoa.bean.FlowDetailNewListBean;
import com.valnorix.cplusschool.mobileoa.bean.ReleaseBean;
import com.valnorix.cplusschool.mobileoa.bean.UploadFileBean;
import com.valnorix.cplusschool.mobileoa.bean.fjbObjBean;

import edu.cn.sdutcmCSchool.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileOfficeDetailFragment extends Fragment {

    /**
     * Host activity captured in onAttach; its intent supplies every id and state this fragment
     * uses.
     */
    private Activity activity;
    private TextView title;
    private ListView listView;
    private LinearLayout ll_btn;
    private TextView approve;
    private TextView modify;
    /**
     * Rows handed to DetailAdapter; loadDetail may insert synthetic attachment and fjb rows into
     * this list.
     */
    private List<FlowDetailBean> flowDetails;
    private String oiId;
    private String flowId;
    /**
     * Set from the oi_state extra, defaulting to -1; loadDetail compares it against 0 and 4 to
     * choose which button shows.
     */
    private int oiState;
    /**
     * Rows shown by MobileOfficeFjbListActivity when the fjb row is tapped; null until
     * loadDetail's JSON-object branch fills it.
     */
    private List<FlowDetailBean> fjbRows;
    private SharePreferenceUtils pre;
    /**
     * Shared by all three startActivityForResult calls, so onActivityResult cannot tell the child
     * screens apart and treats any RESULT_OK the same.
     */
    private static int REQUEST_CODE = 8194;
    /**
     * Same list object as flowDetails in both response branches, so rows inserted for display are
     * also visited by the button handlers.
     */
    private List<FlowDetailBean> allDetails;
    /**
     * Stays null unless fjcount was positive and loadAttachments received content; the modify
     * handler passes it on as is.
     */
    private List<UploadFileBean> selectedFiles;
    /**
     * Holds fi_name trimmed at its first colon; this trimmed form is what the request and every
     * child intent receive.
     */
    private String title1;
    /**
     * Both filled only from the JSON-object form of the response and forwarded unchanged by the
     * approve handler.
     */
    private int issendsms;
    private String tsmess;
    private int qjState;
    private int spState;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept because getIntent and the click handlers need the activity after attach.
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mobile_office_fragment_detail, null);
        title = view.findViewById(R.id.tv_title);
        listView = view.findViewById(R.id.lv_list);
        ll_btn = view.findViewById(R.id.ll_btn);
        approve = view.findViewById(R.id.tv_approve);
        modify = view.findViewById(R.id.tv_modify);
        // A missing extra reads as -1 for all four ints, which matches none of the values tested
        // below.
        int type = activity.getIntent().getIntExtra("type", -1);
        spState = activity.getIntent().getIntExtra("sp_state", -1);
        qjState = activity.getIntent().getIntExtra("qj_state", -1);
        oiState = activity.getIntent().getIntExtra("oi_state", -1);
        // With type 2, buttons show when spState is 1 or qjState is 0; other types hide them.
        // loadDetail's response may override this later.
        if (type == 2) {
            if (spState == 1 || qjState == 0)
                ll_btn.setVisibility(View.VISIBLE);
            else
                ll_btn.setVisibility(View.GONE);
            // qjState 0 relabels approve, and the approve handler then takes its
            // leave-cancellation branch because qjState is not -1.
            if (qjState == 0) approve.setText("提交销假申请");
        } else {
            ll_btn.setVisibility(View.GONE);
        }
        pre = new SharePreferenceUtils(activity);
        flowId = activity.getIntent().getStringExtra("fi_id");
        oiId = activity.getIntent().getStringExtra("oi_id");
        title1 = activity.getIntent().getStringExtra("fi_name");
        // The full name is displayed before trimming; for example "A:B" shows "A:B" while title1
        // becomes "A".
        title.setText(title1);
        if (title1.contains(":")) {
            title1 = title1.substring(0, title1.indexOf(":"));
        }
        // Runs after the extras are read so that flowId, oiId and the trimmed title1 are set for
        // the request.
        loadDetail(flowId, oiId);
        // Listeners are bound now but read allDetails lazily, so a tap before the response arrives
        // returns early.
        bindButtons();
        return view;
    }

    /**
     * Requests the form for one flow and item, then builds the list from one of two response
     * shapes decided by the type of the content field.
     */
    private void loadDetail(String fid, String oiId) {
        String spUrl = AppConfig.oaApiUrl + ApiMethods.getFlowFormInfoByFidAndOid;
        com.ab.http.f qjParams = new com.ab.http.f();
        qjParams.a("in_fi_id", fid);
        qjParams.a("in_oi_id", oiId);
        qjParams.a("scode", pre.getString("schoolCode", ""));
        qjParams.a("in_title", title1);
        // Only in_oi_id, in_fi_id and scode are named in the list passed to the signer; in_title
        // is sent but not listed.
        com.ab.http.f requestparam = RequestSigner.signRequest(qjParams, "in_oi_id,in_fi_id,scode");
        com.ab.http.e.a(activity).a(spUrl, false, requestparam, new HttpCallback(activity,true) {

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject returnObj = new JSONObject(response);
                    Object contentObj = returnObj.get("content");
                    // A JSON object as content carries extra fields such as state, fjcount and fjb
                    // data; any other type is read as a plain row list in the else branch.
                    if (contentObj instanceof JSONObject) {
                        FlowDetailNewListBean newListBean = i.a(response, FlowDetailNewListBean.class);
                        if (newListBean == null || newListBean.getContent() == null) {
                            return;
                        }
                        int fjcount = newListBean.getContent().getFjcount();
                        int state = newListBean.getContent().getState();
                        issendsms = newListBean.getContent().getIssendsms();
                        tsmess = newListBean.getContent().getTsmess();
                        // oiState 0 wins over the server state and shows only modify, relabelled
                        // for resubmission; state 1 shows modify only when oiState is 4 and
                        // otherwise hides the bar.
                        if (oiState == 0) {//重新发起
                            ll_btn.setVisibility(View.VISIBLE);
                            modify.setVisibility(View.VISIBLE);
                            approve.setVisibility(View.GONE);
                            modify.setText("重新发起");
                        } else if (state == 1) {
                            if (oiState == 4) {
                                ll_btn.setVisibility(View.VISIBLE);
                                modify.setVisibility(View.VISIBLE);
                                approve.setVisibility(View.GONE);
                            } else
                                ll_btn.setVisibility(View.GONE);
                        } else {
                            modify.setVisibility(View.GONE);
                            approve.setVisibility(View.VISIBLE);
                        }
                        if (newListBean.getContent().getData() != null) {
                            flowDetails = newListBean.getContent().getData();
                            allDetails = newListBean.getContent().getData();
                            // Default label for the fjb row, replaced by the title from fjbdatanew
                            // when that object is present.
                            String fjbmc = "附加信息";
                            if (newListBean.getContent().getFjbdatanew() != null) {
                                fjbObjBean fjbBean = newListBean.getContent().getFjbdatanew();
                                fjbmc = fjbBean.getTitle();
                                fjbRows = fjbBean.getFjb_obj();
                            } else {
                                fjbRows = newListBean.getContent().getFjbdata();
                            }
                            // Synthetic row with clickType 1 and sfkj 1 so the adapter shows it
                            // and opens the attachment list on tap.
                            if (fjcount > 0) {
                                FlowDetailBean flowDetailBean = new FlowDetailBean();
                                flowDetailBean.setColume_description("附件列表");
                                flowDetailBean.setO_value("<font color=\"blue\">点击查看附件</font>");
                                flowDetailBean.setClickType(1);
                                flowDetailBean.setSfkj(1);
                                // Inserting at index 1 keeps the first form row on top; with zero
                                // or one rows it is appended instead.
                                if (flowDetails.size() > 1)
                                    flowDetails.add(1, flowDetailBean);
                                else
                                    flowDetails.add(flowDetailBean);
                                // Attachments are fetched only when fjcount is positive, so
                                // selectedFiles stays null otherwise.
                                loadAttachments();
                            }
                            // Inserted after the attachment row, so it also lands at index 1 and
                            // ends above it: data [A,B] becomes [A,Att,B], then [A,Fjb,Att,B];
                            // empty data becomes [Att], then [Att,Fjb].
                            if (fjbRows != null && fjbRows.size() > 0) {
                                FlowDetailBean flowDetailBean = new FlowDetailBean();
                                flowDetailBean.setColume_description(fjbmc);
                                flowDetailBean.setO_value("<font color=\"blue\">点击查看" + fjbmc + "</font>");
                                flowDetailBean.setClickType(2);
                                flowDetailBean.setSfkj(1);
                                if (flowDetails.size() > 1)
                                    flowDetails.add(1, flowDetailBean);
                                else
                                    flowDetails.add(flowDetailBean);
                            }
                            listView.setAdapter(new DetailAdapter(flowDetails));
                        }
                    } else {
                        // Plain-list response: no button changes, no attachment or fjb rows, and a
                        // null result leaves the list empty.
                        FlowDetailListBean flowDetailBean = i.a(response, FlowDetailListBean.class);
                        if (flowDetailBean == null) {
                            return;
                        }
                        flowDetails = flowDetailBean.getContent();
                        allDetails = flowDetailBean.getContent();
                        listView.setAdapter(new DetailAdapter(flowDetails));
                    }
                } catch (JSONException e) {
                    // A parse failure only prints the trace; the list keeps whatever adapter it
                    // had.
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 获取申请已经上传的图片、文件
     */
    private void loadAttachments() {
        // Copies each returned accessory's name and URL into UploadFileBean objects for the modify
        // screen.
        String spUrl = AppConfig.oaApiUrl + ApiMethods.getfjByOid;
        com.ab.http.f qjParams = new com.ab.http.f();
        qjParams.a("in_oi_id", oiId);
        qjParams.a("scode", pre.getString("schoolCode", ""));
        com.ab.http.f requestparam = RequestSigner.signRequest(qjParams, "in_oi_id,scode");
        com.ab.http.e.a(activity).a(spUrl, false, requestparam, new HttpCallback(activity,true) {
            @Override
            public void onSuccess(String response) {
                FilesListBean jsonData = i.a(response, FilesListBean.class);
                if (jsonData != null && jsonData.getContent() != null) {
                    List<AccessoryBean> filesList = jsonData.getContent();
                    // A fresh list replaces any earlier one, so a repeated call does not
                    // accumulate duplicates.
                    selectedFiles = new ArrayList<>();
                    for (AccessoryBean accessoryBean : filesList) {
                        UploadFileBean uploadFileBean = new UploadFileBean();
                        uploadFileBean.setFileName(accessoryBean.getNa_name());
                        uploadFileBean.setUrl(accessoryBean.getNa_url());
                        selectedFiles.add(uploadFileBean);
                    }
                }
            }

            @Override
            public void onFailure(String strResult) {
            }

        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child screen started here that returns RESULT_OK closes the host with RESULT_OK,
        // passing success up one level.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }

    /**
     * 审批与修改按钮的点击事件
     */
    private void bindButtons() {
        approve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // qjState -1, including when the extra was absent, means ordinary approval; any
                // other value opens the note list for leave cancellation.
                if (qjState == -1) {
                    boolean isAllowedRelease = false;
                    List<ReleaseBean> rList = new ArrayList<>();
                    if (allDetails == null)
                        return;
                    for (FlowDetailBean detailBean : allDetails) {//查询有可编辑的，可编辑跳转MobileOfficeDetailEditActivity，否则跳MobileOfficeAgreedActivity
                        // Collects rows that are both visible and editable; one such row is enough
                        // to route to the edit screen with the collected rows instead of the plain
                        // agree screen.
                        if (detailBean.getSfkj() == 1 && detailBean.getSfbj() == 1) {//可见可编辑
                            ReleaseBean rbean = new ReleaseBean(detailBean);
                            rList.add(rbean);
                            isAllowedRelease = true;
                        }
                    }
                    Intent intent = new Intent();
                    if (isAllowedRelease) {
                        intent.setClass(activity, MobileOfficeDetailEditActivity.class);
                        intent.putExtra("rlist", (Serializable) rList);
                    } else
                        intent.setClass(activity, MobileOfficeAgreedActivity.class);
                    // ni_id is read straight from the host intent rather than stored, unlike oi_id
                    // and fi_id.
                    intent.putExtra("ni_id", activity.getIntent().getStringExtra("ni_id"));
                    intent.putExtra("oi_id", oiId);
                    intent.putExtra("fi_id", flowId);
                    intent.putExtra("title", title1);
                    intent.putExtra("issendsms", issendsms);
                    intent.putExtra("tsmess", tsmess);
                    startActivityForResult(intent, REQUEST_CODE);
                } else {//销假流程
                    Intent intent = new Intent(activity, MobileOfficeSelectedNoteListActivity.class);
                    intent.putExtra("oi_id", oiId);
                    intent.putExtra("fi_id", flowId);
                    intent.putExtra("type", 0);
                    intent.putExtra("qj_state", qjState);
                    intent.putExtra("oi_strs", activity.getIntent().getStringExtra("oi_strs"));
                    intent.putExtra("qj_oi_id", activity.getIntent().getStringExtra("qj_oi_id"));
                    // Note list receives type 0 and an empty content string along with the ids
                    // from the host intent.
                    intent.putExtra("content", "");
                    startActivityForResult(intent, REQUEST_CODE);
                }
            }
        });
        modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Keyed by each row's pushfiled; a later row with the same key replaces the
                // earlier one.
                Map<String, ReleaseBean> releaseMap = new HashMap<>();
                if (allDetails == null)
                    return;
                for (FlowDetailBean detailBean : allDetails) {
                    ReleaseBean releaseBean = new ReleaseBean(detailBean);
                    releaseBean.setMdefaultValueId(detailBean.getSourcevalue());
                    releaseMap.put(releaseBean.getPushfiled(), releaseBean);
                }
                // Second pass copies the default value id from the entry keyed by a row's
                // linkfield into the entry keyed by its colume_name; e.g. linkfield "x" with entry
                // x holding 5 gives the colume_name entry 5.
                for (FlowDetailBean detailBean : allDetails) {//数据级联值设置
                    if (!TextUtils.isEmpty(detailBean.getLinkfield())) {
                        ReleaseBean releaseBean = releaseMap.get(detailBean.getLinkfield());
                        ReleaseBean release = releaseMap.get(detailBean.getColume_name());
                        if (releaseBean != null && release != null) {
                            release.setMdefaultValueId(releaseBean.getMdefaultValueId());
                            // Re-puts the same object under its own pushfiled key, so the map size
                            // does not change.
                            releaseMap.put(release.getPushfiled(), release);
                        }
                    }
                }
                Intent intent = new Intent();
                // Titles containing any of these three substrings use the room release screen; all
                // others use the person-info release screen.
                if (title1.contains("会议室") || title1.contains("报告厅") || title1.contains("礼堂申请"))
                    intent.setClass(activity, MobileOfficeNewMRReleaseActivity.class);
                else
                    intent.setClass(activity, MobileOfficeNewMRReleasePersonInfoActivity.class);
                intent.putExtra("title", title1);
                intent.putExtra("fi_id", flowId + "");
                intent.putExtra("selectFileList", (Serializable) selectedFiles);
                intent.putExtra("releaseMap", (Serializable) releaseMap);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
    }

    /**
     * Renders each FlowDetailBean as a key and value pair, hiding rows with sfkj 0 and turning
     * links, phone numbers and synthetic rows into tap targets.
     */
    private class DetailAdapter extends BaseAdapter {
        private List<FlowDetailBean> list;

        public DetailAdapter(List<FlowDetailBean> mList) {
            this.list = mList;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Views are recycled through a ViewHolder tag, so every branch below must reset
            // visibility, text, color and listener it may have changed before.
            if (view == null) {
                holder = new ViewHolder();
                view = View.inflate(activity, R.layout.mobile_office_fragment_detail_item, null);
                holder.keyView = view.findViewById(R.id.tv_key);
                holder.valueView = view.findViewById(R.id.tv_value);
                view.setTag(holder);
            } else
                holder = (ViewHolder) view.getTag();
            // GONE alone is not enough inside a ListView; the 1-pixel height collapses the row,
            // and the else branch restores WRAP_CONTENT for recycled views.
            if (list.get(position).getSfkj() == 0) {//不可见
                view.setVisibility(View.GONE);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1);
                view.setLayoutParams(params);
            } else {
                view.setVisibility(View.VISIBLE);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(params);
            }
            final String value = list.get(position).getO_value();
            if (!TextUtils.isEmpty(value)) {
                // "@@" becomes "-" and "@_@" becomes a <br> line break before the HTML is parsed.
                Spanned span = Html.fromHtml(value.replace("@@", "-").replace("@_@", "<br>"));
                // Links show a fixed prompt in blue instead of the raw value; the click handler
                // then opens the URL in CommonWebViewActivity.
                if (value.contains("http") || value.contains("https")) {
                    holder.keyView.setText(list.get(position).getColume_description() + ":");
                    holder.valueView.setVisibility(View.VISIBLE);
                    holder.valueView.setText("点击查看内容");
                    holder.valueView.setTextColor(getResources().getColor(R.color.blue));
                } else {
                    holder.valueView.setTextColor(getResources().getColor(R.color.gray333));
                    // Over 45 characters of parsed text, e.g. 50, the value moves into keyView on
                    // a new line and valueView is hidden; 45 or fewer stay side by side.
                    if (span.length() > 45) {//value长度超过45，另起一行
                        String key = list.get(position).getColume_description() + ":\n" + span;
                        holder.keyView.setText(key);
                        holder.valueView.setVisibility(View.GONE);
                    } else {
                        holder.valueView.setVisibility(View.VISIBLE);
                        holder.keyView.setText(list.get(position).getColume_description() + ":");
                        holder.valueView.setText(span);
                    }
                }
                // Checks run in order: phone number, then link, then clickType, so a synthetic
                // row's HTML value reaches the clickType checks only if neither earlier test
                // matches.
                holder.valueView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (StringHelper.isPhoneNumber(value)) {
                            PhoneUtils.callPhone(activity, value);
                        } else if (value.contains("http") || value.contains("https")) {
                            Intent intent = new Intent(activity, CommonWebViewActivity.class);
                            intent.putExtra("url", value);
                            startActivity(intent);
                        } else {
                            if (list.get(position).getClickType() == 1) {//查看附件
                                Intent intent = new Intent(activity, MobileOfficeFilesListActivity.class);
                                intent.putExtra("flag", 1);
                                intent.putExtra("oi_id", oiId);
                                // Attachments are editable only when the host intent has type 2
                                // and spState is 1, the same condition that showed the buttons in
                                // onCreateView.
                                if (activity.getIntent().getIntExtra("type", -1) == 2 && spState == 1)
                                    intent.putExtra("isEdit", true);
                                startActivity(intent);
                            } else if (list.get(position).getClickType() == 2) {//查看附加包
                                Intent intent = new Intent(activity, MobileOfficeFjbListActivity.class);
                                // Passes the fragment's fjbRows and this row's description, which
                                // is the fjb title chosen in loadDetail.
                                intent.putExtra("fjbList", (Serializable) fjbRows);
                                intent.putExtra("fjbmc", list.get(position).getColume_description());
                                startActivity(intent);
                            }
                        }
                    }
                });
            } else {
                holder.keyView.setText(list.get(position).getColume_description() + ":");
                holder.valueView.setVisibility(View.VISIBLE);
                holder.valueView.setText("无");
                // Clears any listener left on a recycled view so an empty row is not clickable.
                holder.valueView.setOnClickListener(null);
            }
            return view;
        }

        /**
         * Caches the two text views of a row so getView avoids repeated findViewById on recycled
         * views.
         */
        class ViewHolder {
            private TextView keyView;
            private TextView valueView;
        }
    }
}
