/*
 * Lets the reviewer pick classmates from a letter-indexed roster and returns the picks to the
 * calling screen. initViews seeds the picks from the "showlist" extra and the roster from the
 * shared AppConfig.groupPersonList cache, and calls getData when the cache is empty. getData
 * requests the roster, drops the signed-in user and sorts the rest by pinyin. Row taps reach
 * update through click and toggle a person in selectedPersons, and taps on the horizontal header
 * strip undo a pick. All listeners share persons, filteredPersons and selectedPersons, and they
 * read an empty filteredPersons as "no search active"; confirming saves the roster back to the
 * cache and returns the picks.
 */
package com.valnorix.cplusschool.StudentsSystem.PoorStudentsApplication;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.e;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.StudentsSystem.PoorStudentsApplication.adapter.ReviewAdapter;
import com.valnorix.cplusschool.StudentsSystem.PoorStudentsApplication.bean.GroupPersonBean;
import com.valnorix.cplusschool.StudentsSystem.PoorStudentsApplication.util.PinyinComparator;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.InputValidator;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.dao.BaseResponseHandler;
import com.valnorix.cplusschool.widget.SideBar;

import edu.cn.sdutcmCSchool.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ReviewAdapter's check callback so that taps on list rows arrive in click.
 */
public class ReviewCroupActivity extends ImmersiveBaseActivity implements ReviewAdapter.OnCheckClickListener {
    private TextView confirmView;
    private ImageView backView;
    private ListView listView;
    /**
     * Read from the "yr_type" preference. 1 and 2 choose which class code getData sends, and -1
     * means the preference was missing.
     */
    private int roleType = -1;
    private TextView dialogText;
    private SideBar sideBar;
    private GroupHeadAdapter headAdapter;
    private RecyclerView recyclerView;
    private EditText searchEdit;
    /**
     * The full roster in display order; row positions in the unsearched list and each person's pos
     * both index into it.
     */
    private List<GroupPersonBean> persons;
    /**
     * Search hits, holding the same objects as persons; it is rebuilt on every text change and is
     * empty both when the box is empty and when nothing matches.
     */
    private List<GroupPersonBean> filteredPersons;
    /**
     * The current picks, passed by reference to headAdapter, so changing this list and notifying
     * headAdapter redraws the strip.
     */
    private List<GroupPersonBean> selectedPersons;
    private ReviewAdapter adapter;
    private InputValidator pinyinHelper;
    private SharePreferenceUtils prefs;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.poor_student_review_group);
        initViews();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        prefs = new SharePreferenceUtils(this);
        roleType = prefs.getInt("yr_type", -1);
        pinyinHelper = new InputValidator();
        listView = (ListView) findViewById(R.id.lv_tea_contacts_list);
        dialogText = (TextView) findViewById(R.id.tv_tea_contacts_dialog_des);
        sideBar = (SideBar) findViewById(R.id.bar_tea_contacts_sidebar);
        sideBar.setTextView(dialogText);
        confirmView = (TextView) findViewById(R.id.tv_search);
        selectedPersons = new ArrayList<GroupPersonBean>();
        persons = new ArrayList<GroupPersonBean>();
        // These are the persons chosen earlier and passed back in by the caller; they become the
        // first selection and set the counter, e.g. three entries show "确定(3)".
        List<GroupPersonBean> showlist = (List<GroupPersonBean>) getIntent().getSerializableExtra("showlist");
        if (showlist != null) {
            selectedPersons.addAll(showlist);
            confirmView.setText("确定(" + showlist.size() + ")");
        } else {
            confirmView.setText("确定(" + 0 + ")");
        }
        // A non-empty cache left by an earlier confirm is reused as it is, with its saved checked
        // flags, and no request is made; only the fetch path sorts.
        if (AppConfig.groupPersonList.size() > 0) {
            persons.addAll(AppConfig.groupPersonList);
            sideBar.setVisibility(View.VISIBLE);
        } else {
            getData();
        }
        // Only this first adapter gets the showlist; the adapters built by the search listener get
        // null. getData's callback calls sortPersons, which uses this field.
        adapter = new ReviewAdapter(this, persons, this, showlist);
        listView.setAdapter(adapter);
        headAdapter = new GroupHeadAdapter(selectedPersons);
        recyclerView = (RecyclerView) findViewById(R.id.showViews);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(llm);
        recyclerView.setAdapter(headAdapter);
        searchEdit = (EditText) findViewById(R.id.et_search);
        backView = (ImageView) findViewById(R.id.iv_return);
        filteredPersons = new ArrayList<GroupPersonBean>();
        // setListener reads searchEdit, backView, headAdapter and filteredPersons, so it must run
        // after all of them are assigned.
        setListener();
    }

    @Override
    public void getData() {
        // The signed-in user's ID; roster entries with the same yhbh are skipped, so the user
        // never appears in the list.
        final String stdno = prefs.getString("ROLE_ID", "");
        String url = AppConfig.cplusApiUrl;
        CommonRequestParams params = new CommonRequestParams("getNeedyStudentDetailForClass");
        // Role 1 sends the BJDM code with type 1 and role 2 sends the YXDM code with type 2; any
        // other role sends neither.
        if (roleType == 1) {
            params.a("classID", prefs.getString("BJDM", ""));
            params.a("type", 1);
        } else if (roleType == 2) {
            params.a("classID", prefs.getString("YXDM", ""));
            params.a("type", 2);
        }
        e.a(this).a(url, params, new BaseResponseHandler(this, true, params) {
            @Override
            public void onDataReceived(String response) {
                try {
                    JSONObject objectResult = new JSONObject(response);
                    String result = Function.getInstance().getString(objectResult, "data");
                    // An empty or "[]" data field returns early, leaving persons and the list
                    // untouched.
                    if (result == "" || "[]".equals(result)) return;
                    List<GroupPersonBean> groupPersonsDatas = new ArrayList<GroupPersonBean>();
                    JSONArray array = new JSONArray(result);
                    sideBar.setVisibility(View.VISIBLE);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        String sutsno = Function.getInstance().getString(object, "yhbh").trim();
                        if (sutsno.equals(stdno.trim())) continue;
                        String name = Function.getInstance().getString(object, "xm").trim();
                        String pinyinName = pinyinHelper.getPinYin(name);
                        // firstPinYin is the upper-cased first letter of the pinyin, e.g. "Z" for
                        // a pinyin beginning "zhang"; anything outside A–Z, including an empty
                        // pinyin, is filed under "#".
                        String firstPinYin = "";
                        if (!TextUtils.isEmpty(pinyinName)) firstPinYin = pinyinName.substring(0, 1).toUpperCase();
                        GroupPersonBean groupPerson = new GroupPersonBean();
                        groupPerson.setName(name);
                        groupPerson.setSfsq(Function.getInstance().getInteger(object,"sfsq"));
                        groupPerson.setSutno(sutsno);
                        groupPerson.setXMPY(pinyinName);
                        groupPerson.setChecked(false);
                        groupPerson.setPinYin(pinyinName);
                        groupPerson.setPinYinHeadChar(pinyinHelper.getPinYinHeadChar(name));
                        if (firstPinYin.matches("[A-Z]")) {
                            groupPerson.setFirstPinYin(firstPinYin);
                        } else {
                            groupPerson.setFirstPinYin("#");
                        }
                        groupPersonsDatas.add(groupPerson);
                    }
                    // New entries are appended to persons rather than replacing it, and then the
                    // whole list is resorted and handed to the adapter.
                    persons.addAll(groupPersonsDatas);
                    sortPersons();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void dismissProgress() {
                super.dismissProgress();
            }
        });
    }

    private void sortPersons() {
        sideBar.setVisibility(View.VISIBLE);
        // Sorted in place with PinyinComparator, then passed to the adapter through updateListView
        // and redrawn.
        Collections.sort(persons, new PinyinComparator());
        adapter.updateListView(persons);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setListener() {
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // A letter with no rows gives -1. In that case only "#" scrolls to the top, and
                // other letters leave the list where it is.
                int position = -1;
                if (s.length() > 0) {
                    char sChar = s.charAt(0);
                    position = adapter.getPositionForSection(sChar);
                }
                //该字母首次出现的位置
                if (position != -1) {
                    listView.setSelection(position);
                } else if (s.contains("#")) {
                    listView.setSelection(0);
                }
            }
        });

        // 点击已选人员取消选中
        headAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // update stored pos when the person was picked, and it indexes persons. During a
                // search the matching search row is unchecked too; then the pick is dropped and
                // the counter and both lists refresh.
                GroupPersonBean bean = selectedPersons.get(position);
                int pos = bean.getPos();
                if (filteredPersons.size() == 0) {
                    persons.get(pos).setChecked(false);
                } else {
                    int selpos = filteredPersons.indexOf(persons.get(pos));
                    if (selpos >= 0) filteredPersons.get(selpos).setChecked(false);
                    persons.get(pos).setChecked(false);
                }
                selectedPersons.remove(position);
                headAdapter.notifyDataSetChanged();
                ReviewCroupActivity.this.adapter.notifyDataSetChanged();
                confirmView.setText("确定(" + selectedPersons.size() + ")");
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each text change rebuilds the hits from the full roster by substring match on
                // the name, e.g. typing "李" keeps every name containing it, and installs a new
                // adapter over the hits.
                filteredPersons.clear();
                if (s.length() > 0) {
                    String name = searchEdit.getText().toString().trim();
                    for (GroupPersonBean person : persons) {
                        if (person.getName().contains(name)) filteredPersons.add(person);
                        adapter = new ReviewAdapter(ReviewCroupActivity.this, filteredPersons, ReviewCroupActivity.this, null);
                        listView.setAdapter(adapter);
                    }
                } else {
                    // Clearing the text shows the full roster again, and the now-empty
                    // filteredPersons tells update that no search is active.
                    adapter = new ReviewAdapter(ReviewCroupActivity.this, persons, ReviewCroupActivity.this, null);
                    listView.setAdapter(adapter);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReviewCroupActivity.this, ClassGroupManagerActivity.class);
                // The picks are returned under the same "showlist" key this screen reads on entry.
                intent.putExtra("showlist", (Serializable) selectedPersons);
                // The roster and its checked flags replace the shared cache so the next visit
                // skips the request. The back button skips this step and leaves the cache as it
                // was.
                AppConfig.groupPersonList.clear();
                AppConfig.groupPersonList.addAll(persons);
                ReviewCroupActivity.this.setResult(RESULT_OK, intent);
                ReviewCroupActivity.this.finish();
            }
        });
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReviewCroupActivity.this.finish();
            }
        });
    }

    /**
     * The horizontal strip of picked names, backed directly by selectedPersons.
     */
    private class GroupHeadAdapter extends BaseQuickAdapter<GroupPersonBean, BaseViewHolder> {

        @Override
        protected void convert(BaseViewHolder helper, GroupPersonBean item) {
            bindName(helper, item);
        }

        public GroupHeadAdapter(@Nullable List<GroupPersonBean> data) {
            super(R.layout.poor_student_review_group_head_item, data);
        }

        protected void bindName(BaseViewHolder helper, GroupPersonBean person) {
            helper.setText(R.id.showname, person.getName());
        }
    }

    /**
     * Taps on the checkbox and on any other row view are handled the same way, through update.
     */
    @Override
    public void click(View v) {
        switch (v.getId()) {
            case R.id.checkbox: {
                this.update(v);
                break;
            }
            default: {
                this.update(v);
                break;
            }
        }
    }

    public void update(View view) {
        // The view's tag is its row position in whichever list the current adapter shows.
        int position = (Integer) view.getTag();
        GroupPersonBean person;
        // Without a search the row index is the roster index. With a search, pos is found with
        // indexOf so that the header strip can find the person in persons later.
        if (filteredPersons.size() == 0) {
            person = persons.get(position);
            person.setPos(position);
        } else {
            person = filteredPersons.get(position);
            person.setSelpos(position);
            person.setPos(persons.indexOf(person));
        }
        // Only people with sfsq 0 respond to taps. The selection changes before the flag flips, so
        // isChecked is still the old state: an unchecked person is added and a checked one
        // removed, e.g. with 2 picks, adding one shows "确定(3)".
        if (person.getSfsq() == 0) {
            if (person.isChecked()) {
                if (selectedPersons.contains(person)) {
                    selectedPersons.remove(person);
                    headAdapter.notifyDataSetChanged();
                }
            } else {
                selectedPersons.add(person);
                headAdapter.notifyDataSetChanged();
            }
            confirmView.setText("确定(" + selectedPersons.size() + ")");
            person.setChecked(!person.isChecked());
            LogUtils.logError("TAG", persons.size() + "");
            adapter.notifyDataSetChanged();
        }
    }

}
