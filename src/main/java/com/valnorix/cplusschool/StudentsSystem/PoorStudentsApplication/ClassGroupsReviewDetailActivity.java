/*
 * Shows one needy-student application for review and lets a reviewer approve or reject it, all
 * through requests to a single API address. init reads the application id, student number and any
 * assigned fund from the intent, and the reviewer's role and certificate flag from preferences. It
 * then starts the detail, exam-paper and fund-list requests and hides controls by role and audit
 * progress. A group member (role 1) must return an answer card from the group questionnaire; the
 * unanswered count must be zero, and the card is linked with addCardId before addAudit(1) runs.
 * Roles 2 and 3 need a fund in dsId, and fundTime decides whether approval goes through a dialog
 * or through the reason screen, whose result calls addAudit. dsId, fundTime, answerCardId,
 * reviewReason and editable are shared between the listeners, the response handlers and
 * onActivityResult.
 */
package com.valnorix.cplusschool.StudentsSystem.PoorStudentsApplication;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.d.e;
import com.ab.d.i;
import com.valnorix.cplusschool.PhotoBrowser.photo.ImagePagerActivity;
import com.valnorix.cplusschool.StudentsSystem.PoorStudentsApplication.bean.FinancialBean;
import com.valnorix.cplusschool.StudentsSystem.PoorStudentsApplication.bean.PoorSudentDetailBean;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.ScreenUtils;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.Utils.GlideImageLoader;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.bean.CommonBean;
import com.valnorix.cplusschool.common.CommDialog;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.convenientrepair.manager.bean.ImageBean;
import com.valnorix.cplusschool.dao.BaseResponseHandler;
import com.valnorix.cplusschool.widget.OptionPickerDialog;
import com.valnorix.cplusschool.widget.WarpLinearLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import edu.cn.sdutcmCSchool.R;

