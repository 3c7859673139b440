/*
 * Shows one new student's tuition record and lets the viewer act on it according to the role code
 * passed as "mType": code 1 edits the student-loan amount, code 8 edits the amount actually paid,
 * code 9 approves or rejects, and any other code is read-only. init reads the expected fee, paid
 * amount and loan from the intent into the fields yjxf, sjjf and dk, and shows them. getData then
 * fetches the student record with "getStudentLstd", fills the views, and calls setStatus with the
 * record's status. Click listeners and text watchers are attached only in the handler's
 * dismissProgress override. The three amount fields are shared by the text watchers, upDateQianFei
 * and the submit paths, which all compute arrears as yjxf minus sjjf minus dk.
 */
package com.valnorix.cplusschool.welcomeNewStudent;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hjq.dialog.MessageDialog;
import com.valnorix.cplusschool.Utils.DeviceUtils;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.Utils.SoftKeyboardResizer;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.dao.BaseResponseHandler;

import edu.cn.sdutcmCSchool.R;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @des 缴费情况
 */

public class NewStudentPayTuitionActivity extends ImmersiveBaseActivity{
    private ImageView ivReturn;//返回
    private TextView tvTitle;
    private TextView tvDesc;
    private ImageView ivSfbd;//是否报到
    private TextView tv_name;//姓名
    private TextView tv_sex;//性别
    private TextView tv_birthday;//出生日期
    private TextView tv_yb;//应报单位
    private TextView tv_bj;//班级
    private TextView tv_mz;//民族
    private EditText et_jtdz;//家庭地址
    private EditText et_youb;//邮政编码
    private EditText et_zzmm;//政治面貌
    private TextView tv_zje;//总金额
    private TextView tvTisheng2;//实际缴费 提示文字
    private TextView tvTisheng;//提示文字
    private RelativeLayout rl_dk;//贷款 父布局
    private RelativeLayout rl_sjjf;//实际缴费 父布局
    private EditText et_ybzxdk;//已办助学贷款 输入框
    private EditText et_sjzje;//实际支付金额 输入框
    /**
     * Shows the arrears computed by upDateQianFei; submitGreenChannle sends its displayed text as
     * "hjje".
     */
    private TextView tv_qianfei;//欠费金额
    private LinearLayout llBtn;//按钮
    private TextView agree;//同意
    private TextView refuse;//拒绝
    private TextView submit;//提交

    /**
     * Role code from the "mType" extra, 0 when absent; only 1, 8 and 9 unlock editing or buttons,
     * and review also sends it as "shr_role".
     */
    private int type;

    //新生学号
    private String studentId;
    //用户偏好设置工具类
    private SharePreferenceUtils prefs;
    //预交学费
    private double yjxf;
    //实际缴费
    private double sjjf;
    //贷款
    private double dk;

