/*
 * Shows one contact's details from the intent extras "jname", "pname" and "phoneNum", with the
 * school icon URL read from preferences. Call, copy and save-to-contacts actions go through
 * PhoneUtils. Call uses the phone extra, while copy and save read the number shown on screen.
 * getData hands a single task, whose callbacks only defer to their supers, to the a_2 runner.
 */
package com.valnorix.cplusschool.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.c.a_2;
import com.ab.c.b;
import com.ab.c.d;
import com.valnorix.cplusschool.Utils.GlideImageLoader;
import com.valnorix.cplusschool.Utils.PhoneUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;

import edu.cn.sdutcmCSchool.R;

public class PhoneDetailActivity extends ImmersiveBaseActivity {

    private ImageView returnButton;
    private TextView jobText;
    private TextView addressText;
    private TextView phoneText;
    private ImageView logoImage;
    private RelativeLayout callLayout;
    private RelativeLayout copyLayout;
    private RelativeLayout saveLayout;
    private SharePreferenceUtils preferences;
    /**
     * Shown in the address field and passed to saveContact as its third argument.
     */
    private String personName = null;
    private String jobName = null;
    private String phoneNumber = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_detail);
        init();
    }

    @Override
    protected void init() {
        super.init();
        preferences = new SharePreferenceUtils(this);
        // Missing extras leave these fields null; the text views then show nothing, and call
        // receives null.
        personName = getIntent().getStringExtra("pname");
        phoneNumber = getIntent().getStringExtra("phoneNum");
        jobName = getIntent().getStringExtra("jname");
        logoImage = (ImageView) findViewById(R.id.iv_phone_c_logo);
        returnButton = (ImageView) findViewById(R.id.iv_return);
        ((TextView)findViewById(R.id.tv_title)).setText("详情");
        jobText = (TextView) findViewById(R.id.tv_phone_job);
        addressText = (TextView) findViewById(R.id.tv_phone_address);
        phoneText = (TextView) findViewById(R.id.tv_phone);
        String schoolIcon = preferences.getString("schoolIconUrl", "");
        GlideImageLoader.getInstance().displayCircleImage(PhoneDetailActivity.this,
                schoolIcon,logoImage);
        jobText.setText(jobName);
        // The address field shows the person's name, not an address.
        addressText.setText(personName);
        phoneText.setText(phoneNumber);


        callLayout = (RelativeLayout) findViewById(R.id.rl_call);

        copyLayout = (RelativeLayout) findViewById(R.id.rl_phone_copy);

        saveLayout = (RelativeLayout) findViewById(R.id.rl_phone_save);

        // Listeners are attached after every layout lookup above, because they dereference
        // callLayout, copyLayout and saveLayout.
        setListener();
        getData();
    }

    @Override
    protected void getData() {
        super.getData();
        a_2 runner = a_2.a();
        b task = new b();
        // Both overridden callbacks only call super, so the task adds nothing beyond the default
        // behaviour of d.
        task.a(new d() {
            @Override
            public void c() {
                super.c();
            }

            @Override
            public void d() {
                super.d();
            }
        });
        // The runner receives an array holding this one task.
        runner.execute(new b[]{task});
    }

    @Override
    protected void setListener() {
        super.setListener();
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the raw phone extra, which may be null, rather than the displayed text.
                PhoneUtils.call(PhoneDetailActivity.this, phoneNumber);
            }
        });
        copyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the displayed text, so a missing extra copies an empty string rather than
                // null.
                String text = phoneText.getText().toString();
                PhoneUtils.copy(PhoneDetailActivity.this, text);
            }
        });
        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes job name, person name and displayed number, in the order saveContact
                // takes them.
                PhoneUtils.saveContact(PhoneDetailActivity.this, jobName, personName, phoneText.getText().toString());
            }
        });
    }
}
