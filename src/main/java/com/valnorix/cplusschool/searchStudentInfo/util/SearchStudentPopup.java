/*
 * Builds and shows a full-screen popup with one student's details: a header with photo, name,
 * number, college, class and sex icon, plus a sectioned list drawn by SearchPopupWindowAdapter.
 * The constructor runs in this order: inflate the layout, create the views, list and adapter in
 * initViews, start the request in queryDetail, attach listeners, then configure and show the
 * PopupWindow. The request callback fills the shared items list and the header, and the adapter is
 * notified when the handler dismisses its progress. Tapping a list row runs an action chosen by
 * the item's type: dial, open a function, pick among several phone numbers, or copy text. Tapping
 * a header field copies its text.
 */
package com.valnorix.cplusschool.searchStudentInfo.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.d.i;
import com.ab.http.e;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.valnorix.cplusschool.Utils.GlideImageLoader;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.PhoneUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.bean.CommonBean;
import com.valnorix.cplusschool.bean.FunctionBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.dao.BaseResponseHandler;
import com.valnorix.cplusschool.fragment.NewPlayGroundToActivityUtil;
import com.valnorix.cplusschool.searchStudentInfo.adapter.SearchPopupWindowAdapter;
import com.valnorix.cplusschool.searchStudentInfo.bean.StudentDetailInfoBean;
import com.valnorix.cplusschool.widget.OptionPickerDialog;
import com.valnorix.cplusschool.widget.ListDividerDecoration;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.List;

public class SearchStudentPopup {
    private PopupWindow popupWindow;
    private RecyclerView resultList;
    /**
     * Rebuilt each time a "morePhone" row is tapped and that row yields at least one entry.
     */
    private OptionPickerDialog phoneDialog;

    private SharePreferenceUtils prefUtils;
    /**
     * Entries for the phone picker. The CommonBean id holds the number and the second argument
     * holds the shown label. The list is cleared at the start of each "morePhone" tap.
     */
    private List<CommonBean> phoneList;

    private Context context;
    /**
     * The same list instance that the adapter renders. queryDetail clears and rebuilds it, and the
     * click handler uses adapter positions to index into it.
     */
    private List<StudentDetailInfoBean.DataBean.TabBean.ItemsBean> items;
    private SearchPopupWindowAdapter adapter;
    /**
     * views
     */
    private ImageView photoView;
    private TextView nameView;
    private TextView stuNoView;
    private TextView collegeView;
    private TextView classView;
    private ImageView sexView;

    private NestedScrollView scrollView;

    /**
     * The queried student number. It is sent as stu_yhbh and stored in preferences under "otherNo"
     * before a function is opened.
     */
    private String otherNo;
    private e httpClient;

    /**
     * Must run before queryDetail and setListeners, because both use the views, items and adapter
     * created here.
     */
    protected void initViews(Context context, View view) {
        photoView = (ImageView) view.findViewById(R.id.stu_url);
        nameView = (TextView) view.findViewById(R.id.stu_name);
        stuNoView = (TextView) view.findViewById(R.id.stu_no);
        collegeView = (TextView) view.findViewById(R.id.stu_xy);
        classView = (TextView) view.findViewById(R.id.stu_bj);
        sexView = (ImageView) view.findViewById(R.id.iv_my_sex);
        resultList = (RecyclerView) view.findViewById(R.id.search_list);
        phoneList = new ArrayList<>();
        prefUtils = new SharePreferenceUtils(context);
        httpClient = e.a(context);
        resultList.addItemDecoration(new ListDividerDecoration(context, 1, 1, context.getResources().getColor(R.color.gray_toumming)));
        ProgressLayout headerLayout = new ProgressLayout(context);
        int primaryColor = context.getResources().getColor(R.color.logo_color);
        headerLayout.setColorSchemeColors(primaryColor);
        resultList.setLayoutManager(new MyLinearLayoutManager(context));
        // Nested scrolling is turned off so the list moves with the enclosing NestedScrollView
        // instead of scrolling on its own.
        resultList.setNestedScrollingEnabled(false);
        items = new ArrayList<>();
        // The adapter is given the items list itself, so later changes made in queryDetail show up
        // after a notify call.
        adapter = new SearchPopupWindowAdapter(context, items);
        resultList.setAdapter(adapter);
    }

