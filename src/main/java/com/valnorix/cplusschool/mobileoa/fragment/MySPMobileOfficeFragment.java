/*
 * Shows a paged list of forms from the OA form-list endpoint with in_state fixed at 2, filtered by
 * flow and by approval state. Tapping a row opens MobileOfficeDetailActivity with that row's node
 * and approval state. Every load goes through loadList, which reads pageOffset, flowId and
 * approvalState when it builds the request. The two pickers, the refresh controls and a returning
 * detail screen change those fields and then call it. When a list request finishes it calls
 * loadFlows, which fills the flows list that the flow picker depends on.
 */
package com.valnorix.cplusschool.mobileoa.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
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

import com.ab.d.i;
import com.ab.http.f;
import com.ab.view.pullview.AbPullToRefreshView;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.bean.CommonBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.mobileoa.MobileOfficeDetailActivity;
import com.valnorix.cplusschool.mobileoa.adapter.FormAdapter;
import com.valnorix.cplusschool.mobileoa.bean.FormBean;
import com.valnorix.cplusschool.mobileoa.bean.FormListBean;
import com.valnorix.cplusschool.mobileoa.http.ApiMethods;
import com.valnorix.cplusschool.mobileoa.http.HttpCallback;
import com.valnorix.cplusschool.mobileoa.http.RequestSigner;
import com.valnorix.cplusschool.widget.OptionPickerDialog;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MySPMobileOfficeFragment extends Fragment {

    /**
     * Set in onAttach, before onCreateView runs. Used as the Context for preferences, the adapter,
     * pickers, requests and intents.
     */
    private Activity activity;

    private AbPullToRefreshView refreshView;

    private TextView stateText;
    private TextView nameText;

    private ListView listView;

    private RelativeLayout noDataLayout;
    private ImageView refreshButton;

    private FrameLayout flowNameLayout;
    private FrameLayout stateLayout;

    private OptionPickerDialog flowDialog;

    private SharePreferenceUtils preferences;

    /**
     * A page counter, not a row index. It is reset to 0 by each refresh or filter change and
     * raised by one on each pull-up.
     */
    private int pageOffset = 0;
    private int pageSize = 15;

    /**
     * Sent as in_sp_state. It is only set from the id of the chosen approval option, so it holds
     * 0, 1 or 2; 0 is also its initial value.
     */
    private int approvalState = 0;

    /**
     * Sent as in_fi_id. The initial "0" equals the id of the first entry loadFlows puts in flows.
     */
    private String flowId = "0";

    /**
     * Shared with adapter and only changed in place after onCreateView, so notifyDataSetChanged is
     * enough to redraw.
     */
    private List<FormBean> forms;
    private FormAdapter adapter;

    /**
     * Null until a flow-name reply has non-empty content. While it is null, the flow picker does
     * not open.
     */
    private List<CommonBean> flows;

    /**
     * Differs from the 0x2003 used by MyGLMobileOfficeFragment, so each fragment's
     * onActivityResult reacts only to the detail screen it started.
     */
    private final int requestCode = 0x2002;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mobile_office_mine, null);

        // 初始化组件
        stateText = (TextView) view.findViewById(R.id.tv_mobile_office_state);
        nameText = (TextView) view.findViewById(R.id.tv_mobile_office_name);
        refreshView = (AbPullToRefreshView) view.findViewById(R.id.abPullToRefreshView);
        refreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        refreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        flowNameLayout = (FrameLayout) view.findViewById(R.id.fl_office_name);
        // Unlike MyGLMobileOfficeFragment, this fragment leaves the state filter visible and binds
        // its picker in bindListeners.
        stateLayout = (FrameLayout) view.findViewById(R.id.fl_office_state);
        listView = (ListView) view.findViewById(R.id.lv_mobile_office_list);
        noDataLayout = (RelativeLayout) view.findViewById(R.id.rl_nodata);
        refreshButton = (ImageView) view.findViewById(R.id.iv_dis);

        // 初始化列表
        preferences = new SharePreferenceUtils(activity);
        forms = new ArrayList<>();
        // The 2 passed here is the same value sent as in_state and as the detail screen's type.
        adapter = new FormAdapter(activity, forms, 2);
        listView.setAdapter(adapter);

        bindListeners();
        loadList();
        return view;
    }

    /**
     * 请求列表
     */
    private void loadList() {
        // Read once before the request, so the callbacks use the offset that was sent even if a
        // later tap changes pageOffset. Example: a pull-up sends 1, then a filter change resets
        // pageOffset to 0 before the reply; that reply still appends.
        final int requestOffset = pageOffset;
        String url = AppConfig.oaApiUrl + ApiMethods.getMyFormList;
        f params = new f();
        params.a("in_state", 2);
        params.a("in_fi_id", flowId);
        params.a("in_yhbh", preferences.getString("ROLE_ID", ""));
        params.a("scode", preferences.getString("schoolCode", ""));
        params.a("begin_num", pageOffset);
        params.a("num", pageSize);
        params.a("in_sp_state", approvalState);
        // The second argument names the same seven keys added to params above, in the same order.
        f finalParams = RequestSigner.signLoginRequest(params, "in_state,in_fi_id,in_yhbh,scode,begin_num,num,in_sp_state");

        com.ab.http.e.a(activity).a(url, false, finalParams, new HttpCallback(activity, false) {
            @Override
            public void onSuccess(String response) {
                // Cleared only once the response arrives, so after a reset the old rows stay on
                // screen until the new first page is in. A request sent with a zero offset replaces
                // the list and any other offset appends to it.
                if (requestOffset == 0 && forms.size() > 0) {
                    forms.clear();
                }
                FormListBean listBean = i.a(response, FormListBean.class);
                // A page with no content adds nothing. At offset 0 that leaves forms empty, and
                // the branch below then shows the no-data layout.
                if (listBean != null && listBean.getContent() != null && listBean.getContent().size() > 0) {
                    forms.addAll(listBean.getContent());
                }
                adapter.notifyDataSetChanged();
                if (forms != null && forms.size() > 0) {
                    refreshView.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                } else {
                    refreshView.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(String content) {
                super.onFailure(content);
                // A failed later page is asked for again by the next footer load.
                if (requestOffset > 0 && pageOffset == requestOffset) {
                    pageOffset = requestOffset - 1;
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Flow names are requested again after every list request, so flows can be
                // replaced after any load.
                loadFlows();
            }
        });
    }

    /**
     * 获取流程名称列表
     */
    private void loadFlows() {
        String url = AppConfig.oaApiUrl + ApiMethods.getMyFlowName;
        f params = new f();
        params.a("scode", preferences.getString("schoolCode", ""));
        f finalParams = RequestSigner.signLoginRequest(params, "scode");
        com.ab.http.e.a(activity).a(url, false, finalParams, new HttpCallback(activity, false) {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    String content = Function.getInstance().getString(object, "content");
                    // Empty or "[]" content keeps the previous flows, so the flow picker does not
                    // lose its options.
                    if (!TextUtils.isEmpty(content) && !"[]".equals(content)) {
                        flows = new ArrayList<>();
                        JSONArray array = new JSONArray(content);
                        for (int index = 0; index < array.length(); index++) {
                            JSONObject jsonObject = array.getJSONObject(index);
                            String id = Function.getInstance().getString(jsonObject, "fi_id");
                            String name = Function.getInstance().getString(jsonObject, "fi_name");
                            flows.add(new CommonBean(id, name));
                        }
                        // Put at index 0 after the loop, so the entry with id "0" heads the
                        // picker.
                        flows.add(0, new CommonBean("0", "全部流程"));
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
        // Only RESULT_OK with this fragment's code reloads from the first page; other results are
        // ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
            pageOffset = 0;
            loadList();
        }
    }

    /**
     * 绑定相关事件
     */
    private void bindListeners() {
        // 列表项点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(activity, MobileOfficeDetailActivity.class);
                intent.putExtra("type", 2);
                // Unlike MyGLMobileOfficeFragment, this screen also passes the row's node id and
                // approval state. fi_id and ni_id are turned into Strings by concatenation.
                intent.putExtra("fi_id", "" + forms.get(position).getFi_id());
                intent.putExtra("oi_id", forms.get(position).getOi_id());
                intent.putExtra("ni_id", "" + forms.get(position).getNode_id());
                intent.putExtra("fi_name", forms.get(position).getFi_name());
                intent.putExtra("sp_state", forms.get(position).getSp_state());
                // Started for a result with requestCode, so a RESULT_OK on return reloads the
                // list.
                startActivityForResult(intent, requestCode);
            }
        });

        // 审批状态点击事件
        stateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilt on each tap. Each id is the number later sent as in_sp_state, and the
                // first option's id "0" equals approvalState's initial value.
                final List<CommonBean> options = new ArrayList<>();
                options.add(new CommonBean("0", "审批状态"));
                options.add(new CommonBean("1", "待审批"));
                options.add(new CommonBean("2", "已审批"));
                // The current stateText label is passed as the selected option.
                final OptionPickerDialog pickerDialog = new OptionPickerDialog(activity, "审批状态", options, stateText.getText().toString());
                // The listener is attached through the class-level listView after the dialog is
                // constructed and before show.
                OptionPickerDialog.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        stateText.setText(options.get(position).getDes());
                        // parseInt cannot throw here, because every id in options is a digit
                        // string.
                        approvalState = Integer.parseInt(options.get(position).getId());
                        // Resetting to page 0 makes the reply replace the rows of the previous
                        // filter instead of appending to them.
                        pageOffset = 0;
                        loadList();
                        pickerDialog.dismiss();
                    }
                });
                pickerDialog.show();
            }
        });


        // 流程名称点击事件
        flowNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping before loadFlows has filled flows does nothing.
                if (null != flows) {
                    flowDialog = new OptionPickerDialog(activity, "选择流程名", flows, nameText.getText().toString());
                    OptionPickerDialog.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            nameText.setText(flows.get(position).getDes());
                            // The chosen id goes out as in_fi_id on the reload; choosing the first
                            // entry sends "0" again.
                            flowId = flows.get(position).getId();
                            pageOffset = 0;
                            loadList();
                            flowDialog.dismiss();
                        }
                    });
                    flowDialog.show();
                }
            }
        });

        // 刷新按钮点击事件
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pageOffset = 0;
                loadList();
            }
        });

        // 下拉刷新监听
        refreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                pageOffset = 0;
                loadList();
                // Called as soon as loadList returns, not from a request callback.
                refreshView.onHeaderRefreshFinish();
            }
        });

        // 上拉加载监听
        refreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {

            @Override
            public void onFooterLoad(AbPullToRefreshView view) {
                // Incremented before loadList reads it. If that request fails, onFailure lowers it
                // by one, so the next pull-up requests the same page.
                pageOffset++;
                loadList();
                refreshView.onFooterLoadFinish();
            }
        });
    }

}
