/*
 * Keeps the working list of picked recipients in selectedList, which is handed to the four-column
 * grid adapter and put into every outgoing intent. The list starts filled from the incoming
 * "selectedList", and the box from "inputPhones", so a caller can reopen the screen with its
 * earlier picks. Adding persons sends the whole list to ShortMessageSelectListActivity, and on
 * RESULT_OK its contents are replaced in place with what comes back. The button sends the list and
 * the trimmed phone text in one of two ways. With skipType 1 it returns them as a result and
 * finishes. Otherwise it passes them, with the incoming "sendContent", to ShortMessageSendActivity
 * and stays open.
 */
package com.valnorix.cplusschool.shortMessages;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.shortMessages.adapter.ShortMessageSelectSendsAdapter;
import com.valnorix.cplusschool.shortMessages.bean.ShortMessageSelDepBean;
import com.valnorix.cplusschool.shortMessages.decoration.SpacingItemDecoration;

import edu.cn.sdutcmCSchool.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The recipients of a notice: the picked departments and people (a tap removes one), more picked
 * through ShortMessageSelectListActivity, and phone numbers typed in. From the send screen
 * (skipType 1) it returns "selectedList" and "inputPhones"; else it goes on to the send screen.
 */
public class ShortMessageSelectSendsListActivity extends ImmersiveBaseActivity {
    /**
     * Request code for the recipient picker. onActivityResult only acts on a result carrying this
     * code.
     */
    private static final int REQUEST_SELECT = 0x1301;
    private List<ShortMessageSelDepBean> selectedList;
    private ShortMessageSelectSendsAdapter adapter;
    private EditText phonesEdit;
    private int skipType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.short_message_select_sends);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        skipType = getIntent().getIntExtra("skipType", 0);
        ((TextView) findViewById(R.id.tv_title)).setText("选择接收人");
        TextView nextText = (TextView) findViewById(R.id.tv_next);
        nextText.setVisibility(View.VISIBLE);
        nextText.setText(skipType == 1 ? "确定" : "下一步");
        // A new ArrayList filled from the extra, so changes here stay in this screen's list until
        // it is sent on.
        selectedList = new ArrayList<>();
        List<ShortMessageSelDepBean> given = (List<ShortMessageSelDepBean>) getIntent().getSerializableExtra("selectedList");
        if (given != null) {
            selectedList.addAll(given);
        }
        phonesEdit = (EditText) findViewById(R.id.et_msg_phones);
        phonesEdit.setText(getIntent().getStringExtra("inputPhones"));
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rlv_msg_selected);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.addItemDecoration(new SpacingItemDecoration(10));
        adapter = new ShortMessageSelectSendsAdapter(selectedList);
        recyclerView.setAdapter(adapter);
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
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                adapter.removeItem(position);
            }
        });
        findViewById(R.id.rl_msg_add_persons).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShortMessageSelectSendsListActivity.this, ShortMessageSelectListActivity.class);
                // The cast holds because selectedList is an ArrayList. The picker seeds its map
                // from this list.
                intent.putExtra("selectedList", (Serializable) selectedList);
                startActivityForResult(intent, REQUEST_SELECT);
            }
        });
        findViewById(R.id.tv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = skipType == 1 ? new Intent()
                        : new Intent(ShortMessageSelectSendsListActivity.this, ShortMessageSendActivity.class);
                intent.putExtra("selectedList", (Serializable) selectedList);
                // The phone text goes on trimmed but otherwise as typed, and no parsing happens
                // here.
                intent.putExtra("inputPhones", phonesEdit.getText().toString().trim());
                if (skipType == 1) {
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // Only the onward path carries the text. It is read from this screen's own
                    // incoming intent, so it is null if the caller passed none.
                    intent.putExtra("sendContent", getIntent().getStringExtra("sendContent"));
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, another request code, a missing intent or a null list in the result
        // all leave the list unchanged.
        if (requestCode == REQUEST_SELECT && resultCode == RESULT_OK && data != null) {
            List<ShortMessageSelDepBean> picked = (List<ShortMessageSelDepBean>) data.getSerializableExtra("selectedList");
            if (picked != null) {
                // Cleared and refilled rather than reassigned, so the list object that init handed
                // to the adapter stays the one in use.
                selectedList.clear();
                selectedList.addAll(picked);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
