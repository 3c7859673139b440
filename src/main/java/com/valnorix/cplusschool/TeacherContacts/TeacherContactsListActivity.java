package com.valnorix.cplusschool.TeacherContacts;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.fragment.newplayground.fragment.TeaContactsListFragment;

import edu.cn.sdutcmCSchool.R;

/**
 * The teachers' address book (home function 22): the title bar with the function's name over the
 * address book of the contacts tab (TeaContactsListFragment: by department, by name, search).
 */
public class TeacherContactsListActivity extends ImmersiveBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_contacts_list);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("functionName"));
        getFragmentManager().beginTransaction().add(R.id.fl_tea_contacts, new TeaContactsListFragment()).commit();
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
    }
}
