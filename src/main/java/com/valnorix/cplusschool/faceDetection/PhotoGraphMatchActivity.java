/*
 * Shows the users whose face photos are up for review and lets the reviewer mark several of them
 * and approve or reject them together. onCreate runs init, setListener and getData in that order;
 * setListener needs the adapter that init builds. getData and review both go through post, which
 * checks the answer's code, parses the whole answer into PhotoGraph and refills the list. After a
 * verdict, the screen therefore shows the list as the server returns it.
 */
package com.valnorix.cplusschool.faceDetection;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ab.http.f;
import com.ab.http.g;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.faceDetection.adapter.PhotoGraphMatchAdapter;
import com.valnorix.cplusschool.faceDetection.bean.PhotoGraph;

import edu.cn.sdutcmCSchool.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Review of the uploaded face photos (home function 87): the users with their photos' states from
 * the face server; tapping a user checks it, and approve or reject settles the checked users'
 * pending photos.
 */
public class PhotoGraphMatchActivity extends ImmersiveBaseActivity {
    private SharePreferenceUtils preferences;
    private PhotoGraphMatchAdapter adapter;
    /**
     * Shared with the adapter: post clears and refills this same list rather than replacing it,
     * which is why notifyDataSetChanged is enough to redraw.
     */
    private List<PhotoGraph.DataBean.UsersBean> users = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_graph_match);
        init();
        setListener();
        getData();
    }

    @Override
    protected void init() {
        super.init();
        preferences = new SharePreferenceUtils(this);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("functionName"));
        RecyclerView list = (RecyclerView) findViewById(R.id.rv_photo_graph);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PhotoGraphMatchAdapter(users);
        list.setAdapter(adapter);
    }

    @Override
    protected void setListener() {
        super.setListener();
        findViewById(R.id.iv_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter a, View view, int position) {
                // Flips the flag on the shared entry and redraws only that row; the checks live
                // only in these objects and are lost when the next answer replaces them.
                users.get(position).setChecked(!users.get(position).isChecked());
                adapter.notifyItemChanged(position);
            }
        });
        findViewById(R.id.bt_photo_graph_pass).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                review(1);
            }
        });
        findViewById(R.id.bt_photo_graph_reject).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                review(2);
            }
        });
    }

    @Override
    protected void getData() {
        super.getData();
        f params = new f();
        // Role id and school code come from shared preferences and default to empty strings;
        // review sends the same two keys.
        params.a("userid", preferences.getString("ROLE_ID", ""));
        params.a("schoolCode", preferences.getString("schoolCode", ""));
        post("get_users", params);
    }

    /** Sets the pending photos of the checked users to state (1 approved, 2 rejected). */
    private void review(int state) {
        // Joins the zgh values of the checked users with commas; for example, with users "1001",
        // "1002" and "1003" where the first and third are checked, the result is "1001,1003".
        StringBuilder checked = new StringBuilder();
        for (PhotoGraph.DataBean.UsersBean user : users) {
            if (user.isChecked()) {
                checked.append(checked.length() == 0 ? "" : ",").append(user.getZgh());
            }
        }
        // With nothing checked, no request is made and only a toast appears.
        if (checked.length() == 0) {
            ToastHelper.getInstance().show(this, getString(R.string.photo_graph_none_checked));
            return;
        }
        f params = new f();
        params.a("userid", preferences.getString("ROLE_ID", ""));
        params.a("schoolCode", preferences.getString("schoolCode", ""));
        params.a("users", checked.toString());
        params.a("state", state);
        post("verify", params);
    }

    /** Both commands answer the review list as it then stands. */
    private void post(String method, f params) {
        com.ab.http.e.a(this).a(AppConfig.urlC + method, false, params, new g() {
            @Override
            public void b() {
            }

            @Override
            public void c() {
            }

            @Override
            public void a(int statusCode, String content) {
                try {
                    // The answer must be a JSON object whose "code" is "success"; any other code
                    // toasts its "content" text and leaves the list as it was, and text that does
                    // not parse is only logged.
                    JSONObject json = new JSONObject(content);
                    if (!TextUtils.equals("success", json.optString("code"))) {
                        ToastHelper.getInstance().show(PhotoGraphMatchActivity.this, json.optString("content"));
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                // The same text is parsed again by Gson; checked flags come back false unless the
                // answer carries them, so every check is cleared after each answer.
                PhotoGraph graph = new Gson().fromJson(content, PhotoGraph.class);
                // The list is emptied before the null checks, so an answer without data or users
                // leaves the screen empty instead of showing stale users.
                users.clear();
                if (graph.getData() != null && graph.getData().getUsers() != null) {
                    users.addAll(graph.getData().getUsers());
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void a(int statusCode, String content, Throwable error) {
                // The toast puts the status code in front of the server-error message, and the
                // list keeps its current rows.
                ToastHelper.getInstance().show(PhotoGraphMatchActivity.this, statusCode + "服务器异常,请稍后重试");
            }
        });
    }
}
