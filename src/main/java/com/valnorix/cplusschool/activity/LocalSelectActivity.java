/*
 * Walks a three-level region tree: provinces, then cities keyed by province code, then areas keyed
 * by city code. The tree comes from the caller's "mapBean", or else from the app's region JSON.
 * Each tap adds the region to picked and shows the next level. When no next level remains, it
 * returns the joined codes and names with RESULT_OK and finishes. The back arrow finishes with no
 * result.
 */
package com.valnorix.cplusschool.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valnorix.cplusschool.Utils.DeviceUtils;
import com.valnorix.cplusschool.bean.CityBean;
import com.valnorix.cplusschool.bean.CityMapBean;

import edu.cn.sdutcmCSchool.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Picks a region, province, city then area, from the caller's "mapBean" (else from the app's region
 * file) and returns the picked codes as "code" and the names as "name", each joined by "-".
 */
public class LocalSelectActivity extends ImmersiveBaseActivity {
    private CityMapBean mapBean;
    /**
     * Holds the regions whose names the adapter shows, in the same order, so a click position
     * indexes it. show() replaces it at every level.
     */
    private List<CityBean> shown = new ArrayList<>();
    /**
     * Holds the taps in order: index 0 is the province, 1 the city, 2 the area. Its size decides
     * which map pick() looks in next.
     */
    private final List<CityBean> picked = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.local_select);
        ((TextView) findViewById(R.id.tv_title)).setText("选择地区");
        findViewById(R.id.iv_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A map the caller passes is used as is; the file is read only when none came.
        mapBean = (CityMapBean) getIntent().getSerializableExtra("mapBean");
        if (mapBean == null) {
            mapBean = readRegions();
        }
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView list = (ListView) findViewById(R.id.lv_local);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pick(shown.get(position));
            }
        });
        // The first level shown is always the province list.
        show(mapBean.getProList());
    }

    private void pick(CityBean region) {
        picked.add(region);
        // After one pick, cities are looked up by that code; after two, areas are. A third pick
        // yields null, so it always ends the walk.
        List<CityBean> next = picked.size() == 1 ? mapBean.getCityMap().get(region.getCode())
                : picked.size() == 2 ? mapBean.getAreaMaps().get(region.getCode()) : null;
        // An empty or missing next level ends the walk early; a province without cities returns
        // just its own code and name.
        if (next != null && !next.isEmpty()) {
            show(next);
            return;
        }
        StringBuilder codes = new StringBuilder();
        StringBuilder names = new StringBuilder();
        for (CityBean bean : picked) {
            // Dashes go only between parts, so the codes "11", "1101" and "110101" give
            // "11-1101-110101". Names are joined the same way.
            codes.append(codes.length() == 0 ? "" : "-").append(bean.getCode());
            names.append(names.length() == 0 ? "" : "-").append(bean.getName());
        }
        Intent result = new Intent();
        result.putExtra("code", codes.toString());
        result.putExtra("name", names.toString());
        setResult(RESULT_OK, result);
        finish();
    }

    private void show(List<CityBean> regions) {
        // A null list shows as empty instead of being stored.
        shown = regions == null ? new ArrayList<CityBean>() : regions;
        adapter.clear();
        for (CityBean bean : shown) {
            adapter.add(bean.getName());
        }
        adapter.notifyDataSetChanged();
    }

    /** The regions of the app's region file (the same file the profile screen reads). */
    private CityMapBean readRegions() {
        CityMapBean bean = new CityMapBean();
        bean.setProList(new ArrayList<CityBean>());
        bean.setCityMap(new HashMap<String, List<CityBean>>());
        bean.setAreaMaps(new HashMap<String, List<CityBean>>());
        try {
            JSONObject json = DeviceUtils.readCityJson(this);
            // If readCityJson returns null, the result is an empty map. If a JSONException occurs
            // midway, whatever was read before it stays in the bean.
            readLevel(json == null ? new JSONArray() : json.getJSONArray("data"), bean.getProList(), bean, 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * Level 0 items go into proList, and their children go into cityMap under the parent's code.
     * Level 1 children go into areaMaps. Children of level 2 items are not read.
     */
    private void readLevel(JSONArray array, List<CityBean> into, CityMapBean bean, int level) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            CityBean region = new CityBean();
            region.setCode(item.getString("code"));
            region.setName(item.getString("name"));
            into.add(region);
            JSONArray children = item.optJSONArray("data");
            // The level < 2 check stops the recursion at three levels.
            if (children != null && level < 2) {
                List<CityBean> sub = new ArrayList<>();
                (level == 0 ? bean.getCityMap() : bean.getAreaMaps()).put(region.getCode(), sub);
                readLevel(children, sub, bean, level + 1);
            }
        }
    }
}
