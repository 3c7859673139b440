/*
 * Runs a search over every kept ContactsBean on each change of the trimmed search text and shows
 * the matches sorted by this package's PinyinComparator. The adapter and the click handler share
 * the found list: each search builds a new list, hands it to the adapter with updateData and
 * notifies. A tap on a row opens ContactsTeaDetailActivity with that teacher's XH as teaNo. An
 * empty search text clears the list.
 */
package com.valnorix.cplusschool.TeacherContacts;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valnorix.cplusschool.Pedometer.core.LiteOrmManager;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.bean.ContactsBean;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Searches the kept teachers' address book by name, pinyin or initials; a row opens the teacher.
 */
public class ContactsTeaSearcheActivity extends ImmersiveBaseActivity {
    private EditText searchEdit;
    private ListView listView;
    private ContactsTeaAdapter adapter;
    /**
     * Replaced, not cleared, on each search. The adapter gets the same reference, so a row
     * position indexes both.
     */
    private List<ContactsBean> found = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contacts_tea_search);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        ((TextView) findViewById(R.id.tv_title)).setText("搜索");
        searchEdit = (EditText) findViewById(R.id.et_tea_search);
        listView = (ListView) findViewById(R.id.lv_tea_search);
        // Starts with the empty list, so the screen opens with no rows.
        adapter = new ContactsTeaAdapter(this, found);
        listView.setAdapter(adapter);
    }

    /** The kept teachers whose name holds the text, or whose pinyin or initials hold it (any case). */
    private void search(String text) {
        // A fresh list on each call, passed to the adapter below, so adapter and click handler
        // never disagree on positions.
        found = new ArrayList<>();
        String lower = text.toLowerCase();
        // Empty text skips the query, so clearing the box shows no rows instead of every teacher.
        if (!text.isEmpty()) {
            for (ContactsBean teacher : LiteOrmManager.queryAll(ContactsBean.class)) {
                // The name match is case-sensitive on the raw text, while pinyin and initials are
                // compared in lower case. For example, typing "ZS" lowers to "zs" and matches
                // initials "ZS" or "zs".
                if (String.valueOf(teacher.getXM()).contains(text) || String.valueOf(teacher.getXMPY()).toLowerCase().contains(lower)
                        || String.valueOf(teacher.getPinYinHeadChar()).toLowerCase().contains(lower)) {
                    found.add(teacher);
                }
            }
        }
        // Uses this package's PinyinComparator for ContactsBean, so rows come out by letter, "#"
        // last, then by full pinyin.
        Collections.sort(found, new PinyinComparator());
        // updateData does not redraw, so the notify after it is needed.
        adapter.updateData(found);
        adapter.notifyDataSetChanged();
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
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so spaces alone count as empty and show nothing.
                search(s.toString().trim());
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent detailIntent = new Intent(activity, ContactsTeaDetailActivity.class);
                // found is the list the adapter shows, so the tapped position maps to that
                // teacher.
                detailIntent.putExtra("teaNo", found.get(position).getXH());
                startActivity(detailIntent);
            }
        });
    }
}
