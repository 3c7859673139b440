/*
 * Shows a form where a new student completes home location, detailed address and the sg, tz and
 * xieh fields, then submits them after a confirmation dialog. init fills fields from preferences
 * and reads the region code CSDM into homeCode. It builds the province, city and area lists from
 * the bundled city JSON and composes the location label. Tapping the location opens
 * LocalSelectActivity with those lists, and the chosen code returns through onActivityResult. The
 * next button validates, confirms and submits; on success it stores the address and picks the
 * following screen from counters kept in preferences.
 */
package com.valnorix.cplusschool.welcomeNewStudent;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.e;
import com.valnorix.cplusschool.Utils.DeviceUtils;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.activity.LocalSelectActivity;
import com.valnorix.cplusschool.bean.CityBean;
import com.valnorix.cplusschool.bean.CityMapBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommDialog;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.dao.BaseResponseHandler;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewStudentPerfectInfoActivity extends ImmersiveBaseActivity {
    private ImageView backButton;
    private TextView titleText;
    private TextView nextButton;
    /**
     * Created lazily on the first tap of the next button that passes validation, then reused for
     * later confirmations.
     */
    private CommDialog dialog;
    private TextView locationText;
    private EditText nameEdit;
    private EditText detailAddressEdit;
    private EditText heightEdit;
    private EditText weightEdit;
    private EditText shoeSizeEdit;
    /**
     * Region code of the home location: it starts as preference CSDM, is replaced by the picker
     * result, is sent as addr, and is saved back to CSDM only after a successful submit.
     */
    private String homeCode;
    private SharePreferenceUtils preferences;
    /**
     * Top-level entries of the city JSON, built by initCityData and handed to the picker.
     */
    private List<CityBean> proList;
    /**
     * Keyed by province code, with that province's city list as the value; a province entry
     * without a nested data array gets no key.
     */
    private Map<String, List<CityBean>> cityMap = new HashMap<>();
    /**
     * Keyed by city code, with that city's area list as the value; cities without a nested data
     * array have no entry.
     */
    private Map<String, List<CityBean>> areaMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wel_new_student_perfect_info);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        preferences = new SharePreferenceUtils(this);
        backButton = (ImageView) findViewById(R.id.iv_return);
        titleText = (TextView) findViewById(R.id.tv_title);
        // The title comes from the launching intent's functionName extra, with a fixed fallback
        // when it is absent or empty.
        String functionName = getIntent().getStringExtra("functionName");
        if (TextUtils.isEmpty(functionName)) {
            titleText.setText("完善信息");
        } else {
            titleText.setText(functionName);
        }
        nameEdit = (EditText) findViewById(R.id.et_name);
        locationText = (TextView) findViewById(R.id.tv_home_location);
        detailAddressEdit = (EditText) findViewById(R.id.et_detail_address);
        heightEdit = (EditText) findViewById(R.id.et_height);
        weightEdit = (EditText) findViewById(R.id.et_weight);
        shoeSizeEdit = (EditText) findViewById(R.id.et_shoe_size);
        nextButton = (TextView) findViewById(R.id.tv_next);
        // The name field is filled from ROLE_USERNAME for display only; submitInfo does not read
        // it.
        nameEdit.setText(preferences.getString("ROLE_USERNAME",""));
        detailAddressEdit.setText(preferences.getString("XXDZ",""));
        // homeCode must be read before initCityData, which matches region codes against it to
        // build the location label; left unset it would be null and startsWith would throw.
        homeCode = preferences.getString("CSDM","");
        initCityData();
        loadBaseInfo();
    }

    /**
     * Fills the sg, tz and xieh fields from the data object of the getNewStudentBaseInfo response,
     * requested with the user id from ROLE_ID.
     */
    private void loadBaseInfo() {
        CommonRequestParams requestParams = new CommonRequestParams("getNewStudentBaseInfo");
        requestParams.a("userid", preferences.getString("ROLE_ID", ""));
        e.a(this).a(AppConfig.cplusApiUrl, requestParams, new BaseResponseHandler(this, true, requestParams) {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The data member holds JSON that is parsed a second time; a malformed payload
                    // lands in the catch and leaves the three fields unchanged.
                    String data = Function.getInstance().getString(jsonObject, "data");
                    JSONObject jsonObjectDta = new JSONObject(data);
                    String sg = Function.getInstance().getString(jsonObjectDta, "sg");
                    String tz = Function.getInstance().getString(jsonObjectDta, "tz");
                    String xieh = Function.getInstance().getString(jsonObjectDta, "xieh");
                    heightEdit.setText(sg);
                    weightEdit.setText(tz);
                    shoeSizeEdit.setText(xieh);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds an updateNewStudentsInfo request from homeCode and the trimmed address, sg, tz and
     * xieh fields; it is reached only through the confirmation dialog, after every field has
     * passed validation.
     */
    private void submitInfo() {
        // Declared final so that the success callback stores the same address that was sent, not a
        // later edit of the field.
        final String detailAddress = detailAddressEdit.getText().toString().trim();
        String height = heightEdit.getText().toString().trim();
        String weight = weightEdit.getText().toString().trim();
        String shoeSize = shoeSizeEdit.getText().toString().trim();
        String requestURl = AppConfig.cplusApiUrl;
        CommonRequestParams params = new CommonRequestParams("updateNewStudentsInfo");
        params.a("userid", preferences.getString("ROLE_ID", ""));
        params.a("addr", homeCode);
        params.a("xxdz", detailAddress);
        params.a("sg", height);
        params.a("tz", weight);
        params.a("xieh", shoeSize);
        e.a(this).a(requestURl, params, new BaseResponseHandler(NewStudentPerfectInfoActivity.this, true, params) {
            @Override
            public void onSuccess(String code) {
                ToastHelper.getInstance().showToast(NewStudentPerfectInfoActivity.this, "提交成功!");
                // Saving CSDM and XXDZ here lets init prefill the location and the address on the
                // next visit.
                preferences.put("CSDM", homeCode);
                preferences.put("XXDZ", detailAddress);
                // A zero or missing tag_count sends the student to the channel type list;
                // otherwise the bind-phone screen opens only while bindings remain.
                if(preferences.getInt("tag_count", 0) == 0) {
                    Intent intent = new Intent(NewStudentPerfectInfoActivity.this, NewStudentChannelTypeListActivity.class);
                    startActivity(intent);
                } else if (preferences.getInt("countStuBinding", 0) - (TextUtils.isEmpty(preferences.getString("validatePhone", "")) ? 0 : preferences.getString("validatePhone", "").split(",").length) > 0) {
                    Intent intent = new Intent(NewStudentPerfectInfoActivity.this, NewStudentWelBindPhoneActivity.class);
                    startActivity(intent);
                }
                // The screen finishes in every branch, including when neither next screen applies.
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK) {
            // 5 is the request code used to open LocalSelectActivity in setListener; the code and
            // name extras replace homeCode and the label, but nothing is persisted until submit.
            if(requestCode == 5) {
                homeCode = data.getStringExtra("code");
                String namePath = data.getStringExtra("name");
                locationText.setText(namePath);
            }
        }
    }

    /**
     * Walks the three nested data levels of the bundled city JSON to fill proList, cityMap and
     * areaMap, and joins the names of matching entries with hyphens. For example, homeCode
     * "370102" matches province "37", city "3701" and area "370102", which gives
     * ProvinceName-CityName-AreaName.
     */
    private void initCityData() {
        StringBuffer addSb = new StringBuffer();
        JSONObject jsonObject = DeviceUtils.readCityJson(this);
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            proList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject proObject = jsonArray.getJSONObject(i);
                CityBean province = new CityBean();
                province.setCode(proObject.getString("code"));
                province.setName(proObject.getString("name"));
                proList.add(province);
                // The province name is appended when homeCode starts with its code; a lower level's
                // name is appended whenever its code occurs anywhere inside homeCode.
                if (homeCode.startsWith(proObject.getString("code"))) {
                    addSb.append(proObject.getString("name"));
                }
                JSONArray cityJsonArray ;
                // A missing nested array makes getJSONArray throw, and continue then skips the
                // rest of this province, so cityMap gets no entry for it.
                try {
                    cityJsonArray = proObject.getJSONArray("data");
                } catch (Exception e) {
                    continue;
                }
                List<CityBean> cityList = new ArrayList<>();
                for (int j = 0; j < cityJsonArray.length(); j++) {
                    JSONObject cityObject = cityJsonArray.getJSONObject(j);
                    CityBean city = new CityBean();
                    city.setCode(cityObject.getString("code"));
                    city.setName(cityObject.getString("name"));
                    cityList.add(city);
                    if (homeCode.contains(cityObject.getString("code"))) {
                        addSb.append("-" + cityObject.getString("name"));
                    }
                    JSONArray conArray;
                    // Likewise, a city without a nested array is skipped before areaMap.put,
                    // though it stays in cityList.
                    try {
                        conArray = cityObject.getJSONArray("data");
                    } catch (Exception e) {
                        continue;
                    }
                    List<CityBean> areaList = new ArrayList<>();
                    for (int k = 0; k < conArray.length(); k++) {
                        JSONObject areaObject = conArray.getJSONObject(k);
                        CityBean area = new CityBean();
                        area.setCode(areaObject.getString("code"));
                        area.setName(areaObject.getString("name"));
                        areaList.add(area);
                        if (homeCode.contains(areaObject.getString("code"))) {
                            addSb.append("-" + areaObject.getString("name"));
                        }
                    }
                    areaMap.put(cityObject.getString("code"), areaList);
                }
                cityMap.put(proObject.getString("code"), cityList);
            }
            // The label is set only after the whole tree has parsed; a JSONException on any entry
            // skips this line and leaves the label empty while the lists stay partly filled.
            locationText.setText(addSb.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Passes the already-built lists to the picker in a CityMapBean so the JSON is not read
        // again; the result comes back under request code 5.
        locationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewStudentPerfectInfoActivity.this, LocalSelectActivity.class);
                CityMapBean cityMapBean = new CityMapBean();
                cityMapBean.setProList(proList);
                cityMapBean.setCityMap(cityMap);
                cityMapBean.setAreaMaps(areaMap);
                intent.putExtra("mapBean",cityMapBean);
                startActivityForResult(intent, 5);
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in on-screen order and stop at the first empty field with its own
                // toast, so each tap shows at most one message.
                if (TextUtils.isEmpty(homeCode)) {
                    ToastHelper.getInstance().showToast(NewStudentPerfectInfoActivity.this, "请完善家庭住址");
                    return;
                }
                if (TextUtils.isEmpty(detailAddressEdit.getText().toString().trim())) {
                    ToastHelper.getInstance().showToast(NewStudentPerfectInfoActivity.this, "请填写详细住址");
                    return;
                }
                if (TextUtils.isEmpty(heightEdit.getText().toString().trim())) {
                    ToastHelper.getInstance().showToast(NewStudentPerfectInfoActivity.this, "请填写身高");
                    return;
                }
                if (TextUtils.isEmpty(weightEdit.getText().toString().trim())) {
                    ToastHelper.getInstance().showToast(NewStudentPerfectInfoActivity.this, "请填写体重");
                    return;
                }
                if (TextUtils.isEmpty(shoeSizeEdit.getText().toString().trim())) {
                    ToastHelper.getInstance().showToast(NewStudentPerfectInfoActivity.this, "请填写鞋号");
                    return;
                }
                if (dialog == null) {
                    dialog = new CommDialog(NewStudentPerfectInfoActivity.this);
                }
                // Submission happens only on confirm, and the dialog is closed before submitInfo
                // runs.
                dialog.showConfirmDialog("取消", "提交", "确认信息", "确认信息无误,是否提交?", new CommDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(boolean isConfirm) {
                        if (isConfirm) {
                            dialog.closeDialog();
                            submitInfo();
                        }
                    }
                });
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard tied to the tapped view before closing the screen.
                DeviceUtils.hideKeyboardForView(v);
                finish();
            }
        });
    }
}
