/*
 * Shows a reviewer a paged list of needy-student applications fetched from the cplus API, with an
 * optional class or college filter and, for one reviewer type, a button that submits the results
 * onward. onCreate runs init, which reads the stored reviewer type and sets up the views and
 * adapter. For types 1 to 3 it then calls getGroupInfo, which either sends the user to set up a
 * review group or starts getData and the filter-option load. Pull-to-refresh, load-more, the
 * filter picker, the submit action and results from other screens all share pageNumber,
 * selectedCode and poorStudentList, and each reloads through getData.
 */
package com.valnorix.cplusschool.StudentsSystem.PoorStudentsApplication;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.valnorix.cplusschool.StudentsSystem.PoorStudentsApplication.adapter.PoorStudentReviewListAdapter;
import com.valnorix.cplusschool.StudentsSystem.PoorStudentsApplication.bean.PoorStudentBean;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.bean.CommonBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommDialog;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.dao.BaseResponseHandler;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;
import com.valnorix.cplusschool.widget.OptionPickerDialog;
import com.valnorix.cplusschool.widget.RecyclerViewDivider;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学生审核列表
 */
public class PoorStudentReviewListActivity extends ImmersiveBaseActivity{
    /**
     * Created in init and reused by the submit button's confirmation dialog.
     */
    private CommDialog commDialog;

    private TextView submitButton;
    private TextView titleView;
    private ImageView backButton;

    private TwinklingRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    //分页参数
    private int pageNumber=1;
    /**
     * Sent as pageCount and compared with each returned page: a page with fewer than 10 rows tells
     * the adapter there is nothing more to load.
     */
    private int pageSize=10;

    /**
     * The same list object is passed to the adapter in init. getData clears it for page 1 and
     * appends later pages, and item clicks read from it by adapter position.
     */
    private List<PoorStudentBean.DataBean> poorStudentList; //数据列表
    private PoorStudentReviewListAdapter adapter; //适配器

    private OptionPickerDialog pickerDialog;
    private SharePreferenceUtils sharePrefs;
    //审核类型 和筛选条件
    private int shType=-1;
    /**
     * Also passed to the picker dialog and used as the label of its first option. It stays empty
     * for shType 1 or any type outside 1 to 3.
     */
    private String filterLabel="";//筛选标题
    /**
     * Empty means no filter is chosen. For shType 1, getData overwrites it with the stored BJDM.
     * For shType 2 it is sent as bjdm, and for shType 3 as xydm.
     */
    private String selectedCode = "";//筛选的值（班级代码/学院代码）

    /**
     * Stays null unless shType is 2 or 3, and the filter click does nothing while it is null. If
     * it is empty when another screen returns, the options are fetched again.
     */
    private List<CommonBean> collegeOptions;//保存选项
    private FrameLayout officeNameLayout;
    private TextView officeNameView;

