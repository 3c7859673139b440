/*
 * Lists people from a stored department for one sign-in activity and lets the user pick one to
 * replace the current attendee. init reads the SignBean from the intent, builds the list and
 * starts loading. A tap stores the position, and the confirm button shows a prompt. A yes sends
 * the chosen person's id, then closes with RESULT_OK if the reply is JSON. selectedPosition links
 * tap, confirm and replace, and it goes back to -1 whenever a reload returns data.
 */
package com.valnorix.cplusschool.meetingSign;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommDialog;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.dao.BaseResponseHandler;
import com.valnorix.cplusschool.meetingSign.adapter.SignChangeListAdapter;
import com.valnorix.cplusschool.meetingSign.bean.SignBean;
import com.valnorix.cplusschool.meetingSign.bean.SignPersonBean;
import com.valnorix.cplusschool.meetingSign.bean.SignPersonListBean;
import com.valnorix.cplusschool.widget.DividerItemDecoration;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SignChangePersonListActivity extends ImmersiveBaseActivity
{
    private ImageView backButton;
    private TextView titleView;
    private RelativeLayout emptyLayout;
    private RelativeLayout listLayout;
    private RecyclerView listView;
    private ImageView reloadButton;
    private TextView confirmButton;

    private List<SignPersonBean> personList;
    private SignBean signBean;
    private SignChangeListAdapter personAdapter;
    private SharePreferenceUtils prefs;
    private CommDialog dialog;
    /**
     * -1 means nothing is chosen; confirmChange and replacePerson index personList with it, so the
     * confirm click checks it first.
     */
    private int selectedPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_change_person_list);
        init();
        setListener();
    }

    @Override
    protected void init()
    {
        super.init();
        dialog = new CommDialog(this);
        // signBean supplies the ca_id sent by both the list request and the replace request.
        signBean = (SignBean) getIntent().getSerializableExtra("signBean");
        prefs = new SharePreferenceUtils(this);
        backButton = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("选择要换的人员");
        emptyLayout = (RelativeLayout) findViewById(R.id.rl_nodata);
        reloadButton = (ImageView) findViewById(R.id.iv_dis);
        listLayout = (RelativeLayout) findViewById(R.id.rl_list);
        listView = (RecyclerView) findViewById(R.id.rlv_change_list);
        confirmButton = (TextView) findViewById(R.id.tv_release_confirm);

        personList = new ArrayList<SignPersonBean>();
        listView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, 1, getResources().getColor(R.color.gray)));
        listView.setLayoutManager(new MyLinearLayoutManager(this));
        personAdapter = new SignChangeListAdapter(personList);
        listView.setAdapter(personAdapter);

        // The first load starts from init, before setListener attaches the click handlers.
        loadPersonList();
    }

    private void loadPersonList()
    {
        CommonRequestParams params = new CommonRequestParams("getUserListByDepart");
        // The department comes from preferences and is "" when none is stored.
        params.a("depart", prefs.getString("SSEJDWM", ""));
        params.a("ca_id", signBean.getCa_id());
        com.ab.http.e.a(this).a(AppConfig.cplusApiUrl, params, new BaseResponseHandler(this, true, params)
        {
            @Override
            public void onDataReceived(String responseInfo)
            {
                SignPersonListBean signPersonListBean = com.ab.d.i.a(responseInfo, SignPersonListBean.class);
                // A null result or null data keeps the previous list and selection.
                if(signPersonListBean != null && signPersonListBean.getData() != null)
                {
                    // The field is replaced rather than filled; the adapter gets the new list only
                    // in dismissProgress.
                    personList = signPersonListBean.getData();
                    selectedPosition = -1;
                    personAdapter.setSelectedPosition(-1);
                }
            }

            @Override
            public void dismissProgress()
            {
                super.dismissProgress();
                // Shows the empty view when the list has no items and the list view otherwise.
                personAdapter.setNewData(personList);
                if (personList.size() > 0)
                {
                    emptyLayout.setVisibility(View.GONE);
                    listLayout.setVisibility(View.VISIBLE);
                }
                else
                {
                    emptyLayout.setVisibility(View.VISIBLE);
                    listLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void a(int statusCode, String responseString, Throwable error)
            {
                // This override shows the empty view without clearing personList.
                super.a(statusCode, responseString, error);
                emptyLayout.setVisibility(View.VISIBLE);
                listLayout.setVisibility(View.GONE);
            }
        });
    }

    private void replacePerson()
    {
        CommonRequestParams params = new CommonRequestParams("replaceUser");
        params.a("ca_id", signBean.getCa_id());
        // selectedPosition must index the current personList; the chosen person's zgh is sent as
        // the new user.
        params.a("newuser", personList.get(selectedPosition).getZgh());
        com.ab.http.e.a(this).a(AppConfig.cplusApiUrl, params, new BaseResponseHandler(this, true, params)
        {
            @Override
            public void onDataReceived(String responseInfo)
            {
                try
                {
                    // The body is only checked to be JSON. Any JSON counts as success and returns
                    // RESULT_OK to the caller, while text that is not JSON is toasted and the
                    // screen stays open.
                    JSONObject jsonObject = new JSONObject(responseInfo);
                    setResult(RESULT_OK);
                    finish();
                } catch (JSONException e)
                {
                    e.printStackTrace();
                    ToastHelper.getInstance().showToast(responseInfo);
                }
            }
        });
    }

    private void confirmChange()
    {
        // Closes any prompt still open on the shared dialog before showing a new one.
        dialog.closeDialog();
        String name = personList.get(selectedPosition).getXm();
        dialog.showDialog("取消", "确定", "提示", "确定将参会人员更换为" + "'" + name + "'" + "吗?", new CommDialog.ConfirmListener()
        {
            @Override
            public void onResult(boolean confirm)
            {
                if (confirm)
                {
                    replacePerson();
                }
            }
        });
    }

    @Override
    protected void setListener()
    {
        super.setListener();
        personAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position)
            {
                // A tap only stores the position, redraws the rows and enables confirm; nothing is
                // sent until the user confirms.
                selectedPosition = position;
                personAdapter.setSelectedPosition(position);
                personAdapter.notifyDataSetChanged();

                confirmButton.setEnabled(true);
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (selectedPosition != -1)
                {
                    confirmChange();
                }
            }
        });
        reloadButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Reload sends the same request again, and a reload that returns data clears the
                // selection.
                loadPersonList();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }
}
