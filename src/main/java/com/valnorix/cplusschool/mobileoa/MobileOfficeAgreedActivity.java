/*
 * Lets the user act on one workflow item by agreeing, disagreeing or rejecting it with a written
 * opinion, an optional SMS notice and attached files. On start it reads the item's ids from the
 * launching Intent and requests the allowed action buttons and the quick-reply phrases. When the
 * button request finishes it queries the item's node info, which decides whether the form or the
 * empty view is shown. The action listeners lead to submitAgree, checkNextNode or the node-list
 * screen. Their results return through onActivityResult into submitApproval or submitNodeResult.
 * The fields handleState, sendSms, sfjs, uploadFiles and selectedGroups are set by listeners and
 * screen results and read at submit time.
 */
package com.valnorix.cplusschool.mobileoa;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.d.i;
import com.ab.http.e;
import com.ab.http.f;
import com.hjq.dialog.MessageDialog;
import com.suke.widget.SwitchButton;
import com.valnorix.cplusschool.Utils.DeviceUtils;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.GlideImageLoader;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.ScreenUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.mobileoa.bean.IsNoteBean;
import com.valnorix.cplusschool.mobileoa.bean.UploadFileBean;
import com.valnorix.cplusschool.mobileoa.http.ApiMethods;
import com.valnorix.cplusschool.mobileoa.http.HttpCallback;
import com.valnorix.cplusschool.mobileoa.http.RequestSigner;
import com.valnorix.cplusschool.widget.FlowLayout;