    /**
     * Pattern "0.00" always prints two decimals and no grouping, so 1234.5 becomes "1234.50".
     */
    private DecimalFormat moneyfor;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before init looks up views, and init must fill the amount fields
        // before getData's response reaches setStatus.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_student_pay_tuition);
        SoftKeyboardResizer.attach(NewStudentPayTuitionActivity.this);
        init();
        getData();
    }

    /**
     * 初始化
     */
    @Override
    protected void init() {
        super.init();
        moneyfor = new DecimalFormat("0.00");
        prefs = new SharePreferenceUtils(NewStudentPayTuitionActivity.this);

        // Read before any view setup because setStatus and setFocus branch on it.
        type = getIntent().getIntExtra("mType",0);
        ivReturn = (ImageView) findViewById(R.id.iv_return);
        tvTitle = (TextView) findViewById(R.id.tv_title);

        tvTitle.setText("缴费情况");
        tvDesc = (TextView) findViewById(R.id.tv_des);
        ivSfbd = (ImageView) findViewById(R.id.iv_sfbd);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        tv_yb = (TextView) findViewById(R.id.tv_yb);
        tv_bj = (TextView) findViewById(R.id.tv_bj);
        tv_mz = (TextView) findViewById(R.id.tv_mz);
        et_jtdz = (EditText) findViewById(R.id.et_jtdz);
        et_youb = (EditText) findViewById(R.id.et_youb);
        et_zzmm = (EditText) findViewById(R.id.et_zzmm);
        tv_zje = (TextView) findViewById(R.id.tv_zje);
        rl_dk = (RelativeLayout) findViewById(R.id.rl_dk);
        rl_sjjf = (RelativeLayout) findViewById(R.id.rl_sjjf);
        tvTisheng = (TextView) findViewById(R.id.tv_daikuan_tishi);
        tvTisheng2 = (TextView) findViewById(R.id.tv_shijijiaofei_tishi);
        et_ybzxdk = (EditText) findViewById(R.id.et_ybzxdk);
        et_sjzje = (EditText) findViewById(R.id.et_sjzje);
        tv_qianfei = (TextView) findViewById(R.id.tv_qianfei);
        agree = (TextView) findViewById(R.id.tv_agree);
        refuse = (TextView) findViewById(R.id.tv_tuihui);//拒绝 退回
        llBtn = (LinearLayout) findViewById(R.id.ll_btn);//按钮
        submit = (TextView) findViewById(R.id.tv_submit);
        // Amounts default to 0 when an extra is missing; a missing sjjf and dk therefore leads the
        // type 1 submit into the green-channel dialog.
        yjxf = getIntent().getDoubleExtra("yjxf",0);//预交学费
        sjjf = getIntent().getDoubleExtra("sjjf",0);//实际缴费
        dk = getIntent().getDoubleExtra("dk",0);//贷款

        // Runs before setListener attaches the text watchers, so filling the boxes here does not
        // trigger them.
        setText();
    }

    /**
     * 数据设置
     * @param  status 审核状态
     */
    private void setStatus(int status){
        // Type 1 shows the loan hint; the review state decides the banner text and whether the
        // student may submit again.
        if (type == 1) {
            tvDesc.setVisibility(View.GONE);
            tvTisheng2.setVisibility(View.GONE);
            tvTisheng.setVisibility(View.VISIBLE);
            tvTisheng.setText(getString(R.string.new_student_wel_daikuan));
            // Statuses outside -1 to 2 leave the banner's visibility as it already was.
            if (status == -1) {//初始状态
                tvDesc.setVisibility(View.GONE);
            }else if (status == 0) {//申请
                tvDesc.setVisibility(View.VISIBLE);
                tvDesc.setText("正在审核中");
            }else if (status == 1) {//通过
                tvDesc.setVisibility(View.VISIBLE);
                tvDesc.setText("审核通过");
            }else if (status == 2) {//拒绝
                tvDesc.setVisibility(View.VISIBLE);
                tvDesc.setText("审核失败,可以重新编辑后再次提交");
            }
            // Resubmitting is offered only before a first request (-1) or after a rejection (2);
            // while pending (0) or approved (1) no button is shown.
            if (status == -1 || status == 2){//初始化状态或拒绝状态
                submit.setVisibility(View.VISIBLE);
                llBtn.setVisibility(View.GONE);
            }else {
                submit.setVisibility(View.GONE);
                llBtn.setVisibility(View.GONE);
            }
        } else if (type == 8) {//财务
            submit.setVisibility(View.VISIBLE);
            llBtn.setVisibility(View.GONE);
            tvDesc.setVisibility(View.GONE);
            tvTisheng.setVisibility(View.GONE);
            tvTisheng2.setVisibility(View.VISIBLE);
            tvTisheng2.setText(getString(R.string.new_student_wel_caiwu));
        } else if (type == 9) {//教务科   学工科
            // Approve and reject buttons appear only while a request is pending (status 0).
            if(status == 0) {
                llBtn.setVisibility(View.VISIBLE);
                submit.setVisibility(View.GONE);
            } else {
                llBtn.setVisibility(View.GONE);
                submit.setVisibility(View.GONE);
            }

            tvTisheng.setVisibility(View.GONE);
            tvTisheng2.setVisibility(View.GONE);
        } else {
            tvDesc.setVisibility(View.GONE);
            tvTisheng.setVisibility(View.GONE);
            tvTisheng2.setVisibility(View.GONE);
            submit.setVisibility(View.GONE);
            llBtn.setVisibility(View.GONE);
        }
        // Runs after visibility is set so the editable box for the role gets focus and its
        // highlight.
        setFocus();
    }

    /**
     * 设置是否可编辑
     */
    private void setFocus() {
        // Address, postcode and political status are never editable here, although
        // submitGreenChannle still sends the first two.
        et_jtdz.setFocusable(false);
        et_youb.setFocusable(false);
        et_zzmm.setFocusable(false);

        // Each role can edit at most one amount box: type 1 the loan, type 8 the paid amount;
        // every other type edits neither.
        if (type == 1) {//可编辑贷款金额
            et_ybzxdk.setFocusable(true);
            et_ybzxdk.requestFocus();
            et_sjzje.setFocusable(false);
            //高亮父布局
            rl_dk.setBackgroundColor(getResources().getColor(R.color.face_collection_zheng));
        } else if (type == 8) {//财务
            et_ybzxdk.setFocusable(false);
            et_sjzje.setFocusable(true);
            et_sjzje.requestFocus();
            rl_sjjf.setBackgroundColor(getResources().getColor(R.color.face_collection_zheng));
        } else {
            et_ybzxdk.setFocusable(false);
            et_sjzje.setFocusable(false);
        }
    }

    /**
     * 获取数据
     */
    @Override
    protected void getData() {
        super.getData();
        // The student number comes from the intent; the record's "yhbh" value, not this number, is
        // what later requests send.
        String studentNum = getIntent().getStringExtra("newStudentNum");
        final CommonRequestParams params = new CommonRequestParams("getStudentLstd");
        params.a("kh",studentNum);//学号
        // The second argument true is passed through to BaseResponseHandler along with the params;
        // the response JSON arrives in onDataReceived.
        com.ab.http.e.a(NewStudentPayTuitionActivity.this).a(AppConfig.cplusApiUrl, params, new BaseResponseHandler(NewStudentPayTuitionActivity.this, true, params) {
            @Override
            public void onDataReceived(String jsonString) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    String data = Function.getInstance().getString(jsonObject,"data");
                    JSONObject  student = new JSONObject(data);
                    // studentId stays null until this response is parsed, and every later request
                    // sends it.
                    studentId = Function.getInstance().getString(student,"yhbh");
                    tv_name.setText(Function.getInstance().getString(student,"xm"));
                    tv_sex.setText(Function.getInstance().getString(student,"sex"));
                    tv_birthday.setText(Function.getInstance().getString(student,"csrq"));
                    //应报单位
                    tv_yb.setText(Function.getInstance().getString(student,"dwbzmc"));
                    tv_bj.setText(Function.getInstance().getString(student,"bjm"));
                    tv_mz.setText(Function.getInstance().getString(student,"mz"));
                    et_jtdz.setText(Function.getInstance().getString(student,"jtdz"));
                    et_youb.setText(Function.getInstance().getString(student,"yzbm"));
                    et_zzmm.setText(Function.getInstance().getString(student,"zzmmmc"));

                    // Only the exact string "t" counts as registered; any other value, including
                    // empty, shows the unregistered image.
                    if ("t".equals(Function.getInstance().getString(student,"sfbd"))){
                        Glide.with(NewStudentPayTuitionActivity.this).load(Integer.valueOf(R.mipmap.wel_new_stu_yibaodao)).into(ivSfbd);
                    } else {
                        Glide.with(NewStudentPayTuitionActivity.this).load(Integer.valueOf(R.mipmap.wel_new_stu_weibaodao)).into(ivSfbd);
                    }

                    // Drives setStatus; for type 1 the values -1, 0, 1 and 2 mean initial,
                    // pending, approved and rejected.
                    int status = Function.getInstance().getInteger(student,"xgstatus");//贷款申请状态
                    setStatus(status);//设置状态

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Listeners are attached from here rather than in onCreate, so no click handler set by
            // this class exists until this override runs.
            @Override
            public void dismissProgress() {
                super.dismissProgress();
                NewStudentPayTuitionActivity.this.setListener();
            }

        });
    }

    /**
     * 默认数据显示
     */
    private void setText() {
        // Shows the expected fee, e.g. 5000 as "5000.00".
        tv_zje.setText("" + moneyfor.format(yjxf));
        // A zero loan shows as "0" instead of "0.00"; any other value uses the two-decimal format,
        // and the cursor is then moved to the end.
        et_ybzxdk.setText(dk == 0 ? "0" : "" + moneyfor.format(dk));
        et_ybzxdk.setSelection(et_ybzxdk.length());
        et_sjzje.setText(sjjf == 0 ? "0" : "" + moneyfor.format(sjjf));
        et_sjzje.setSelection(et_sjzje.length());
        // Computes the initial arrears from the intent amounts before the user edits anything.
        upDateQianFei();
    }

    /**
     * 绿色通道提交
     */
    private void submitGreenChannle() {
        // Green-channel submission reads the raw box texts, not the parsed fields, so the server
        // receives exactly what was typed.
        String ybzxdk = et_ybzxdk.getText().toString();
        if (TextUtils.isEmpty(ybzxdk)) {
            ToastHelper.getInstance().showToast(NewStudentPayTuitionActivity.this, "请输入已办助学贷款的金额");
            return;
        }
        // This local sjjf shadows the field of the same name for the rest of the method.
        String sjjf = et_sjzje.getText().toString();
        if (TextUtils.isEmpty(sjjf)) {
            ToastHelper.getInstance().showToast(NewStudentPayTuitionActivity.this, "请输入实际缴费金额");
            return;
        }
        CommonRequestParams params = new CommonRequestParams("addStudentLstd");
        params.a("xh",studentId);
        params.a("ybzxje",ybzxdk);
        params.a("sjjnje",sjjf);
        // Sends the displayed arrears string, which is "0" when nothing is owed.
        params.a("hjje",tv_qianfei.getText().toString());
        // The reviewer value comes from the stored "ROLE_ID" preference, empty when it was never
        // saved.
        params.a("shr", prefs.getString("ROLE_ID", ""));
        params.a("jtdz",et_jtdz.getText().toString());
        params.a("yzbm",et_youb.getText().toString());
        // All six fee breakdown values are sent as 0 on this path.
        params.a("yjnxf",0);
        params.a("yjnzsf",0);
        params.a("yjnqtfy",0);
        params.a("yjxf",0);
        params.a("yjssf",0);
        params.a("yjqtf",0);
        com.ab.http.e.a(NewStudentPayTuitionActivity.this).a(AppConfig.cplusApiUrl,params,new BaseResponseHandler(NewStudentPayTuitionActivity.this,true,params){

            @Override
            public void onDataReceived(String jsonString) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    String msg = Function.getInstance().getString(jsonObject,"msg");
                    showResultDialog(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 审核 status 1通过 2拒绝
     */
    private void review(final int status) {
        // Sends the decision for the loaded student; status 1 approves and 2 rejects, as the
        // messages below reflect.
        CommonRequestParams params = new CommonRequestParams("updateStudentLstdSh");
        params.a("xh",studentId);//学号
        params.a("shzt",status);//状态 2 拒绝 1通过
        // The role code is sent alongside the decision, so the same request serves whichever role
        // opened the screen.
        params.a("shr_role",type);//角色id
        params.a("shr",prefs.getString("ROLE_ID",""));
        com.ab.http.e.a(NewStudentPayTuitionActivity.this).a(AppConfig.cplusApiUrl,params,new BaseResponseHandler(NewStudentPayTuitionActivity.this,true,params){

            @Override
            public void onDataReceived(String jsonString) {
                try {
                    // The response is parsed only so malformed JSON ends in the catch; its content
                    // is not read and the message depends only on status.
                    JSONObject jsonObject = new JSONObject(jsonString);
                    if (status == 1) {
                        showResultDialog("办理成功,请前往学院处重新扫码报到!");
                    }else if (status ==2) {
                        showResultDialog("已拒绝,请告知学生到财务处重新缴费后到学院处报到。");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * 确认提交
     */
    private void comfirmSubmit() {
        // Sends the current field values, which reflect the latest text typed into the amount
        // boxes, not the boxes' raw text.
        CommonRequestParams params = new CommonRequestParams("changeStuoweState");
        params.a("zkz",studentId);
        // String concatenation of a double yields e.g. "3000.0", not the two-decimal display
        // format.
        params.a("sjxf",""+sjjf);//实际费用
        params.a("ybzxje",""+dk);//贷款费用
        com.ab.http.e.a(NewStudentPayTuitionActivity.this).a(AppConfig.cplusApiUrl,params,new BaseResponseHandler(NewStudentPayTuitionActivity.this,true,params){

            @Override
            public void onDataReceived(String jsonString) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    // Arrears are recomputed from the fields at response time; with yjxf 5000,
                    // sjjf 3000 and dk 1500 they are 500, so a reminder dialog is shown.
                    if (DeviceUtils.subtractPrecise(DeviceUtils.subtractPrecise(yjxf,sjjf),dk) > 0){
                        if (type == 1){
                            showResultDialog(getString(R.string.submit_daikuan_success_trip));
                        }else if (type == 8){
                            showResultDialog("保存成功，请提醒学生继续缴纳学费或者去学院处缴纳贷款。");
                        }
                    }else {
                        // With nothing owed, a type 1 user sees the server's "msg" and goes
                        // straight to the digital student card.
                        if (type == 1){
                            String msg = Function.getInstance().getString(jsonObject,"msg");
                            ToastHelper.getInstance().showToastMessage(msg);

                            // The card screen receives the record's student id and the same role
                            // code; finishing removes this screen from the back stack.
                            Intent intent = new Intent(NewStudentPayTuitionActivity.this.activity,MyDigitalStudentCardActivity.class);
                            intent.putExtra("newStudentNum",studentId);
                            intent.putExtra("mType",type);
                            startActivity(intent);
                            finish();
                        }else if (type == 8){
                            showResultDialog(getString(R.string.submit_success_caiwu_trip));
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 更改欠费
     */
    private void upDateQianFei() {
        // Arrears are yjxf minus sjjf minus dk: 5000, 3000 and 1500 give "500.00", while a 2500
        // loan gives -500 and the else branch shows "0".
        double owed = DeviceUtils.subtractPrecise(DeviceUtils.subtractPrecise(yjxf, sjjf), dk);
        if (owed > 0) {
            tv_qianfei.setText("" + moneyfor.format(owed));
        } else {
            tv_qianfei.setText("0");
        }
    }

    /**
     * Shown to finance when arrears remain; the first callback saves through comfirmSubmit and the
     * second does nothing.
     */
    private void showConfirmDialog(String message){
        new MessageDialog.Builder(this)
                .f(R.string.trip)
                .b(message)
                .i(R.string.contacts_detail_bc)
                .h(R.string.reset_input)
                .a(new MessageDialog.a() {

                    @Override
                    public void a(Dialog dialog) {
                        // Saving still goes through comfirmSubmit, whose response handler again
                        // checks the arrears.
                        comfirmSubmit();
                    }

                    @Override
                    public void b(Dialog dialog) {

                    }
                }).g();
    }

    /**
     * Ends the flow: the first callback closes the screen, so the user returns to the previous
     * screen after any submission.
     */
    private void showResultDialog(String message){
        new MessageDialog.Builder(this)
                .f(R.string.trip)
                .b(message)
                .i(R.string.ok)
                .c(null)
                .a(false)
                .a(new MessageDialog.a() {

                    @Override
                    public void a(Dialog dialog) {
                        // Only type 1 reports RESULT_OK to the caller; other roles finish without
                        // setting a result.
                        if (type == 1)
                            setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void b(Dialog dialog) {
                    }
                }).g();
    }

    /**
     * Offered to type 1 when both the paid amount and the loan are zero; the first callback sends
     * the green-channel request.
     */
    private void showGreenChannelDialog(){
        new MessageDialog.Builder(this)
                .f(R.string.trip)
                .g(R.string.green_channel_trip)
                .i(R.string.btn_green_channel)
                .h(R.string.reset_input)
                .a(false)
                .a(new MessageDialog.a() {
                    @Override
                    public void a(Dialog dialog) {
                        // Validation happens inside, so an empty box shows a toast and keeps the
                        // dialog's screen open.
                        submitGreenChannle();
                    }

                    @Override
                    public void b(Dialog dialog) {
                    }
                }).g();
    }

    /**
     * 确认同意
     */
    private void showAgreeDialog() {
        // Approval needs this confirmation; the first callback sends status 1.
        new MessageDialog.Builder(this)
                .f(R.string.trip)
                .g(R.string.comfirm_green_channel)
                .i(R.string.commit)
                .h(R.string.cancel)
                .a(new MessageDialog.a() {
                    @Override
                    public void a(Dialog dialog) {
                        // Status 1 means approved.
                        review(1);
                    }

                    @Override
                    public void b(Dialog dialog) {
                    }
                }).g();
    }

    /**
     * 监听
     */
    @Override
    protected void setListener() {
        super.setListener();
        // Rejecting sends status 2 at once with no confirmation, unlike approving.
        refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The role check repeats the visibility rule in case the buttons are shown for
                // another role.
                if (type == 9)
                    review(2);
            }
        });
        // Approval is routed through showAgreeDialog, which calls review(1).
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 9)
                    showAgreeDialog();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Types other than 1 and 8 do nothing here even if the button were visible.
                if (type == 1){
                    // Exact zero comparison: an amount typed as "0.00" parses to 0.0, which still
                    // counts as zero.
                    if (sjjf == 0 && dk == 0){//绿色通道
                        showGreenChannelDialog();//绿色通道
                    }else {//实际交费之类的不为0
                        comfirmSubmit();
                    }
                }else if (type == 8){//财务
                    // Finance must confirm when the amounts leave something unpaid; a full or
                    // overpaid total saves at once.
                    if (DeviceUtils.subtractPrecise(DeviceUtils.subtractPrecise(yjxf, sjjf), dk) > 0) {//欠费了
                        showConfirmDialog(getString(R.string.jiaifei_caiwu_trip));
                    }else {//没有欠费
                        comfirmSubmit();
                    }
                }
            }
        });

        // Keeps dk and the arrears in step with every edit of the loan box.
        et_ybzxdk.addTextChangedListener(new TextWatcher() {//已办助学贷款
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty or unparsable text such as "12.5." counts as 0, so the arrears are shown
                // as if no loan were entered.
                String dakuan = s.toString();
                double d = 0.00;
                if (!TextUtils.isEmpty(dakuan)) {
                    try {
                        d = Double.parseDouble(dakuan);
                    } catch (NumberFormatException e) {
                        d = 0.00;
                    }
                }
                // Writes the shared field that comfirmSubmit and the submit listener later read.
                NewStudentPayTuitionActivity.this.dk = d;
                upDateQianFei();
            }
        });

        // Same parsing rule as the loan watcher, but updates sjjf.
        et_sjzje.addTextChangedListener(new TextWatcher() {//实际交纳的金额
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String zje = s.toString();
                double d = 0.00;
                if (!TextUtils.isEmpty(zje)) {
                    try {
                        d = Double.parseDouble(zje);
                    } catch (NumberFormatException e) {
                        d = 0.00;
                    }
                }
                NewStudentPayTuitionActivity.this.sjjf = d;
                // Keeps the cursor at the end after each change; it does not alter the text, so no
                // extra text change is triggered.
                NewStudentPayTuitionActivity.this.et_sjzje.setSelection(NewStudentPayTuitionActivity.this.et_sjzje.getText().length());
                upDateQianFei();
            }
        });


        // Closes without a result, so a type 1 caller does not receive RESULT_OK.
        ivReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
