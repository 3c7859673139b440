/*
 * Builds in-memory function lists from the "newAppInfo" preference and keeps the user's custom
 * picks and a per-role recently-used list. The constructor reads that preference once and fills
 * three lists: the groups, a flat list in which each group's title entry comes before its
 * functions, and the custom list. It then marks every flat entry whose ai_id matches a custom
 * entry as selected, and records that flat index on the custom entry. saveCustomFunctions rewrites
 * only the "zdy" field of the same preference. getFunctionsWithTitles and getGroupList read the
 * preference again on every call instead of using the constructor's copies.
 */
package com.valnorix.cplusschool.fragment.newplayground;

import com.ab.d.i;
import com.ab.d.m;
import com.google.gson.reflect.TypeToken;
import com.valnorix.cplusschool.Utils.BaseApplication;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.bean.FunctionBean;
import com.valnorix.cplusschool.bean.FunctionGroupBean;
import com.valnorix.cplusschool.bean.FunctionGroupListBean;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FunctionDataManager {
    //保存最近使用的功能
    public static String USED_FUNCTION_KEY = "usedfunctionlist";

    private SharePreferenceUtils preferences;

    /**
     * Flat list for the full grid: for each group, a title entry built from the group's name and
     * id, followed by that group's functions. The indexes in this list are what mPosition stores.
     */
    private List<FunctionBean> allFunctions = new ArrayList<>();
    private List<FunctionGroupBean> groups = new ArrayList<>();

    /**
     * Functions from every "zdy" group, kept in order; each one matched in allFunctions gets
     * mPosition set to its index there.
     */
    private List<FunctionBean> customFunctions = new ArrayList<>();


    public FunctionDataManager() {
        loadFunctionData();
    }

    /**
     * If the stored string yields no FunctionGroupListBean, all three lists stay empty. The custom
     * list is filled before the flat list so that the match pass at the end can run over both.
     */
    private void loadFunctionData() {
        preferences = new SharePreferenceUtils(BaseApplication.getInstance());
        String info = preferences.getString("newAppInfo", "");
        FunctionGroupListBean list = i.a(info, FunctionGroupListBean.class);
        if (list != null) {
            List<FunctionGroupBean> fileList = list.getFile();
            List<FunctionGroupBean> zdyList = list.getZdy();
            if (zdyList != null) {
                for (FunctionGroupBean bean : zdyList) {
                    customFunctions.addAll(bean.getSds_coded());
                }

            }
            if (fileList != null) {
                groups.addAll(fileList);
                for (FunctionGroupBean bean : fileList) {
                    // Title entry carrying the group's name and ag_id as its id; the edit activity
                    // finds a group's row in the flat list by comparing ag_id with this ai_id.
                    FunctionBean fb = new FunctionBean(bean.getAg_name(), bean.getAg_id(), true, 1);
                    allFunctions.add(fb);
                    allFunctions.addAll(bean.getSds_coded());
                }
            }

            // Nested scan over both lists. Each flat entry whose ai_id equals a custom entry's
            // ai_id is selected, and the custom entry gets that flat index. If an id occurs twice
            // in the flat list, the later index wins: custom id 12 found at flat indexes 5 and 9
            // ends with mPosition 9.
            for (int i = 0; i < allFunctions.size(); i++) {
                for(int j=0;j<customFunctions.size();j++){
                    if (allFunctions.get(i).getAi_id() == customFunctions.get(j).getAi_id()) {
                        allFunctions.get(i).setSelected(true);
                        customFunctions.get(j).setmPosition(i);
                    }
                }
            }

        }
    }


    /**
     * A null argument does nothing. Otherwise the method parses the stored JSON, replaces "zdy"
     * with a one-group array whose "sds_coded" holds the list as produced by i.a, and writes the
     * result back. If parsing throws, for example on an empty stored string, the stack trace is
     * printed and the preference stays unchanged, but the in-memory list is still replaced.
     */
    public void saveCustomFunctions(List<FunctionBean> customFunctions) {

        JSONObject object = null;
        if (customFunctions != null) {
            try {
                object = new JSONObject(preferences.getString("newAppInfo", ""));
                object.put("zdy", new org.json.JSONArray().put(new JSONObject().put("sds_coded", new org.json.JSONArray(i.a(customFunctions)))));
                preferences.put("newAppInfo", object.toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }


            this.customFunctions.clear();
            this.customFunctions.addAll(customFunctions);
        }
    }


    /**
     * 获取最近使用的功能
     * @return
     */
    public List<FunctionBean> getUsedFunctions() {
        // The key joins USED_FUNCTION_KEY, "_" and ROLE_ID, so each role keeps its own recent
        // list.
        String roleid = preferences.getString("ROLE_ID","");
        StringBuilder builder = new StringBuilder()
                .append(USED_FUNCTION_KEY)
                .append("_")
                .append(roleid);

        String json = m.a(BaseApplication.getInstance(),builder.toString());
       // The stored string under that key is passed to i.a with a list type token; addUsedFunction
       // treats a null result as no history.
       return i.a(json,new TypeToken<List<FunctionBean>>(){});
    }

    /**
     * 保存使用过的应用
     * @param usedFunctions
     */
    public void saveUsedFunctions(List<FunctionBean> usedFunctions) {
        // Writes under the same per-role key that getUsedFunctions reads, so both methods must
        // build the key the same way.
        String usedFunctionJson = i.a(usedFunctions);
        String roleid = preferences.getString("ROLE_ID","");

        StringBuilder builder = new StringBuilder()
                .append(USED_FUNCTION_KEY)
                .append("_")
                .append(roleid);
        m.a(BaseApplication.getInstance(),builder.toString(),usedFunctionJson);
    }

    /**
     * 记录最近使用功能记录
     * @param function
     * @return
     */
    public List<FunctionBean> addUsedFunction(FunctionBean function){
        // Items are matched by ai_id. An existing entry is removed before being reinserted, so
        // moving it to the front never changes the list size.
        List<FunctionBean> usedFunctions = getUsedFunctions();
        boolean contains = false;
        if(usedFunctions != null) {
            for (int index = 0; index < usedFunctions.size(); index++) {
                if(function.getAi_id() == usedFunctions.get(index).getAi_id()) {
                    usedFunctions.remove(index);
                    contains = true;
                    break;
                }
            }
        }else{
            usedFunctions = new ArrayList<>();
        }

        // The newest item always goes first. For example, [A,B,C,D] plus E becomes [E,A,B,C],
        // while [A,B,C,D] plus C becomes [C,A,B,D].
        usedFunctions.add(0,function);
        // Trimming happens only when the item is new, and drops the last (oldest) entry once the
        // list exceeds four.
        if (!contains && usedFunctions.size()>4) {
            usedFunctions.remove(usedFunctions.size() - 1);
        }
        saveUsedFunctions(usedFunctions);
        return usedFunctions;
    }

    /**
     * Returns the constructor's live list, so selection changes made by callers are seen by this
     * manager.
     */
    public List<FunctionBean> getAllFunctions() {
        return allFunctions;
    }

    public List<FunctionGroupBean> getGroups() {
        return groups;
    }

    public List<FunctionBean> getCustomFunctions() {
        // For releaseType "2", three fixed functions with ids 97, 86 and 96 are appended unless a
        // custom entry already has that ai_id. This keeps repeated calls from adding them twice;
        // once added, they remain in the list that later calls return.
        if("2".equals(BaseApplication.getInstance().getString(R.string.releaseType))){
            if(customFunctions == null){
                customFunctions =new ArrayList<>();
            }
            FunctionBean function = new FunctionBean();
            function.setRsa_enable(true);function.setRas_enable(true);
            function.setAi_name("考勤统计");
            function.setAi_id(97);
            if (!hasCustomFunction(97)) customFunctions.add(function);

            function = new FunctionBean();
            function.setRsa_enable(true);function.setRas_enable(true);
            function.setAi_name("会议签到");
            function.setAi_id(86);
            if (!hasCustomFunction(86)) customFunctions.add(function);

            function = new FunctionBean();
            function.setRsa_enable(true);function.setRas_enable(true);
            function.setAi_name("考勤");
            function.setAi_id(96);
            if (!hasCustomFunction(96)) customFunctions.add(function);
        }
        return customFunctions;
    }

    /**
     * Linear search by ai_id over the current custom list.
     */
    private boolean hasCustomFunction(int id) {
        for (FunctionBean bean : customFunctions) {
            if (bean.getAi_id() == id) {
                return true;
            }
        }
        return false;
    }
    /**
     * Rebuilds the same title-plus-functions flat list as the constructor from a fresh read,
     * without selection marks or mPosition updates. Returns an empty list when nothing is parsed.
     */
    public List<FunctionBean> getFunctionsWithTitles(){

        SharePreferenceUtils preferences = new SharePreferenceUtils(BaseApplication.getInstance());
        String info = preferences.getString("newAppInfo", "");
        List<FunctionBean> allList = new ArrayList<>();
        FunctionGroupListBean list = i.a(info, FunctionGroupListBean.class);
        if (list != null) {
            List<FunctionGroupBean> fileList = list.getFile();
            if (fileList != null) {
                for (FunctionGroupBean bean : fileList) {
                    FunctionBean fb = new FunctionBean(bean.getAg_name(), bean.getAg_id(), true, 1);
                    allList.add(fb);
                    allList.addAll(bean.getSds_coded());
                }
            }

        }
        return allList;
    }
    /**
     * Fresh read of the groups only; the edit screen builds its tabs from this list.
     */
    public List<FunctionGroupBean> getGroupList(){
        SharePreferenceUtils preferences = new SharePreferenceUtils(BaseApplication.getInstance());
        String info = preferences.getString("newAppInfo", "");
        List<FunctionGroupBean> groups = new ArrayList<>();
        FunctionGroupListBean list = i.a(info, FunctionGroupListBean.class);
        if (list != null) {
            List<FunctionGroupBean> fileList = list.getFile();
            if (fileList != null) {
                groups.addAll(fileList);
            }
        }
        return groups;
    }
}
