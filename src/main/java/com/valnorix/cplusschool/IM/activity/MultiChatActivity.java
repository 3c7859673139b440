/*
 * Shows one group chat conversation. It pages messages stored locally for this room and user, lets
 * the user type text, pick emoji from a paged face grid, or send pictures, and stores each
 * outgoing message locally before or alongside sending it to the group. onCreate loads the face
 * list and binds views, then init reads the room jid, registers a local broadcast receiver and
 * loads the newest page; pulling the header prepends older pages, using offset as the count of
 * rows already shown. Outgoing text is stored and shown at once, then sent, while images are
 * compressed and uploaded over HTTP, and only a URL from the JSON reply leads to storing and
 * sending them. msgList, imageList, imagePosition and offset are shared by every loading and
 * sending path and are kept in step by each of them.
 */
package com.valnorix.cplusschool.IM.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.c.a_2;
import com.ab.c.b;
import com.ab.c.d;
import com.ab.view.pullview.AbPullToRefreshView;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.model.ColumnsValue;
import com.valnorix.cplusschool.IM.adapter.FaceVPAdapter;
import com.valnorix.cplusschool.IM.adapter.MultiChatListViewAdapter;
import com.valnorix.cplusschool.IM.beans.FileExtenstion;
import com.valnorix.cplusschool.IM.beans.Msg;
import com.valnorix.cplusschool.IM.beans.Session;
import com.valnorix.cplusschool.IM.beans.TextExtenstion;
import com.valnorix.cplusschool.IM.manager.GroupChatManager;
import com.valnorix.cplusschool.IM.manager.VCardManager;
import com.valnorix.cplusschool.IM.state.ChatState;
import com.valnorix.cplusschool.IM.util.ChatSender;
import com.valnorix.cplusschool.IM.util.FaceHelper;
import com.valnorix.cplusschool.IM.util.JidUtils;
import com.valnorix.cplusschool.IM.util.TimeUtils;
import com.valnorix.cplusschool.Pedometer.bean.GroupBean;
import com.valnorix.cplusschool.Pedometer.core.LiteOrmManager;
import com.valnorix.cplusschool.PhotoWall.SelectPhoto.SelectPhotoActivity;
import com.valnorix.cplusschool.Utils.Base64Utils;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.ImageCaptureHelper;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.Utils.DeviceUtils;
import com.valnorix.cplusschool.Utils.FileUtils;
import com.valnorix.cplusschool.Utils.HttpUtils;
import com.valnorix.cplusschool.Utils.BitmapUtils;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.activity.BaseActivity;
import com.valnorix.cplusschool.common.AppConfig;

import edu.cn.sdutcmCSchool.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.packet.VCard;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as its own click listener for the header and input buttons, and as the pull view's
 * header refresh listener, which routes a pull to onHeaderRefresh.
 */
public class MultiChatActivity extends BaseActivity implements View.OnClickListener, AbPullToRefreshView.b {

    private ImageView returnButton, setButton, faceButton, picButton, cameraButton;
    private ListView chatListView;
    private TextView titleView;
    private LinearLayout faceDotsContainer, faceContainer;
    private ViewPager faceViewPager;

    private EditText inputEdit;
    private TextView sendButton;
    /**
     * chatJid is the room jid from the intent's "jid" extra, and myJid comes from the "myJid"
     * preference, defaulting to an empty string; both are the filter keys of every page query and
     * are stamped on every message built here.
     */
    private String chatJid, myJid;

    /**
     * Messages in display order, oldest first; reloadMessages replaces it with a fresh query
     * result, while the other paths only append to it or prepend to it.
     */
    private List<Msg> msgList;
    private SharePreferenceUtils prefs;
    private MultiChatListViewAdapter chatAdapter;
    private boolean isSent;
    public static final int PULL_TO_REFRESH_DOWN = 0x111; // 下拉刷新
    private Msg currentMsg;
    private UpdateReceiver updateReceiver;
    /**
     * The user's own card, filled in by init's first callback; while it is still null,
     * buildMessage leaves the head path unset.
     */
    private VCard vCard;

    private AbPullToRefreshView pullRefreshView;
	private List<Map<String, String>> faceList;
    private List<View> faceViews = new ArrayList<View>();

