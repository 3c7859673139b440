/*
 * Walks a tree of nodes one level at a time, asking getSmsMessageSelectList for the children of
 * the last id in path. The picks are kept in selectedMap across levels. Opening a node pushes its
 * id and reloads. Back, from the icon or the system, pops one id and reloads, and only at the root
 * does it leave the screen without a result. The map is seeded from the incoming "selectedList"
 * and handed to the adapter. The confirm button returns the map's values, in the order they were
 * first added, as a new ArrayList.
 */
package com.valnorix.cplusschool.shortMessages;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ab.d.i;
import com.ab.http.e;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.dao.BaseResponseHandler;
import com.valnorix.cplusschool.shortMessages.adapter.ShortMessageSelectDepartAdapter;
import com.valnorix.cplusschool.shortMessages.bean.ShortMessageSelDepBean;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks recipients from the school's tree of departments and people: a tap on a name opens its
 * members, the box selects the whole node (state 1). Returns "selectedList".
 */
public class ShortMessageSelectListActivity extends ImmersiveBaseActivity {
    private final List<ShortMessageSelDepBean> nodes = new ArrayList<>();
    /**
     * Keyed by node id, so a node met again on a later visit maps to the same entry. LinkedHashMap
     * keeps the pick order for the returned list.
     */
    private final Map<String, ShortMessageSelDepBean> selectedMap = new LinkedHashMap<>();
    /** The ids of the opened nodes, root first. */
    private final List<String> path = new ArrayList<>();
    private ShortMessageSelectDepartAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.short_message_select_list);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        ((TextView) findViewById(R.id.tv_title)).setText("选择接收人");
        TextView nextText = (TextView) findViewById(R.id.tv_next);
        nextText.setVisibility(View.VISIBLE);
        nextText.setText("确定");
        List<ShortMessageSelDepBean> given = (List<ShortMessageSelDepBean>) getIntent().getSerializableExtra("selectedList");
        if (given != null) {
            for (ShortMessageSelDepBean bean : given) {
                selectedMap.put(bean.getId(), bean);
            }
        }
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rlv_msg_select_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ShortMessageSelectDepartAdapter(nodes);
        adapter.setSelectedMap(selectedMap);
        recyclerView.setAdapter(adapter);
        // The root is the empty id, so the first request sends pId "" and path never holds fewer
        // than one entry.
        path.add("");
        loadNodes();
    }

    private void loadNodes() {
        CommonRequestParams params = new CommonRequestParams("getSmsMessageSelectList");
        // Always the deepest opened node. For example, path ["", "12", "40"] asks for the children
        // of 40.
        params.put("pId", path.get(path.size() - 1));
        e.a(this).a(AppConfig.cplusApiUrl, params, new BaseResponseHandler(this, true, params) {
            @Override
            public void onDataReceived(String content) {
                NodeList list = i.a(content, NodeList.class);
                // Cleared before adding, so each level replaces the one shown before. A null
                // result or missing data shows an empty level.
                nodes.clear();
                if (list != null && list.data != null) {
                    nodes.addAll(list.data);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void setListener() {
        super.setListener();
        findViewById(R.id.iv_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                // A node whose id is "-99" is not opened, and its click does nothing.
                if (!"-99".equals(nodes.get(position).getId())) {
                    path.add(nodes.get(position).getId());
                    loadNodes();
                }
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter quickAdapter, View view, int position) {
                ShortMessageSelDepBean bean = nodes.get(position);
                // Toggle: remove returns the old entry when the id was already picked, which
                // unpicks it. Otherwise the node is set to state 1 and added.
                if (selectedMap.remove(bean.getId()) == null) {
                    bean.setState(1);
                    selectedMap.put(bean.getId(), bean);
                }
                adapter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.tv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copied into a new ArrayList, which is Serializable, so it can travel as an
                // extra.
                setResult(RESULT_OK, new Intent().putExtra("selectedList", new ArrayList<>(selectedMap.values())));
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // path.size() is 1 at the root. Deeper than that, one level is popped and the parent's
        // children are reloaded instead of leaving the screen.
        if (path.size() > 1) {
            path.remove(path.size() - 1);
            loadNodes();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Only the data array of the reply is read.
     */
    private static class NodeList {
        List<ShortMessageSelDepBean> data;
    }
}
