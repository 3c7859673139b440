/*
 * Searches places by the typed keyword and lists them through an adapter backed by poiItems. The
 * search callback refills that list, and a tap returns the chosen entry. query is shared between
 * the search click handler, which replaces it on every search, and onPoiSearched, which checks
 * each result against it.
 */
package com.valnorix.cplusschool.convenientrepair;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.convenientrepair.manager.adapter.GoldAddressAdapter;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches places by keyword in the city it is given ("cityname") and returns the tapped place
 * as the Parcelable extra "data".
 */
public class GoldAddressKeywordActivity extends ImmersiveBaseActivity implements PoiSearch.OnPoiSearchListener {
    private EditText keywordEdit;
    /**
     * The adapter was given this list, so it is refilled in place and never replaced. A new list
     * would leave the adapter showing the old one.
     */
    private final List<PoiItem> poiItems = new ArrayList<>();
    private GoldAddressAdapter adapter;
    private PoiSearch.Query query;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gold_address_keyword);
        ((TextView) findViewById(R.id.tv_title)).setText("搜索地点");
        keywordEdit = (EditText) findViewById(R.id.et_keyword);
        RecyclerView list = (RecyclerView) findViewById(R.id.rv_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new GoldAddressAdapter(poiItems);
        list.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter a, View view, int position) {
                Intent intent = new Intent();
                // position indexes poiItems directly, which works because the adapter shows that
                // same list.
                intent.putExtra("data", poiItems.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String keyword = keywordEdit.getText().toString().trim();
                // A blank or all-space keyword starts no search and leaves the current results on
                // screen.
                if (TextUtils.isEmpty(keyword)) {
                    return;
                }
                // The city is read from the intent on each search, and a missing "cityname" extra
                // passes null.
                query = new PoiSearch.Query(keyword, "", getIntent().getStringExtra("cityname"));
                query.a(0);
                PoiSearch search = new PoiSearch(GoldAddressKeywordActivity.this, query);
                search.a(GoldAddressKeywordActivity.this);
                search.a();
            }
        });
        findViewById(R.id.iv_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        poiItems.clear();
        // Items are kept only when rCode is 1000, result.a() is the current query object by
        // identity, and result.b() is not null. Otherwise the list stays empty.
        if (rCode == 1000 && result != null && result.a() == query && result.b() != null) {
            poiItems.addAll(result.b());
        }
        // The list was cleared first, so a failed or empty search both empties the screen and
        // shows the no-results toast.
        if (poiItems.isEmpty()) {
            ToastHelper.getInstance().showToast(this, "暂无查询结果");
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPoiItemSearched(PoiItem item, int rCode) {
    }
}
