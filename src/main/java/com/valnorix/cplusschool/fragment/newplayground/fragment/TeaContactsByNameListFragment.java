/*
 * Shows every teacher as a contact list sorted by pinyin, with a letter side bar for jumping and a
 * tap that opens a detail screen. Once the view exists and the fragment is visible, loadContacts
 * reads the local cache. If the cache has rows it is displayed and a background request replaces
 * the cache. If it is empty, a request with a progress dialog fills the list and then stores it.
 * Both request paths turn each JSON entry into a ContactsBean the same way. contactList is shared
 * state: the adapter displays it and the click handler indexes into it.
 */
package com.valnorix.cplusschool.fragment.newplayground.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.e;
import com.valnorix.cplusschool.Pedometer.core.LiteOrmManager;
import com.valnorix.cplusschool.TeacherContacts.ContactsTeaAdapter;
import com.valnorix.cplusschool.TeacherContacts.ContactsTeaDetailActivity;
import com.valnorix.cplusschool.TeacherContacts.PinyinComparator;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.InputValidator;
import com.valnorix.cplusschool.bean.ContactsBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.dao.BaseResponseHandler;
import com.valnorix.cplusschool.fragment.BaseFragment2;
import com.valnorix.cplusschool.widget.SideBar;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeaContactsByNameListFragment extends BaseFragment2 {
    private ListView listView;
    private TextView dialogText;
    private SideBar sideBar;
    /**
     * Replaced wholesale by loadContacts and fetchContactsWithProgress; refreshList sorts it in
     * place, and the item click handler reads it by position, so it must stay the same list the
     * adapter last received.
     */
    private List<ContactsBean> contactList;
    private ContactsTeaAdapter adapter;
    private InputValidator pinYinUtil;
    private e httpUtil;
    /**
     * Set only after initView, so loadIfVisible never reaches the views before they are found.
     */
    private boolean viewCreated;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.contacts_by_name_list, container, false);
        initView(view);
        viewCreated = true;
        loadIfVisible();
        return view;
    }

    private void initView(View view) {
        pinYinUtil = new InputValidator();
        httpUtil = e.a(getActivity());
        listView = (ListView) view.findViewById(R.id.lv_tea_contacts_list);
        dialogText = (TextView) view.findViewById(R.id.tv_tea_contacts_dialog_des);
        sideBar = (SideBar) view.findViewById(R.id.bar_tea_contacts_sidebar);
        sideBar.setTextView(dialogText);
        // The adapter starts with an empty list; refreshList later hands it the sorted data
        // through updateData.
        contactList = new ArrayList<>();
        adapter = new ContactsTeaAdapter(getActivity(), contactList);
        listView.setAdapter(adapter);
        initListeners();
    }

    @Override
    protected void loadIfVisible() {
        // Both flags are required, so nothing loads until the views exist and the fragment is
        // marked visible to the user.
        if (viewCreated && visibleToUser) {
            loadContacts();
        }
    }

    // Shows cached contacts at once and refreshes the cache in the background;
    // without a cache the list is loaded from the server with a progress dialog.
    private void loadContacts() {
        contactList = LiteOrmManager.queryAll(ContactsBean.class);
        // A null or empty cache falls through to the blocking network load.
        if (contactList != null && contactList.size() > 0) {
            refreshList();
            // The cached list is shown first so the screen is filled at once; the background
            // request only rewrites the cache and leaves the displayed list as it is.
            loadContactsInBackground();
        } else {
            fetchContactsWithProgress();
        }
    }

    private void loadContactsInBackground() {
        // A single-thread executor created for this one task; its queue holds up to 1024 pending
        // tasks.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue(1024));
        executor.execute(new Runnable() {
            @Override
            public void run() {
                fetchContactsFromNetwork();
            }
        });
        // shutdown accepts no new tasks but still runs the already submitted fetch, after which
        // the thread ends.
        executor.shutdown();
    }

    private void fetchContactsFromNetwork() {
        String url = AppConfig.cplusApiUrl;
        CommonRequestParams params = new CommonRequestParams("getAllTeacherInfo");
        httpUtil.a(url, params, new BaseResponseHandler(getActivity(), false, params) {
            @Override
            public void onDataReceived(String responseBody) {
                try {
                    JSONObject json = new JSONObject(responseBody);
                    String data = Function.getInstance().getString(json, "data");
                    // An empty string or an empty JSON array skips parsing, so the existing cache
                    // is kept.
                    if (data != "" && !"[]".equals(data)) {
                        List<ContactsBean> contacts = new ArrayList<>();
                        JSONArray teaArray = new JSONArray(data);
                        sideBar.setVisibility(View.VISIBLE);
                        for (int i = 0; i < teaArray.length(); i++) {
                            final JSONObject teaObj = teaArray.getJSONObject(i);
                            ContactsBean contact = new ContactsBean();
                            contact.setXM(Function.getInstance().getString(teaObj, "name"));
                            contact.setJTDZ(Function.getInstance().getString(teaObj, "departments"));
                            contact.setSJH(Function.getInstance().getString(teaObj, "phonenum"));
                            contact.setJTDH(Function.getInstance().getString(teaObj, "gzdh"));
                            contact.setXH(Function.getInstance().getString(teaObj, "num"));
                            contact.setTxlsfxs(Function.getInstance().getInteger(teaObj, "txlsfxs"));
                            contact.setPinYinHeadChar(
                                    pinYinUtil.getPinYinHeadChar(Function.getInstance().getString(teaObj, "name")));
                            String xmPy = pinYinUtil.getPinYin(Function.getInstance().getString(teaObj, "name"));
                            // Only the first pinyin letter is kept and upper-cased, e.g. "zhang"
                            // gives "Z"; an empty pinyin gives "", which then falls into the "#"
                            // group.
                            String pinyin = TextUtils.isEmpty(xmPy) ? "" : xmPy.substring(0, 1).toUpperCase();
                            // Names not starting with a latin letter are grouped under "#"
                            if (pinyin.matches("[A-Z]")) {
                                contact.setFirstPinYin(pinyin);
                            } else {
                                contact.setFirstPinYin("#");
                            }
                            // The full pinyin is stored in both XMPY and PinYin.
                            contact.setXMPY(xmPy);
                            contact.setPinYin(xmPy);
                            contacts.add(contact);
                        }
                        // The whole table is cleared before saving, so teachers no longer returned
                        // by the server vanish from the cache.
                        LiteOrmManager.deleteAll(ContactsBean.class);
                        LiteOrmManager.saveAll(contacts);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void showMessage(String message) {
            }

            @Override
            public void onFailure(int statusCode, String responseBody, Throwable error) {
            }
        });
    }

    private void fetchContactsWithProgress() {
        String url = AppConfig.cplusApiUrl;
        CommonRequestParams params = new CommonRequestParams("getAllTeacherInfo");
        httpUtil.a(url, params, new BaseResponseHandler(getActivity(), true, params) {
            @Override
            public void onDataReceived(String responseBody) {
                try {
                    JSONObject json = new JSONObject(responseBody);
                    String data = Function.getInstance().getString(json, "data");
                    if (data != "" && !"[]".equals(data)) {
                        List<ContactsBean> contacts = new ArrayList<>();
                        JSONArray teaArray = new JSONArray(data);
                        sideBar.setVisibility(View.VISIBLE);
                        for (int i = 0; i < teaArray.length(); i++) {
                            final JSONObject teaObj = teaArray.getJSONObject(i);
                            // Derives the pinyin fields exactly as the background path does, so
                            // cached and freshly loaded contacts group and sort the same way.
                            String xmPy = pinYinUtil.getPinYin(Function.getInstance().getString(teaObj, "name"));
                            String pinyin = TextUtils.isEmpty(xmPy) ? "" : xmPy.substring(0, 1).toUpperCase();
                            ContactsBean contact = new ContactsBean();
                            contact.setXM(Function.getInstance().getString(teaObj, "name"));
                            contact.setJTDZ(Function.getInstance().getString(teaObj, "departments"));
                            contact.setSJH(Function.getInstance().getString(teaObj, "phonenum"));
                            contact.setJTDH(Function.getInstance().getString(teaObj, "gzdh"));
                            contact.setXH(Function.getInstance().getString(teaObj, "num"));
                            contact.setTxlsfxs(Function.getInstance().getInteger(teaObj, "txlsfxs"));
                            contact.setXMPY(xmPy);
                            contact.setPinYin(xmPy);
                            contact.setPinYinHeadChar(
                                    pinYinUtil.getPinYinHeadChar(Function.getInstance().getString(teaObj, "name")));
                            // For example, a name whose pinyin starts with "1" gives "1", which
                            // fails the [A-Z] match and is stored under "#".
                            if (pinyin.matches("[A-Z]")) {
                                contact.setFirstPinYin(pinyin);
                            } else {
                                contact.setFirstPinYin("#");
                            }
                            contacts.add(contact);
                        }
                        // The new list replaces the shared field before refreshList, so the sort,
                        // the adapter and the click handler all see the same data.
                        contactList = contacts;
                        refreshList();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void dismissProgress() {
                super.dismissProgress();
                com.ab.d.e.a(getActivity());
                // Saves whatever contactList holds at that moment; after a successful parse that
                // is the fresh server list, which the next loadContacts reads from the cache.
                LiteOrmManager.saveAll(contactList);
            }
        });
    }

    private void refreshList() {
        sideBar.setVisibility(View.VISIBLE);
        // Sorts contactList in place before the adapter gets it, so adapter positions match list
        // indexes for the item click handler.
        Collections.sort(contactList, new PinyinComparator());
        adapter.updateData(contactList);
        adapter.notifyDataSetChanged();
        com.ab.d.e.a(getActivity());
    }

    @Override
    protected void initListeners() {
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // -1 means no section was found; it stays -1 when the touched string is empty.
                int position = -1;
                if (s.length() > 0) {
                    position = adapter.getPositionForSection(s.charAt(0));
                }
                // A letter that has a section scrolls to its first row; "#" without a section
                // scrolls to the top; any other letter with no contacts leaves the list where it
                // is.
                if (position != -1) {
                    listView.setSelection(position);
                } else if (s.contains("#")) {
                    listView.setSelection(0);
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent detailIntent = new Intent(getActivity(), ContactsTeaDetailActivity.class);
                // The teacher's XH value is sent under the key "teaNo" for the detail screen to
                // look up.
                detailIntent.putExtra("teaNo", contactList.get(position).getXH());
                startActivity(detailIntent);
            }
        });
    }
}