public class ClassGroupsReviewDetailActivity extends ImmersiveBaseActivity {
    /**
     * All text views are bound in init; the detail response later overwrites the name, college and
     * class that init first fills from preferences.
     */
    private TextView collegeNameText, studentNameText, classNameText, genderText, nativePlaceText, idCardText, personCountText, phoneText, birthText, questionScoreText, groupScoreText, titleText, questionCountText, fundSelectText, submitButton, cancelButton;
    /**
     * Side length in pixels of each attachment thumbnail, set in init to a third of the screen
     * width minus 80; on a 1080-pixel-wide screen that is 1080 / 3 - 80 = 280.
     */
    private int imageSize = 0;
    private SharePreferenceUtils preferences;
    /**
     * Full URLs of the attachments in the order they were added; a thumbnail's click handler finds
     * its own position in this list so the pager opens at that image.
     */
    private List<String> imageUrls;
    private ImageView backButton;
    private WarpLinearLayout imageContainer;
    private RelativeLayout replyLayout, fundLayout; //答题卡,资助金布局
    private RelativeLayout personExamLayout, auditGroupLayout;//个人答题卡，审核答题卡
    /**
     * dsId starts as "0" but init replaces it with the ds_id extra, which may be null, so every
     * check on it tests null, empty, "0" and the text "null". reviewExamPaperId holds the group
     * paper id and answerCardId the card id returned by the group questionnaire.
     */
    private String applyId = "", dsId = "0", dsName, examPaperId = "", reviewExamPaperId = "", answerCardId = "", studentNo = "";//申请ID，答题卡ID,资助金id
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; only
     * requestAnswerCard and requestReviewReason have a branch there.
     */
    private static int requestExamQuestion = 785, requestAnswerCard = 786, requestReviewReason = 787;//审核申请问卷答题，小组答题卡、审核答题卡,审核意见
    /**
     * roleType is the stored yr_type: at or below 0 only views, 1 is the review group, 2 the
     * college level and 3 the aid centre. fundTime is the time value of the chosen fund; starting
     * at 0, it sends approval to the reason screen unless a negative time is picked.
     */
    private int roleType = -1, fundTime = 0, extraCount = 0;//审核角色
    private LinearLayout checkBoxLayout;
    private CommDialog dialog;
    private List<CommonBean> fundList; //资助金名称列表
    /**
     * auditSucceeded lets the back button close without the leave confirmation once an audit was
     * accepted; editable is cleared in init when the role may not act, which also locks the fund
     * picker and opens the group card in view mode.
     */
    private boolean auditSucceeded = false, editable = true;
    /**
     * Read from yr_sfzz; for roles 1 and 2 a value at or below 0, including the default -1, hides
     * the action buttons and makes the page read-only.
     */
    private int certState = -1;//是否证照
    /**
     * Prefix put in front of every attachment path from the detail response.
     */
    private String uploadUrl = "";
    /**
     * Sent as auditcontent by addAudit and filled only from ReviewReasonActivity, so a rejection
     * confirmed through the dialog sends the empty string.
     */
    private String reviewReason = "";
    private View boxLine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.class_group_review_detail);
        // init must run before setLisener, because the listeners are attached to the views that
        // init looks up.
        init();
        setLisener();
    }

    @Override
    public void init() {
        boxLine = findViewById(R.id.boxline);
        questionScoreText = (TextView) findViewById(R.id.questionlook);//问卷调查个人得分
        // The student number is forwarded to both questionnaire screens.
        studentNo = getIntent().getStringExtra("stuno");//学生学号
        dsName = getIntent().getStringExtra("ds_name");
        dsId = getIntent().getStringExtra("ds_id");//资助金ID
        dialog = new CommDialog(this);//提示框
        //个人答题卡布局
        personExamLayout = (RelativeLayout) findViewById(R.id.personexam);
        //未审核的角色显示底部按钮
        checkBoxLayout = (LinearLayout) findViewById(R.id.checkboxid);
        //已审核完的角色显示小组答题卡
        auditGroupLayout = (RelativeLayout) findViewById(R.id.shenhegroup);
        fundList = new ArrayList<>();//资助金列表
        //是否资助金控件
        fundLayout = (RelativeLayout) findViewById(R.id.zxjlayoutid);
        //小组得分
        groupScoreText = (TextView) findViewById(R.id.groupscore);
        //资助金名称
        fundSelectText = (TextView) findViewById(R.id.tv_select_zxj);
        // sa_id identifies the application in the detail, addAudit and addCardId requests.
        applyId = getIntent().getStringExtra("sa_id");
        cancelButton = (TextView) findViewById(R.id.tv_confirm_quxiao);
        preferences = new SharePreferenceUtils(this);
        uploadUrl = preferences.getString("uploadUrl", "");
        imageUrls = new ArrayList<>();
        //获取图片容器布局
        imageContainer = (WarpLinearLayout) findViewById(R.id.ll_release_imgleft);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText("贫困申请");
        backButton = (ImageView) findViewById(R.id.iv_return);
        imageSize = ScreenUtils.getScreenWidth(this) / 3 - 80;
        //底部提交按钮
        submitButton = (TextView) findViewById(R.id.tv_confirm_tijiao);
        questionCountText = (TextView) findViewById(R.id.question_count);
        collegeNameText = (TextView) findViewById(R.id.sxyname);
        studentNameText = (TextView) findViewById(R.id.sname);
        classNameText = (TextView) findViewById(R.id.sclass);
        genderText = (TextView) findViewById(R.id.xingbie);
        birthText = (TextView) findViewById(R.id.birth);
        nativePlaceText = (TextView) findViewById(R.id.jiguan);
        idCardText = (TextView) findViewById(R.id.cardno);
        phoneText = (TextView) findViewById(R.id.phone);
        personCountText = (TextView) findViewById(R.id.personcount);
        // Placeholders from the logged-in user's preferences, replaced when the detail response
        // arrives.
        studentNameText.setText(preferences.getString("ROLE_USERNAME", ""));
        collegeNameText.setText(preferences.getString("XYMC", ""));
        classNameText.setText(preferences.getString("BJMC", ""));
        replyLayout = (RelativeLayout) findViewById(R.id.question_repley);
        roleType = preferences.getInt("yr_type", -1);//角色类型
        certState = preferences.getInt("yr_sfzz", -1);
        // The requests started in init run independently and their responses can arrive in any
        // order; nothing here waits for them, so paper ids and the fund list stay empty until
        // their responses land.
        getPoorApplyDetailInfo();//获取贫困申请详情
        // Role id 0 loads the personal questionnaire paper id into examPaperId.
        getExamPaperIdByRole(0);//获取个人答题卡ID
        //获取进度信息
        int shState = getIntent().getIntExtra("sh_state", 0);
        int shType = getIntent().getIntExtra("sh_type", 0);
        int sftTj = getIntent().getIntExtra("sftytj", 0);
        // The intent may carry the text "null" as the fund name, so the label is set only for real
        // text.
        if (dsName != null && !dsName.isEmpty() && !"null".equals(dsName)) {
            fundSelectText.setText(dsName);
        }
        // Example: a viewer with roleType 0 gets every action control, the group card entry and
        // the fund row hidden, and the back button then just closes.
        if (roleType <= 0) {//非审核人员不显示评议按钮
            checkBoxLayout.setVisibility(View.GONE);
            submitButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            auditGroupLayout.setVisibility(View.GONE);
            fundLayout.setVisibility(View.GONE);
            boxLine.setVisibility(View.GONE);
            editable = false;
        } else if (roleType == 1) {//评议小组
            // Role id 1 loads the group paper into reviewExamPaperId, which the group card entry
            // opens.
            getExamPaperIdByRole(1);//小组答题卡ID
            fundLayout.setVisibility(View.GONE);
            // Example: sh_state 1 with sh_type 1 means the group already submitted, so the buttons
            // go; the fund row stays hidden for this role in every case.
            if (shState > 0 && shType >= 1) {//评议小组已经提交过
                submitButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                checkBoxLayout.setVisibility(View.GONE);
                boxLine.setVisibility(View.GONE);
                editable = false;
            } else if (sftTj == 1) {
                checkBoxLayout.setVisibility(View.GONE);
                submitButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                boxLine.setVisibility(View.GONE);
                editable = false;
            } else {
                // Without a certificate the group member may only look, even when nothing was
                // submitted yet.
                if (certState <= 0) {//没有证照
                    checkBoxLayout.setVisibility(View.GONE);
                    boxLine.setVisibility(View.GONE);
                    submitButton.setVisibility(View.GONE);
                    cancelButton.setVisibility(View.GONE);
                    editable = false;
                }
            }
        } else if (roleType == 2) {//二级学院
            // The college level loads the fund list so a fund can be assigned before approving.
            getExamPaperIdByRole(1);//小组答题卡ID
            getFinancial();//获取资助金信息
            if (sftTj == 1) {
                checkBoxLayout.setVisibility(View.GONE);
                boxLine.setVisibility(View.GONE);
                submitButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                editable = false;
            } else {
                if (certState <= 0) {//没有证照
                    checkBoxLayout.setVisibility(View.GONE);
                    boxLine.setVisibility(View.GONE);
                    submitButton.setVisibility(View.GONE);
                    cancelButton.setVisibility(View.GONE);
                    editable = false;
                }
            }
        } else if (roleType == 3) {//资助中心
            getExamPaperIdByRole(1);//小组答题卡ID
            getFinancial();//获取资助金信息
            // The aid centre is locked only when sh_type is exactly 3; while it can act, the fund
            // picker still ignores its clicks.
            if (shState > 0 && shType == 3) {//资助中心审核已经提交过
                checkBoxLayout.setVisibility(View.GONE);
                boxLine.setVisibility(View.GONE);
                submitButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                editable = false;
            }
        }

    }

    /**
     * type chooses what a confirmed dialog does: -1 leaves with RESULT_OK, 1 approves (the group
     * first links its answer card through cconformExam, other roles call addAudit(1) directly) and
     * 0 rejects with addAudit(2). Each branch dismisses the dialog first.
     */
    private void showConfirmDialog(String title, final int type) {
        dialog.showDialog(getString(R.string.cancel), getString(R.string.pickerview_submit), getString(R.string.trip), title, new CommDialog.ConfirmListener() {
            @Override
            public void onResult(boolean confirmed) {
                if (confirmed) {
                    if (type == -1) {
                        dialog.dismissDialog();
                        setResult(RESULT_OK);
                        finish();
                    } else if (type == 1) {
                        dialog.dismissDialog();
                        if (roleType == 1) {
                            cconformExam();
                        } else
                            addAudit(1);//审核通过
                    } else if (type == 0) {
                        dialog.dismissDialog();
                        addAudit(2);//驳回
                    }
                } else {
                    // Declining also calls e.a on the activity, the same call the request failure
                    // paths make.
                    dialog.dismissDialog();
                    e.a(ClassGroupsReviewDetailActivity.this);
                }
            }
        });
    }

    public void setLisener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an acting reviewer whose audit has not yet been accepted is asked to
                // confirm leaving; everyone else leaves at once with RESULT_OK.
                if (roleType > 0 && editable) {
                    if (auditSucceeded) {
                        setResult(RESULT_OK);
                        finish();
                    } else
                        showConfirmDialog("您正在对该生进行评议，确定返回吗", -1);
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Since init hides this button for roles at or below 0, this branch serves the
                // group, which needs the answer card id returned by the group questionnaire before
                // the unanswered count is checked.
                if (roleType <= 1) {//评议小组
                    LogUtils.logError("TAG", answerCardId.isEmpty() + "====" + answerCardId);
                    if (answerCardId.isEmpty()) {
                        ToastHelper.getInstance().showToast(ClassGroupsReviewDetailActivity.this, "请先填写审核小组评议");
                    } else {
                        getNoApplayCount();
                    }
                } else {
                    // Roles 2 and 3 need a fund assigned, either from the ds_id extra or from the
                    // picker.
                    if (dsId == null || "0".equals(dsId) || dsId.isEmpty() || "null".equals(dsId)) {
                        ToastHelper.getInstance().showToast(ClassGroupsReviewDetailActivity.this, "请先分派助学金");
                    } else {
                        // A negative fundTime approves through the dialog with whatever
                        // reviewReason holds; any other value, including the initial 0, opens the
                        // reason screen in approve mode (in_state 2), whose result calls addAudit.
                        if (fundTime < 0) {//没有资助金
                            showConfirmDialog("确认该生通过审核吗", 1);
                        } else {//有资助金
                            Intent intent = new Intent(ClassGroupsReviewDetailActivity.this, ReviewReasonActivity.class);
                            intent.putExtra("in_state", 2);
                            startActivityForResult(intent, requestReviewReason);
                        }
                    }
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The college level must give a reason to reject (in_state 1). Other roles reject
                // through the dialog, sending whatever reviewReason already holds, initially
                // empty.
                if (roleType == 2) {
                    Intent intent = new Intent(ClassGroupsReviewDetailActivity.this, ReviewReasonActivity.class);
                    intent.putExtra("in_state", 1);
                    startActivityForResult(intent, requestReviewReason);
                } else
                    showConfirmDialog("确认驳回该生贫困生申请吗", 0);
            }
        });
        personExamLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the personal questionnaire in view mode (lookstate 1) with the paper id
                // from getExamPaperIdByRole(0); before that response arrives the id is still
                // empty.
                Intent intent = new Intent(ClassGroupsReviewDetailActivity.this, PoorStudentQuestionActivity.class);
                intent.putExtra("examID", examPaperId);
                intent.putExtra("lookstate", 1);//查看
                intent.putExtra("stuno", studentNo);
                startActivityForResult(intent, requestExamQuestion);
            }
        });
        auditGroupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ClassGroupsReviewDetailActivity.this, PoorStudentQuestionActivity.class);
                intent.putExtra("examID", reviewExamPaperId);
                // Without lookstate the group card screen can be answered, which happens only for
                // an editable group member; its result carries the card id read in
                // onActivityResult.
                if (!editable || roleType == 3 || roleType == 2)
                    intent.putExtra("lookstate", 1);//查看
                intent.putExtra("stuno", studentNo);
                startActivityForResult(intent, requestAnswerCard);
            }
        });
        fundSelectText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an editable role other than the aid centre can reassign the fund.
                if (editable && roleType != 3) {
                    //弹出分派助学金
                    showFundPicker("分派助学金", fundList, fundSelectText);
                }
            }
        });
    }

    /**
     * 获取贫困申请详情
     */
    public void getPoorApplyDetailInfo() {
        String url = AppConfig.cplusApiUrl;
        CommonRequestParams params = new CommonRequestParams("getNeedyStudentDetailByApplyID");
        params.a("applyID", applyId);
        com.ab.http.e.a(this).a(url, params, new BaseResponseHandler(this, true, params) {
            @Override
            public void onDataReceived(String response) {
                try {
                    LogUtils.logError("TAG", "获取申请详情  " + response);
                    PoorSudentDetailBean data = i.a(response, PoorSudentDetailBean.class);
                    // Example: a detail response whose data is absent leaves every field with its
                    // placeholder.
                    if (data != null && !"[]".equals(data.getData())) {
                        PoorSudentDetailBean.DataBean bean = data.getData();
                        //学生信息
                        studentNameText.setText(bean.getXm());
                        collegeNameText.setText(bean.getDwbzmc());
                        classNameText.setText(bean.getBjm());
                        nativePlaceText.setText(bean.getJg());
                        idCardText.setText(bean.getSfzjh());
                        personCountText.setText(bean.getJtrk());
                        phoneText.setText(bean.getSj());
                        birthText.setText(bean.getCsrq());
                        String sex = "";
                        // Gender code 1 shows male and 2 female; any other value leaves the field
                        // blank.
                        if ("1".equals(bean.getXbm())) {
                            sex = "男";
                        } else if ("2".equals(bean.getXbm())) {
                            sex = "女";
                        }
                        genderText.setText(sex);
                        // Scores are shown only to roles above the group, that is the college
                        // level and the aid centre.
                        if (roleType > 1) {
                            groupScoreText.setText(bean.getAc_score() + "");
                            //问卷调查得分
                            questionScoreText.setText(bean.getSa_score_one() + "");
                        }
                        //图片
                        List<PoorSudentDetailBean.DataBean.FjsBean> imagesList = bean.getFjs();
                        // Each attachment's full URL is uploadUrl plus aa_url; it is recorded in
                        // imageUrls before its thumbnail is added, so the thumbnail's click
                        // handler can find it.
                        if (imagesList != null && imagesList.size() > 0) {
                            for (PoorSudentDetailBean.DataBean.FjsBean item : imagesList) {
                                ImageBean imgItem = new ImageBean();
                                imgItem.setIRIID(item.getAa_id());
                                imgItem.setIRIURL(uploadUrl + item.getAa_url());
                                imageUrls.add(uploadUrl + item.getAa_url());
                                addImageView(imgItem);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取问卷调查数据
     */
    public void getExamPaperIdByRole(final int roleID) {
        String url = AppConfig.cplusApiUrl;
        CommonRequestParams params = new CommonRequestParams("getExamPaperIdByRole");
        params.a("roleid", roleID);//一般填1，看成绩填0
        com.ab.http.e.a(this).a(url, params, new BaseResponseHandler(this, false, params) {
            @Override
            public void onDataReceived(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (roleID == 0)
                        examPaperId = object.getString("data");
                    else
                        reviewExamPaperId = object.getString("data");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 审核贫困申请
     * audittype 角色 1评议小组1 2二级学院 3资助中心
     * grantid 分派助学金ID，没有就填写0  小组评议不需要填写
     * auditid 申请单ID
     * auditstate 状态 1通过 2未通过
     * auditcontent 审核内容
     */
    public void addAudit(final int auditState) {
        String url = AppConfig.cplusApiUrl;
        CommonRequestParams params = new CommonRequestParams("addAudit");
        params.a("role_roleID", preferences.getString("ROLE_ID", ""));
        params.a("schoolCode", preferences.getString("schoolCode", ""));
        params.a("audittype", roleType);
        params.a("auditid", applyId);
        params.a("auditstate", auditState);
        params.a("auditcontent", reviewReason);
        // The group never sends a fund; other roles send dsId and fall back to "0" only when it is
        // null or the text "null", so an empty dsId is sent as it is.
        if (roleType == 1)
            params.a("grantid", "0");
        else {
            if (dsId == null || "null".equals(dsId)) {
                params.a("grantid", "0");
            } else
                params.a("grantid", dsId);
        }

        com.ab.http.e.a(this).a(url, params, new BaseResponseHandler(this, false, params) {
            @Override
            public void onDataReceived(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // Any non-negative data counts as success: the outcome is shown, RESULT_OK is
                    // set and the activity finishes.
                    if (object.getInt("data") >= 0) {
                        auditSucceeded = true;
                        if (auditState == 1) {
                            ToastHelper.getInstance().showToast(ClassGroupsReviewDetailActivity.this, "审核通过成功");
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            setResult(RESULT_OK);
                            finish();
                            ToastHelper.getInstance().showToast(ClassGroupsReviewDetailActivity.this, "审核驳回成功");
                        }
                        submitButton.setVisibility(View.GONE);
                        cancelButton.setVisibility(View.GONE);
                        checkBoxLayout.setVisibility(View.GONE);
                    } else {
                        // On a negative data value the page stays open so the reviewer can try
                        // again.
                        auditSucceeded = false;
                        if (auditState == 1)
                            ToastHelper.getInstance().showToast(ClassGroupsReviewDetailActivity.this, "审核通过失败");
                        else
                            ToastHelper.getInstance().showToast(ClassGroupsReviewDetailActivity.this, "审核驳回失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // e.a is called on the activity whenever this request's progress is dismissed,
            // whatever the outcome.
            @Override
            public void dismissProgress() {
                super.dismissProgress();
                e.a(ClassGroupsReviewDetailActivity.this);
            }
        });
    }

    /**
     * 获取资助金额度
     */
    public void getFinancial() {
        String url = AppConfig.cplusApiUrl;
        CommonRequestParams params = new CommonRequestParams("getFinancial");
        com.ab.http.e.a(this).a(url, params, new BaseResponseHandler(this, false, params) {
            @Override
            public void onDataReceived(String response) {
                try {
                    LogUtils.logError("TAG", "获取助学金" + response);
                    FinancialBean data = i.a(response, FinancialBean.class);
                    if (data != null && data.getData() != null && data.getData().size() > 0) {
                        if (!"0".equals(dsId) && dsId != null && !dsId.isEmpty() && !"null".equals(dsId)) {
                            //有资助金
                            for (FinancialBean.DataBean item : data.getData()) {
                                CommonBean bean = new CommonBean();
                                bean.setId(item.getDs_id());
                                bean.setDes(item.getDs_name());
                                bean.setBz(item.getTime() + "");
                                // Example: with dsId "12" and an entry whose ds_id is "12" and
                                // time is -1, fundTime becomes -1 and submitting approves through
                                // the confirmation dialog.
                                if (dsId.equals(item.getDs_id()))//说明有资助金
                                {
                                    fundTime = item.getTime();
                                }
                                fundList.add(bean);
                            }
                        } else {
                            for (FinancialBean.DataBean item : data.getData()) {
                                CommonBean bean = new CommonBean();
                                bean.setId(item.getDs_id());
                                bean.setDes(item.getDs_name());
                                bean.setBz(item.getTime() + "");
                                fundList.add(bean);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (fundList != null && fundList.size() > 0)
                        fundList.clear();
                }
            }
        });
    }

    /**
     * 小组评议提交接口
     */
    public void cconformExam() {
        CommonRequestParams params = new CommonRequestParams("addCardId");
        params.a("cardid", answerCardId);
        params.a("applyid", applyId);
        LogUtils.logError("TAG", answerCardId + "----" + applyId);
        com.ab.http.e.a(this).a(AppConfig.cplusApiUrl, params, new BaseResponseHandler(this, false, params) {
            @Override
            public void onDataReceived(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (Function.getInstance().getInteger(object, "data") > 0) {
                        addAudit(1);
                    } else {
                        ToastHelper.getInstance().showToast(ClassGroupsReviewDetailActivity.this, "审核结果提交失败，请重试");
                        e.a(ClassGroupsReviewDetailActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastHelper.getInstance().showToast(ClassGroupsReviewDetailActivity.this, "审核结果提交失败，请重试");
                    com.ab.d.e.a(ClassGroupsReviewDetailActivity.this);
                }
            }
        });
    }

    /**
     * Asks how many questions on the group answer card are unanswered; only 0 opens the approve
     * dialog that leads to cconformExam, any other count or an unreadable response shows a toast
     * instead.
     */
    public void getNoApplayCount() {
        // Called with the loading text before the request; the failure paths below call e.a on the
        // activity alone.
        e.a(this, 0, getString(R.string.loading));
        String url = AppConfig.cplusApiUrl;
        CommonRequestParams params = new CommonRequestParams("getNoAnswersCount");

        params.a("answerID", answerCardId);//答题卡ID
        LogUtils.logError("TAG", "答题卡：" + answerCardId);
        com.ab.http.e.a(this).a(url, params, new BaseResponseHandler(this, false, params) {

            @Override
            public void onDataReceived(String response) {
                LogUtils.logError("TAG", "获取未答题数量：" + response);
                try {
                    JSONObject object = new JSONObject(response);
                    if (Function.getInstance().getInteger(object, "data") == 0) {
                        showConfirmDialog("确认该生通过吗", 1);
                    } else {
                        ToastHelper.getInstance().showToast(ClassGroupsReviewDetailActivity.this, "审核小组未答完，请先答完在提交");
                        e.a(ClassGroupsReviewDetailActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastHelper.getInstance().showToast(ClassGroupsReviewDetailActivity.this, "获取未答题数量失败，请重试");
                    com.ab.d.e.a(ClassGroupsReviewDetailActivity.this);
                }
            }

            @Override
            public void dismissProgress() {
                super.dismissProgress();
            }
        });
    }

    /**
     * 显示资助金Popupwindow
     *
     * @param title    标题
     * @param datas    数据集
     * @param textView 点击的文字
     */
    private void showFundPicker(String title, final List<CommonBean> datas, final TextView textView) {
        if (datas != null && datas.size() > 0) {
            final OptionPickerDialog picker = new OptionPickerDialog(this, title, datas, textView.getText().toString());
            OptionPickerDialog.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    textView.setText(datas.get(i).getDes());
                    picker.dismiss();
                    // The index is read from fundList rather than datas; the only call passes
                    // fundList itself, so both give the same entry.
                    dsId = fundList.get(i).getId();
                    // bz holds the time as text written by getFinancial, so parseInt restores the
                    // number, for example "-1" gives -1.
                    fundTime = Integer.parseInt(fundList.get(i).getBz());
                }

            });
            picker.show();
        } else
            ToastHelper.getInstance().showToast(this, "暂无数据");
    }

    /**
     * 添加图片展示控件
     *
     * @param imageBean 图片Bean
     */
    private void addImageView(ImageBean imageBean) {
        if (imageBean != null) {
            String url = imageBean.getIRIURL();
            FrameLayout imageLayout = new FrameLayout(this);
            imageLayout.setId(imageBean.getIRIID());//选择图片显示布局
            ImageView imageView = new ImageView(this);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(imageSize, imageSize);
            layoutParams.topMargin = 15;
            layoutParams.rightMargin = 25;
            layoutParams.bottomMargin = 5;
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setId(imageBean.getIRIID());
            // The URL is kept as the content description so the click handler can find the view's
            // position in imageUrls.
            imageView.setContentDescription(url);
            LogUtils.logError("TAG", imageBean.getIRIID() + "  url  " + url);
            GlideImageLoader.getInstance().displayImageDefault(this, url, imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Takes the first URL equal to this view's; with duplicate URLs the pager
                    // opens at the first match.
                    for (int i = 0; i < imageUrls.size(); i++) {
                        if (imageUrls.get(i).equals(view.getContentDescription())) {
                            Intent intent = new Intent(ClassGroupsReviewDetailActivity.this, ImagePagerActivity.class);
                            // The whole list is passed so the pager can move across all
                            // attachments from the chosen index.
                            intent.putExtra("image_urls", (Serializable) imageUrls);
                            intent.putExtra("image_index", i);
                            intent.putExtra("isShowSave", "0");
                            startActivity(intent);
                            break;
                        }
                    }

                }
            });
            imageLayout.addView(imageView);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, imageSize + 30);
            imageLayout.setLayoutParams(params);
            imageContainer.addView(imageLayout);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK returns are handled; a cancelled screen leaves answerCardId and
        // reviewReason unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == requestAnswerCard) {
                // The group questionnaire returns the answer card id that the submit button
                // requires.
                answerCardId = data.getStringExtra("acb_id");
            } else if (requestCode == requestReviewReason) {
                reviewReason = data.getStringExtra("reason");
                // The reason screen echoes in_state: 1, set by the college cancel button, rejects,
                // and any other value, such as 2 from submit, approves.
                if (data.getIntExtra("in_state", 0) == 1) {
                    addAudit(2);//驳回
                } else
                    addAudit(1);//通过
            }
        }
    }
}
