/*
 * Shows the signed-in user's own submitted approval forms as a paged, pull-to-refresh list that
 * can be filtered by flow, and lets the user withdraw or delete a form that is still pending. Each
 * list load sends a signed request built from the shared paging and filter fields (beginNum,
 * flowId, spState), then chains a load of the flow names used by the filter picker. Withdraw first
 * queries the form's nodes and passes the first node to the withdraw request. After a successful
 * delete or withdraw, a flow change, a manual or pull-down refresh, or an OK result from the
 * detail screen, the list reloads from page 0.
 */
package com.valnorix.cplusschool.mobileoa.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.example.zhouwei.library.CustomPopWindow;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.ScreenUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.bean.CommonBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.mobileoa.MobileOfficeDetailActivity;
import com.valnorix.cplusschool.mobileoa.http.ApiMethods;
import com.valnorix.cplusschool.mobileoa.http.HttpCallback;
import com.valnorix.cplusschool.mobileoa.http.RequestSigner;
import com.valnorix.cplusschool.mobileoa.adapter.FormAdapter;
import com.valnorix.cplusschool.mobileoa.bean.FormBean;
import com.valnorix.cplusschool.mobileoa.bean.FormListBean;
import com.valnorix.cplusschool.mobileoa.bean.NoteListBean;
import com.valnorix.cplusschool.widget.CustomDialog;
import com.valnorix.cplusschool.widget.OptionPickerDialog;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFQMobileOfficeFragment extends Fragment {

    /**
     * Request code for the detail screen; onActivityResult reloads only when a result comes back
     * with this code and RESULT_OK.
     */
    private final int requestCode = 0x2001;
    private Activity activity;
    private TextView nameText;
    private TextView stateText;
    private AbPullToRefreshView pullRefreshView;
    private FrameLayout officeNameLayout;
    private FrameLayout officeStateLayout;
    private ListView listView;
    private RelativeLayout noDataLayout;
    private ImageView disImage;
    private SharePreferenceUtils preferences;
    /**
     * Created once in onCreateView and handed to formAdapter; it is cleared and appended in place,
     * always followed by notifyDataSetChanged, and never reassigned.
     */
    private List<FormBean> formList;
    private FormAdapter formAdapter;
    /**
     * One dialog shared by withdraw and delete; each action resets title, positive text, message
     * and positive listener before showing, so the last action opened decides what the positive
     * button does.
     */
    private CustomDialog dialog;
    private OptionPickerDialog flowDialog;
    private CustomPopWindow popWindow;
    /**
     * Stays null until the first flow-name response with a non-empty array arrives, and until then
     * tapping the flow filter does nothing.
     */
    private List<CommonBean> flowList;
    /**
     * Page index sent as begin_num: 0 for a fresh load, incremented by one for each pull-up load,
     * not an item offset.
     */
    private int beginNum = 0;
    private int pageSize = 15;
    /**
     * Sent as in_sp_state; nothing in this class changes it, and its filter layout is hidden in
     * onCreateView.
     */
    private int spState = 0;
    private String flowId = "0";//默认全部流程

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The first load starts before the dialog is built; this is fine because the dialog is
        // only used after a long press.
        View view = inflater.inflate(R.layout.mobile_office_mine, null);
        stateText = (TextView) view.findViewById(R.id.tv_mobile_office_state);
        nameText = (TextView) view.findViewById(R.id.tv_mobile_office_name);
        pullRefreshView = (AbPullToRefreshView) view.findViewById(R.id.abPullToRefreshView);
        pullRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        pullRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        officeNameLayout = (FrameLayout) view.findViewById(R.id.fl_office_name);
        officeStateLayout = (FrameLayout) view.findViewById(R.id.fl_office_state);
        // The state filter is hidden, which is why spState keeps its initial value.
        officeStateLayout.setVisibility(View.GONE);
        listView = (ListView) view.findViewById(R.id.lv_mobile_office_list);
        noDataLayout = (RelativeLayout) view.findViewById(R.id.rl_nodata);
        disImage = (ImageView) view.findViewById(R.id.iv_dis);
        preferences = new SharePreferenceUtils(activity);
        formList = new ArrayList<>();
        formAdapter = new FormAdapter(activity, formList, 1);
        listView.setAdapter(formAdapter);
        bindListeners();
        loadFormList();

        dialog = new CustomDialog(activity);
        dialog.create();
        dialog.setCancelable(true);
        dialog.setNegativeText("取消");
        dialog.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        return view;
    }

    /**
     * 展示撤回、删除操作菜单
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void showOperationPopup(final int position, View anchorView) {

        View contentView = LayoutInflater.from(activity).inflate(R.layout.pop_layout1, null);
        //分别设置控件
        TextView recall = (TextView) contentView.findViewById(R.id.tv_recall);
        TextView delete = (TextView) contentView.findViewById(R.id.tv_delete);
        // Name and id are read when the popup opens, so the dialog acts on the pressed row even if
        // formList is reloaded before confirmation.
        final String fiName = formList.get(position).getFi_name();
        final String oiId = formList.get(position).getOi_id();

        // Withdraw does not call the withdraw endpoint directly: queryNoteNode must first fetch
        // the node id and sequence that withdrawForm needs.
        recall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //撤回
                popWindow.b();
                dialog.setTitle("确认撤回当前流程单吗?");
                dialog.setPositiveText("撤回");
                dialog.setMessage(fiName);
                dialog.setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        //撤回单据
                        queryNoteNode(oiId);
                    }
                });
                dialog.show();
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //删除
                popWindow.b();
                dialog.setTitle("确认删除当前流程单吗?");
                dialog.setPositiveText("删除");
                dialog.setMessage(fiName);
                dialog.setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        //删除单据
                        deleteForm(oiId);
                    }
                });
                dialog.show();
            }
        });
        //创建并显示popWindow
        popWindow = new CustomPopWindow.PopupWindowBuilder(activity)
                .a(contentView)
                .a();
        // Horizontal offset is half of the screen width minus the value popWindow reports, and the
        // popup is shown at that offset with a -20 vertical offset from the long-pressed row.
        int xOff = (ScreenUtils.getScreenWidth(activity) - popWindow.a()) / 2;
        popWindow.a(anchorView, xOff, -20);
    }

    /**
     * 获取我申请的单据
     */
    private void loadFormList() {
        // Always requests in_state 1 together with the current flow filter and paging fields; the
        // reply replaces the list on page 0 and is appended on later pages.
        final String url = AppConfig.oaApiUrl + ApiMethods.getMyFormList;
        com.ab.http.f params = new com.ab.http.f();
        params.a("in_state", 1);
        params.a("in_fi_id", flowId);//流程Id
        params.a("in_yhbh", preferences.getString("ROLE_ID", ""));//用户编号
        params.a("scode", preferences.getString("schoolCode", ""));//学校编码
        params.a("begin_num", beginNum);//页数
        params.a("num", pageSize);//每页条数
        params.a("in_sp_state", spState);
        // Names of the parameters handed to RequestSigner.signLoginRequest along with params; keep
        // this list in step when adding or removing a parameter.
        String keys = "in_state,in_fi_id,in_yhbh,scode,begin_num,num,in_sp_state";
        // page is the page number when the request was sent, and loaded is a one-element array so
        // the anonymous callback can record success for onFinish.
        final int page = beginNum;
        final boolean[] loaded = {false};
        com.ab.http.f params1 = RequestSigner.signLoginRequest(params, keys);

        com.ab.http.e.a(activity).a(url, false, params1, new HttpCallback(activity, false) {
            @Override
            public void onSuccess(String content) {
                loaded[0] = true;
                // Only a page-0 reply clears old rows; a later page with an empty reply leaves the
                // rows already shown unchanged.
                if (page == 0 && formList.size() > 0) {
                    formList.clear();
                }
                FormListBean bean = com.ab.d.i.a(content, FormListBean.class);
                if (bean != null && bean.getContent() != null && bean.getContent().size() > 0) {
                    formList.addAll(bean.getContent());
                }
                formAdapter.notifyDataSetChanged();

                // An empty result on page 0 hides the pull view and shows the no-data layout
                // instead.
                if (formList != null && formList.size() > 0) {
                    pullRefreshView.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                } else {
                    pullRefreshView.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinish() {
                // Rolls a failed pull-up back one page so the next pull-up asks for the same page
                // again. Example: beginNum 2, pull-up makes it 3, the request fails, so loaded is
                // false, page is 3 and beginNum is still 3, and beginNum returns to 2. If another
                // load has reset beginNum meanwhile, it is left alone.
                if (!loaded[0] && page > 0 && beginNum == page) {
                    beginNum = page - 1;
                }
                // Flow names are reloaded after every list request, whether it succeeded or
                // failed, so the picker is refreshed each time.
                loadFlowList();
            }
        });
    }

    /**
     * 获取我申请的单据流程列表
     */
    private void loadFlowList() {
        final String url = AppConfig.oaApiUrl + ApiMethods.getMyFlowName;
        com.ab.http.f params = new com.ab.http.f();
        params.a("scode", preferences.getString("schoolCode", ""));//学校编码
        String keys = "scode";
        com.ab.http.f params1 = RequestSigner.signLoginRequest(params, keys);

        com.ab.http.e.a(activity).a(url, false, params1, new HttpCallback(activity, false) {
            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    String result = Function.getInstance().getString(jsonObject, "content");
                    // An empty or "[]" reply keeps the previous flowList instead of wiping it.
                    if (!TextUtils.isEmpty(result) && !"[]".equals(result)) {
                        flowList = new ArrayList<>();
                        JSONArray array = new JSONArray(result);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jo = array.getJSONObject(i);
                            String feId = Function.getInstance().getString(jo, "fi_id");
                            String feName = Function.getInstance().getString(jo, "fi_name");
                            flowList.add(new CommonBean(feId, feName));
                        }
                        // Entry "0" goes first so that index 0 in the picker means all flows,
                        // matching the default flowId.
                        flowList.add(0, new CommonBean("0", "全部流程"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                com.ab.d.e.a(activity);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A detail screen that returns RESULT_OK causes a reload from page 0, so any change made
        // there shows up in the list.
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
            beginNum = 0;
            loadFormList();
        }
    }

    /**
     * 删除单据
     */
    private void deleteForm(String oiId) {
        final String url = AppConfig.oaApiUrl + ApiMethods.deleteFlowNoState;
        com.ab.http.f params = new com.ab.http.f();
        params.a("in_oi_id", oiId);//流程主键
        params.a("scode", preferences.getString("schoolCode", ""));//学校编码
        String keys = "in_oi_id,scode";
        com.ab.http.f params1 = RequestSigner.signLoginRequest(params, keys);

        // After a successful delete the list reloads from the first page so the removed form drops
        // out.
        com.ab.http.e.a(activity).a(url, false, params1, new HttpCallback(activity, true) {
            @Override
            public void onSuccess(String content) {
                ToastHelper.getInstance().showToast(activity, "删除成功");
                beginNum = 0;
                loadFormList();
            }
        });
    }


    /**
     * 撤回查询流程节点信息
     */
    private void queryNoteNode(final String oiId) {
        final String url = AppConfig.oaApiUrl + ApiMethods.getAllFlowNodeByOid;
        com.ab.http.f params = new com.ab.http.f();
        params.a("in_oi_id", oiId);//流程主键
        params.a("scode", preferences.getString("schoolCode", ""));//学校编码
        String keys = "in_oi_id,scode";
        com.ab.http.f params1 = RequestSigner.signLoginRequest(params, keys);

        com.ab.http.e.a(activity).a(url, false, params1, new HttpCallback(activity, true) {
            @Override
            public void onSuccess(String content) {
                NoteListBean bean = com.ab.d.i.a(content, NoteListBean.class);
                // Only the first node in the reply is used; its id and sequence are passed on to
                // withdrawForm, and with no nodes the withdraw stops with a toast.
                if (bean != null && bean.getContent() != null&& bean.getContent().size() > 0) {
                    String ni_id = bean.getContent().get(0).getNi_id() + "";
                    String ni_xh = bean.getContent().get(0).getNi_xh();
                    withdrawForm(oiId,ni_id,ni_xh);
                } else {
                    ToastHelper.getInstance().showToast("未查询到节点");
                }
            }
        });
    }

    /**
     * 撤回单据
     */
    private void withdrawForm(String oiId,String ni_id, String ni_xh) {
        final String url = AppConfig.oaApiUrl + ApiMethods.editBackUpNode;
        com.ab.http.f params = new com.ab.http.f();
        params.a("in_my_yhbh", preferences.getString("ROLE_ID", ""));//用户编号
        params.a("in_oi_id", oiId);//流程主键
        params.a("scode", preferences.getString("schoolCode", ""));//学校编码
        params.a("in_node_id", ni_id);//流程实例节点编号
        params.a("in_ni_xh", ni_xh);//流程实例节点序号
        // Fixed approval opinion for a withdraw by the submitter; with in_type 2 and in_issendsms
        // 0 as given in the comments beside them.
        params.a("in_ho_de", "发布人撤回");//审批意见
        params.a("in_issendsms", 0);//是否发送短信
        params.a("in_type", 2);//操作类型：2 撤回
        // Signed key list; its order differs from the order the parameters were added.
        String keys = "in_my_yhbh,scode,in_oi_id,in_node_id,in_ho_de,in_ni_xh,in_issendsms,in_type";
        com.ab.http.f params1 = RequestSigner.signLoginRequest(params, keys);

        com.ab.http.e.a(activity).a(url, false, params1, new HttpCallback(activity, true) {
            @Override
            public void onSuccess(String content) {
                // On success the list is reloaded from page 0 so the withdrawn form's new state
                // shows.
                ToastHelper.getInstance().showToast(activity, "撤回成功");
                beginNum = 0;
                loadFormList();
            }
        });
    }

    private void bindListeners() {
        //listview的点击
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the form's flow id as a string together with its instance id, name and
                // state; the detail screen is opened for a result so an OK reply triggers a
                // reload.
                Intent intent = new Intent(activity, MobileOfficeDetailActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("fi_id", formList.get(position).getFi_id() + "");//流程Id
                intent.putExtra("oi_id", formList.get(position).getOi_id());//流程实例Id
                intent.putExtra("fi_name", formList.get(position).getFi_name());//名称
                intent.putExtra("oi_state", formList.get(position).getOi_state());//状态
                startActivityForResult(intent, requestCode);
            }
        });

        //listview长按（撤回、删除）
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Only forms whose oi_state is 1 get the withdraw/delete menu; returning true
                // consumes the long press so the item click does not also open the detail screen.
                if (formList.get(position).getOi_state() == 1) {//判断是否可以进行删除、撤回操作
                    showOperationPopup(position, view);
                } else {
                    ToastHelper.getInstance().showToast(activity, "已审批的流程无法进行其他操作");
                }
                return true;
            }
        });

        //点击显示流程集合
        officeNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (flowList != null) {
                    // The current label is passed so the picker can mark the selected flow, and a
                    // new dialog is built on each tap.
                    flowDialog = new OptionPickerDialog(activity, "选择流程名", flowList, nameText.getText().toString());
                    // The listener is set on the picker's static list view after construction;
                    // position indexes flowList directly, with 0 being the all-flows entry.
                    OptionPickerDialog.optionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            nameText.setText(flowList.get(position).getDes());
                            // Changing the flow resets to page 0 so the new filter's first page
                            // replaces the old rows.
                            flowId = flowList.get(position).getId();
                            beginNum = 0;
                            loadFormList();
                            flowDialog.dismiss();
                        }
                    });
                    flowDialog.show();
                }
            }
        });

        //点击刷新
        disImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                beginNum = 0;
                loadFormList();
            }
        });

        //下拉刷新
        pullRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(AbPullToRefreshView abPullToRefreshView) {
                beginNum = 0;
                loadFormList();
                // The header spinner ends at once; the rows change later when onSuccess runs.
                pullRefreshView.onHeaderRefreshFinish();
            }
        });
        //上啦刷新
        pullRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
            @Override
            public void onFooterLoad(AbPullToRefreshView abPullToRefreshView) {
                // Advances to the next page before loading; if that request fails, onFinish in
                // loadFormList undoes the increment.
                beginNum++;
                loadFormList();
                pullRefreshView.onFooterLoadFinish();
            }
        });
    }
}
