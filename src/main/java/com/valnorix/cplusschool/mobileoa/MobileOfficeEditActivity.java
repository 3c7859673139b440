/*
 * Shows a one-field editor for a single form item passed in as the "releaseBean" extra. init sets
 * the title, hint, length limit, input-filter regex and starting text from that bean. A text
 * watcher strips characters matching filterPattern as the user types. The finish button returns
 * the trimmed text as the "content" extra with RESULT_OK. Validate types "0" and "11" are checked
 * as email addresses first, and type "0" also needs a server check in submit. Cancel closes
 * without setting a result.
 */
package com.valnorix.cplusschool.mobileoa;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valnorix.cplusschool.Utils.DeviceUtils;
import com.valnorix.cplusschool.Utils.EmailUtil;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.InputValidator;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.SoftKeyboardResizer;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.mobileoa.http.ApiMethods;
import com.valnorix.cplusschool.mobileoa.http.HttpCallback;
import com.valnorix.cplusschool.mobileoa.http.RequestSigner;
import com.valnorix.cplusschool.mobileoa.bean.ReleaseBean;

import edu.cn.sdutcmCSchool.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileOfficeEditActivity extends ImmersiveBaseActivity {
    private TextView cancelView;
    private TextView titleView;
    private TextView finishView;
    private EditText contentEdit;
    private ReleaseBean releaseBean;
    /**
     * Taken from getColumenum; a value of zero or below means no LengthFilter and a hint without
     * the limit text.
     */
    private int maxLength;
    /**
     * Default regex removes '&' and apostrophes; init may replace it with the bean's validatetype,
     * and the text watcher applies it through stringFilter on every change.
     */
    private String filterPattern = "[&']";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_office_edit);
        SoftKeyboardResizer.attach(this);
        // init must run before setListener, because the listeners use the views and releaseBean
        // that init assigns.
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        cancelView = findViewById(R.id.tv_cancle);
        titleView = findViewById(R.id.tv_title);
        finishView = findViewById(R.id.tv_finish);
        contentEdit = findViewById(R.id.et_content);

        releaseBean = (ReleaseBean) getIntent().getSerializableExtra("releaseBean");
        maxLength = releaseBean.getColumenum();
        if (maxLength > 0) {
            // LengthFilter stops typed or pasted text past maxLength; with maxLength 20 the hint
            // becomes the placeholder followed by "(限制输入20个字符)".
            contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
            contentEdit.setHint(releaseBean.getPlaceholder() + "(限制输入" + maxLength + "个字符)");
        } else {
            contentEdit.setHint(releaseBean.getPlaceholder());
        }
        if (releaseBean != null) {
            // Concatenating the Spanned from Html.fromHtml into a String keeps only its text, so
            // any markup in indexName is stripped and no styling is shown.
            titleView.setText("请输入" + Html.fromHtml(releaseBean.getIndexName()));
            String validateType = releaseBean.getValidatetype();
            // 校验类型不是 0-4 时，作为过滤输入的正则使用
            if (TextUtils.isEmpty(validateType) || "0".equals(validateType) || "1".equals(validateType) || "2".equals(validateType) || "3".equals(validateType) || "4".equals(validateType)) {
                filterPattern = "[&']";
            } else {
                filterPattern = validateType;
            }
            // && binds tighter than ||, so this branch runs when mdefaultValue is empty, or when
            // it lacks "#@" and the type is not "0"; "#@school.edu" with any type, or "abc" with
            // type "0", goes to the else branch.
            if (TextUtils.isEmpty(releaseBean.getMdefaultValue())||!releaseBean.getMdefaultValue().contains("#@") && !"0".equals(releaseBean.getValidatetype())) {
                contentEdit.setText(releaseBean.getDefaultValue());
                contentEdit.setSelection(contentEdit.getText().length());
            }else {
                if (!TextUtils.isEmpty(releaseBean.getDefaultValue())) {
                    contentEdit.setText(releaseBean.getDefaultValue());
                } else {
                    // Removing every '#' turns "#@school.edu" into "@school.edu", so the field
                    // starts with the mail suffix and the user types the name in front of it.
                    String value = releaseBean.getMdefaultValue().replace("#", "");
                    contentEdit.setText(value);
                }
                // Posting defers the caret move until after the current pass, leaving the cursor
                // at the start, before the prefilled suffix.
                contentEdit.post(new Runnable() {
                    @Override
                    public void run() {
                        contentEdit.setSelection(0);
                    }
                });
            }
        }
    }

    /**
     * Checks the address against the school code stored under "schoolCode". Only a true "flag"
     * closes the screen with the address as the result; a false flag shows the server's message,
     * while an empty "content" or a JSON error leaves the screen open with no message.
     */
    private void submit(final String in_yxzh) {
        String url = AppConfig.oaApiUrl + ApiMethods.getIfExitEmail;
        com.ab.http.f params = new com.ab.http.f();
        params.a("in_yxzh", in_yxzh);
        params.a("scode", new SharePreferenceUtils(this).getString("schoolCode", ""));
        // The second argument names the two fields set above, in the order they were set.
        params = RequestSigner.signLoginRequest(params,"in_yxzh,scode");
        com.ab.http.e.a(this).a(url, false, params, new HttpCallback(this, true) {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The "content" field holds a JSON string that is parsed a second time to read
                    // flag and message.
                    String content = Function.getInstance().getString(jsonObject, "content");
                    if (!TextUtils.isEmpty(content)) {
                        JSONObject object = new JSONObject(content);
                        boolean flag = Function.getInstance().getBoolean(object, "flag");
                        if (flag) {
                            DeviceUtils.hideKeyboardForView(contentEdit);
                            Intent intent = new Intent();
                            intent.putExtra("content",in_yxzh);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            String error = Function.getInstance().getString(object, "message");
                            ToastHelper.getInstance().showToast(MobileOfficeEditActivity.this, error);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void setListener() {
        super.setListener();
        finishView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes whitespace-only input count as empty, so the placeholder is shown
                // as a prompt instead of returning blanks.
                final String content = contentEdit.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastHelper.getInstance().showToast(MobileOfficeEditActivity.this, releaseBean.getPlaceholder());
                    return;
                }
                //获取校验的类型
                String validateType = releaseBean.getValidatetype();
                // Types "0" and "11" are both treated as email; both are checked locally, and only
                // "0" is also sent to the server.
                if (!TextUtils.isEmpty(validateType)
                        &&("0".equals(releaseBean.getValidatetype())||"11".equals(releaseBean.getValidatetype()))) {
                    //判断是否输入中文
                    if (InputValidator.getInstance().containsChinese(content)) {
                        ToastHelper.getInstance().showToast(MobileOfficeEditActivity.this, "邮箱不支持输入中文!");
                        return;
                    } else {
                        if (!TextUtils.isEmpty(releaseBean.getMdefaultValue()) && releaseBean.getMdefaultValue().contains("#@")) {
                            String defaultValue = releaseBean.getMdefaultValue();
                            defaultValue = defaultValue.replace("#", "");
                            if (content.length() <= defaultValue.length()) {
                                ToastHelper.getInstance().showToast(MobileOfficeEditActivity.this, releaseBean.getPlaceholder());
                                return;
                            }
                            if (!content.contains(defaultValue)) {
                                ToastHelper.getInstance().showToast(MobileOfficeEditActivity.this, "邮箱格式不正确!");
                                return;
                            }
                        }else {
                            // Without a suffix template, the whole format check is left to
                            // EmailUtil.isEmail.
                            if (!EmailUtil.isEmail(content)) {
                                ToastHelper.getInstance().showToast(MobileOfficeEditActivity.this, "邮箱格式不正确!");
                                return;
                            }
                        }
                        if ("11".equals(releaseBean.getValidatetype())){
                            DeviceUtils.hideKeyboardForView(contentEdit);
                            Intent intent = new Intent();
                            intent.putExtra("content",content);
                            setResult(RESULT_OK, intent);
                            finish();
                        }else{
                            // 校验email输入正确，并且为学校启用的邮箱
                            submit(content);
                        }
                    }
                } else {
                    // Every other type returns the text after only the non-empty check.
                    DeviceUtils.hideKeyboardForView(contentEdit);
                    Intent intent = new Intent();
                    intent.putExtra("content",content);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The whole field is re-read and trimmed, not just the changed range. When
                // something is stripped, setText re-enters this watcher, but the second pass finds
                // nothing left to remove, so the equality check ends the recursion. Leading and
                // trailing spaces are dropped only when a filtered character was also present.
                String content = contentEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    String filterContent = stringFilter(content, filterPattern);
                    if (!content.equals(filterContent)) {
                        contentEdit.setText(filterContent);
                        // Without this, setText would reset the caret to the start of the field.
                        contentEdit.setSelection(filterContent.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No setResult is called, so the caller receives Android's default
                // RESULT_CANCELED.
                DeviceUtils.hideKeyboardForView(v);
                finish();
            }
        });
    }
    /**
     * 删除与正则匹配的字符
     */
    public static String stringFilter(String str, String regEx) {
        // The regex is compiled on each call, and every match is removed: stringFilter("a&b'c",
        // "[&']") returns "abc"; an invalid pattern throws PatternSyntaxException here.
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("");
    }
}