    /**
     * Shows the popup as soon as it is built, anchored at the bottom of the window that holds
     * parent. The details appear once the request completes.
     */
    public SearchStudentPopup(final Context context, View parent, String otherNo) {
        this.context = context;
        this.otherNo = otherNo;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.search_student_info_pop_up, null);
        initViews(context, contentView);
        scrollView = (NestedScrollView) contentView.findViewById(R.id.ll_popup);

        // Starts the request with no progress dialog (showDialog false). The response arrives
        // later, so the popup first appears with empty fields.
        queryDetail(false, context, otherNo);

        setListeners();

        popupWindow = new PopupWindow(context);

        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        // The ARGB value 0x33000000 is black at low alpha, which dims the screen behind the
        // content.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x33000000));

        // Being focusable lets the popup receive key events, so the back key can dismiss it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        popupWindow.setContentView(contentView);

        // The content fills the whole screen, so a tap on the root layout stands in for a tap
        // outside. It dismisses the popup and stops any slide-in animation still running.
        RelativeLayout parentView = (RelativeLayout) contentView.findViewById(R.id.parent);
        parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                scrollView.clearAnimation();
            }
        });
        // The details panel slides in while the popup is shown at the bottom.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.activity_translate_in);
        scrollView.startAnimation(animation);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 显示详情页面信息
     */
    protected void queryDetail(boolean showDialog, final Context context, String yhbh) {
        // Sends the student number as stu_yhbh. The showDialog flag is handed to
        // BaseResponseHandler along with the request parameters.
        CommonRequestParams params = new CommonRequestParams("queryStudentDetailInfo");
        params.put("stu_yhbh", yhbh);
        e.a(context).a(AppConfig.cplusApiUrl, params, new BaseResponseHandler(context, showDialog, params) {
            @Override
            public void onDataReceived(String responseString) {
                LogUtils.logError("TAG", responseString);
                // The list is cleared before parsing, so a response without data leaves the list
                // empty while the header views keep what they showed before.
                items.clear();
                StudentDetailInfoBean bean = i.a(responseString, StudentDetailInfoBean.class);
                // The header and list are filled only when the response has data with at least one
                // tab.
                if (null != bean&&null != bean.getData()&&null != bean.getData().getTab()&&bean.getData().getTab().size() > 0) {
                    StudentDetailInfoBean.DataBean data = bean.getData();
                    String photoUrl = data.getPhoto();
                    // An empty photo URL falls back to a placeholder resource instead of a network
                    // load.
                    if (TextUtils.isEmpty(photoUrl)) {
                        GlideImageLoader.getInstance().displayResource(context, R.mipmap.zhanwei, photoView);
                    } else {
                        GlideImageLoader.getInstance().displayImageDefault(context, photoUrl, photoView);
                    }
                    String sex = data.getXbm();
                    // Resource id 0 makes setImageResource show no drawable, so any sex code other
                    // than "1" or "2" leaves the icon empty.
                    int useId = 0;
                    if ("1".equals(sex)) {
                        useId = R.mipmap.boy;
                    } else if ("2".equals(sex)) {
                        useId = R.mipmap.girl;
                    }
                    sexView.setImageResource(useId);
                    // Each header field is hidden when its value is empty, and its copy-on-tap
                    // handler also ignores empty text.
                    if (TextUtils.isEmpty(data.getName())) {
                        nameView.setVisibility(View.GONE);
                    } else {
                        nameView.setText(data.getName());
                        nameView.setVisibility(View.VISIBLE);
                    }
                    if (TextUtils.isEmpty(data.getStuNo())) {
                        stuNoView.setVisibility(View.GONE);
                    } else {
                        stuNoView.setText(data.getStuNo());
                        stuNoView.setVisibility(View.VISIBLE);
                    }
                    if (TextUtils.isEmpty(data.getDwmc())) {
                        collegeView.setVisibility(View.GONE);
                    } else {
                        collegeView.setText(data.getDwmc());
                        collegeView.setVisibility(View.VISIBLE);
                    }
                    if (TextUtils.isEmpty(data.getBjm())) {
                        classView.setVisibility(View.GONE);
                    } else {
                        classView.setText(data.getBjm());
                        classView.setVisibility(View.VISIBLE);
                    }
                    if(data.getTab()!=null&&data.getTab().size()>0) {
                        // Flattens the tabs into one list, putting a synthetic "isTitle" entry
                        // before each tab's items. For example, tab A with 2 items and tab B with
                        // 1 item give 5 entries, with headers at positions 0 and 3. tab.getItems()
                        // must not be null because addAll needs a collection.
                        for (StudentDetailInfoBean.DataBean.TabBean tab : data.getTab()) {
                            StudentDetailInfoBean.DataBean.TabBean.ItemsBean titleItem = new StudentDetailInfoBean.DataBean.TabBean.ItemsBean();
                            titleItem.setType("isTitle");
                            titleItem.setTitle(tab.getTabTitle());
                            items.add(titleItem);
                            items.addAll(tab.getItems());
                        }
                    }
                }
            }

            @Override
            public void dismissProgress() {
                // onDataReceived only changes items, and the adapter is notified here once, when
                // the handler dismisses its progress.
                super.dismissProgress();
                adapter.notifyDataSetChanged();
            }
        });
    }


    protected void setListeners() {
        adapter.setOnItemClickListener(new SearchPopupWindowAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // Maps the clicked row view to its adapter position, which is also its index in
                // items because the adapter renders that same list.
                int position = resultList.getChildPosition(view);
                final String type = items.get(position).getType().trim();
                StudentDetailInfoBean.DataBean.TabBean.ItemsBean bean = items.get(position);
                String subTitle = bean.getSubTitle();
                // The function id is trimmed when present and stays null when absent.
                String aiId = null == bean.getFunctionID() ? null : bean.getFunctionID().trim();
                // The action runs only when the clicked row view carries the id itemid.
                if (view.getId() == R.id.itemid) {
                    // Rows whose subtitle is empty or the literal text "null" do nothing.
                    if (TextUtils.isEmpty(subTitle) || "null".equals(subTitle) || null == subTitle) {
                        return;
                    }
                    // A "phoneAction" row dials its subtitle after a confirmation prompt.
                    if (type.equals("phoneAction")) {
                        PhoneUtils.callPhone(context, "确认拨打电话吗?", subTitle);
                    } else if (type.equals("tapAction")) {
                        // The id must be a decimal integer, because Integer.parseInt throws a
                        // NumberFormatException on any other text.
                        if (!TextUtils.isEmpty(aiId) && !"null".equals(aiId) && null != aiId) {
                            // The student number is stored first so the opened function can read
                            // it under the key "otherNo".
                            prefUtils.put("otherNo", otherNo);
                            NewPlayGroundToActivityUtil util = new NewPlayGroundToActivityUtil(context);
                            FunctionBean fb = new FunctionBean();
                            fb.setRsa_enable(true);
                            fb.setRas_enable(true);
                            fb.setAi_id(Integer.parseInt(aiId));
                            util.openFunction(true, fb);
                        } else {
                            ToastHelper.getInstance().showToast(context, "暂未获取到功能编号");
                        }
                    } else if (type.equals("morePhone")) {
                        // A "morePhone" subtitle holds "label:number" entries separated by ";".
                        // For example, "Office:123;Desk" gives CommonBean("123", "Office : 123")
                        // and CommonBean("", "Desk : ").
                        phoneList.clear();
                        if (subTitle.indexOf(";") != -1) {
                            String[] entries = subTitle.split(";");
                            for (String string : entries) {
                                // Only the first two parts are used, so "a:1:2" yields the number
                                // "1".
                                String[] parts = string.split(":");
                                if (parts.length > 1) {
                                    phoneList.add(new CommonBean(parts[1], parts[0] + " : " + parts[1]));
                                } else if (parts.length == 1) {
                                    phoneList.add(new CommonBean("", parts[0] + " : "));
                                }
                            }
                            // The previous dialog reference is dropped before a new picker is
                            // built.
                            if (null != phoneDialog) {
                                phoneDialog = null;
                            }
                            // The list can be empty. For example, the subtitle ";" splits into
                            // zero entries, and the user then sees the no-contact toast instead of
                            // a dialog.
                            if (phoneList.size() > 0) {
                                phoneDialog = new OptionPickerDialog(context, "辅导员电话", phoneList, "");
                                // listView is static on OptionPickerDialog, so the listener must be
                                // set right after the dialog is built in order to bind it.
                                OptionPickerDialog.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // The picker position indexes phoneList. An entry with no
                                        // number shows a toast instead of dialling.
                                        String phone = phoneList.get(position).getId();

                                        if (!TextUtils.isEmpty(phone) && !"null".equals(phone) && null != phone) {
                                            PhoneUtils.callPhone(context, "确认拨打电话吗?", phone);
                                        } else {
                                            ToastHelper.getInstance().showToast(context, "暂无联系方式");
                                        }
                                        // The dialog is closed whether or not a call was started.
                                        phoneDialog.dismiss();
                                    }
                                });
                                phoneDialog.show();
                            } else {
                                ToastHelper.getInstance().showToast(context, "暂无联系方式");
                            }
                        } else {
                            // Without a ";" the whole subtitle is one entry, parsed the same way.
                            // For example, "Office:123" gives one entry with the number "123".
                            String[] parts = subTitle.split(":");
                            if (parts.length > 1) {
                                phoneList.add(new CommonBean(parts[1], parts[0] + " : " + parts[1]));
                            } else if (parts.length == 1) {
                                phoneList.add(new CommonBean("", parts[0] + " : "));
                            }
                            if (null != phoneDialog) {
                                phoneDialog = null;
                            }
                            if (phoneList.size() > 0) {
                                phoneDialog = new OptionPickerDialog(context, "辅导员电话", phoneList, "");
                                OptionPickerDialog.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        String phone = phoneList.get(position).getId();
                                        if (!TextUtils.isEmpty(phone) && !"null".equals(phone) && null != phone) {
                                            PhoneUtils.callPhone(context, "确认拨打电话吗?", phone);
                                        } else {
                                            ToastHelper.getInstance().showToast(context, "暂无联系方式");
                                        }
                                        phoneDialog.dismiss();
                                    }
                                });
                                phoneDialog.show();
                            } else {
                                ToastHelper.getInstance().showToast(context, "暂无联系方式");
                            }
                        }
                    } else if (type.equals("copy")) {
                        // A "copy" row puts its subtitle on the clipboard. Any other type does
                        // nothing.
                        PhoneUtils.copyToClipboard(context, subTitle);
                    }
                }
            }
        });

        // Each header field copies its current text on tap. Fields that queryDetail hid for being
        // empty have no text to copy.
        nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String copyString = nameView.getText().toString();
                if (!TextUtils.isEmpty(copyString)) {
                    //复制学生的名字
                    PhoneUtils.copyToClipboard(context, copyString);
                }
            }
        });

        stuNoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String copyString = stuNoView.getText().toString();
                if (!TextUtils.isEmpty(copyString)) {
                    //复制学号
                    PhoneUtils.copyToClipboard(context, copyString);
                }
            }
        });

        collegeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String copyString = collegeView.getText().toString();
                if (!TextUtils.isEmpty(copyString)) {
                    //复制学院
                    PhoneUtils.copyToClipboard(context, copyString);
                }
            }
        });

        classView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String copyString = classView.getText().toString();
                if (!TextUtils.isEmpty(copyString)) {
                    //复制班级
                    PhoneUtils.copyToClipboard(context, copyString);
                }
            }
        });
    }
}
