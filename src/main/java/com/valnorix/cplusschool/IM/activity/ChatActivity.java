/*
 * One-to-one chat screen with the friend whose JID arrives in the "jid" extra. It pages stored Msg
 * rows into a ChatListViewAdapter, sends text and uploaded images over the XMPP connection, and
 * offers an emoji pager. Every send first stores a Msg and a Session locally, then builds a Smack
 * Message whose extension carries the sender's ROLE_USERNAME. Images travel from picked path to
 * compressed file, then HTTP upload, then the returned URL, then sendImage. messages, imageList,
 * imagePosition and loadedCount are shared state: loadMessages rebuilds them, the send paths
 * append to them, and they must stay index-aligned.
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
import com.ab.c.d;
import com.ab.view.pullview.AbPullToRefreshView;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.valnorix.cplusschool.IM.adapter.ChatListViewAdapter;
import com.valnorix.cplusschool.IM.adapter.FaceVPAdapter;
import com.valnorix.cplusschool.IM.beans.FileExtenstion;
import com.valnorix.cplusschool.IM.beans.Msg;
import com.valnorix.cplusschool.IM.beans.Session;
import com.valnorix.cplusschool.IM.beans.TextExtenstion;
import com.valnorix.cplusschool.IM.manager.ContactManager;
import com.valnorix.cplusschool.IM.manager.VCardManager;
import com.valnorix.cplusschool.IM.state.ChatState;
import com.valnorix.cplusschool.IM.util.ChatSender;
import com.valnorix.cplusschool.IM.util.FaceHelper;
import com.valnorix.cplusschool.IM.util.JidUtils;
import com.valnorix.cplusschool.IM.util.MessageSender;
import com.valnorix.cplusschool.IM.util.TimeUtils;
import com.valnorix.cplusschool.IM.util.XmppManager;
import com.valnorix.cplusschool.PhotoWall.SelectPhoto.SelectPhotoActivity;
import com.valnorix.cplusschool.Pedometer.core.LiteOrmManager;
import com.valnorix.cplusschool.Utils.Base64Utils;
import com.valnorix.cplusschool.Utils.BitmapUtils;
import com.valnorix.cplusschool.Utils.DeviceUtils;
import com.valnorix.cplusschool.Utils.FileUtils;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.HttpUtils;
import com.valnorix.cplusschool.Utils.ImageCaptureHelper;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.activity.BaseActivity;
import com.valnorix.cplusschool.common.AppConfig;

import edu.cn.sdutcmCSchool.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.packet.VCard;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天界面
 **/
public class ChatActivity extends BaseActivity implements View.OnClickListener, AbPullToRefreshView.b{

	private LinearLayout faceContainer;//表情容器
	private ViewPager faceViewPager;//表情容器
	private ImageView faceButton,picButton,cameraButton; //添加表情
	private TextView titleView,sendButton;
	private ImageView returnButton;

	private EditText inputSms; //输入信息
	private ListView chatListView; //聊天信息列  表
	/**
	 * Registered in init and unregistered in onDestroy; it reloads the list whenever a
	 * "com.android.im.msgoper" broadcast carries update=true.
	 */
	private MessageReceiver messageReceiver;
	private SharePreferenceUtils prefs;

	private List<View> faceViews = new ArrayList<View>();//表情图标
	private List<Map<String, String>> faces;//表情数据
	private List<Msg> messages;//消息

	/**
	 * Row offset for the next page query; after every load or send it equals messages.size().
	 */
	private int loadedCount = 0;//已加载消息数
	private int pageSize = 15;//每页消息数

	private ChatListViewAdapter chatAdapter;
	private String myJid,friendJid;
	private String friendName;

	private VCard friendVCard,myVCard;
	private AbPullToRefreshView refreshView;

