/*
 * Looks up one teacher in the local store by the teaNo extra, matching the XH field, and fills the
 * name, department, mobile and office phone. Tapping the mobile or office number calls it through
 * PhoneUtils, and the text button opens an SMS to the mobile. If no row matches, an empty
 * ContactsBean stands in, so the screen shows blanks rather than crashing. init has to run before
 * setListener, because the handlers read the teacher that init sets.
 */
package com.valnorix.cplusschool.TeacherContacts;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valnorix.cplusschool.Pedometer.core.LiteOrmManager;
import com.valnorix.cplusschool.Utils.PhoneUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.bean.ContactsBean;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

/**
 * A teacher of the kept address book (extra teaNo, the teacher's number XH): name, department and
 * phones; the mobile is called or texted, the office phone called.
 */
public class ContactsTeaDetailActivity extends ImmersiveBaseActivity {
    /**
     * Set once in init and read by the tap handlers. It is never null after init.
     */
    private ContactsBean teacher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contacts_tea_detail);
        // init must come first: the handlers in setListener use teacher and the views.
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        ((TextView) findViewById(R.id.tv_title)).setText("联系人详情");
        // Queries the local store only, with no network call. The result is used only by its first
        // row, so duplicates with the same XH are ignored.
        List<ContactsBean> found = LiteOrmManager.queryByField(ContactsBean.class, "XH", getIntent().getStringExtra("teaNo"));
        // An empty bean keeps every later getter call valid; its fields are unset, so the text
        // views show nothing.
        teacher = found.isEmpty() ? new ContactsBean() : found.get(0);
        ((TextView) findViewById(R.id.tv_tea_name)).setText(teacher.getXM());
        ((TextView) findViewById(R.id.tv_tea_department)).setText(teacher.getJTDZ());
        ((TextView) findViewById(R.id.tv_tea_phone)).setText(teacher.getSJH());
        ((TextView) findViewById(R.id.tv_tea_office_phone)).setText(teacher.getJTDH());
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
        findViewById(R.id.tv_tea_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // activity is the screen's context from the base class. An empty number is passed
                // to PhoneUtils as it is.
                PhoneUtils.callPhone(activity, teacher.getSJH());
            }
        });
        findViewById(R.id.tv_tea_office_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneUtils.callPhone(activity, teacher.getJTDH());
            }
        });
        findViewById(R.id.tv_tea_sms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with an smsto: URI opens a messaging app addressed to the mobile.
                // A null number gives the text "smsto:null".
                startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + teacher.getSJH())));
            }
        });
    }
}
