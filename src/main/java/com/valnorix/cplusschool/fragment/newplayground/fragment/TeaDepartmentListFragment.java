/*
 * Fills an ExpandableListView from ContactsBean rows. onCreateView tries the local LiteOrm store
 * first and requests getAllTeacherInfo only when the store gives null or nothing. The reply's
 * teachers become beans with pinyin fields, are saved, and go through the same showDepartments
 * path. showDepartments turns the beans into group and child maps for a
 * SimpleExpandableListAdapter. A child tap reads the teaNo key back from its row map and passes it
 * to ContactsTeaDetailActivity.
 */
package com.valnorix.cplusschool.fragment.newplayground.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import com.ab.http.e;
import com.valnorix.cplusschool.Pedometer.core.LiteOrmManager;
import com.valnorix.cplusschool.TeacherContacts.ContactsTeaDetailActivity;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.InputValidator;
import com.valnorix.cplusschool.bean.ContactsBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.dao.BaseResponseHandler;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The teachers by department (JTDZ): the kept address book (see TeaContactsByNameListFragment),
 * fetched and kept first when nothing is kept; a teacher opens the detail.
 */
public class TeaDepartmentListFragment extends Fragment {
    private ExpandableListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tea_department_list, container, false);
        listView = (ExpandableListView) view.findViewById(R.id.elv_tea_department);
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // getChild returns the row map built in showDepartments; its teaNo was filled from
                // the bean's XH.
                Map<?, ?> teacher = (Map<?, ?>) parent.getExpandableListAdapter().getChild(groupPosition, childPosition);
                Intent detailIntent = new Intent(getActivity(), ContactsTeaDetailActivity.class);
                detailIntent.putExtra("teaNo", (String) teacher.get("teaNo"));
                startActivity(detailIntent);
                // Returning true marks the tap as handled.
                return true;
            }
        });
        List<ContactsBean> kept = LiteOrmManager.queryAll(ContactsBean.class);
        // A non-empty store is shown as it is and is not refreshed from the server here.
        if (kept != null && kept.size() > 0) {
            showDepartments(kept);
        } else {
            fetchTeachers();
        }
        return view;
    }

    private void fetchTeachers() {
        CommonRequestParams params = new CommonRequestParams("getAllTeacherInfo");
        e.a(getActivity()).a(AppConfig.cplusApiUrl, params, new BaseResponseHandler(getActivity(), true, params) {
            @Override
            public void onDataReceived(String responseBody) {
                try {
                    // The reply's data field is read as a string and parsed again as an array. A
                    // malformed body falls to the catch, which only prints the trace, so nothing
                    // is saved or shown.
                    JSONArray teaArray = new JSONArray(Function.getInstance().getString(new JSONObject(responseBody), "data"));
                    InputValidator pinYinUtil = new InputValidator();
                    List<ContactsBean> contacts = new ArrayList<>();
                    for (int i = 0; i < teaArray.length(); i++) {
                        JSONObject teaObj = teaArray.getJSONObject(i);
                        String name = Function.getInstance().getString(teaObj, "name");
                        String xmPy = pinYinUtil.getPinYin(name);
                        // Keeps the first letter of the pinyin, upper-cased; for example, a pinyin
                        // of "li" gives "L". It is empty when the pinyin is null or empty.
                        String pinyin = xmPy == null || xmPy.isEmpty() ? "" : xmPy.substring(0, 1).toUpperCase();
                        ContactsBean contact = new ContactsBean();
                        contact.setXM(name);
                        contact.setJTDZ(Function.getInstance().getString(teaObj, "departments"));
                        contact.setSJH(Function.getInstance().getString(teaObj, "phonenum"));
                        contact.setJTDH(Function.getInstance().getString(teaObj, "gzdh"));
                        contact.setXH(Function.getInstance().getString(teaObj, "num"));
                        contact.setTxlsfxs(Function.getInstance().getInteger(teaObj, "txlsfxs"));
                        contact.setXMPY(xmPy);
                        contact.setPinYin(xmPy);
                        contact.setPinYinHeadChar(pinYinUtil.getPinYinHeadChar(name));
                        // Only a single letter A to Z is kept. An empty string, a digit or any
                        // other character becomes "#".
                        contact.setFirstPinYin(pinyin.matches("[A-Z]") ? pinyin : "#");
                        contacts.add(contact);
                    }
                    // Saved before showing, so the next time the screen opens it takes the store
                    // path and makes no request.
                    LiteOrmManager.saveAll(contacts);
                    showDepartments(contacts);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** One group a department, in the order the departments first come; its teachers as rows. */
    private void showDepartments(List<ContactsBean> teachers) {
        Map<String, List<Map<String, String>>> departments = new LinkedHashMap<>();
        for (ContactsBean teacher : teachers) {
            // Teachers with no department are grouped under the empty name.
            String department = teacher.getJTDZ() == null ? "" : teacher.getJTDZ();
            if (!departments.containsKey(department)) {
                // LinkedHashMap keeps the insertion order, and the group list and child lists
                // below both rely on it.
                departments.put(department, new ArrayList<Map<String, String>>());
            }
            Map<String, String> row = new HashMap<>();
            row.put("name", teacher.getXM());
            row.put("phone", teacher.getSJH());
            row.put("teaNo", teacher.getXH());
            departments.get(department).add(row);
        }
        List<Map<String, String>> groups = new ArrayList<>();
        for (String department : departments.keySet()) {
            Map<String, String> group = new HashMap<>();
            // The group label carries its teacher count; for example, three teachers in Math gives
            // "Math (3)".
            group.put("name", department + " (" + departments.get(department).size() + ")");
            groups.add(group);
        }
        // values() iterates in the same order as keySet above, so group i lines up with child list
        // i. Children show the name in text1 and the phone in text2.
        listView.setAdapter(new SimpleExpandableListAdapter(getActivity(),
                groups, android.R.layout.simple_expandable_list_item_1, new String[]{"name"}, new int[]{android.R.id.text1},
                new ArrayList<>(departments.values()), android.R.layout.simple_list_item_2,
                new String[]{"name", "phone"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }
}