	/**
	 * Image paths or URLs of the image messages, in display order.
	 */
	public ArrayList<String> imageList=new ArrayList<String>();
	/**
	 * Maps a message's index in messages to its index in imageList.
	 */
	public HashMap<Integer, Integer> imagePosition=new HashMap<Integer, Integer>();
	/**
	 * Request code of the photo picker, matched in onActivityResult.
	 */
	private static int REQUEST_CODE_PICK_IMAGE =500; //从文件选取

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		prefs=new SharePreferenceUtils(this);
		// FaceHelper.faceList is a static cache; when it is already filled, no loading job is
		// started.
		faces=FaceHelper.faceList;
		if (faces==null||faces.size()==0) {
			loadFaces();
		}
		bindViews();
		init();
	}

	/**
	 * 加载表情数据
	 */
	private void loadFaces(){
		a_2 runner = a_2.a();
		com.ab.c.b job = new com.ab.c.b();
		job.a(new d() {
			@Override
			public void c() {
				super.c();
				try {
					// Waits 500 ms, then rechecks the shared cache and only loads faces itself if
					// the cache is still empty.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				faces=FaceHelper.faceList;
				if (faces==null||faces.size()==0) {
					faces= FaceHelper.getInstance().loadFaces(ChatActivity.this);
				}
			}

			@Override
			public void d() {
				super.d();
				// init also calls initFaceViews whenever faces is non-null, so the isEmpty check
				// keeps pages and dots from being added twice.
				if (faces!=null&&faceViews.isEmpty()) {
					initFaceViews();
				}
			}

		});
		runner.execute(job);
	}

	/**
	 * 绑定控件ID
	 */
	protected void bindViews() {
		myJid=new SharePreferenceUtils(this).getString("myJid", "");
		friendJid=getIntent().getStringExtra("jid");

		// Marks this friend as the open chat in the static ChatState; onDestroy resets it to "".
		ChatState.currentChatJid=friendJid;

		refreshView=(AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		// Only the pull-down header is used; through onHeaderRefresh it loads older pages.
		refreshView.setLoadMoreEnable(false);
		chatListView = (ListView) findViewById(R.id.lv_chat_list);
		inputSms = (EditText) findViewById(R.id.input_sms);
		sendButton=(TextView) findViewById(R.id.send_sms);
		faceButton = (ImageView) findViewById(R.id.image_face);
		faceContainer=(LinearLayout)findViewById(R.id.chat_face_container);//表情视图容器
		faceViewPager = (ViewPager) findViewById(R.id.face_viewpager);
		faceViewPager.setOnPageChangeListener(new FacePageListener());
		faceDotsContainer = (LinearLayout) findViewById(R.id.face_dots_container);   //表情页点
		faceDotsContainer = (LinearLayout) findViewById(R.id.face_dots_container);

		picButton=(ImageView) findViewById(R.id.tv_pic);
		cameraButton=(ImageView) findViewById(R.id.tv_camera);

		returnButton=(ImageView) findViewById(R.id.iv_chat_return);
		titleView=(TextView) findViewById(R.id.tv_chat_title);
	}

	/**
	 * 初始化资源 
	 */
	@Override
	protected void init() {
		super.init();

		a_2 runner = a_2.a();
		com.ab.c.b job = new com.ab.c.b();
		job.a(new d() {
			@Override
			public void c() {
				super.c();
				//friend信息，及头像
				friendVCard=VCardManager.getInstance().getVCard(friendJid);
				myVCard= VCardManager.getInstance().getVCard(myJid);
				friendName=getIntent().getStringExtra("userName");
			}

			@Override
			public void d() {
				super.d();
				titleView.setText(friendName);
			}
		});
		runner.execute(job);

		messageReceiver = new MessageReceiver();//注册消息广播
		IntentFilter filter = new IntentFilter("com.android.im.msgoper");
		LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, filter);

		chatAdapter = new ChatListViewAdapter(this);//聊天适配器
		chatListView.setAdapter(chatAdapter);

		// messages must exist before loadMessages. loadedCount is still 0 here, so the first page
		// holds the newest rows.
		messages = new ArrayList<Msg>();
		loadMessages(false);//加载消息
		// faces can be null while loadFaces is pending; in that case its job builds the pages
		// instead.
		if (faces!=null) {
			initFaceViews();//初始化表情
		}

		setListener();
	}

	/**
	 * 消息读取
	 */
	private void loadMessages(final boolean isloadmore) {
		// A non-loadmore call replaces the list. Callers reset loadedCount to 0 first, as the
		// receiver does, so the offset starts at the newest row.
		if (!isloadmore)
        messages.clear();

        //从数据库取出
		final List<Msg> msgList = LiteOrmManager.query(new QueryBuilder(Msg.class)
				.whereEquals("fromUser", friendJid)
				.whereAppendAnd()
				.whereEquals("toUser", myJid)
				.appendOrderDescBy("msgId")
				.appendOrderAscBy("date")
				.limit(loadedCount, pageSize));

		// Inserting each row at index 0 reverses the descending page to oldest-first and places it
		// above the messages already loaded.
		for (Msg m:msgList) {
			messages.add(0, m);
		}

		if (imageList!=null)
		imageList.clear();
		if (imagePosition!=null)
		imagePosition.clear();

		// Rebuilds the image index. Example: for [text, image(2), text, image(3)], imageList gets
		// 2 entries and imagePosition becomes {1:0, 3:1}.
		int i=0; //消息位置
		int j=0;
		for (Msg msg : messages) {
			if (msg.getType()==2||msg.getType()==3) {
				imageList.add(msg.getImgPath());
				imagePosition.put(i, j);
				j++;
			}
			i++;
		}

		refreshView.b();

		chatAdapter.setImageList(imageList);
		chatAdapter.setImagePosition(imagePosition);
		chatAdapter.setMessages(messages);

		// The next page query skips everything now loaded.
		loadedCount=messages.size();
		chatAdapter.setScrolling(false);
		chatAdapter.setAnimationEnabled(true);
		chatAdapter.notifyDataSetChanged();
		// After loading older messages, selecting msgList.size() keeps the message that was on top
		// in view. The selection is posted to the list so that it applies after the new rows are
		// laid out.
		if (isloadmore) {
			chatListView.post(new Runnable() {
				@Override
				public void run() {
					chatListView.setSelection(msgList.size());
				}
			});
		}else
		chatListView.setSelection(messages.size());

		//清除重置未读消息数
		Session session = LiteOrmManager.queryById(friendJid,Session.class);
		if (session != null) {
			session.setNotReadCount(0);
			LiteOrmManager.save(session);
		}
		Intent intent1 = new Intent("com.android.im.addfriend");
		intent1.putExtra("update", true);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent1);
	}

	private LinearLayout faceDotsContainer;//表情点容器
	private void initFaceViews() {
		// Faces are laid out 6 rows by 4 columns per page. Each page gets one dot whose id is its
		// page index, and the first dot starts selected.
		int faceSize = faces.size();
		int rows=6,columns=4;
		int pageCount = FaceHelper.getInstance().getPageCount(faceSize, rows, columns);//获取页面总数
		for (int i = 0; i < pageCount; i++) {//表情页
			faceViews.add(FaceHelper.getInstance().getFacePage(this,i,faces, rows, columns,inputSms));//获取表情页
			//添加点
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(16, 16);
			faceDotsContainer.addView(createDot(i), params);//表情页点
		}
		FaceVPAdapter mVpAdapter = new FaceVPAdapter(faceViews);//表情适配器
		faceViewPager.setAdapter(mVpAdapter);
		if (faceDotsContainer!=null&&faceDotsContainer.getChildCount()>0) {
			faceDotsContainer.getChildAt(0).setSelected(true);
		}
	}
	
	//创建点
		private ImageView createDot(int viewId) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.dot_image, null);
			ImageView dot = (ImageView) view.findViewById(R.id.face_dot);
			dot.setId(viewId);
			return dot;
		}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.image_face://表情按钮
				if (faceContainer.getVisibility()==View.GONE) {
					// Focus is cleared before the panel is shown, because the focus listener hides
					// the panel. Clearing focus afterwards would hide it again.
					inputSms.clearFocus();
					DeviceUtils.hideKeyboardForView(inputSms);
					faceContainer.setVisibility(View.VISIBLE);
					faceButton.setSelected(true);
				}else {
					faceContainer.setVisibility(View.GONE);
					faceButton.setSelected(false);
				}

				break;

			case R.id.tv_pic:
				faceButton.setSelected(false);
				Intent intent=new Intent(this, SelectPhotoActivity.class);
				// Allows up to 3 images and hides the camera option; the paths come back in
				// onActivityResult under "imgList".
				intent.putExtra("maxImgCount", 3);
				intent.putExtra(SelectPhotoActivity.ISSHOWCARA, false);
				startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
				break;

			case R.id.tv_camera:
				faceButton.setSelected(false);
				ImageCaptureHelper.takePhoto(this,false);
				break;

			case R.id.input_sms:
				if (faceContainer.getVisibility()==View.VISIBLE) {
					faceContainer.setVisibility(View.GONE);
				}
				break;
			case R.id.send_sms:
				// Empty input is ignored, so nothing is stored or sent.
				if (TextUtils.isEmpty(inputSms.getText().toString())) {
					return;
				}
				sendText();
				break;

			case R.id.iv_chat_return:
				finish();
				break;

			default:
				break;
		}
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// Pull-down loads the next older page, using loadedCount as the offset.
		loadMessages(true);
	}

	@Override
	protected void setListener() {
		super.setListener();

		faceButton.setOnClickListener(this);
		picButton.setOnClickListener(this);
		cameraButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		returnButton.setOnClickListener(this);

		inputSms.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
					// Any focus gain or loss hides the face panel. ALWAYS_SCROLL then makes the
					// list follow new rows to the bottom while typing.
					faceContainer.setVisibility(View.GONE);
					faceButton.setSelected(false);
					chatListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
			}
		});

		
		chatListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
					case SCROLL_STATE_IDLE:
						// When scrolling stops, animations are re-enabled and the rows redraw.
						chatAdapter.setScrolling(false);//空闲则开始播放动画
						chatAdapter.setAnimationEnabled(true);
						chatAdapter.notifyDataSetChanged();
						break;

					case SCROLL_STATE_TOUCH_SCROLL:
						// A user drag switches to NORMAL transcript mode so new data doesn't yank
						// the list. It also drops all pending adapter handler callbacks and hides
						// the keyboard.
						chatListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
						chatAdapter.handler.removeCallbacksAndMessages(null);
						chatAdapter.setScrolling(false);//触摸后时停止动画
						chatAdapter.setAnimationEnabled(false);
						DeviceUtils.hideKeyboardForView(inputSms);
						break;
						
					default:
						break;
				}

			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
	}
	
	/**
	 * 封装消息
	 * @param content
	 */
	private Msg createMessage(String content,int messageType,String imgPath) {
		//发送消息显示
		String time = TimeUtils.format(Calendar.getInstance(), "yyyy-MM-dd HH:mm:ss");

		// Sent messages are stored with fromUser = friend and toUser = me, so the loadMessages
		// query finds them. imgPath holds "msg_type_text" for text and the URL for images.
		Msg msg = new Msg();
		msg.setFromUser(friendJid);
		msg.setToUser(myJid);
		msg.setType(messageType);
		msg.setImgPath(imgPath);
		msg.setIsComing(1);
		msg.setContent(content);
		msg.setIsReaded("1");
		msg.setDate(time);
		msg.setBak1("我"); // 保存发送者姓名
		msg.setChatType("msg_type_chat_one"); // 单聊
		// The head path is set only once myVCard is loaded and has an avatar; otherwise it stays
		// unset.
		if (myVCard!=null&&myVCard.getAvatar()!=null) {
			msg.setHeadPath(FileUtils.saveAvatar(myVCard.getAvatar(),myJid)); // 保存头像路径
		}
		return msg;
	}

	//保存session
	private void saveSession(final String chatType,final String content){
		Session session = new Session();
		// Uses the raw JID when ContactManager already caches it; otherwise it stores the
		// JidUtils.normalize form.
		if (ContactManager.getInstance(this).users.containsKey(friendJid)) {
			session.setFrom(friendJid);
		}else{
			session.setFrom(JidUtils.normalize(friendJid));
		}
		session.setTo(myJid);
		session.setContent(content);
		session.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		session.setType(chatType);
		session.setJid(friendJid);
		session.setUserName(friendName);
		if (friendVCard!=null&&friendVCard.getAvatar()!=null) {
			session.setFriendHeadPath(VCardManager.getInstance().loadAvatarPath(friendJid));
		}

		// The session is saved before the update broadcast, so listeners that reload see the new
		// content.
		LiteOrmManager.save(session);

		Intent intent = new Intent("com.android.im.addfriend");
		intent.putExtra("update", true);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	/**
	 * 发送文字
	 */
	private boolean sendSuccess;
	protected void sendText() {
		// The text is recorded, stored (msgId comes from the insert), shown, and saved to the
		// session before any network send. A failed send therefore stays stored and visible; it
		// only produces a toast.
		sendSuccess=false;
		final String text=inputSms.getText().toString();
		ChatSender.getInstance().recordMessage(this, 1, myJid, friendJid,text, 1);

		inputSms.setText("");

		Msg msg=createMessage(text,1, "msg_type_text");
		long msgId=LiteOrmManager.insert(msg);
		msg.setMsgId(msgId);
		messages.add(msg);
		loadedCount = messages.size();
		saveSession("msg_type_chat_one", text);
		chatAdapter.setAnimationEnabled(true);
		chatAdapter.notifyDataSetChanged();
		chatListView.setSelection(chatAdapter.getCount());

		a_2 runner = a_2.a();
		com.ab.c.b job = new com.ab.c.b();
		job.a(new d() {
			private boolean sendSuccess;

			@Override
			public void c() {
				super.c();
				// The body is the plain text; the TextExtenstion adds ROLE_USERNAME, or "" if that
				// is unset.
				Message message = new Message();
				message.setBody(text);
				TextExtenstion e=new TextExtenstion();
				e.setFromNameText(prefs.getString("ROLE_USERNAME", ""));
				message.addExtension(e);
				sendSuccess=MessageSender.sendMessage(XmppManager.getInstance().getConnection(), message, friendJid);
			}

			@Override
			public void d() {
				super.d();
				if (!sendSuccess) {
					ToastHelper.getInstance().showToast(ChatActivity.this, "发送失败");
				}
			}
		});
		runner.execute(job);
	}
	String uploadResult;
	private void uploadImage(final File file){
		a_2 runner = a_2.a();
		com.ab.c.b job = new com.ab.c.b();
		job.a(new d() {
			private String uploadResult;

			@Override
			public void c() {
				super.c();
				// The upload address is the "uploadUrl" preference, then the upload_image.php
				// path, then AppConfig.clientInfoQuery.
				String uploadUrl=prefs.getString("uploadUrl","")+"upload_image.php?person=sport"+AppConfig.clientInfoQuery;
				uploadResult= HttpUtils.uploadFile(uploadUrl, file);
			}

			@Override
			public void d() {
				super.d();
				try {
					LogUtils.logError("result", uploadResult);

					JSONObject json=new JSONObject(uploadResult);
					String code=json.getString("code");
					// Only code "0" or "0x000000" counts as success; any other code shows a toast
					// and stops before sending.
					if (!code.equals("0")&&!code.equals("0x000000")) {
						ToastHelper.getInstance().showToast(ChatActivity.this, "发送失败,请重试");
						return;
					}
					// "data" holds a JSON string, so it is parsed a second time before IRIURL is
					// read.
					JSONObject data= new JSONObject(json.getString("data"));
					String imgUrl=Function.getInstance().getString(data,"IRIURL");
					// Removes every "/thumb" from the URL; for example, ".../thumb/a.jpg" becomes
					// ".../a.jpg".
					imgUrl=imgUrl.replace("/thumb","");

					sendImage(imgUrl, file.getName());

				} catch (JSONException e) {
					e.printStackTrace();
					ToastHelper.getInstance().showToast(ChatActivity.this, "发送失败,请重试");
				} finally{
					com.ab.d.e.a(ChatActivity.this);
				}
			}
		});
		runner.execute(job);
	}

	/**
	 * 传输图像
	 * @param result 图像地址
	 * @param fileName 图像名称
	 */
	protected void sendImage(final String result,final String fileName) {
		// Records the image as message type 2, with the URL as its content.
		ChatSender.getInstance().recordMessage(this, 1, myJid, friendJid,result, 2);

		sendSuccess=false;
		a_2 runner = a_2.a();
		com.ab.c.b job = new com.ab.c.b();
		job.a(new d() {
			private boolean sendSuccess;
			private Msg msg;

			@Override
			public void c() {
				super.c();
				// The stored Msg is type 3, with content "[image]" and imgPath set to the URL. The
				// session preview is "[图片]".
				msg=createMessage("[image]",3,result);
				long msgId=LiteOrmManager.insert(msg);
				msg.setMsgId(msgId);
				saveSession("msg_type_chat_one", "[图片]");

				Message message = new Message();
				message.setBody("[图片]");
				FileExtenstion e=new FileExtenstion();
				e.setUrlText(result);
				e.setNameText(fileName);
				e.setFromNameText(prefs.getString("ROLE_USERNAME", ""));
				message.addExtension(e);
				sendSuccess=MessageSender.sendMessage(XmppManager.getInstance().getConnection(), message, friendJid);
			}

			@Override
			public void d() {
				super.d();
				// Appends, then indexes the new image. Example: with messages at size 10 and
				// imageList at size 3 after the adds, it puts (9, 2), matching loadMessages'
				// mapping.
				messages.add(msg);
				loadedCount = messages.size();
				imageList.add(messages.get(messages.size()-1).getImgPath());
				imagePosition.put(messages.size()-1,imageList.size()-1);//当前消息所在位置和其相对图片位置
				// The list refreshes whether or not the send succeeded, since the message was
				// already stored and added to messages.
				chatAdapter.setAnimationEnabled(true);
				chatAdapter.notifyDataSetChanged();
				chatListView.setSelection(chatAdapter.getCount());
				if (!sendSuccess) {
					ToastHelper.getInstance().showToast(ChatActivity.this, "发送失败");
				}
			}
		});
		runner.execute(job);
	}

	public String getImageBase64(String path){
		// Each step takes the bitmap from the previous one: decode, scale size, compress quality,
		// then encode to Base64.
		Bitmap mBitmap= BitmapUtils.decodeBitmap(path);  //图片转成bitmap
		mBitmap= BitmapUtils.scaleBitmap(mBitmap); //压缩尺寸
		mBitmap= BitmapUtils.compressBitmap(mBitmap); //压缩质量

		return Base64Utils.bitmapToBase64(mBitmap);  //bitmap转成base64字符串
	}
	
	
	/** 选择照片返回或者拍照返回 **/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			//选择多张
			if (requestCode == REQUEST_CODE_PICK_IMAGE) {
				// Each path is compressed separately. Failures show a toast and are skipped, and
				// every good file is uploaded on its own, so images send independently.
				List<String> list=data.getStringArrayListExtra("imgList");
				if (list == null || list.size() <= 0) {
					return;
				}
				for (String str : list) {
					File file= BitmapUtils.compressToFile(str);//将照片压缩保存
					if (file==null||!file.isFile()) {
						ToastHelper.getInstance().showToast(this, "发送失败,换张图片试试");
						continue;
					}

					uploadImage(file);
				}

			}else if(requestCode==803){
				// This request code is resolved through ImageCaptureHelper.getResultUri, and a
				// missing URI or path is ignored.
				Uri uri=ImageCaptureHelper.getResultUri(requestCode,resultCode);
				if (uri==null||uri.getPath()==null) {
                    return;
                }
				File file=BitmapUtils.compressToFile(uri.getPath());//将照片压缩保存
				if (file==null||!file.isFile()) {
					ToastHelper.getInstance().showToast(this, "换张图片试试");
					com.ab.d.e.a(this);
				}else {
					com.ab.d.e.a(this, 0, "图片正在发送...");
					uploadImage(file);
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing focus fires the focus listener, which hides the face panel.
		inputSms.clearFocus();
	}

	@Override
	protected void onPause() {
		super.onPause();
		inputSms.clearFocus();
		DeviceUtils.hideKeyboardForView(inputSms);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		messages = null;
		chatAdapter = null;
		// The receiver must be unregistered here because it was registered in init. Resetting
		// currentChatJid leaves no chat marked open.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
		messageReceiver=null;
		ChatState.currentChatJid="";
	}
	
	
	//消息更新的广播
		private class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// update=true triggers a full reload; loadedCount is reset first so the query starts
			// at the newest row.
			boolean update = intent.getBooleanExtra("update", false);
			if (update) {
				loadedCount=0;
				loadMessages(false);
			}
		}
		
	}
	
	class FacePageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int position) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Deselects all dots, then selects the one at position. This relies on exactly one dot
			// per page, in page order.
			for (int i = 0; i < faceDotsContainer.getChildCount(); i++) {
				faceDotsContainer.getChildAt(i).setSelected(false);
			}
			faceDotsContainer.getChildAt(position).setSelected(true);
		}

	}

}
