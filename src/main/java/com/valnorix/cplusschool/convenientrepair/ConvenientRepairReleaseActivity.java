/*
 * Runs a form for sending a repair request. At start it loads the repair types and the time
 * ranges, and for one releaseType value it also loads a notice. Picking a type fills the sub-types
 * and picks the first one, which reloads the areas; picking an area fills its floors. Photos come
 * back from SelectPhotoActivity and are uploaded one job each, and every reply adds a thumbnail
 * whose URL joins imagePaths. On submit the form checks the fields, then sends a signed request
 * and closes with RESULT_OK when the server replies.
 */
package com.valnorix.cplusschool.convenientrepair;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.c.a_2;
import com.ab.http.f;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.suke.widget.SwitchButton;
import com.valnorix.cplusschool.PhotoBrowser.photo.ImagePagerActivity;
import com.valnorix.cplusschool.PhotoWall.SelectPhoto.SelectPhotoActivity;
import com.valnorix.cplusschool.Utils.BaseApplication;
import com.valnorix.cplusschool.Utils.BitmapUtils;
import com.valnorix.cplusschool.Utils.DeviceUtils;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.GlideImageLoader;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.SoftKeyboardResizer;
import com.valnorix.cplusschool.Utils.StringHelper;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.appwidget.common.WidgetState;
import com.valnorix.cplusschool.bean.CommonBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.convenientrepair.manager.bean.ImageBean;
import com.valnorix.cplusschool.convenientrepair.bean.RepairAreaBean;
import com.valnorix.cplusschool.convenientrepair.bean.RepairAreaListBean;
import com.valnorix.cplusschool.convenientrepair.bean.RepairTypeListBean;
import com.valnorix.cplusschool.dao.BaseResponseHandler;
import com.valnorix.cplusschool.mobileoa.http.ApiMethods;
import com.valnorix.cplusschool.mobileoa.http.HttpCallback;
import com.valnorix.cplusschool.mobileoa.http.RequestSigner;
import com.valnorix.cplusschool.widget.CustomDialog;
import com.valnorix.cplusschool.widget.OptionPickerDialog;
import com.valnorix.cplusschool.Utils.ScreenUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import edu.cn.sdutcmCSchool.R;

/**
 * The picker lists and the server lists are kept in matching order, so an index chosen in a picker
 * is used directly against repairTypes or areaList.
 */
public class ConvenientRepairReleaseActivity extends ImmersiveBaseActivity {