    /**
     * Both request codes are 1, so onActivityResult handles a result from group management and
     * from the detail screen in the same way.
     */
    private static int groupRequestCode = 1;
    private static int detailRequestCode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.college_review_list);
        // init must run before setLinsener, because the listeners attach to views and to the
        // adapter that init creates.
        init();
        setLinsener();
    }

    @Override
    public void init() {
        commDialog = new CommDialog(this);
        sharePrefs = new SharePreferenceUtils(this);
        // With the default of -1, or any value other than 1 to 3, no branch below matches. Nothing
        // is ever loaded, the filter label stays empty, and the filter and submit views keep their
        // layout visibility.
        shType = sharePrefs.getInt("yr_type",-1);
        officeNameView = findViewById(R.id.tv_mobile_office_name);
        officeNameLayout = findViewById(R.id.fl_office_name);
        submitButton = findViewById(R.id.tv_next);
        submitButton.setText("提交学生处审核");

        titleView= findViewById(R.id.tv_title);
        titleView.setText("审核列表");
        backButton= findViewById(R.id.iv_return);

        poorStudentList = new ArrayList<>();

        //初始化下拉刷新
        refreshLayout=findViewById(R.id.tRefreshLayout);
        //初始化recyclerView
        recyclerView = findViewById(R.id.poorstulist_recyclerview);
        //RecyclerView设置布局管理
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        //添加分割线
        recyclerView.addItemDecoration(new RecyclerViewDivider(this,LinearLayoutManager.VERTICAL,10, getResources().getColor(R.color.color_F0)));

        ProgressLayout header=new ProgressLayout(this);
        header.setColorSchemeColors(getResources().getColor(R.color.logo_color));
        refreshLayout.setHeaderView(header);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setHeaderHeight(140);
        refreshLayout.setMaxHeadHeight(240);
        refreshLayout.setTargetView(recyclerView);

        adapter = new PoorStudentReviewListAdapter(poorStudentList,shType);
        adapter.setStartUpFetchPosition(2);//设置索引开始加载数据位置
        //添加适配器
        recyclerView.setAdapter(adapter);
        //获取审核人的类型 ,获取(班级/学院)审核类别
        if (shType == 1){
            officeNameLayout.setVisibility(View.GONE); //隐藏筛选界面
            submitButton.setVisibility(View.GONE);//提交学生处按钮
            getGroupInfo();
        }else if (shType == 2){
            // Set to an empty non-null list so the filter click can open the picker and
            // onActivityResult knows the options still need fetching.
            collegeOptions = new ArrayList<>();
            filterLabel = "班级筛选";
            submitButton.setVisibility(View.VISIBLE); //提交学生处按钮
            getGroupInfo();
        }else if (shType == 3){
            collegeOptions = new ArrayList<>();
            filterLabel = "院系筛选";
            submitButton.setVisibility(View.GONE); //提交学生处按钮
            //审核组长
            getGroupInfo();

        }

        officeNameView.setText(filterLabel);

    }

    /**
     * 加载 本学院下的 班级信息
     */
    private void loadCollegeAndClassInfo() {
        // The response's data field is parsed as an array of dm/mc pairs that become the picker
        // options. The request sends an empty yxdm for shType 3 and the stored college code
        // otherwise.
        String cplusSchoolSite= AppConfig.cplusApiUrl;
        CommonRequestParams params = new CommonRequestParams("getCollegeAndClassInfo");
        //本学院代码
        //获取学院代码
        String YXDM = sharePrefs.getString("YXDM","");
        //审核组长查询全校的学院代码
        if (shType == 3){
            params.a("yxdm", "");
        }else {
            params.a("yxdm", YXDM);
        }

        com.ab.http.e.a(this).a(cplusSchoolSite , params, new BaseResponseHandler(this,false,params) {
                    @Override
                    public void onDataReceived(String res) {
                        try {
                            JSONObject data = new JSONObject(res);
                            String dataStr= Function.getInstance().getString(data, "data");
                            // An empty or "[]" data field leaves collegeOptions as it was, so any
                            // earlier list, or the empty list from init, stays in use.
                            if(!TextUtils.isEmpty(dataStr) && !"[]".equals(dataStr)){
                                collegeOptions = new ArrayList<>();
                                // The leading option has an empty code. Picking it resets
                                // selectedCode to "", which getData treats as no class filter for
                                // shType 2.
                                CommonBean optionBean = new CommonBean("", filterLabel);
                                collegeOptions.add(optionBean);
                                JSONArray jsonArray=new JSONArray(dataStr);
                                for (int i=0;i<jsonArray.length();i++){
                                    JSONObject itemObj = jsonArray.getJSONObject(i);
                                    String dm = Function.getInstance().getString(itemObj,"dm");
                                    String mc = Function.getInstance().getString(itemObj,"mc");
                                    CommonBean itemBean = new CommonBean(dm, mc);
                                    collegeOptions.add(itemBean);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
            @Override
            public void c() {
                super.c();
                com.ab.d.e.a(PoorStudentReviewListActivity.this);
            }

        });

    }

    //检查是否设置 小组成员
    public void getGroupInfo() {
        // Sends the reviewer's ROLE_ID and school code. Only whether the returned data field is
        // empty is checked; its rows are never read.
        String interfacename="getNeedyStudentLists";
        String cplusSchoolSite = AppConfig.cplusApiUrl;
        CommonRequestParams params = new CommonRequestParams(interfacename);
        //获取小组长身份号
        String ROLE_ID = sharePrefs.getString("ROLE_ID","");
        params.a("yhbh", ROLE_ID);
        params.a("schoolCode", sharePrefs.getString("schoolCode",""));

        com.ab.http.e.a(this).a(cplusSchoolSite , params, new BaseResponseHandler(this,true,params) {
            @Override
            public void onDataReceived(String res) {
                try {
                    JSONObject js = new JSONObject(res);
                    String dataStr= Function.getInstance().getString(js, "data");
                    // An empty or "[]" data field means no review group exists. For shType 3 the
                    // tip dialog closes this screen on confirm. Other types clear the shared group
                    // list and open group management with state "1". The list is then loaded
                    // through onActivityResult, which also fetches the filter options when none
                    // are held yet.
                    if ("".equals(dataStr) || "[]".equals(dataStr)) {
                        //不为班级小组长的(学生)
                        if (shType == 3){
                            final CommDialog dlg = new CommDialog(PoorStudentReviewListActivity.this);
                            dlg.showTipDialog("系统提示","确定", "暂无审核小组信息，请登录门户贫困生系统添加审核小组", new CommDialog.ConfirmListener() {
                                @Override
                                public void onConfirm(boolean confirmed) {
                                    dlg.dismissDialog();
                                    finish();
                                }
                            });
                        }else {
                            AppConfig.groupPersonList.clear();
                            Intent intent = new Intent(PoorStudentReviewListActivity.this, ClassGroupManagerActivity.class);
                            intent.putExtra("state","1");
                            startActivityForResult(intent, groupRequestCode);
                        }
                    } else {
                        // The student list and the filter options are requested once a group is
                        // found or set up. shType 1 has no filter, so its options are
                        // never fetched.
                        getData();
                        //获取筛选选项
                        if (shType != 1) {
                            loadCollegeAndClassInfo();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 获取贫困生审核列表信息（老师数据分页加载）
     */
    @Override
    public void getData(){
        //用于接口名
        String interfacename= "getNeedyStudentInfosByClass";
        String cplusSchoolSite= AppConfig.cplusApiUrl;

        // Builds a request for one page, filtered by shType. The shared pageNumber picks the page:
        // load-more raises it, while refresh, filter changes, a successful submit and returning
        // screens reset it to 1.
        CommonRequestParams params=new CommonRequestParams(interfacename);
        //获取两个参数之一即可。
        //教师 -筛选
        //shType =1 (我的班级)， 2(班级筛选)， 3(学院筛选)
        //shType 为1 查询自己的班级
        params.a("sh_type", shType);
        // Example: for shType 1, a stored BJDM of "A1" is sent as bjdm "A1" with an empty xydm,
        // whatever the picker last chose.
        if (1 == shType) {
            selectedCode = sharePrefs.getString("BJDM", "");
            params.a("bjdm", selectedCode);
            params.a("xydm", "");
        } else if (2 == shType) {
            String YXDM = sharePrefs.getString("YXDM","");
            //shType (筛选状态) 为2 查询班级
            if (TextUtils.isEmpty(selectedCode)) {
                // With no class picked, shType 2 sends only the college code. After picking class
                // "B2", bjdm is "B2" alongside the same xydm.
                params.a("bjdm", "");
                params.a("xydm", YXDM);
            } else {
                params.a("bjdm", selectedCode);
                params.a("xydm", YXDM);
            }
        } else if (3 == shType) {
            //shType 为3 查询(学院).
            params.a("bjdm", "");
            params.a("xydm", selectedCode);
        }
        String schoolCode = sharePrefs.getString("schoolCode","");
        params.a("schoolCode", schoolCode);
        //第几页
        params.a("page", pageNumber);
        //每页几条数据
        params.a("pageCount", pageSize);
        // The page is captured so a late reply can be recognised. If pull-to-refresh resets
        // pageNumber to 1 while page 3 is in flight, the page-3 reply fails the check below and is
        // not appended to the fresh list.
        final int requestPage = pageNumber;

        com.ab.http.e.a(this).a(cplusSchoolSite , params, new BaseResponseHandler(this,true,params) {

            @Override
            public void onDataReceived(String res) {
                try {
                    //初始化列表展示： 如果是第一页数据，则清除列表数据，重新加载
                    if (requestPage != pageNumber){
                        return;
                    }
                    // Page 1 replaces the list, while later pages are appended to it.
                    if (1 == requestPage){
                        poorStudentList.clear();
                    }

                    //解析数据
                    PoorStudentBean applyStudentBean = com.ab.d.i.a(res, PoorStudentBean.class);
                    if (applyStudentBean != null && applyStudentBean.getData() != null && applyStudentBean.getData().size() > 0) {
                        poorStudentList.addAll(applyStudentBean.getData());
                        // With pageSize 10, a page of 7 rows ends load-more, and a page of exactly
                        // 10 leaves load-more enabled so the next page is requested.
                        if (applyStudentBean.getData().size() < pageSize) {
                            adapter.loadMoreEnd();
                        } else {
                            adapter.loadMoreComplete();
                        }
                    }else {
                        // A missing body or an empty page also ends load-more.
                        adapter.loadMoreEnd();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    // Rolling back keeps paging consistent: if page 3 fails, pageNumber returns to
                    // 2, and the next load-more increments it and asks for page 3 again. Page 1
                    // and stale replies leave pageNumber unchanged.
                    if (requestPage > 1 && requestPage == pageNumber) {
                        pageNumber--;
                    }
                    adapter.loadMoreFail();
                }


            }

            @Override
            public void a(int statusCode, String content, Throwable error) {
                // Applies the same rollback as the parse-failure path, this time for a request
                // that failed.
                super.a(statusCode, content, error);
                if (requestPage > 1 && requestPage == pageNumber) {
                    pageNumber--;
                }
                adapter.loadMoreFail();
            }

            @Override
            public void c() {
                // This override does not check requestPage, so it also closes the refresh header
                // and redraws the list for a stale reply that returned early.
                super.c();
                //刷新完成后,关闭刷新, 刷新适配器信息
                refreshLayout.a();
                adapter.notifyDataSetChanged();//刷新适配器信息
            }
        });
    }

    /**
     * 提交学生处
     */
    public void publicPoorStuResult() {
        //用于接口名
        String cplusSchoolSite = AppConfig.cplusApiUrl;
        // Sends only the stored college code.
        CommonRequestParams params = new CommonRequestParams("publicPoorStuResult");
        params.a("yxdm",sharePrefs.getString("YXDM",""));
        com.ab.http.e.a(this).a(cplusSchoolSite , params, new BaseResponseHandler(this,true,params) {

            @Override
            public void onDataReceived(String res) {
                try {
                    JSONObject js = new JSONObject(res);
                    int genDataresult = Function.getInstance().getInteger(js, "data");
                    // Zero or more counts as success and reloads page 1 so the list shows the
                    // changed states. A negative value shows a failure toast, and a JSONException
                    // shows a separate error toast.
                    if (genDataresult>=0){
                        ToastHelper.getInstance().showToast(PoorStudentReviewListActivity.this,"提交学生处审核成功");
                        //进行数据更新
                        pageNumber = 1;
                        getData();
                    }else {
                        ToastHelper.getInstance().showToast(PoorStudentReviewListActivity.this,"提交学生处审核失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastHelper.getInstance().showToast(PoorStudentReviewListActivity.this,"提交学生处审核异常");
                }
            }

        });
    }

    public void setLinsener() {
        // Wires the back button, submit confirmation, pull-to-refresh, load-more, item clicks and
        // the filter picker. All of these rely on fields that init has already set.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        /**
         * 提交学生处审核信息
         * 加入点击事件
         */
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commDialog.showConfirmDialog(PoorStudentReviewListActivity.this.getString(R.string.cancel), PoorStudentReviewListActivity.this.getString(R.string.pickerview_submit), getString(R.string.trip), "确定要提交学生处审核吗？一旦提交之后将不能再审核学生", new CommDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(boolean confirmed) {
                        // Only a confirm closes the dialog and submits; any other answer leaves the
                        // dialog as it is.
                        if (confirmed){
                            commDialog.dismissDialog();
                            //进行提交操作
                            publicPoorStuResult();
                        }

                    }
                });
            }
        });

         //下拉刷新数据监听器
        refreshLayout.setOnRefreshListener(new com.lcodecore.tkrefreshlayout.f() {
            @Override
            public void a(TwinklingRefreshLayout refreshLayout) {
                //初始化加载数据信息。
                pageNumber = 1;
                // A refresh always restarts from page 1, and any reply still pending for a later
                // page is then ignored by getData.
                getData();
            }

        });

        //加载更多 - 监听
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                //分页加载信息
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageNumber++;
                        //每次增加分页加载信息
                        getData();
                    }
                }, 500);
            }
        }, recyclerView);

        //列表点击监听
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(PoorStudentReviewListActivity.this, ClassGroupsReviewDetailActivity.class);

                // The position indexes the list that was passed to the adapter, so the clicked row
                // and the bean read here match.
                PoorStudentBean.DataBean dataBean = poorStudentList.get(position);
                //进入详情
                intent.putExtra("sa_id",dataBean.getSa_id());
                //学号
                intent.putExtra("stuno",dataBean.getYhbh());
                //审核状态
                intent.putExtra("sh_state",dataBean.getSh_state());
                //审核类型
                intent.putExtra("sh_type",dataBean.getSh_type());
                //是否该生提交
                intent.putExtra("sftytj",dataBean.getSftytj());
                //审核小组名称
                intent.putExtra("ds_name",dataBean.getDs_name());
                //小组id（审核小组id）
                intent.putExtra("ds_id",dataBean.getDs_id());

                // Uses detailRequestCode so that a RESULT_OK from the detail screen reloads the
                // list in onActivityResult.
                startActivityForResult(intent, detailRequestCode);
            }

        });

        //选择筛选条件
        officeNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For shType 1 or unknown types the options are null and the click is ignored. For
                // 2 and 3, the picker can open with an empty list before the options have arrived.
                if (collegeOptions != null){
                    pickerDialog = new OptionPickerDialog(PoorStudentReviewListActivity.this, filterLabel, collegeOptions, officeNameView.getText().toString());
                    // The item listener is set on the dialog's static list view after each new
                    // dialog is built, so it always reads the current collegeOptions.
                    OptionPickerDialog.optionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            officeNameView.setText(collegeOptions.get(position).getDes());
                            // The chosen option's code becomes the filter; picking the first
                            // option clears it. The list then reloads from page 1 before the
                            // dialog closes.
                            selectedCode =collegeOptions.get(position).getId();
                            pageNumber=1;
                            getData();
                            pickerDialog.dismiss();
                        }
                    });
                    pickerDialog.show();

                }

            }
        });




    }

    /**
     * 返回结果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK reloads. A cancelled group setup leaves the list empty, and the filter
        // options unfetched if none are held.
        if(resultCode == RESULT_OK&&(requestCode == groupRequestCode||requestCode == detailRequestCode)){
            pageNumber = 1;
            getData();
            // Covers the first group setup path, where getGroupInfo opened group management
            // instead of loading the options itself. A null list for shType 1 skips the fetch.
            if (shType != 1 && collegeOptions != null && collegeOptions.isEmpty()) {
                loadCollegeAndClassInfo();
            }
        }
    }


}
