/*
 * Shows a contact list fetched from the server in an expandable list, with a search box that
 * narrows it as the user types. When the view is created, initViews reads the stored role type
 * and, for role 1, the class id and name from the host activity's intent. loadContacts then
 * requests either that class's list or the current user's list and parses the reply into
 * ContactsBean items. The parsed items are kept twice: one list feeds the adapter, and an
 * unchanged copy is what ContactFilter searches. Each keystroke is converted to pinyin and
 * filtered, and the matches replace the adapter's list.
 */
package com.valnorix.cplusschool.fragment.newplayground.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.e;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.PinyinUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.adapter.ContactsAdapter;
import com.valnorix.cplusschool.bean.ContactsBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.dao.BaseResponseHandler;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BanBanTongFragment extends Fragment {

    private ImageView backButton ;
    private TextView titleView ;
    private EditText searchEdit ;
    private RelativeLayout noDataLayout , searchLayout;
    private ExpandableListView contactsList ;

    /**
     * Host activity captured in onAttach, which the framework calls before onCreateView; initViews
     * needs it for preferences and intent extras.
     */
    private Activity activity ;

    private String className , classId ;

    /**
     * List handed to the adapter; it is rebuilt on every reply and cleared when the reply is empty
     * or cannot be parsed.
     */
    private List<ContactsBean> contacts ;
    /**
     * Copy of the last parsed list that ContactFilter searches, so narrowing what the adapter
     * shows never loses entries for a later, broader query.
     */
    private List<ContactsBean> allContacts ;
    private ContactsAdapter adapter ;
    private ContactFilter filter;
    private SharePreferenceUtils preferenceUtils ;

    /**
     * Read from the "ROLE_TYPE" preference; 1 selects the class passed in the intent, and any
     * other value selects the list for the stored username.
     */
    private int roleType = 0 ;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity ;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.contacts_detail_list, null) ;
        initViews(view);
        setListeners();
        // initViews must run first, because setListeners and loadContacts use the views,
        // preferenceUtils and roleType it sets.
        loadContacts();
        return view ;
    }

    protected void initViews(View view) {
        preferenceUtils = new SharePreferenceUtils(activity);
        searchLayout = (RelativeLayout) view.findViewById(R.id.myserch);
        roleType = preferenceUtils.getInt("ROLE_TYPE", 0);
        noDataLayout = (RelativeLayout) view.findViewById(R.id.rl_nodata) ;
        searchEdit = (EditText) view.findViewById(R.id.tv_phone_detail_search);
        backButton = (ImageView) view.findViewById(R.id.iv_return);
        backButton.setVisibility(View.INVISIBLE);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        contactsList = (ExpandableListView) view.findViewById(R.id.elv_contacts_detail_list);
        if (roleType == 1) { //显示传入班级的通讯录
            classId = activity.getIntent().getStringExtra("bId");
            className = activity.getIntent().getStringExtra("bName");
            titleView.setText(className);
            searchLayout.setVisibility(View.VISIBLE);
        } else { //默认显示班级通讯录
            titleView.setText(getString(R.string.banjitongxunlu));
            searchLayout.setVisibility(View.VISIBLE);
        }
    }

    protected void loadContacts() {
        String url = AppConfig.cplusApiUrl;
        CommonRequestParams params ;
        if (roleType == 1) {//按班级编号加载通讯录
            params = new CommonRequestParams("getStuAdressBookByClass");
            params.a("classNo",classId);
        } else { //按当前用户加载通讯录
            params = new CommonRequestParams("getStudentAdressBook");
            String username = preferenceUtils.getString("username", "");
            // 测试账号使用固定的学号
            if ("test1".equals(username) || "test2".equals((username))) {
                username = "200000000001";
            }
            params.a("userid",username);
        }
        // The handler's onDataReceived gets the reply as a string and does all parsing and view
        // updates below.
        e.a(activity).a(url, params, new BaseResponseHandler(activity, false, params) {
            @Override
            public void onDataReceived(String responseString) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    // The "data" field is read as a string and parsed again as an array; a missing
                    // field or a non-array value throws JSONException, handled at the bottom.
                    JSONArray jsonArray = new JSONArray(jsonObject.getString("data"));

                    // Both lists are recreated on each reply, so a retry from the no-data view
                    // replaces entries rather than appending them.
                    contacts = new ArrayList<>();
                    allContacts = new ArrayList<>();
                    if (jsonArray != null && jsonArray.length() > 0) {
                        ContactsBean bean ;
                        JSONObject object ;
                        String temp;
                        for (int i = 0 ; i < jsonArray.length() ; i ++) {
                            bean = new ContactsBean();
                            object = jsonArray.getJSONObject(i);
                            bean.setXH(Function.getInstance().getString(object , "XH"));
                            bean.setXM(Function.getInstance().getString(object , "XM"));
                            temp = Function.getInstance().getString(object , "XM");
                            // The pinyin of XM is stored as XMPY, and its first letter picks the
                            // bean's section below.
                            temp = PinyinUtils.getPinyin(temp);
                            bean.setXMPY(temp);
                            bean.setLXDH(Function.getInstance().getString(object , "LXDH"));
                            bean.setSJH(Function.getInstance().getString(object , "SJH"));
                            bean.setJTDH(Function.getInstance().getString(object , "JTDH"));
                            bean.setJTDZ(Function.getInstance().getString(object , "JTDZ"));
                            bean.setPinYinHeadChar(PinyinUtils.getPinyinHeadChar(Function.getInstance().getString(object , "XM")));
                            if (!TextUtils.isEmpty(temp)) {
                                // Example: pinyin "zhangsan" gives "Z", while a value starting
                                // with a digit or symbol gives "#"; when the pinyin is empty,
                                // FirstPinYin is left unset.
                                temp = temp.substring(0, 1);
                                temp = temp.toUpperCase();
                                if (temp.matches("[A-Z]")) {
                                    bean.setFirstPinYin(temp);
                                } else {
                                    bean.setFirstPinYin("#");
                                }
                            }
                            contacts.add(bean);
                        }

                        // ContactFilter reads this copy, not the list given to the adapter.
                        allContacts = new ArrayList<>(contacts);
                        // A new adapter is built on each non-empty reply, and publishResults
                        // updates whichever adapter this field holds at that time.
                        adapter = new ContactsAdapter(activity , 1);
                        adapter.setList(contacts);
                        contactsList.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                    // An empty array skips the block above and leaves contacts empty, so the
                    // no-data view is shown and any earlier adapter stays attached but hidden.
                    if (contacts != null && contacts.size() > 0) {
                        noDataLayout.setVisibility(View.GONE);
                        contactsList.setVisibility(View.VISIBLE);
                    } else {
                        noDataLayout.setVisibility(View.VISIBLE);
                        contactsList.setVisibility(View.GONE);
                        if (contacts != null) {
                            contacts.clear();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Same fallback as an empty reply; the no-data view shown here is also the
                    // retry target.
                    noDataLayout.setVisibility(View.VISIBLE);
                    contactsList.setVisibility(View.GONE);
                    if (contacts != null) {
                        contacts.clear();
                    }
                }
            }
        });
    }

    protected void setListeners() {

        // Keeps at most one group open: expanding group 2 of 5 collapses groups 0, 1, 3 and 4.
        contactsList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int i) {
                int count = contactsList.getExpandableListAdapter().getGroupCount();
                for (int j = 0 ; j < count ; j ++) {
                    if (i != j) {
                        contactsList.collapseGroup(j);
                    }
                }
            }
        });
        // Tapping the empty view sends the request again, built from the same roleType.
        noDataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadContacts();
            }
        });

        // 添加搜索框文字监听事件
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Typed text is turned into pinyin before filtering, so Chinese input is matched
                // against pinyin fields; Android's Filter runs performFiltering off the UI thread
                // and publishResults on it.
                getFilter().filter(PinyinUtils.getPinyin(s.toString()));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    // 自定义的Filter，包含两部分，一个是Constraint是过滤规则，FilterResults是过滤结果
    public Filter getFilter() {
        // Created lazily once and reused for every keystroke.
        if (filter == null) {
            filter = new ContactFilter();
        }
        return filter;
    }

    @SuppressWarnings("unchecked")
    class ContactFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // 如果搜索框内容和输入的字符为空，这把原集合赋值，否则搜索框内容不为空时，把数据加载到对应上去
            if (constraint != null && constraint.length() != 0) {
                List<ContactsBean> filterDateList = new ArrayList<ContactsBean>();
                for (ContactsBean contact : allContacts) {
                    if (constraint.length() > 0) {
                        // Name pinyin and initials are compared with the lowercased constraint,
                        // and XH, SJH, LXDH and XM with it unchanged; a contact matches when any
                        // one of them contains it.
                        String name = PinyinUtils.getPinyin(contact.getXM());
                        // A missing SJH or LXDH becomes the text "null" and missing initials an
                        // empty string, so contains can be called on each.
                        String sjh = "null" , lxdh = "null" , pinYinHeaderChar = "";
                        if (contact.getSJH() != null) {
                            sjh = contact.getSJH();
                        }
                        if (contact.getLXDH() != null) {
                            lxdh = contact.getLXDH();
                        }
                        if (contact.getPinYinHeadChar() != null) {
                            pinYinHeaderChar = contact.getPinYinHeadChar();
                        }
                        //通过姓名拼音、拼音首字母、学号、号码进行筛选
                        if (name.contains(constraint.toString().toLowerCase()) ||
                                contact.getXH().contains(constraint) ||
                                sjh.contains(constraint) ||
                                lxdh.contains(constraint) ||
                                pinYinHeaderChar.contains(constraint.toString().toLowerCase()) ||
                                contact.getXM().contains(constraint)) {
                            filterDateList.add(contact);
                        }
                    }
                }
                results.values = filterDateList;
            } else {
                results.values = allContacts;
            }
            return results;
        }

        // 在publishResults方法中主要是把过滤的结果更新到对应的Adapter上
        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            // Receives the list built by performFiltering, either the matches or allContacts
            // itself.
            List<ContactsBean> filterDate = (List<ContactsBean>) results.values;
            if (filterDate == null) {
                return;
            }
            // All groups are collapsed before the list changes, so no expanded state carries over
            // to groups whose contents or positions shift.
            int groupCount = adapter != null ? adapter.getGroupCount() : 0;
            for(int i = 0 ; i < groupCount ; i ++ ) {
                contactsList.collapseGroup(i);
            }
            // adapter is set only after a non-empty reply, so filtering before then changes
            // nothing on screen.
            if (adapter != null) {
                adapter.updateList(filterDate);
            }
        }
    }
}