    /**
     * Request code for the photo picker; onActivityResult matches it to send the returned paths to
     * uploadImages.
     */
    private static int requestCodeImage = 0x11;//上传图片
    /**
     * Side length in pixels of each thumbnail and of the add button, set in init from the screen
     * width.
     */
    private int imageSize = 0;
    /**
     * Upper bound on thumbnails: addImageView hides the add button once imageContainer holds this
     * many children, and the delete handler shows it again when the count drops below it.
     */
    private int maxImageCount = 3;
    private ImageView returnButton;
    private TextView titleText;
    private EditText repairContentEdit;
    private LinearLayout imageContainer;
    private ImageView addImageButton;
    private TextView typeText;
    private TextView detailTypeText;
    private EditText phoneEdit;
    private RelativeLayout areaLayout;
    private TextView areaText;
    private TextView floorText;
    private EditText addressEdit;
    private SwitchButton switchButton;
    private RelativeLayout sendMsgLayout;
    private TextView confirmButton;
    /**
     * Sent as ra_id on submit. selectType empties it until a sub-type is known, and the area
     * picker will not open while it is empty.
     */
    private String selectedTypeId = "";//当前选中类型ID
    /**
     * Sent as shd_id; submit turns an empty or null value into "0" before sending.
     */
    private String selectedFloorId;//当前选中楼层ID
    /**
     * Sent as areaid when repair types are loaded; showPicker updates it when the user picks an
     * area.
     */
    private String selectedAreaId = "0";//当前选中楼栋ID
    /**
     * Sent as typeid when areas are loaded. It holds the same id as selectedTypeId once a sub-type
     * is chosen, and selectType resets it to "0".
     */
    private String selectedDetailTypeId = "0";//当前选中细分类型ID
    private SharePreferenceUtils sharePreferenceUtils;
    private ImageView mapPointView;
    private TextView remarkText;
    /**
     * Server type list; entry i matches typeItems entry i, which lets selectType read the children
     * of the picked row.
     */
    private List<RepairTypeListBean.ContentBean> repairTypes;
    /**
     * Server area list; entry i matches areaItems entry i, which lets selectArea read the floors
     * of the picked row.
     */
    private List<RepairAreaListBean.ContentBean> areaList;
    /**
     * Picker rows as id and description pairs built from server data; showPicker reads ids back by
     * the clicked position.
     */
    private List<CommonBean> typeItems;
    private List<CommonBean> areaItems;
    private List<CommonBean> floorItems;
    private List<CommonBean> detailTypeItems;
    /**
     * Filled by loadTimeRanges and passed whole to the time range screen.
     */
    private List<CommonBean> timeRanges;
    /**
     * Set by the map result or the location listener; otherwise it stays 0.0 and is sent as "0.0".
     */
    private double latitude;// 纬度
    private double longitude;// 经度
    /**
     * Server URLs of the shown images, in thumbnail order. The same list goes to the image viewer
     * and is joined into the images parameter, and each entry equals one thumbnail's content
     * description.
     */
    private List<String> imagePaths;
    /**
     * Results of the current upload batch only; its size is compared with the batch size to tell
     * when every reply has come in.
     */
    private List<ImageBean> imageBeans = new ArrayList<>();
    private LinearLayout timeRangeLayout;
    private TextView timeRangeText;
    private EditText timeRemarksEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.convenient_repair_release);
        SoftKeyboardResizer.attach(this);
        // init must run before setListener, because the listeners are attached to the views that
        // init looks up.
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        sharePreferenceUtils = new SharePreferenceUtils(this);
        returnButton = findViewById(R.id.iv_return);
        titleText = findViewById(R.id.tv_title);
        repairContentEdit = findViewById(R.id.et_repair_content);
        imageContainer = findViewById(R.id.ll_release_imgleft);
        addImageButton = findViewById(R.id.iv_repair_addimg);
        typeText = findViewById(R.id.tv_release_type);
        detailTypeText = findViewById(R.id.tv_release_detail_type);
        phoneEdit = findViewById(R.id.et_repair_phone);
        areaLayout = findViewById(R.id.rl_repair_area);
        areaText = findViewById(R.id.tv_select_area);
        floorText = findViewById(R.id.tv_select_floornum);
        addressEdit = findViewById(R.id.et_repair_detail_address);
        switchButton = findViewById(R.id.switch_button);
        sendMsgLayout = findViewById(R.id.rl_send_msg);
        confirmButton = findViewById(R.id.tv_release_confirm);
        mapPointView = findViewById(R.id.mappoit);
        remarkText = findViewById(R.id.tv_remark);
        timeRangeLayout = findViewById(R.id.ll_time_range);
        timeRangeText = findViewById(R.id.tv_time_range);
        timeRemarksEdit = findViewById(R.id.et_time_remarks);
        titleText.setText("");
        // Fills the phone field from the stored SJH preference, or leaves it empty if none is
        // stored.
        phoneEdit.setText(sharePreferenceUtils.getString("SJH", ""));
        // Fits three tiles across with room for spacing: a 1080-pixel-wide screen gives 1080 / 3 -
        // 45 = 315 pixels per side.
        imageSize = ScreenUtils.getScreenWidth(this) / 3 - 45;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageSize, imageSize);
        params.topMargin = 15;
        params.bottomMargin = 5;
        addImageButton.setLayoutParams(params);

        // The lists are created before any load starts, so the callbacks, which append to them,
        // never meet a null list.
        repairTypes = new ArrayList<>();
        imagePaths = new ArrayList<>();
        typeItems = new ArrayList<>();
        floorItems = new ArrayList<>();
        areaItems = new ArrayList<>();
        detailTypeItems = new ArrayList<>();
        timeRanges = new ArrayList<>();
        // Only the types are loaded here. Areas wait until a sub-type exists, because their
        // request carries its id as typeid.
        loadRepairTypes();
        // The notice request is made only when the releaseType string resource equals "9".
        if ("9".equals(getString(R.string.releaseType))) {
            loadRepairDescription();
        }
        loadTimeRanges();
    }

    //读取通知
    private void loadRepairDescription() {
        // Requests the notice text and shows the msg field of the reply's data object in
        // remarkText.
        CommonRequestParams params = new CommonRequestParams("getRepairDesText");
        com.ab.http.e.a(this).a(AppConfig.cplusApiUrl, params, new BaseResponseHandler(this, false, params) {
            @Override
            public void onDataReceived(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The data field arrives as a JSON string, so it is parsed a second time to
                    // reach msg.
                    String data = Function.getInstance().getString(jsonObject, "data");
                    JSONObject object = new JSONObject(data);
                    String content = Function.getInstance().getString(object, "msg");
                    remarkText.setText(content);
                    remarkText.setVisibility(View.VISIBLE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void loadTimeRanges() {
        // Loads the bookable time ranges and shows the time row only when at least one comes back.
        String url = AppConfig.repairApiUrl + ApiMethods.getTimeAll;
        f requestParams = new f();
        requestParams.a("scode", sharePreferenceUtils.getString("schoolCode", ""));
        // The second argument names the keys added above; it must list exactly the keys the
        // request carries.
        requestParams = RequestSigner.signLoginRequest(requestParams, "scode");
        com.ab.http.e.a(this).a(url, false, requestParams, new HttpCallback(this, false) {
            @Override
            public void onDataReceived(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Both content and data arrive as JSON strings inside strings, so each one is
                    // parsed again.
                    String contentStr = Function.getInstance().getString(jsonObject, "content");
                    JSONObject contentObject = new JSONObject(contentStr);
                    String data = Function.getInstance().getString(contentObject, "data");
                    String remarkStr = Function.getInstance().getString(contentObject, "remark");
                    // Both this reply and the notice reply write to remarkText, so whichever
                    // callback runs later decides the text shown.
                    if(!TextUtils.isEmpty(remarkStr)){
                        remarkText.setText(remarkStr);
                        remarkText.setVisibility(View.VISIBLE);
                    }
                    JSONArray dataJsonArray = new JSONArray(data);
                    for (int i = 0; i < dataJsonArray.length(); i++) {
                        JSONObject jsonObject1 = dataJsonArray.getJSONObject(i);
                        String id = Function.getInstance().getString(jsonObject1, "");
                        String times = Function.getInstance().getString(jsonObject1, "times");
                        // The times string is what the time range screen shows for this entry.
                        timeRanges.add(new CommonBean(id, times));
                    }
                    // The row is shown only for a non-empty list. Parse errors, server errors and
                    // failures all hide it.
                    if (timeRanges.size() > 0) {
                        timeRangeLayout.setVisibility(View.VISIBLE);
                    } else {
                        timeRangeLayout.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    timeRangeLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(String content) {
                timeRangeLayout.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int errorCode, String content, Throwable error) {
                timeRangeLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Loads the repair types and rebuilds typeItems in the same order as repairTypes.
     */
    private void loadRepairTypes() {
        String url = AppConfig.repairApiUrl + ApiMethods.getArea;
        f requestParams = new f();
        // At startup selectedAreaId is still "0", so the first load sends areaid "0".
        requestParams.a("areaid", selectedAreaId);
        requestParams.a("scode", sharePreferenceUtils.getString("schoolCode", ""));
        requestParams = RequestSigner.signLoginRequest(requestParams, "areaid,scode");
        com.ab.http.e.a(this).a(url, false, requestParams, new HttpCallback(this, true) {
            @Override
            public void onDataReceived(String response) {
                RepairTypeListBean repairTypeListBean = com.ab.d.i.a(response, RepairTypeListBean.class);
                // A null result or null content leaves repairTypes and typeItems as they were.
                if (repairTypeListBean != null && repairTypeListBean.getContent() != null) {
                    repairTypes = repairTypeListBean.getContent();
                    if (repairTypes != null) {
                        // Clearing first stops a repeated load from adding duplicate rows; ra_id
                        // is turned into a string for the picker.
                        typeItems.clear();
                        for (int i = 0; i < repairTypes.size(); i++) {
                            RepairTypeListBean.ContentBean contentBean = repairTypes.get(i);
                            typeItems.add(new CommonBean(contentBean.getRa_id() + "", contentBean.getRa_name()));
                        }
                    }
                }
            }
        });
    }


    /**
     * Loads the areas for the current sub-type. With isDefaultSelect true it also clears the old
     * area and floor and selects the first new area.
     */
    private void loadRepairAreas(final boolean isDefaultSelect) {
        String url = AppConfig.repairApiUrl + ApiMethods.getAddrArea;
        f requestParams = new f();
        requestParams.a("typeid", selectedDetailTypeId);
        requestParams.a("scode", sharePreferenceUtils.getString("schoolCode", ""));
        requestParams = RequestSigner.signLoginRequest(requestParams, "typeid,scode");
        com.ab.http.e.a(this).a(url, false, requestParams, new HttpCallback(this, false) {
            @Override
            public void onDataReceived(String response) {

                // When the reply has no content, the area row and its lists are left unchanged.
                RepairAreaListBean repairAreaListBean = com.ab.d.i.a(response, RepairAreaListBean.class);
                if (repairAreaListBean != null && repairAreaListBean.getContent() != null) {
                    areaList = repairAreaListBean.getContent();
                    // A missing or empty list hides the area row entirely.
                    if (areaList != null && areaList.size() > 0) {
                        areaLayout.setVisibility(View.VISIBLE);
                        areaItems.clear();
                        for (int i = 0; i < areaList.size(); i++) {
                            RepairAreaListBean.ContentBean contentBean = areaList.get(i);
                            areaItems.add(new CommonBean(contentBean.getCa_id() + "", contentBean.getCa_name()));
                        }
                        // After the reset selectArea(0) fills floorItems and picks the first
                        // floor. For areas [X, Y], X is shown, and X's first floor, if any, is
                        // also shown.
                        if (isDefaultSelect) {
                            //有可能上一级选项已更变，需要重新选择
                            areaText.setText("");
                            floorText.setText("");
                            selectedFloorId = "";
                            selectArea(0);
                        }
                    } else {
                        areaLayout.setVisibility(View.GONE);
                    }

                }
            }
        });
    }

    /**
     * 选择类型
     */
    private void selectType(int index) {
        // Fills the sub-type list for the type at index, chooses its first sub-type and reloads
        // the areas for it.
        if (detailTypeItems.size() > 0)
            detailTypeItems.clear();
        // the sub-type of the type chosen before is no sub-type of this one
        selectedTypeId = "";
        selectedDetailTypeId = "0";
        detailTypeText.setText("");
        // An index outside typeItems only resets the sub-type state and changes no labels.
        if (typeItems.size() > index) {
            typeText.setText(typeItems.get(index).getDes());
            // Reading repairTypes at the same index works only because typeItems was built one to
            // one from repairTypes.
            List<RepairTypeListBean.ContentBean.ChildrenBean> childrenBeans = repairTypes.get(index).getChildren();
            if (childrenBeans != null) {
                for (int i = 0; i < childrenBeans.size(); i++) {
                    RepairTypeListBean.ContentBean.ChildrenBean childrenBean = childrenBeans.get(i);
                    detailTypeItems.add(new CommonBean(childrenBean.getRa_id(), childrenBean.getRa_name()));
                }
                // The first child becomes the default, and its id serves as both the type id and
                // the sub-type id. For children [A, B], A is shown and areas load with typeid A. A
                // type with no children leaves selectedTypeId empty.
                if (detailTypeItems.size() > 0) {
                    selectedTypeId = detailTypeItems.get(0).getId();
                    detailTypeText.setText(detailTypeItems.get(0).getDes());
                    selectedDetailTypeId = (detailTypeItems.get(0).getId());
                    loadRepairAreas(true);
                }
            }
        }
    }

    /**
     * 选择楼栋、楼坊
     */
    private void selectArea(int index) {
        // Shows the area at index and fills floorItems from its floor list, defaulting to the
        // first floor.
        if (floorItems.size() > 0)
            floorItems.clear();
        if (areaItems.size() > index) {
            areaText.setText(areaItems.get(index).getDes());
            // areaList and areaItems share indexes, because loadRepairAreas built one from the
            // other in a single loop.
            List<RepairAreaBean> floorList = areaList.get(index).getShdnames();
            for (int i = 0; i < floorList.size(); i++) {
                RepairAreaBean areaBean = floorList.get(i);

                floorItems.add(new CommonBean(areaBean.getShd_id(), areaBean.getShd_name()));
            }
            //有可能楼坊无下一级
            if (floorItems.size() > 0) {
                // With floors present, the first one becomes the default; for floors [1F, 2F], 1F
                // is shown and its id is kept.
                selectedFloorId = (floorItems.get(0).getId());
                floorText.setText(floorItems.get(0).getDes());
            } else {
                selectedFloorId = "";
                floorText.setText("");
            }
        }
    }

    /**
     * 提交
     */
    private void submit() {
        // The checks run in order, and the first one that fails shows a toast and returns before
        // the confirm button is disabled.
        String content = repairContentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastHelper.getInstance().showToast(this, "请描述一下您的报修内容");
            return;
        }
        // Content made only of digits, such as "12345", is rejected as meaningless.
        if (StringHelper.isNumeric(content)) {
            ToastHelper.getInstance().showToast(this, "请输入有效的报修内容!");
            return;
        }
        // The type is checked through its displayed label, which selectType sets as soon as a
        // valid index is picked.
        String type = typeText.getText().toString();
        if (TextUtils.isEmpty(type)) {
            ToastHelper.getInstance().showToast(this, "");
            return;
        }

        String phone = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastHelper.getInstance().showToast(this, "请输入您的手机号,方便我们及时联系您");
            return;
        }
        if (!StringHelper.isMobilePhone(phone)) {
            ToastHelper.getInstance().showToast(this, "请输入正确的手机号码!");
            return;
        }
        String address = addressEdit.getText().toString().trim();
        if (TextUtils.isEmpty(address)) {
            ToastHelper.getInstance().showToast(this, "");
            return;
        }
        // The URLs are joined with commas and the trailing comma is dropped, so ["u1", "u2"]
        // becomes "u1,u2" and an empty list gives an empty string.
        StringBuffer images = new StringBuffer();
        if (imagePaths.size() > 0) {
            for (String imgPath : imagePaths) {
                images.append(imgPath);
                images.append(",");
            }
            if (images.length() > 0) {
                images.deleteCharAt(images.length() - 1);
            }
        }
        if (TextUtils.isEmpty(selectedFloorId)) {
            selectedFloorId = "0";
        }
        String timesRangeStr = timeRangeText.getText().toString().trim();
        // Disabling stops a second submit while the request is in flight. The error and failure
        // callbacks enable it again, and success closes the screen.
        confirmButton.setEnabled(false);
        String area = areaText.getText().toString().trim();
        String floor = floorText.getText().toString().trim();
        // The reminder switch is sent as 1 when on and 0 when off.
        int isRemind = switchButton.isChecked() ? 1 : 0;


        String url = AppConfig.repairApiUrl + ApiMethods.saveRepairInfo;
        f requestParams = new f();
//        ri_title 问题标题
//        ri_addr 具体地址
//        ri_longitude 经度
//        ri_latitude 纬度
//        ri_content 问题描述
//        ri_isremind 开关
//        ri_contactinfo 联系方式
        String ri_title = area + floor + address;
        // The title joins area, floor and address with no separator. "Block 3", "2F" and "Room
        // 201" give "Block 32FRoom 201", and the same text is also sent as ri_addr.
        requestParams.a("ri_title", ri_title + "");
        requestParams.a("ri_content", content + "");
        requestParams.a("ri_isremind", isRemind);
        requestParams.a("ri_contactinfo", phone + "");
        requestParams.a("scode", sharePreferenceUtils.getString("schoolCode", ""));
        requestParams.a("ra_id", selectedTypeId);
        requestParams.a("ri_addr", ri_title);
        // The coordinates are 0.0 unless the map screen or the location listener has set them.
        requestParams.a("ri_longitude", longitude + "");
        requestParams.a("ri_latitude", latitude + "");
        requestParams.a("images", TextUtils.isEmpty(images.toString()) ? "" : images.toString());
        requestParams.a("shd_id", selectedFloorId);
        requestParams.a("yytime", TextUtils.isEmpty(timesRangeStr) ? "" : timesRangeStr);
        String infobz = timeRemarksEdit.getText().toString().trim();
        requestParams.a("infobz", TextUtils.isEmpty(infobz) ? "" : infobz);
        // The signed key list names the same thirteen keys added above, in a different order.
        requestParams = RequestSigner.signLoginRequest(requestParams, "ri_title,ri_content,ri_contactinfo,ri_isremind,scode,ra_id,ri_addr,ri_longitude,ri_latitude,images,shd_id,yytime,infobz");
        com.ab.http.e.a(this).a(url, false, requestParams, new HttpCallback(this, true) {
            @Override
            public void onDataReceived(String response) {
                ToastHelper.getInstance().showToast(ConvenientRepairReleaseActivity.this, "");
                // RESULT_OK tells the calling screen that a repair was created.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(String content) {
                super.onError(content);
                confirmButton.setEnabled(true);
            }

            @Override
            public void onFailure(int errorCode, String content, Throwable error) {
                super.onFailure(errorCode, content, error);
                confirmButton.setEnabled(true);
            }
        });
    }

    /**
     * 显示选项框
     */
    private void showPicker(String title, final List<CommonBean> items, final TextView target) {
        // Opens a choice dialog for items and writes the chosen description into target. Which
        // selection state changes next depends on which view target is.
        if (items != null && items.size() > 0) {
            // The dialog receives the target's current text along with the rows.
            final OptionPickerDialog picker = new OptionPickerDialog(this, title, items, target.getText().toString());
            // The click listener is attached through the class-level listView after the dialog is
            // built and before show.
            OptionPickerDialog.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    target.setText(items.get(i).getDes());
                    picker.dismiss();
                    // Identity checks on target pick the follow-up. An area pick stores the id and
                    // refills the floors, and a floor pick stores only its id. A type pick runs
                    // selectType, and a sub-type pick stores both ids and reloads the areas, which
                    // clears the area and floor.
                    if (areaText == target) {
                        selectedAreaId = (areaItems.get(i).getId());
                        selectArea(i);
                    } else if (floorText == target) {
                        selectedFloorId = (floorItems.get(i).getId());
                    } else if (typeText == target) {
                        selectType(i);
                    } else if (detailTypeText == target) {
                        selectedTypeId = (detailTypeItems.get(i).getId());
                        selectedDetailTypeId = (detailTypeItems.get(i).getId());
                        loadRepairAreas(true);
                    }
                }
            });
            picker.show();
        } else {
            ToastHelper.getInstance().showToast(this, "");
        }

    }

    /**
     * 上传图片
     */
    private void uploadImages(final List<String> paths) {
        // Starts one job per path. Each job holds its own params object, which is filled with the
        // file and the account fields and then posted to repairFileUrl.
        com.ab.d.e.a(this, 0, "图片正在上传...");
        // Clearing makes the size of imageBeans count only this batch, so it can be compared with
        // paths.size() in the reply.
        imageBeans.clear();
        for (int i = 0; i < paths.size(); i++) {
            a_2 asyncTaskRunner = a_2.a();
            com.ab.c.b job = new com.ab.c.b();
            final f params = new f();
            // The index is captured as a final local so each job's callbacks know which path they
            // belong to.
            final int position = i;
            job.a(new com.ab.c.d() {

                @Override
                public void c() {
                    super.c();
                    String imgPath = paths.get(position);
                    File file;
                    // Image files are compressed with a size argument of 600 before upload; any
                    // other file is sent as it is.
                    if (BitmapUtils.isImageFile(imgPath))
                        // 需要进行压缩的图片
                        file = BitmapUtils.compressImageToFileWithSize(imgPath, 600);
                    else
                        file = new File(imgPath);
                    // This body fills the file field, and d() adds the ids and posts, so both go
                    // into the single params object of this job.
                    params.a("file", file);
                }

                @Override
                public void d() {
                    super.d();
                    String url = AppConfig.repairFileUrl;
                    // The stored ROLE_ID goes out as login_yhbh, and the school code as scode.
                    params.a("login_yhbh", sharePreferenceUtils.getString("ROLE_ID", ""));
                    params.a("scode", sharePreferenceUtils.getString("schoolCode", ""));
                    com.ab.http.e.a(ConvenientRepairReleaseActivity.this).a(url, false, params, new HttpCallback(ConvenientRepairReleaseActivity.this, false) {
                        @Override
                        public void onDataReceived(String response) {

                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String contentStr = Function.getInstance().getString(jsonObject, "content");
                                JSONObject contentObject = new JSONObject(contentStr);
                                // The returned url is stripped of "/thumb", so "files/thumb/a.jpg"
                                // becomes "files/a.jpg", and that form is what gets stored and
                                // shown.
                                String imgURL = contentObject.getString("url");
                                String imgUrl = imgURL.replace("/thumb", "");
                                ImageBean imageBean = new ImageBean();
                                // The batch position becomes the bean's id, which addImageView
                                // then uses as the view id.
                                imageBean.setIRIID(position);
                                imageBean.setIRIURL(imgUrl);
                                imageBeans.add(imageBean);
                                // Thumbnails are added in the order the replies arrive, which can
                                // differ from the order the photos were picked.
                                addImageView(imageBean);
                                // The single-argument call on the same class runs once every reply
                                // of the batch is in, and also after a parse error or a server
                                // error.
                                if (imageBeans.size() == paths.size()) {
                                    com.ab.d.e.a(ConvenientRepairReleaseActivity.this);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                com.ab.d.e.a(ConvenientRepairReleaseActivity.this);
                            }
                        }

                        @Override
                        public void onError(String content) {
                            com.ab.d.e.a(ConvenientRepairReleaseActivity.this);
                        }
                    });
                }
            });
            asyncTaskRunner.execute(job);
        }
    }

    /**
     * Builds one tile from an uploaded image: a thumbnail with a delete badge in the top-right
     * corner. It appends the tile to imageContainer and the URL to imagePaths.
     */
    private void addImageView(final ImageBean imageBean) {
        if (imageBean != null) {
            final FrameLayout frameLayout = new FrameLayout(this);
            frameLayout.setId(imageBean.getIRIID());
            final ImageView imageView = new ImageView(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(imageSize, imageSize);
            params.topMargin = 15;
            params.rightMargin = 25;
            params.bottomMargin = 5;
            params.gravity = Gravity.CENTER_VERTICAL;
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setId(imageBean.getIRIID());
            // The content description carries the image URL, and the click and delete handlers
            // find the matching imagePaths entry by comparing against it.
            imageView.setContentDescription(imageBean.getIRIURL());
            GlideImageLoader.getInstance().displayImageDefault(this, imageBean.getIRIURL(), imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the viewer with every URL and the index of the clicked one; isShowSave
                    // is sent as "0".
                    for (int i = 0; i < imagePaths.size(); i++) {
                        if (imagePaths.get(i).equals(v.getContentDescription())) {
                            Intent intent = new Intent(ConvenientRepairReleaseActivity.this, ImagePagerActivity.class);
                            intent.putExtra("image_urls", (Serializable) imagePaths);
                            intent.putExtra("image_index", i);
                            intent.putExtra("isShowSave", "0");
                            startActivity(intent);
                            break;
                        }
                    }
                }
            });
            frameLayout.addView(imageView);

            ImageView delImageView = new ImageView(this);
            delImageView.setId(imageBean.getIRIID());
            delImageView.setImageResource(R.mipmap.release_del);
            FrameLayout.LayoutParams delParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            delParams.gravity = Gravity.RIGHT | Gravity.TOP;
            delImageView.setLayoutParams(delParams);
            delImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The matching entry and the child at the same index are removed together.
                    // This assumes child i of imageContainer is the tile for imagePaths entry i,
                    // which holds while addImageView appends both in step.
                    for (int i = 0; i < imagePaths.size(); i++) {
                        if (imagePaths.get(i).equals(imageView.getContentDescription())) {
                            imagePaths.remove(i);
                            imageContainer.removeViewAt(i);
                        }
                    }
                    // Dropping below the cap shows the add button again; for example, deleting one
                    // of three tiles leaves two, and the button reappears.
                    if (imageContainer.getChildCount() < maxImageCount)
                        addImageButton.setVisibility(View.VISIBLE);
                }
            });
            frameLayout.addView(delImageView);
            // The frame is 30 pixels taller than the thumbnail, so a 315-pixel tile sits in a
            // 345-pixel frame.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, imageSize + 30);
            frameLayout.setLayoutParams(layoutParams);
            imageContainer.addView(frameLayout);
            // The URL is appended right after its tile, which keeps imagePaths and the container
            // children in the same order.
            imagePaths.add(imageBean.getIRIURL());
            // Reaching the cap hides the add button; with a cap of 3, the third tile hides it.
            if (imageContainer.getChildCount() >= maxImageCount)
                addImageButton.setVisibility(View.GONE);
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routes results by request code: photo picks go to upload, the map sets the address and
        // coordinates, and code 2 fills the time range text.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == requestCodeImage) {//上传图片
                // A multi-select reply arrives as imgList. When that is missing or empty, the
                // single imgPath value is wrapped in a one-element list.
                List<String> list = data.getStringArrayListExtra("imgList");
                if (list == null || list.size() <= 0) {
                    list = new ArrayList<>();
                    list.add(data.getStringExtra("imgPath"));
                }
                uploadImages(list);
            } else if (requestCode == mapRequestCode) {
                if (data != null) {
                    String addressDetail = data.getStringExtra("addressdetail");
                    if (!addressDetail.isEmpty()) {
                        addressEdit.setText(addressDetail);
                        latitude = data.getDoubleExtra("latitude", 0);
                        longitude = data.getDoubleExtra("longitude", 0);
                    }
                }
            } else if (requestCode == 2) {
                if (data != null) {
                    List<String> timeRangeStrs = data.getStringArrayListExtra("selectList");
                    StringBuffer sb = new StringBuffer();
                    for (String str : timeRangeStrs) {
                        sb.append(str);
                        sb.append(",");
                    }
                    if (sb.length() > 0) {
                        sb.deleteCharAt(sb.length() - 1);
                    }
                    timeRangeText.setText(sb.toString());
                }
            }
        }
    }

    /**
     * Asks before leaving. The positive button hides the keyboard and closes the screen, and the
     * negative button only closes the dialog.
     */
    private void confirmExit() {
        final CustomDialog dialog = new CustomDialog(this);
        dialog.create();
        dialog.setTitle("");
        dialog.setCancelable(true);
        dialog.setMessage("是否放弃编辑?");
        dialog.setPositiveText("");
        dialog.setNegativeText("");
        dialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before finish so it does not stay open after the screen
                // closes.
                DeviceUtils.hideKeyboardForView(v);
                finish();
                dialog.dismiss();
            }
        });
        dialog.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void setListener() {
        super.setListener();
        repairContentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any '&' typed into the content is removed at once, so "pipe & tap" becomes "pipe
                // tap". setText runs this watcher again, but the second pass finds no '&' and
                // stops. The cursor is then moved to the end.
                if (!TextUtils.isEmpty(s)) {
                    String str = s.toString();
                    if (str.contains("&")) {
                        str = str.replace("&", "");
                        repairContentEdit.setText(str);
                        repairContentEdit.setSelection(str.length());
                    }
                }
            }
        });
        addressEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The address field strips '&' the same way, so neither text value sent on submit
                // holds that character.
                if (!TextUtils.isEmpty(s)) {
                    String str = s.toString();
                    if (str.contains("&")) {
                        str = str.replace("&", "");
                        addressEdit.setText(str);
                        addressEdit.setSelection(str.length());
                    }
                }
            }
        });
        typeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPicker("", typeItems, typeText);
            }
        });
        detailTypeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPicker("", detailTypeItems, detailTypeText);
            }
        });
        areaText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The area picker stays closed until a sub-type has set selectedTypeId, because
                // the area list depends on it.
                if (TextUtils.isEmpty(selectedTypeId)) {
                    ToastHelper.getInstance().showToast(ConvenientRepairReleaseActivity.this, "");
                    return;
                }
                showPicker("", areaItems, areaText);
            }
        });
        floorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPicker("", floorItems, floorText);
            }
        });
        timeRangeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole timeRanges list is passed to the screen, and request code 2 is the one
                // onActivityResult checks for its reply.
                Intent intent = new Intent(activity, ConvenientRepairTimeRangeActivity.class);
                intent.putExtra("timeRanges", (Serializable) timeRanges);
                startActivityForResult(intent, 2);
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        addImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ConvenientRepairReleaseActivity.this, SelectPhotoActivity.class);
                // Only the free slots are offered: with one image shown, 3 - 1 = 2 more may be
                // picked.
                intent.putExtra("maxImgCount", maxImageCount - imagePaths.size());
                intent.putExtra(SelectPhotoActivity.ISSHOWCARA, true);
                ConvenientRepairReleaseActivity.this.startActivityForResult(intent, requestCodeImage);
            }
        });
        mapPointView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map screen's reply comes back under mapRequestCode with an address and
                // coordinates.
                Intent intent = new Intent(ConvenientRepairReleaseActivity.this, AttendanceViewMap.class);
                startActivityForResult(intent, mapRequestCode);
            }
        });
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow goes through the same confirmation as the hardware back key.
                confirmExit();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed by returning true, so the dialog alone decides whether the
        // screen closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Request code shared by the map launch and the map branch of onActivityResult.
     */
    private final int mapRequestCode = 0x1230;
    /**
     * The location client, option and listener are set by startGaoDe and set back to null by
     * stopGaoDe.
     */
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    private AMapLocationListener locationListener = null;

    /**
     * Builds a listener that writes the coordinates and address into the form. It then creates a
     * client on the application instance in high-accuracy mode, attaches the listener and applies
     * the option.
     */
    public void startGaoDe() {
        LogUtils.logError("TAG", "" + "重新实例化之后  LocationUtil");
        locationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (null != aMapLocation) {
                    // A result whose c() equals 0 fills latitude, longitude and the address field.
                    // Any other value empties the address field and logs c() and d().
                    if (aMapLocation.c() == 0) {
                        double locationType = aMapLocation.a();
                        latitude = aMapLocation.getLatitude();//获取纬度
                        longitude = aMapLocation.getLongitude();//获取经度
                        final String address = aMapLocation.e();
                        addressEdit.setText(address);

                        LogUtils.logError("", WidgetState.locationIntervalMs + "      locationType:" + locationType + ",latitude:" + latitude + "-----" + longitude);
                    } else {
                        addressEdit.setText("");
                        LogUtils.logError("", "location Error, ErrCode:"
                                + aMapLocation.c() + ", errInfo:"
                                + aMapLocation.d());
                    }
                } else {
                    LogUtils.logError("TAG", "============={amapLocation==null}=====}}}}}==============" + aMapLocation);
                }
            }
        };
        //初始化client
        LogUtils.logError("TAG", "" + WidgetState.locationIntervalMs);
        // The client is built on the application instance, not on this activity.
        locationClient = new AMapLocationClient(BaseApplication.getInstance());
        locationClient.a(locationListener);
        locationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.b(true);
        locationClient.setLocationOption(locationOption);
        locationClient.a();

    }

    /**
     * 停止定位
     */
    public void stopGaoDe() {
        LogUtils.logError("", "" + locationClient + "-----------------" + locationListener);
        // The null check makes a second stop call do nothing, and nulling the fields means the
        // next startGaoDe builds new ones.
        if (null != locationClient) {
            locationClient.b();
            locationClient.e();
            locationClient = null;
            locationOption = null;
            locationListener = null;
            LogUtils.logError("", "");
        }


    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
