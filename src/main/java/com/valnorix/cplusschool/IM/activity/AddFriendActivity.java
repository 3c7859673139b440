/*
 * Sends a friend request to the JID passed in the "user" extra. The request is an XMPP subscribe
 * presence carrying the typed message and the current user's ROLE_USERNAME in a FriendExtenstion.
 * After sending, it caches the contact in ContactManager.users and finishes with RESULT_OK.
 * initViews must run before setListener so that the buttons exist when listeners are attached.
 */
package com.valnorix.cplusschool.IM.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.cplusschool.IM.beans.FriendExtenstion;
import com.valnorix.cplusschool.IM.beans.UserInfoBean;
import com.valnorix.cplusschool.IM.manager.ContactManager;
import com.valnorix.cplusschool.IM.util.XmppManager;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.activity.BaseActivity;

import edu.cn.sdutcmCSchool.R;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Presence;

public class AddFriendActivity extends BaseActivity implements View.OnClickListener{

    private String friendJid="";
    private EditText messageInput,commonInput;
    private ImageView returnButton;
    private TextView sendButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_friend_request_add);
        initViews();
    }

    private void initViews() {
        // The target JID comes only from the launching intent, and it is used unchanged as the
        // presence recipient and as the cache key.
        friendJid=getIntent().getStringExtra("user");
        returnButton=(ImageView) findViewById(R.id.iv_friend_request_return);
        sendButton=(TextView) findViewById(R.id.iv_friend_request_send);
        messageInput=(EditText) findViewById(R.id.et_friend_request_content);
        commonInput=(EditText) findViewById(R.id.et_friend_request_common);
        // setListener is called here, after every findViewById, because it dereferences
        // returnButton and sendButton.
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();
        returnButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
    }

    /**
     * 点击事件
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_friend_request_return:
                finish();
                break;

            case R.id.iv_friend_request_send:
                sendFriendRequest(friendJid);
                break;

            default:
                break;
        }
    }

    /**
     * 发送订阅消息
     * @param friendUser
     */
    private void sendFriendRequest(String friendUser) {
        // Only messageInput is read; the text goes into the extension rather than into the
        // presence itself.
        String message=messageInput.getText().toString();
        XMPPConnection connection= XmppManager.getInstance().getConnection();
        Presence presence = new Presence(Presence.Type.subscribe);
        presence.setTo(friendUser);
        FriendExtenstion extenstion = new FriendExtenstion();
        extenstion.setMsgText(message);
        SharePreferenceUtils preferenceUtils=new SharePreferenceUtils(this);
        // The sender's display name is ROLE_USERNAME from preferences, and it falls back to an
        // empty string when unset.
        extenstion.setFromNameText(preferenceUtils.getString("ROLE_USERNAME",""));
        presence.addExtension(extenstion);
        connection.sendPacket(presence);

        //更新联系人
        UserInfoBean userInfoBean= ContactManager.getInstance(this).getUserInfo(friendUser);
        ContactManager.getInstance(this).users.put(friendUser, userInfoBean);

        ToastHelper.getInstance().showToast(this, "添加好友请求已发送");
        // RESULT_OK lets the caller react to a sent request; the return button finishes without
        // setting a result.
        setResult(RESULT_OK);
        finish();
    }
}