import edu.cn.sdutcmCSchool.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobileOfficeAgreedActivity extends ImmersiveBaseActivity {
    private ImageView returnIcon;
    private TextView monitorView;
    // 同意意见
    private EditText contentInput;
    // 是否发送短信
    private SwitchButton smsSwitch;
    // 开关状况显示
    private TextView smsStateText;
    private Button rejectButton;
    private Button disagreeButton;
    private Button agreeButton;
    private Button uploadButton;
    private Button uploadListButton;
    private LinearLayout uploadLayout;
    private LinearLayout dataLayout;
    private RelativeLayout noDataLayout;
    private ImageView retryIcon;
    private SharePreferenceUtils prefs;
    // 操作id
    private String operationId;
    // 流程id
    private String flowId;
    // 1同意 2不同意 4驳回
    private int handleState;
    /**
     * Prompt text from the "tsmess" extra; when it is non-empty and the next node's sfjs is
     * neither 0 nor -1, checkNextNode shows it in a dialog before submitting.
     */
    private String tsMessage;
    // 是否短信通知状态
    private int sendSms;
    // 下一节点的 sfjs 值,确认对话框后提交时使用
    private int sfjs;
    /**
     * A RESULT_OK for this code sends the reject through submitNodeResult; for requestNoteList it
     * only closes this screen.
     */
    private static final int requestNodeSelect = 0x2001;
    private static final int requestNoteList = 0x2002;
    /**
     * Taken from the "oi_strs" extra and replaced by "" when absent, so it is never null when sent
     * as "strs".
     */
    private String oiStrs;
    /**
     * Used only by getSignPhotoUrl; the other requests call e.a(this) again instead of this field.
     */
    private e httpClient;
    private ImageView signPhotoView;
    // 上传文件请求码
    private static final int requestUploadFiles = 0x1120;
    private static final int requestUploadPreview = 0x1121;
    // 选择要上传的文件
    private List<UploadFileBean> uploadFiles = new ArrayList<>();
    private final int requestGroupSelect = 0x1122;//选择分组

    /**
     * Stays "" unless the group selection screen returns a value; it is sent as "group" by
     * submitApproval.
     */
    private String selectedGroups = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_office_agreed);
        // init must run first because setListener attaches listeners to the views that init looks
        // up.
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();

        operationId = getIntent().getStringExtra("oi_id");
        flowId = getIntent().getStringExtra("fi_id");
        tsMessage = getIntent().getStringExtra("tsmess");
        // The extra is read a second time only when it is non-null, so a missing value becomes "".
        oiStrs = getIntent().getStringExtra("oi_strs") == null ? "" : getIntent().getStringExtra("oi_strs");

        prefs = new SharePreferenceUtils(this);

        returnIcon = (ImageView) findViewById(R.id.iv_return);
        monitorView = (TextView) findViewById(R.id.tv_jiankong);
        contentInput = (EditText) findViewById(R.id.et_agreed_content);
        smsSwitch = (SwitchButton) findViewById(R.id.switch_button);
        smsStateText = (TextView) findViewById(R.id.tv_msg_state);
        rejectButton = (Button) findViewById(R.id.btn_reject);
        agreeButton = (Button) findViewById(R.id.btn_agree);
        disagreeButton = (Button) findViewById(R.id.btn_disagree);
        uploadButton = findViewById(R.id.btn_upload_file);
        uploadListButton = findViewById(R.id.btn_upload_list);
        uploadLayout = findViewById(R.id.ll_upload_file);
        dataLayout = (LinearLayout) findViewById(R.id.ll_data);
        noDataLayout = (RelativeLayout) findViewById(R.id.rl_nodata);
        retryIcon = (ImageView) findViewById(R.id.iv_dis);
        // This field is declared further down but must be assigned here, before the quick-reply
        // response adds its views to it.
        quickReplyLayout = findViewById(R.id.fl_kuaihui);
        httpClient = e.a(this);
        signPhotoView = (ImageView) findViewById(R.id.signphoto);
        // 短信是否打开
        sendSms = getIntent().getIntExtra("issendsms", 0);
        if (sendSms == 1) {
            smsSwitch.setChecked(true);
            smsStateText.setText("短信通知已开启");
        } else {
            smsSwitch.setChecked(false);
            smsStateText.setText("短信通知已关闭");
        }
        // getData is not called here; loadNodeButtons starts it from its onFinish, so the node
        // query always follows the button query.
        loadNodeButtons();
        loadQuickReplies();
        // The signature image is requested only when the releaseType string resource is exactly
        // "4".
        if ("4".equals(getString(R.string.releaseType))) {
            getSignPhotoUrl();
        }
    }

    /**
     * Sends the stored ROLE_ID and schoolCode and loads the returned "content" URL into
     * signPhotoView when "status" is "OK". If the status is different or the URL is empty, the
     * view keeps its layout image. Parse errors are only printed.
     */
    public void getSignPhotoUrl() {
        String httpUrl = AppConfig.oaApiUrl + ApiMethods.getName;
        f params = new f();
        params.a("login_yhbh", prefs.getString("ROLE_ID", ""));
        params.a("scode", prefs.getString("schoolCode", ""));
        // Unlike the other requests here, this one uses signRequest rather than signLoginRequest.
        // The key list names the two parameters added above.
        params = RequestSigner.signRequest(params, "scode,login_yhbh");
        httpClient.a(httpUrl, false, params, new HttpCallback(MobileOfficeAgreedActivity.this, false) {
            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject object = new JSONObject(content);
                    String code = Function.getInstance().getString(object, "status");
                    if ("OK".equals(code)) {
                        // 获取签名图片的url
                        String url = Function.getInstance().getString(object, "content");
                        if (!TextUtils.isEmpty(url)) {
                            GlideImageLoader.getInstance().displayImageDefault(MobileOfficeAgreedActivity.this, url, signPhotoView);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Holds one tappable chip per quick-reply phrase; it is assigned in init.
     */
    private FlowLayout quickReplyLayout;

    /**
     * Requests the school's stored phrases and adds each "md_message" as a bordered chip. Tapping
     * a chip replaces the opinion text with that phrase. If "content" is not a JSON array, the
     * JSONException is printed and no chips are added.
     */
    private void loadQuickReplies() {
        String httpUrl = AppConfig.oaApiUrl + ApiMethods.getExMessage;
        f params = new f();
        params.a("scode", prefs.getString("schoolCode", ""));
        params = RequestSigner.signLoginRequest(params, "scode");
        e.a(this).a(httpUrl, false, params, new HttpCallback(this, false) {
            @Override
            public void onSuccess(String content) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(content);
                    content = Function.getInstance().getString(jsonObject, "content");
                    JSONArray jsonArray = new JSONArray(content);
                    // 遍历JsonArray中的所有数据
                    int paddingH = ScreenUtils.dp2px(MobileOfficeAgreedActivity.this, 16.0F);
                    int paddingV = ScreenUtils.dp2px(MobileOfficeAgreedActivity.this, 6.0F);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // 获取jsonArray中的每个jsonObject对象
                        JSONObject obj = jsonArray.getJSONObject(i);
                        final String message = Function.getInstance().getString(obj, "md_message");
                        TextView tv = new TextView(MobileOfficeAgreedActivity.this);
                        tv.setBackgroundResource(R.drawable.biankuang_gray_color);
                        tv.setPadding(paddingH, paddingV, paddingH, paddingV);
                        tv.setTextColor(MobileOfficeAgreedActivity.this.getResources().getColor(R.color.gray666));
                        tv.setTextSize(14);
                        tv.setGravity(Gravity.CENTER);
                        tv.setText(message);
                        tv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                contentInput.setText(message);
                                // Puts the cursor after the inserted text; for a four-character
                                // phrase it lands at index 4.
                                contentInput.setSelection(message.length());
                            }
                        });
                        quickReplyLayout.addView(tv);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Queries the item's node info. A non-null content shows the form. A null content or a failed
     * request shows the empty view, whose retry icon calls this method again.
     */
    @Override
    protected void getData() {
        super.getData();
        String httpUrl = AppConfig.oaApiUrl + ApiMethods.getFlowNodeByOid;
        f params = new f();
        params.a("in_oi_id", operationId);
        params.a("in_yhbh", prefs.getString("ROLE_ID", ""));
        params.a("scode", prefs.getString("schoolCode", ""));
        params = RequestSigner.signLoginRequest(params, "in_oi_id,in_yhbh,scode");
        e.a(this).a(httpUrl, false, params, new HttpCallback(this, true) {
            @Override
            public void onSuccess(String content) {
                IsNoteBean isNoteBean = i.a(content, IsNoteBean.class);
                IsNoteBean.ContentBean contentBean = isNoteBean.getContent();
                if (contentBean != null) {
                    dataLayout.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                    // Only an sfyb of 1 shows the link that opens MobileOfficeJianKongActivity for
                    // this item.
                    if (contentBean.getSfyb() == 1) {
                        monitorView.setVisibility(View.VISIBLE);
                    } else {
                        monitorView.setVisibility(View.GONE);
                    }
                } else {
                    dataLayout.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(String content) {
                super.onFailure(content);
                dataLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Reads "content" as an array of action codes and shows a control only when its code is
     * present: "1" agree, "2" disagree, "4" reject, "3" the upload area. For example ["1","4"]
     * shows agree and reject and hides disagree and the upload area.
     */
    private void loadNodeButtons() {
        String httpUrl = AppConfig.oaApiUrl + ApiMethods.getBtnByOidAndUserAndScode;
        f params = new f();
        params.a("in_oi_id", operationId);
        params.a("in_yhbh", prefs.getString("ROLE_ID", ""));
        params.a("scode", prefs.getString("schoolCode", ""));
        params = RequestSigner.signLoginRequest(params, "in_oi_id,in_yhbh,scode");
        e.a(this).a(httpUrl, false, params, new HttpCallback(this, false) {
            @Override
            public void onSuccess(String content) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(content);
                    content = Function.getInstance().getString(jsonObject, "content");
                    // When "content" is null every control keeps the visibility set by the layout.
                    if (content != null) {
                        JSONArray jsonArray = new JSONArray(content);
                        List<String> stateList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            stateList.add(jsonArray.getString(i));
                        }
                        if (stateList.contains("3")) {
                            uploadLayout.setVisibility(View.VISIBLE);
                        } else {
                            uploadLayout.setVisibility(View.GONE);
                        }
                        if (stateList.contains("1")) {
                            agreeButton.setVisibility(View.VISIBLE);
                        } else {
                            agreeButton.setVisibility(View.GONE);
                        }
                        if (stateList.contains("2")) {
                            disagreeButton.setVisibility(View.VISIBLE);
                        } else {
                            disagreeButton.setVisibility(View.GONE);
                        }
                        if (stateList.contains("4")) {
                            rejectButton.setVisibility(View.VISIBLE);
                        } else {
                            rejectButton.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                getData();
            }
        });
    }

    /**
     * The parameter hides the field of the same name and is sent as "in_node_id". Callers pass 0
     * when sfjs is 0 with no approver to pick or is -1; otherwise they pass the next node's sfjs.
     * The screen closes with RESULT_OK unless the reply's content is "1" or cannot be parsed; in
     * those cases a toast is shown and the user can retry.
     */
    private void submitApproval(int sfjs) {
        String httpUrl = AppConfig.oaApiUrl + ApiMethods.saveFlowForm;
        f rp = new f();
        rp.a("in_my_yhbh", prefs.getString("ROLE_ID", ""));
        rp.a("in_oi_id", operationId);
        rp.a("scode", prefs.getString("schoolCode", ""));
        rp.a("in_fi_id", "" + flowId);
        rp.a("in_oi_state", 1);
        rp.a("in_close_node", "");
        rp.a("strs", oiStrs);
        rp.a("in_node_id", sfjs);
        rp.a("in_yhbh", "");
        rp.a("in_sds_code", "");
        rp.a("in_ho_state", handleState);
        // The three action listeners refuse an empty trimmed opinion, so this is non-empty on
        // every path that reaches here.
        rp.a("in_ho_de", contentInput.getText().toString().trim());
        // 是否发送短信
        rp.a("in_issendsms", sendSms);
        rp.a("in_type", 2);
        rp.a("in_isaddmiddle", 0);
        rp.a("in_content", "");
        rp.a("other", "");
        String fjstr = buildFileString();
        // buildFileString returns "" when there is neither an "fj" extra nor any uploaded file.
        rp.a("fj", TextUtils.isEmpty(fjstr) ? "" : fjstr);
        String currNodeId = getIntent().getStringExtra("ni_id");
        rp.a("in_currnode", TextUtils.isEmpty(currNodeId) ? "" : currNodeId);
        rp.a("group", selectedGroups);
        LogUtils.logDebug("groups", selectedGroups);
        rp = RequestSigner
                .signLoginRequest(
                        rp,
                        "in_my_yhbh,scode,in_oi_id,in_fi_id,in_close_node,in_oi_state,strs,in_node_id,in_yhbh,in_sds_code,in_ho_state,"
                                + "in_ho_de,in_issendsms,in_type,in_isaddmiddle,in_content," +
                                "fj," +
                                "in_currnode,"
                                + "other");
        e.a(this).a(httpUrl, false, rp, new HttpCallback(MobileOfficeAgreedActivity.this, true) {
            @Override
            public void onSuccess(String content) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(content);
                    content = Function.getInstance().getString(jsonObject, "content");
                    // Content "1" is a failure that keeps the screen open. Content "2" means the
                    // item was already approved, and the screen still closes with RESULT_OK so the
                    // caller refreshes.
                    if ("1".equals(content)) {
                        ToastHelper.getInstance().showToast(MobileOfficeAgreedActivity.this, "提交失败!");
                    } else if ("2".equals(content)) {
                        ToastHelper.getInstance().showToast(MobileOfficeAgreedActivity.this, "提交失败,该流程已被审批!");
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        setResult(RESULT_OK);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastHelper.getInstance().showToast(MobileOfficeAgreedActivity.this, "网络异常");
                }
            }
        });

    }

    /**
     * Sends a reject to the node chosen on the node-list screen, using its "node_id", its "ni_xh"
     * and the trimmed opinion. Any success callback closes this screen with RESULT_OK.
     */
    private void submitNodeResult(String nodeId, String niXh, String content) {
        String httpUrl = AppConfig.oaApiUrl + ApiMethods.editBackUpNode;
        f rp = new f();
        rp.a("in_my_yhbh", prefs.getString("ROLE_ID", ""));
        rp.a("in_oi_id", operationId);
        rp.a("scode", prefs.getString("schoolCode", ""));
        rp.a("in_node_id", nodeId);
        rp.a("in_ni_xh", niXh);
        rp.a("in_ho_de", content);
        // 是否发送短信 1发送 0 不发送
        rp.a("in_issendsms", sendSms);
        rp.a("in_type", 2);
        rp = RequestSigner.signLoginRequest(rp,
                "in_my_yhbh,scode,in_oi_id,in_node_id,in_ho_de,in_ni_xh,in_issendsms,in_type");
        e.a(this).a(httpUrl, false, rp, new HttpCallback(MobileOfficeAgreedActivity.this, true) {
            @Override
            public void onSuccess(String content) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * 查询下一节点信息后提交审批
     */
    private void checkNextNode() {
        // Uses the same node query as getData, but here the reply decides how to submit. A null
        // content gives a toast. An sfjs of 0 with sfspr 1 opens the approver list. An sfjs of 0
        // otherwise, or of -1, submits with 0. Any other sfjs either goes through the prompt
        // dialog or is submitted directly.
        String httpUrl = AppConfig.oaApiUrl + ApiMethods.getFlowNodeByOid;
        f params = new f();
        params.a("in_oi_id", operationId);
        params.a("in_yhbh", prefs.getString("ROLE_ID", ""));
        params.a("scode", prefs.getString("schoolCode", ""));
        params = RequestSigner.signLoginRequest(params, "in_oi_id,in_yhbh,scode");
        e.a(this).a(httpUrl, false, params, new HttpCallback(MobileOfficeAgreedActivity.this, true) {
            @Override
            public void onSuccess(String content) {
                IsNoteBean isNoteBean = i.a(content, IsNoteBean.class);
                IsNoteBean.ContentBean contentBean = isNoteBean.getContent();
                if (contentBean == null) {
                    ToastHelper.getInstance().showToast(MobileOfficeAgreedActivity.this, "提交失败!");
                    return;
                }
                if (contentBean.getSfjs() == 0) {
                    if (contentBean.getSfspr() == 1) {
                        Intent intent = new Intent(MobileOfficeAgreedActivity.this, MobileOfficeSelectedNoteListActivity.class);
                        intent.putExtra("oi_id", operationId);
                        intent.putExtra("fi_id", flowId);
                        intent.putExtra("type", handleState);
                        intent.putExtra("oi_strs", oiStrs);
                        intent.putExtra("fj", buildFileString());
                        intent.putExtra("in_issendsms", sendSms);
                        intent.putExtra("content", contentInput.getText().toString().trim());
                        intent.putExtra("ni_id", getIntent().getStringExtra("ni_id"));
                        // The approver-list screen gets everything needed to finish the
                        // submission, and its RESULT_OK only closes this screen.
                        startActivityForResult(intent, requestNoteList);
                    } else {
                        submitApproval(0);
                    }
                } else if (contentBean.getSfjs() == -1) {
                    submitApproval(0);
                } else {
                    if (!TextUtils.isEmpty(tsMessage)) {
                        // 弹出提示框 显示tsMessage 内容
                        sfjs = contentBean.getSfjs();
                        // Callback a opens group selection, and its RESULT_OK submits with the
                        // saved sfjs and the chosen groups. Callback b submits at once with no
                        // groups.
                        new MessageDialog.Builder(activity).f(R.string.trip).b(tsMessage).d("是").c("否").a(new MessageDialog.a() {
                            @Override
                            public void a(Dialog dialog) {
                                Intent intent = new Intent(activity, MobileOfficeDocementSelectListActivity.class);
                                intent.putExtra("title", getIntent().getStringExtra("title"));
                                startActivityForResult(intent, requestGroupSelect);
                            }

                            @Override
                            public void b(Dialog dialog) {
                                submitApproval(sfjs);
                            }
                        }).g();
                    } else {
                        submitApproval(contentBean.getSfjs());
                    }

                }
            }
        });
    }


    /**
     * 拼接附件: 文件名,地址,转换地址,多个附件以 "=-=" 分隔
     */
    private String buildFileString() {
        // Each file is written as name,url,converted-url and followed by "=-=". The trailing
        // separator is then trimmed. For example, two files give "a,u1,z1=-=b,u2,z2=-=", which
        // becomes "a,u1,z1=-=b,u2,z2".
        // Attachments chosen on the edit screen before this one come first.
        StringBuffer sb = new StringBuffer(TextUtils.isEmpty(getIntent().getStringExtra("fj")) ? "" : getIntent().getStringExtra("fj") + "=-=");
        for (UploadFileBean uploadFileBean : uploadFiles) {
            sb.append(uploadFileBean.getFileName()).append(",").append(uploadFileBean.getUrl()).append(",").append(uploadFileBean.getZhuanurl()).append("=-=");
        }
        // The trimming loop checks for an empty builder, so an empty result stays "". With only an
        // "fj" extra of "x,u,z" and no uploads, "x,u,z=-=" becomes "x,u,z".
        int separatorLen = "=-=".length();
        for (int i = 0; i < separatorLen; i++) {
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
        }
        return sb.toString();
    }

    /**
     * The agree path first sends the title, the files, the "SSEJDWM" preference value and the
     * current node to findTimeIfOk. Only its success callback moves on to checkNextNode, so the
     * form stays open if that callback never runs.
     */
    private void submitAgree() {
        String httpUrl = AppConfig.oaApiUrl + ApiMethods.findTimeIfOk;
        f rp = new f();
        rp.a("strs", oiStrs);
        rp.a("scode", new SharePreferenceUtils(this).getString("schoolCode", ""));
        rp.a("in_title", getIntent().getStringExtra("title"));
        rp.a("fj", buildFileString());
        rp.a("bm", prefs.getString("SSEJDWM", ""));
        String oiId = getIntent().getStringExtra("oi_id");
        rp.a("in_oi_id", TextUtils.isEmpty(oiId) ? "" : oiId);
        rp.a("in_currnode", getIntent().getStringExtra("ni_id"));
        rp = RequestSigner.signLoginRequest(rp, "strs,scode");
        e.a(this).a(httpUrl, false, rp, new HttpCallback(MobileOfficeAgreedActivity.this, true) {
            @Override
            public void onSuccess(String content) {
                checkNextNode();
            }
        });
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored. Leaving group selection that way therefore
        // submits nothing, and the user must press an action again.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case requestUploadFiles:
                    // Newly chosen files are appended to the ones already held, and the preview
                    // screen then opens with the whole list.
                    List<UploadFileBean> list = (List<UploadFileBean>) data.getSerializableExtra("uploadFileList");
                    if (list != null)
                        uploadFiles.addAll(list);
                    Intent intent = new Intent(MobileOfficeAgreedActivity.this,
                            MobileOfficeUploadFilePreviewActivity.class);
                    intent.putExtra("uploadFileList", (Serializable) uploadFiles);
                    startActivityForResult(intent, requestUploadPreview);
                    break;
                case requestUploadPreview:
                    // The preview screen returns the full list it kept, so it replaces the held
                    // list rather than adding to it. A null list keeps the current one. For
                    // example, two files label the button "查看附件(2)" and enable it, while zero
                    // files disable it.
                    List<UploadFileBean> previewFileList = (List<UploadFileBean>) data.getSerializableExtra("previewFileList");
                    if (previewFileList != null) {
                        uploadFiles.clear();
                        uploadFiles.addAll(previewFileList);
                    }
                    uploadListButton.setText("查看附件(" + uploadFiles.size() + ")");
                    if (uploadFiles.size() > 0) {
                        uploadListButton.setEnabled(true);
                    } else {
                        uploadListButton.setEnabled(false);
                    }
                    break;
                case requestGroupSelect:
                    // The submit goes ahead even without returned data, using the sfjs saved in
                    // checkNextNode.
                    if (data != null) {
                        selectedGroups = data.getStringExtra("selectedGroups");
                    }
                    submitApproval(sfjs);
                    break;
                case requestNoteList:
                    setResult(RESULT_OK);
                    finish();
                    break;
                case requestNodeSelect:
                    // The node picked on the list screen and the current opinion go to
                    // submitNodeResult.
                    submitNodeResult(data.getStringExtra("node_id"), data.getStringExtra("ni_xh"),
                            contentInput.getText().toString().trim());
                    break;
            }

        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MobileOfficeAgreedActivity.this, MobileOfficeUploadFilesActivity.class);
                startActivityForResult(intent, requestUploadFiles);
            }
        });
        uploadListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MobileOfficeAgreedActivity.this, MobileOfficeUploadFilePreviewActivity.class);
                intent.putExtra("uploadFileList", (Serializable) uploadFiles);
                startActivityForResult(intent, requestUploadPreview);
            }
        });
        // Only the field changes here; the value is read when a request is built, so toggling
        // after a submit has started has no effect on it.
        smsSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    smsStateText.setText("短信通知已开启");
                    sendSms = 1;
                } else {
                    smsStateText.setText("短信通知已关闭");
                    sendSms = 0;
                }
            }
        });
        monitorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MobileOfficeAgreedActivity.this, MobileOfficeJianKongActivity.class);
                intent.putExtra("oi_id", operationId);
                startActivity(intent);
            }
        });

        // Reject sets handleState to 4 and opens the node list with the files, ids and prompt. The
        // actual submit happens in submitNodeResult when that screen returns.
        rejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceUtils.hideKeyboardForView(v);
                if (TextUtils.isEmpty(contentInput.getText().toString().trim())) {
                    ToastHelper.getInstance().showToast(MobileOfficeAgreedActivity.this, "请填写审批意见");
                } else {
                    handleState = 4;
                    Intent intent = new Intent(MobileOfficeAgreedActivity.this, MobileOfficeSelectedNoteListActivity.class);
                    intent.putExtra("oi_id", operationId);
                    intent.putExtra("fi_id", flowId);
                    intent.putExtra("fj", buildFileString());
                    intent.putExtra("oi_strs", oiStrs);
                    intent.putExtra("type", handleState);
                    intent.putExtra("ni_id", getIntent().getStringExtra("ni_id"));
                    intent.putExtra("tsmess", tsMessage);
                    startActivityForResult(intent, requestNodeSelect);
                }
            }
        });
        // Agree sets handleState to 1 and runs the findTimeIfOk check before checkNextNode.
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceUtils.hideKeyboardForView(v);
                if (TextUtils.isEmpty(contentInput.getText().toString().trim())) {
                    ToastHelper.getInstance().showToast(MobileOfficeAgreedActivity.this, "请填写审批意见");
                } else {
                    handleState = 1;

                    submitAgree();
                }
            }
        });
        // Disagree sets handleState to 2 and goes straight to checkNextNode, skipping the check
        // used by agree.
        disagreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceUtils.hideKeyboardForView(v);
                if (TextUtils.isEmpty(contentInput.getText().toString().trim())) {
                    ToastHelper.getInstance().showToast(MobileOfficeAgreedActivity.this, "请填写审批意见");
                } else {
                    handleState = 2;
                    checkNextNode();
                }
            }
        });
        // Retrying repeats only the node query; the action buttons keep the state from the first
        // load.
        retryIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });

        returnIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden first so it does not stay open over the previous screen.
                DeviceUtils.hideKeyboardForView(v);
                MobileOfficeAgreedActivity.this.finish();
            }
        });

    }

}
