package com.valnorix.cplusschool.TeacherContacts;

import android.os.Bundle;

import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.fragment.newplayground.fragment.TeaContactsListFragment;

import edu.cn.sdutcmCSchool.R;

/**
 * The teachers' address book (home function 22): the address book of the contacts tab
 * (TeaContactsListFragment: its title bar with search, by department, by name).
 */
public class TeacherContactsListActivity extends ImmersiveBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_contacts_list);
        init();
    }

    @Override
    protected void init() {
        super.init();
        if (getFragmentManager().findFragmentById(R.id.fl_tea_contacts) == null) {
            getFragmentManager().beginTransaction().add(R.id.fl_tea_contacts, new TeaContactsListFragment()).commit();
        }
    }
}
