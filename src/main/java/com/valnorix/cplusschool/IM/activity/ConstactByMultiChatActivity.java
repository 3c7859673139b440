/*
 * Shows the users passed in by the caller as a serialized "list" extra in a grid, with their count
 * in the header, and opens a contact's detail screen when a cell is tapped. onCreate sets the
 * layout and calls init. init binds the views, attaches the listeners and then loads the list. The
 * click listener reads userList only when a cell is tapped, and by then getData has set it.
 */
package com.valnorix.cplusschool.IM.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.cplusschool.IM.adapter.UserAdapter;
import com.valnorix.cplusschool.IM.beans.UserBean;
import com.valnorix.cplusschool.activity.BaseActivity;

import edu.cn.sdutcmCSchool.R;

import java.util.List;

public class ConstactByMultiChatActivity extends BaseActivity {

    private ImageView backView;

    private TextView countText;

    private GridView gridView;

    /**
     * Users received from the launching intent. It stays null when no "list" extra was sent, and
     * then the grid gets no adapter and the count is not set.
     */
    private List<UserBean> userList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.constact_multichat_all);
        init();
    }

    @Override
    protected void init() {
        super.init();
        backView = (ImageView) findViewById(R.id.iv_multi_chat_constact_return);
        countText = (TextView) findViewById(R.id.tv_multi_chat_constact_all);
        gridView = (GridView) findViewById(R.id.gv_multi_chat_constact_all);
        setListener();
        getData();
    }

    @Override
    protected void getData() {
        super.getData();
        userList = (List<UserBean>) getIntent().getSerializableExtra("list");
        if (userList != null) {
            // For example, a list of five users gives the header text "(5)".
            countText.setText("(" + userList.size() + ")");
            gridView.setAdapter(new UserAdapter(ConstactByMultiChatActivity.this, userList, true));
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ConstactByMultiChatActivity.this, ConstactDetailActivity.class);
                // The tapped position indexes the same list the adapter was built from, so it maps
                // to that user's JID, which is passed on as "userJid".
                intent.putExtra("userJid", userList.get(position).getJID());
                startActivity(intent);
            }
        });
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