    /**
     * The room's group record, used for the title and the session name; when it is null the
     * session falls back to the user name part of chatJid.
     */
    private GroupBean group;

    private static final int IMAGE_REQUEST_CODE = 500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.multi_chat);
        // The face list is loaded before init runs because initFaceGrid, called from init, splits
        // it into pages.
        faceList = FaceHelper.getInstance().getFaceList(this);
        initViews();
        init();
    }

    protected void initViews() {
        prefs = new SharePreferenceUtils(this);

        pullRefreshView = (AbPullToRefreshView) this.findViewById(R.id.mPullRefreshView);
        pullRefreshView.setOnHeaderRefreshListener(this);
        pullRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
        // Only the header pull is used, so older history arrives from the top and nothing is
        // loaded from the bottom.
        pullRefreshView.setLoadMoreEnable(false);

        chatListView = (ListView) findViewById(R.id.lv_chat_list);
        inputEdit = (EditText) findViewById(R.id.input_sms);
        sendButton = (TextView) findViewById(R.id.send_sms);

        faceButton = (ImageView) findViewById(R.id.image_face);
        faceContainer = (LinearLayout) findViewById(R.id.chat_face_container);
        faceViewPager = (ViewPager) findViewById(R.id.face_viewpager);
        faceViewPager.setOnPageChangeListener(new PageChangeListener());
        faceDotsContainer = (LinearLayout) findViewById(R.id.face_dots_container);
        faceDotsContainer = (LinearLayout) findViewById(R.id.face_dots_container);

        picButton = (ImageView) findViewById(R.id.tv_pic);
        cameraButton = (ImageView) findViewById(R.id.tv_camera);

        returnButton = (ImageView) findViewById(R.id.iv_multi_chat_return);
        titleView = (TextView) findViewById(R.id.tv_multi_chat_title);
        setButton = (ImageView) findViewById(R.id.iv_multi_chat_set);
    }

    @Override
    protected void init() {
        super.init();

        chatJid = getIntent().getStringExtra("jid");
        SharePreferenceUtils util = new SharePreferenceUtils(this);
        myJid = util.getString("myJid", "");
        // Records which room is open; onDestroy resets it to an empty string.
        ChatState.currentChatJid = chatJid;

        // The group and card lookups happen in the first callback, and the second callback only
        // reads what the first stored in the fields, setting the title when a group was found.
        a_2 task = a_2.a();
        b item = new b();
        item.a(new d() {
            @Override
            public void c() {
                super.c();
                group = GroupChatManager.getInstance().getGroup(chatJid);
                vCard = VCardManager.getInstance().getVCard(myJid);
            }

            @Override
            public void d() {
                super.d();
                if (group != null) {
                    titleView.setText(group.getGROUPNAME());
                }
            }
        });
        task.execute(new b[]{item});

        updateReceiver = new UpdateReceiver();
        IntentFilter lIntentFilter = new IntentFilter("com.android.im.msgoper");
        // Listens for the "com.android.im.msgoper" action; registered here and unregistered in
        // onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, lIntentFilter);
        chatAdapter = new MultiChatListViewAdapter(this);
        chatListView.setAdapter(chatAdapter);

        msgList = new ArrayList<Msg>();
        // The list must exist and the adapter must already be attached before the first load,
        // because reloadMessages clears msgList and pushes its results into chatAdapter.
        reloadMessages();
        initFaceGrid();
        setListener();
    }

    /**
     * imageList holds the image paths of the shown messages in list order, and imagePosition maps
     * a message's list position to its index in imageList, so a row position can be turned into an
     * index among all images.
     */
    public ArrayList<String> imageList = new ArrayList<>();
    public HashMap<Integer, Integer> imagePosition = new HashMap<>();

    /**
     * Rebuilds the view from one page: messages of this room addressed to myJid, ordered by msgId
     * descending, starting at row offset and limited to pageSize. Both callers run it with offset
     * at 0, so it shows the newest ten rows and drops any older pages loaded by pulls.
     */
    private void reloadMessages() {
        msgList.clear();

        msgList = LiteOrmManager.query(new QueryBuilder<Msg>(Msg.class).whereEquals("fromRoom", chatJid).whereAppendAnd().whereEquals("toUser",
                myJid).appendOrderDescBy("msgId").limit(offset, pageSize));
        // Every loaded row is written back with isReaded set to "1", so opening or paging the chat
        // marks those messages read.
        LiteOrmManager.update(msgList, new ColumnsValue(new String[]{"isReaded"}, new Object[]{"1"}));
        // The query returns newest first; reversing puts the oldest at the top and the newest at
        // the bottom, where the list is scrolled to.
        Collections.reverse(msgList);
        if (imageList != null) {
            imageList.clear();
        }
        if (imagePosition != null) {
            imagePosition.clear();
        }
        // Example: types 1, 3, 1, 2 at positions 0 to 3 give imageList two paths and imagePosition
        // {1=0, 3=1}; text rows get no entry.
        int position = 0;
        int index = 0;
        for (Msg msg : msgList) {
            if (msg.getType() == 2 || msg.getType() == 3) {
                imageList.add(msg.getImgPath());
                imagePosition.put(position, index);
                index++;
            }
            position++;
        }
        // offset now counts the rows shown, so the next pull starts right after them, for example
        // at 10 after the first page.
        offset = msgList.size();
        chatAdapter.setImageList(imageList);
        chatAdapter.setImagePosition(imagePosition);
        chatAdapter.setMsgList(msgList);
        chatAdapter.notifyDataSetChanged();
        chatListView.setSelection(msgList.size());
        // 更新会话
        Session session = LiteOrmManager.queryById(chatJid, Session.class);
        if (session != null) {
            // 更新session的未读消息数目
            session.setNotReadCount(0L);
            LiteOrmManager.save(session);
        }
        // Announces on "com.android.im.addfriend" that session data changed, here the cleared
        // unread count.
        Intent addIntent = new Intent("com.android.im.addfriend");
        addIntent.putExtra("update", true);
        LocalBroadcastManager.getInstance(this).sendBroadcast(addIntent);
    }

    /**
     * Pages backwards: with offset rows already shown, the same descending query skips them and
     * takes the next pageSize older rows. Example with 25 stored rows and contiguous ids: the
     * first load shows ids 16 to 25 (offset 10), a pull adds 6 to 15 (offset 20), another adds 1
     * to 5 (offset 25), and a further pull returns an empty list and changes nothing visible.
     */
    private void loadOlderMessages() {
        final List<Msg> list = LiteOrmManager.query(new QueryBuilder<Msg>(Msg.class).whereEquals("fromRoom", chatJid).whereAppendAnd().whereEquals(
                "toUser", myJid).appendOrderDescBy("msgId").limit(offset, pageSize));
        LiteOrmManager.update(list, new ColumnsValue(new String[]{"isReaded"}, new Object[]{"1"}));
        Collections.reverse(list);
        // The adapter keeps its own item count, raised here by the number of prepended rows.
        chatAdapter.setItemCount(chatAdapter.getCount() + list.size());
        msgList.addAll(0, list);
        if (imageList != null) {
            imageList.clear();
        }
        if (imagePosition != null) {
            imagePosition.clear();
        }
        // The image index is rebuilt over the whole list because prepending shifts every existing
        // position by list.size().
        int position = 0;
        int index = 0;
        for (Msg msg : msgList) {
            if (msg.getType() == 2 || msg.getType() == 3) {
                imageList.add(msg.getImgPath());
                imagePosition.put(position, index);
                index++;
            }
            position++;
        }
        offset = msgList.size();
        chatAdapter.setImageList(imageList);
        chatAdapter.setImagePosition(imagePosition);
        chatAdapter.notifyDataSetChanged();
        // After prepending n rows, the row that was on top is now at index n, so selecting it
        // keeps the reading place instead of jumping to the oldest message; the same selection is
        // posted again so it also applies after the list has laid out the new rows.
        chatListView.setSelection(list.size());
        chatListView.post(new Runnable() {
            @Override
            public void run() {
                chatListView.setSelection(list.size());
            }
        });
    }

    /**
     * 初始化表情列表
     */
    private void initFaceGrid() {
        // FaceHelper computes the page count from the face total with the arguments 6 and 4; each
        // page gets one 16 by 16 pixel dot in the dots row, whose id is its page index.
        int gvcount = FaceHelper.getInstance().getPageCount(faceList.size(), 6, 4);
        for (int i = 0; i < gvcount; i++) {
            faceViews.add(FaceHelper.getInstance().createFacePage(this, i, faceList, 6, 4, inputEdit));
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(16, 16);
            faceDotsContainer.addView(createDotView(i), lp);
        }

        FaceVPAdapter mVpAdapter = new FaceVPAdapter(faceViews);
        faceViewPager.setAdapter(mVpAdapter);
        // Marks the first dot to match the pager's starting page; onPageSelected moves the mark
        // after that.
        faceDotsContainer.getChildAt(0).setSelected(true);
    }

    /**
     * 添加表情页对应的小圆点
     */
    private ImageView createDotView(int position) {
        // Each dot is taken from a freshly inflated dot_image layout, and its id is set to the
        // page index it stands for.
        ImageView view = (ImageView) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dot_image, null).findViewById(R.id.face_dot);
        view.setId(position);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_multi_chat_return:
                finish();
                break;
            case R.id.iv_multi_chat_set:
                Intent intent = new Intent(this, SetMultiChatActivity.class);
                intent.putExtra("jid", chatJid);
                startActivity(intent);
                break;
            case R.id.send_sms:
                // Only an empty input is rejected; text made only of spaces is still sent.
                if (TextUtils.isEmpty(inputEdit.getText().toString())) {
                    return;
                }

                sendTextMessage();
                break;
            case R.id.input_sms:
                if (faceContainer.getVisibility() == View.VISIBLE) {
                    faceContainer.setVisibility(View.GONE);
                }
                break;
            case R.id.image_face:
                if (faceContainer.getVisibility() == View.GONE) {
                    // 先清空，防止焦点问题
                    inputEdit.clearFocus();
                    DeviceUtils.hideKeyboardForView(inputEdit);
                    // The focus listener hides the panel on any focus change, so focus is cleared
                    // before the panel is shown; showing it first would let that listener hide it
                    // again.
                    faceContainer.setVisibility(View.VISIBLE);
                    faceButton.setSelected(true);
                } else {
                    faceContainer.setVisibility(View.GONE);
                    faceButton.setSelected(false);
                }
                break;
            case R.id.tv_pic:
                faceButton.setSelected(false);
                Intent pic = new Intent(this, SelectPhotoActivity.class);
                // The picker allows at most three pictures and gets ISSHOWCARA set to false.
                pic.putExtra("maxImgCount", 3);
                pic.putExtra(SelectPhotoActivity.ISSHOWCARA, false);
                startActivityForResult(pic, IMAGE_REQUEST_CODE);
                break;
            case R.id.tv_camera:
                faceButton.setSelected(false);
                ImageCaptureHelper.takePhoto(this, false);
                break;
            default:
                break;
        }

    }

    private int pageIndex = 0;

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // Runs the older-page query directly in this callback, then calls the pull view's b().
        loadOlderMessages();
        pullRefreshView.b();
    }

    /**
     * 初始化监听器
     */
    @Override
    protected void setListener() {
        super.setListener();
        faceButton.setOnClickListener(this);
        picButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        returnButton.setOnClickListener(this);
        setButton.setOnClickListener(this);

        // Any focus change, gained or lost, closes the face panel and clears the face button's
        // selected state.
        inputEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                faceContainer.setVisibility(View.GONE);
                faceButton.setSelected(false);
            }
        });
        /**
          * 滑动监听时，如果手指抬起，view不滚动，即认为是选中文本了，就应该中断handler
         *手指按下的时候也应该中断handler，因为按下也有可能是准备滑动
         */
        chatListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // SCROLL_STATE_FLING hits default and leaves the adapter's loading state
                // unchanged.
                switch (scrollState) {
                    // Both handled states first drop everything queued on the adapter's handler
                    // and mark it not running; they differ only in the load flag, which is true
                    // when the list is idle and false while a finger drags it.
                    case SCROLL_STATE_IDLE:
                        //不滑动时，让handler做最后加载
                        chatAdapter.handler.removeCallbacksAndMessages(null);
                        chatAdapter.setHandlerRunning(false);
                        chatAdapter.setLoadEnabled(true);
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        //滑动时，中断handler
                        chatAdapter.handler.removeCallbacksAndMessages(null);
                        chatAdapter.setHandlerRunning(false);
                        chatAdapter.setLoadEnabled(false);
                        // Dragging the list also hides the keyboard.
                        DeviceUtils.hideKeyboardForView(inputEdit);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
            }
        });
    }

    // 创建消息实体
    private Msg buildMessage(String content, int type, String imgPath) {
        // Builds an outgoing group message whose fromRoom and toUser are chatJid and myJid, the
        // same keys the page queries filter on, so a sent message is found again on reload; the
        // date uses "yyyy-MM-dd HH:mm:ss", the sender label is "我" and chatType is
        // "msg_type_group".
        String date = TimeUtils.format(Calendar.getInstance(), "yyyy-MM-dd HH:mm:ss");
        Msg msg = new Msg();
        msg.setFromRoom(chatJid);
        msg.setFromUser(chatJid);
        msg.setToUser(myJid);
        msg.setType(type);
        if (imgPath != "") {
            msg.setImgPath(imgPath);
        }
        // When the user's card is loaded and carries an avatar, the avatar is written out through
        // FileUtils.saveAvatar for each message built, and the returned path becomes the head
        // path.
        if (vCard != null && vCard.getAvatar() != null) {
            msg.setHeadPath(FileUtils.saveAvatar(vCard.getAvatar(), myJid));
        }
        msg.setIsComing(1);
        msg.setContent(content);
        msg.setDate(date);
        msg.setBak1("我");
        msg.setChatType("msg_type_group");
        return msg;
    }

    /**
     * Writes a new Session for this room with the latest content, type and current time, named by
     * the group name or, without a group, by the user name part of chatJid, then broadcasts the
     * update.
     */
    private void saveSession(String type, String content) {
        Session session = new Session();
        session.setFrom(chatJid);
        session.setTo(myJid);
        if (group != null) {
            session.setUserName(group.getGROUPNAME());
        } else {
            session.setUserName(JidUtils.getUserName(chatJid));
        }
        session.setPersonName("我");

        session.setContent(content);
        session.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        session.setType(type);
        session.setJid(chatJid);
        session.setFriendHeadPath(VCardManager.getInstance().getAvatarPath(chatJid));
        LiteOrmManager.save(session);
        Intent addIntent = new Intent("com.android.im.addfriend");
        addIntent.putExtra("update", true);
        LocalBroadcastManager.getInstance(this).sendBroadcast(addIntent);
    }

    /**
     * 发送文字信息
     */
    protected void sendTextMessage() {
        // Order matters: the text is read before the field is cleared, the message is stored and
        // shown before the network send, and offset is raised to include the new row, so a later
        // pull does not fetch that row a second time.
        final String text = inputEdit.getText().toString();
        // recordMessage gets the user name parts of both jids, the text, and the values 2 and 1;
        // the image path passes 2 and 2 with the URL.
        ChatSender.getInstance().recordMessage(this, 2, JidUtils.getUserName(myJid), JidUtils.getUserName(chatJid), text, 1);

        inputEdit.setText("");
        currentMsg = buildMessage(text, 1, "");
        // insert's return value becomes msgId, the column every page query orders by.
        currentMsg.setMsgId(LiteOrmManager.insert(currentMsg));
        msgList.add(currentMsg);
        offset = msgList.size();
        saveSession("msg_type_group", text);
        chatAdapter.setItemCount(msgList.size());
        chatAdapter.setLoadEnabled(true);
        chatAdapter.notifyDataSetChanged();
        chatListView.setSelection(chatAdapter.getCount());
        a_2 task = a_2.a();
        b item = new b();
        item.a(new d() {
            private boolean sent;

            @Override
            public void c() {
                super.c();
                // The stanza is a groupchat message to the room that carries the text and a
                // TextExtenstion whose sender name is the ROLE_USERNAME preference, empty when
                // that preference is unset.
                Message msg = new Message(chatJid, Message.Type.groupchat);
                msg.setBody(text);
                TextExtenstion textExtenstion = new TextExtenstion();
                textExtenstion.setFromNameText(prefs.getString("ROLE_USERNAME", ""));
                msg.addExtension(textExtenstion);
                // sent belongs to this send only. The result is read in the
                // second callback right after being set here.
                sent = GroupChatManager.getInstance().sendMessage(context, chatJid, msg);
            }

            @Override
            public void d() {
                super.d();
                // A failed send only shows a toast; the message stays in the database and in the
                // list.
                if (!sent) {
                    ToastHelper.getInstance().show(MultiChatActivity.this, "发送失败");
                }
            }
        });
        task.execute(new b[]{item});
    }

    String uploadResult;

    // 上传图片
    private void uploadImage(final File file) {
        // Uploads one compressed file. The first callback posts it to the uploadUrl preference
        // joined with "upload_image.php?person=sport" and AppConfig.clientInfoQuery, and the
        // second parses the reply and, on success, sends the image message.
        a_2 task = a_2.a();
        b item = new b();
        item.a(new d() {
            String uploadResult;

            @Override
            public void c() {
                super.c();
                String newurl = prefs.getString("uploadUrl", "")
                        + "upload_image.php?person=sport" + AppConfig.clientInfoQuery;
                uploadResult = HttpUtils.uploadFile(newurl, file);

            }

            @Override
            public void d() {
                super.d();
                try {
                    LogUtils.debug("result", uploadResult);
                    JSONObject jsonObject = new JSONObject(uploadResult);
                    String code = jsonObject.getString("code");
                    // Either "0" or "0x000000" counts as success; the data field holds a JSON
                    // string that is parsed a second time to read IRIURL.
                    if (code.equals("0") || code.equals("0x000000")) {
                        JSONObject resultObj = new JSONObject(jsonObject.getString("data"));
                        String imgUrl = Function.getInstance().getString(resultObj, "IRIURL");
                        // Every "/thumb" is removed from the URL, so ".../thumb/a.jpg" becomes
                        // ".../a.jpg" before it is sent and stored.
                        imgUrl = imgUrl.replace("/thumb", "");
                        sendImageMessage(imgUrl, file.getName());
                    } else {
                        ToastHelper.getInstance().show(MultiChatActivity.this, "发送失败,请重试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastHelper.getInstance().show(MultiChatActivity.this, "发送失败,请重试");
                }
                // Called with only the activity after the success path, the error-code path and
                // the JSON failure path alike, matching the call made with the sending text before
                // the upload began.
                com.ab.d.e.a(MultiChatActivity.this);
            }
        });
        task.execute(new b[]{item});
    }

    /**
     * 发送图片信息
     */
    protected void sendImageMessage(final String imageUrl, final String fileName) {

        // Recorded before anything is sent, with the uploaded URL as content.
        ChatSender.getInstance().recordMessage(this, 2, JidUtils.getUserName(myJid), JidUtils.getUserName(chatJid), imageUrl, 2);

        a_2 task = a_2.a();
        b item = new b();
        item.a(new d() {
            private boolean sent;
            private Msg imageMsg;

            @Override
            public void c() {
                super.c();
                // The stored row has type 3, content "[image]" and the URL as its image path,
                // while the session and the sent body use "[图片]".
                imageMsg = buildMessage("[image]", 3, imageUrl);
                imageMsg.setMsgId(LiteOrmManager.insert(imageMsg));
                saveSession("msg_type_group", "[图片]");

                Message msg = new Message(chatJid, Message.Type.groupchat);
                msg.setBody("[图片]");
                // The URL, the file name and the sender name travel to the room in a
                // FileExtenstion.
                FileExtenstion fileExtenstion = new FileExtenstion();
                fileExtenstion.setUrlText(imageUrl);
                fileExtenstion.setNameText(fileName);
                fileExtenstion.setFromNameText(prefs.getString("ROLE_USERNAME", ""));
                msg.addExtension(fileExtenstion);
                sent = GroupChatManager.getInstance().sendMessage(context, chatJid, msg);
            }

            @Override
            public void d() {
                super.d();
                // The row and its image entry are added in both outcomes, at the last list
                // position: for example, with 11 rows and 4 images before, position 11 maps to
                // image index 4.
                msgList.add(imageMsg);
                offset = msgList.size();
                imageList.add(msgList.get(msgList.size() - 1).getImgPath());
                imagePosition.put(msgList.size() - 1, imageList.size() - 1);
                // Only a successful send raises the adapter's count and scrolls down; on failure a
                // toast is shown instead.
                if (sent) {
                    chatAdapter.setLoadEnabled(true);
                    chatAdapter.setItemCount(msgList.size());
                    chatAdapter.notifyDataSetChanged();
                    chatListView.setSelection(msgList.size());
                } else {
                    ToastHelper.getInstance().show(MultiChatActivity.this, "发送失败");
                }
            }
        });
        task.execute(new b[]{item});
    }

    /**
     * 接收消息的广播，只是针对本聊天窗口
     *
     */
    private class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only intents with update set to true trigger a reload; offset goes to 0 first so
            // reloadMessages fetches the newest page rather than the page after the rows already
            // shown.
            boolean update = intent.getBooleanExtra("update", false);
            if (update) {
                offset = 0;
                reloadMessages();
            }

        }
    }

    /**
     * 图片转Base64
     */
    public static String getImageBase64(String iamgePath) {
        // Loads the file as a compressed bitmap, compresses it again, and returns its bytes as a
        // Base64 string.
        Bitmap bit = BitmapUtils.loadCompressedBitmap(iamgePath);
        bit = BitmapUtils.compressBitmap(bit);

        byte[] bytes = BitmapUtils.bitmapToBytes(bit);
        return Base64Utils.encode(bytes);
    }
    /*=======================选择图片============================*/

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Each selected image, at most 3 per maxImgCount, is compressed and uploaded
                // separately. An image that cannot be compressed is skipped with a toast, and the
                // others are still sent.
                case IMAGE_REQUEST_CODE:
                    // The picker returns its paths in the "imgList" extra, and the single e.a call
                    // with the sending text covers the whole batch.
                    List<String> imgList = data.getStringArrayListExtra("imgList");
                    if (imgList != null && imgList.size() > 0) {
                        com.ab.d.e.a(this, 0, "图片正在发送...");
                        for (String imgPath : imgList) {
                            File file = BitmapUtils.compressImageToFile(imgPath);
                            if (file != null && file.isFile()) {
                                uploadImage(file);
                            } else {
                                ToastHelper.getInstance().show(this, "发送失败,换张图片试试");
                            }
                        }
                    }
                    break;
                case 803:
                    // This request's file path comes from ImageCaptureHelper.getResultUri; e.a is
                    // called with the sending text only once compression succeeds, and the failure
                    // path calls it with only the activity.
                    Uri uri = ImageCaptureHelper.getResultUri(requestCode, resultCode);

                    if (uri != null && uri.getPath() != null) {
                        File file = BitmapUtils.compressImageToFile(uri.getPath());
                        if (file != null && file.isFile()) {
                            com.ab.d.e.a(this, 0, "图片正在发送...");
                            uploadImage(file);
                        } else {
                            ToastHelper.getInstance().show(this, "换张图片试试");
                            com.ab.d.e.a(this);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Registered on the face pager in initViews; only page selection is handled.
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int postion) {
            // Clears every dot, then marks the one at the selected page index; dots were added in
            // page order, so index and page match.
            for (int i = 0; i < faceDotsContainer.getChildCount(); i++) {
                faceDotsContainer.getChildAt(i).setSelected(false);
            }

            // 设置选中页面点
            faceDotsContainer.getChildAt(postion).setSelected(true);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen drops focus from the input and hides the keyboard.
        inputEdit.clearFocus();
        DeviceUtils.hideKeyboardForView(inputEdit);
    }

    // 加载更多的偏移量
    private int offset = 0;
    /**
     * pageSize is the row limit of each query; offset counts the rows already in msgList and is
     * each query's starting row.
     */
    private int pageSize = 10;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown drops the message list, detaches the adapter, unregisters the receiver
        // registered in init and resets ChatState.currentChatJid, which init set to this room.
        msgList = null;
        chatAdapter.notifyDataSetChanged();
        chatListView.setAdapter(null);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
        ChatState.currentChatJid = "";
    }
}
