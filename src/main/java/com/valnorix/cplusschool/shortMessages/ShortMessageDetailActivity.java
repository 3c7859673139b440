/*
 * Fills the detail screen from the ShortMessageBean passed as the "shortMsgBean" extra and opens
 * recipient lists for that notice. init reads the bean before any view is filled, and every row
 * click later uses that same bean's id. The total shown is count_ok plus count_no: for example 12
 * sent and 3 failed shows 共15人, with 3人 in the failed row. Each of the three rows calls
 * openRecipients with its own type number and title. The back icon finishes.
 */
package com.valnorix.cplusschool.shortMessages;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ab.d.d;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.shortMessages.bean.ShortMessageBean;

import edu.cn.sdutcmCSchool.R;

/**
 * One notice ("shortMsgBean"): its text, send time and counts, and its recipients by status
 * (ShortMessageUnReplayListActivity: 1 not replied, 2 failed, 3 send details).
 */
public class ShortMessageDetailActivity extends ImmersiveBaseActivity {
    private ShortMessageBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.short_message_detail);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        // The caller must pass this extra, because the lines below read from it without a null
        // check. getContent and getId give an empty string for missing fields.
        bean = (ShortMessageBean) getIntent().getSerializableExtra("shortMsgBean");
        ((TextView) findViewById(R.id.tv_title)).setText("通知详情");
        ((TextView) findViewById(R.id.tv_msg_content)).setText(bean.getContent());
        ((TextView) findViewById(R.id.tv_msg_send_time)).setText(d.a(bean.getSendtime(), "yyyy-MM-dd HH:mm"));
        ((TextView) findViewById(R.id.tv_msg_total_count)).setText("共" + (bean.getCount_ok() + bean.getCount_no()) + "人");
        ((TextView) findViewById(R.id.tv_msg_fail_count)).setText(bean.getCount_no() + "人");
    }

    /**
     * Starts ShortMessageUnReplayListActivity with the given title, the isType number and this
     * notice's id as "shortMsgId". For example, the failed row passes 2 and "发送失败".
     */
    private void openRecipients(int isType, String title) {
        Intent intent = new Intent(this, ShortMessageUnReplayListActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("isType", isType);
        intent.putExtra("shortMsgId", bean.getId());
        startActivity(intent);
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
        findViewById(R.id.rl_msg_unreplay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRecipients(1, "未回复");
            }
        });
        findViewById(R.id.rl_msg_fail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRecipients(2, "发送失败");
            }
        });
        findViewById(R.id.rl_msg_send_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRecipients(3, "发送详情");
            }
        });
    }
}
