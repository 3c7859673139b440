/*
 * Shows one group's step ranking: the signed-in user's own row, a list of the other members, and a
 * scrolling barrage of short messages. init binds the views, starts the barrage view, and then
 * sends two requests. getBarrageInfo feeds messages one by one into showBarrage from a worker
 * thread, and showFriendsSportsNum fills the user's own row and the member list. Tapping the
 * user's row or a member row opens MyStepDetailActivity for that user id. Sent text goes out
 * through sendBarrage and, once the server replies, is echoed locally through the same showBarrage
 * path.
 */
package com.valnorix.cplusschool.Pedometer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.d.h;
import com.ab.d.i;
import com.bumptech.glide.Glide;
import com.valnorix.cplusschool.Pedometer.adapter.FriendRankAdapter;
import com.valnorix.cplusschool.Pedometer.bean.DanMuBean;
import com.valnorix.cplusschool.Pedometer.bean.DanMuListBean;
import com.valnorix.cplusschool.Pedometer.bean.FriendRankBean;
import com.valnorix.cplusschool.Pedometer.bean.FriendRankListBean;
import com.valnorix.cplusschool.Pedometer.pojo.StepRankIcons;
import com.valnorix.cplusschool.Pedometer.view.DropImg;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.Utils.DeviceUtils;
import com.valnorix.cplusschool.activity.BaseActivity;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.dao.BaseResponseHandler;
import com.valnorix.cplusschool.widget.danmuku.DanMuView;
import com.valnorix.cplusschool.widget.danmuku.listener.DanMuClickListener;
import com.valnorix.cplusschool.widget.danmuku.model.DanMuItem;
import com.valnorix.cplusschool.Utils.DensityUtils;

import edu.cn.sdutcmCSchool.R;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupRankDetailActivity extends BaseActivity {

	/**
	 * Holds the falling-medal animation, which is created only when the user's own rank is 1 and
	 * is dropped again in onStop.
	 */
	private DropImg dropImg;
	private SharePreferenceUtils prefs;
	private RelativeLayout rankTitleBar;
	private ImageView returnButton;
	private TextView titleView;
	private DanMuView danMuView;
	private ListView friendListView;//好友列表
	private EditText contentEdit;
	private TextView sendView;
	private RelativeLayout myRankLayout;//排名布局
	private ImageView myIconView;//用户头像
	private TextView myNameView;//用户名字
	private TextView myRankingView;//排名
	private ImageView myRankIconView;//前三名的话排名的小图标显示
	private TextView myStepView;//运动步数
	private TextView zanCountView;//获赞数目
	/**
	 * Set only when the response carries a non-empty children list. It is the same list passed to
	 * FriendRankAdapter, so a clicked row position indexes the matching member.
	 */
	private List<FriendRankBean> friendRanks;
	private String groupName="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pedo_step_friend_rank);
		// init must run before setListener, because the listeners are attached to views that init
		// looks up; reversing the order would leave those fields null.
		init();
		setListener();
	}

	@Override
	protected void init() {
		super.init();
		// prefs has to exist before getData, loadBarrage and later sendBarrage run, since each one
		// reads ROLE_ID and builds its CommonRequestParams from it.
		prefs=new SharePreferenceUtils(this);
		groupName=getIntent().getStringExtra("groupId");
		rankTitleBar=(RelativeLayout) findViewById(R.id.rl_rank_title);
		rankTitleBar.setVisibility(View.VISIBLE);
		returnButton=(ImageView) findViewById(R.id.iv_rank_return);
		titleView=(TextView) findViewById(R.id.tv_rank_title);
		titleView.setText(groupName);
		contentEdit=(EditText) findViewById(R.id.et_pedo_content);
		sendView=(TextView) findViewById(R.id.tv_pedo_send);
		danMuView=(DanMuView) findViewById(R.id.dannumview);
		friendListView=(ListView) findViewById(R.id.lv_pedo_friend_rank_list);
		myRankLayout=(RelativeLayout) findViewById(R.id.rl_pedo_my_mingci);
		myIconView=(ImageView) findViewById(R.id.iv_pedo_friend_my_icon);
		myNameView=(TextView) findViewById(R.id.tv_friend_my_name);
		myRankingView=(TextView) findViewById(R.id.tv_friend_my_ranking);
		myRankIconView=(ImageView) findViewById(R.id.iv_friend_ranking_my_icon);
		myStepView=(TextView) findViewById(R.id.tv_pedo_friend_my_step);
		zanCountView=(TextView) findViewById(R.id.tv_peod_friend_zan_count);
		danMuView.start();
		loadBarrage();
		getData();
	}
	
	@Override
	protected void getData() {
		super.getData();
		String url= AppConfig.cplusApiUrl;
		String method= "showFriendsSportsNum";
		CommonRequestParams params=new CommonRequestParams(method,prefs);
		params.put("userid",prefs.getString("ROLE_ID",""));
		abHttpUtil.a(url, params, new BaseResponseHandler(this,true,params) {
			@Override
			public void onDataReceived(String content) {
				// The reply can arrive after the activity is gone, and Glide.with on a destroyed
				// activity throws, so the handler returns before touching any view.
				if (isDestroyed()) {
					return;
				}
				try {
					JSONObject object=new JSONObject(content);
					String data=Function.getInstance().getString(object,"data");
					// A null or "[]" payload means there is nothing to show, and the row keeps its
					// layout defaults.
					if(data!=null&&!"[]".equals(data)){
						FriendRankListBean rankBeans=i.a(data,FriendRankListBean.class);
						// The same data string is read twice: once into FriendRankListBean for the
						// list and once as a JSONObject for the user's own fields. A JSON array
						// other than "[]" makes this constructor throw, and the catch below only
						// logs it.
						JSONObject myObject=new JSONObject(data);
						String headImg=Function.getInstance().getString(myObject,"txdz");
						// Removes the path segment before loading, for example ".../thumb/a.jpg"
						// becomes ".../a.jpg".
						headImg=headImg.replace("thumb/", "");
						Glide.with(GroupRankDetailActivity.this).load(headImg)
								.apply(new com.bumptech.glide.request.RequestOptions().placeholder(R.mipmap.school_icon_jing)).into(myIconView);
						myNameView.setText(Function.getInstance().getString(myObject,"xm"));
						// Wraps the rank value in text, so a pm of "3" displays as 第3名.
						myRankingView.setText("第"+Function.getInstance().getString(myObject,"pm")+"名");
						int rank=Function.getInstance().getInteger(myObject,"pm");
						// Ranks 1 to 3 get a badge from StepRankIcons, and rank 1 also starts the
						// medal drop. A rank of 5 takes the else branch and hides the badge.
						if(rank<4){
							myRankIconView.setVisibility(View.VISIBLE);
							myRankIconView.setBackgroundResource(StepRankIcons.getRankIcon(rank));
							if(rank==1){
								showDropImg();
							}
						}else{
							myRankIconView.setVisibility(View.GONE);
						}
						// Appending "" turns the int into a String; passing a bare int to setText
						// would be treated as a string resource id.
						myStepView.setText(Function.getInstance().getInteger(myObject,"umi_stepnumber")+"");
						zanCountView.setText(Function.getInstance().getInteger(myObject,"count")+"");
						// The adapter is replaced only when members exist; otherwise friendRanks
						// and the list keep whatever they held before.
						if(rankBeans!=null&&rankBeans.getChildren()!=null&&rankBeans.getChildren().size()>0){
							friendRanks=rankBeans.getChildren();
							FriendRankAdapter adapter=new FriendRankAdapter(GroupRankDetailActivity.this,friendRanks);
							friendListView.setAdapter(adapter);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}				
			}
		});
	}
	/**
	 * Called only from getData for rank 1. Each call builds a fresh DropImg and overwrites the
	 * previous reference.
	 */
	public void showDropImg(){
		dropImg=new DropImg(GroupRankDetailActivity.this,R.mipmap.pedo_rank_jiangpai)
				.addImg(R.mipmap.pedo_rank_jiangpai)
				.setRise(false)//是否上升
				.setImgNum(20);//设置数量
		dropImg.show();
	}	
	private void loadBarrage() {
		String url=AppConfig.cplusApiUrl;
		String method= "getBarrageInfo";
		CommonRequestParams params=new CommonRequestParams(method,prefs);
		params.put("userid",prefs.getString("ROLE_ID",""));
		params.put("page",1);
		params.put("pageCount",10);
		abHttpUtil.a(url, params, new BaseResponseHandler(this,false,params) {
			@Override
			public void onDataReceived(String content) {
				DanMuListBean danMuList=i.a(content,DanMuListBean.class);
				if(danMuList!=null&&danMuList.getData()!=null){
					// Messages are paced on a separate thread, so the 300 ms sleeps never stall
					// the main thread; ten messages take about 3 seconds to hand over.
					final List<DanMuBean> danMus=danMuList.getData();
					// One core thread, one maximum thread and a queue of 1024, but only the single
					// loop task below is ever submitted.
					ThreadPoolExecutor executor= new ThreadPoolExecutor(1, 1, 0,
								TimeUnit.MILLISECONDS,
								new LinkedBlockingQueue<Runnable>(1024));
					executor.execute(new Runnable() {
									
						@Override
						public void run() {
							for(DanMuBean danMu:danMus){
								showBarrage(danMu);
								try {
									Thread.sleep(300);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
					});
					// shutdown still lets the submitted task run to completion and then ends the
					// worker, so each response's executor does not keep an idle thread.
					executor.shutdown();
				}
			}

			// Overridden with an empty body, so whatever the base handler would show for this
			// background request is suppressed.
			@Override
			public void showMessage(String mess) {
			}
		});
	}
	/**
	 * Builds one barrage entry, converting sizes from sp or dp to pixels for the current screen
	 * density. It is used both for server messages and for the user's own echoed sends.
	 */
	private void showBarrage(DanMuBean danMu) {
		DanMuItem item = new DanMuItem();
		item.setType(1);
		item.setSpeed(50);
		item.textSize = DensityUtils.spToPx(this,15);
		item.textColor=getResources().getColor(R.color.black);
		item.nameSize = DensityUtils.dpToPx(this,15);
		item.content=danMu.getSMICONTENT();
		item.avatarUrl = h.a(danMu.getTXDZ());
		item.avatarWidth = DensityUtils.dpToPx(this, 30);
		item.avatarHeight =DensityUtils.dpToPx(this, 30);
		// The entry is marked not clickable even though a toast-showing click listener is attached
		// below.
		item.clickable = false;
		item.background = getResources().getDrawable(R.drawable.bg_yuanjiao_touming);
		item.paddingLeft = DensityUtils.dpToPx(this, 15);
		item.paddingRight = DensityUtils.dpToPx(this, 15);
		item.paddingTop = DensityUtils.dpToPx(this, 10);
		item.paddingBottom = DensityUtils.dpToPx(this, 5);
		item.setAvatarVisible(true);
		item.setClickListener(new DanMuClickListener() {
			@Override
			public void onItemClick(DanMuItem item) {
				ToastHelper.getInstance().showToast(GroupRankDetailActivity.this, item.content.toString());
			}
		});
		danMuView.addItem(item);
	}
	@Override
	public void finish() {//隐藏键盘
    	// Hides the keyboard on every finish path, including the return button, before the window
    	// goes away.
    	DeviceUtils.hideKeyboardForView(contentEdit);
		super.finish();
	}
	@Override
	protected void setListener() {
		super.setListener();
		myRankLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(GroupRankDetailActivity.this, MyStepDetailActivity.class);
				intent.putExtra("userId",prefs.getString("ROLE_ID",""));
				startActivity(intent);
			}
		});
		friendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent=new Intent(GroupRankDetailActivity.this, MyStepDetailActivity.class);
				// Passes that member's getYhbh as userId, so the detail page loads that member's
				// data instead of the signed-in user's.
				intent.putExtra("userId",friendRanks.get(position).getYhbh());
				startActivity(intent);
			}
		});
		sendView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final String content=contentEdit.getText().toString();
				// Only a truly empty field is skipped; whitespace-only text passes
				// TextUtils.isEmpty and is sent.
				if(TextUtils.isEmpty(content)){
					return;
				}
				sendBarrage(content);
				// The field clears as soon as the request is queued, which is before the reply;
				// the text survives through the final content captured by sendBarrage.
				contentEdit.setText("");
			}
		});
		returnButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	private void sendBarrage(final String content){
		String url=AppConfig.cplusApiUrl;
		String method= "sendBarrageMsg";
		CommonRequestParams params=new CommonRequestParams(method,prefs);
		params.put("userid",prefs.getString("ROLE_ID",""));
		params.put("content",content);
		abHttpUtil.a(url, params, new BaseResponseHandler(this,false,params) {
			@Override
			public void onDataReceived(String response) {				
				// The echoed entry is built from local NICKNAME and HEADIMAGE prefs. The reply
				// body is not inspected, so any reply reaching onDataReceived shows the message.
				DanMuBean danMu=new DanMuBean();
				danMu.setNC(prefs.getString("NICKNAME",""));
				danMu.setSMICONTENT(content);
				danMu.setTXDZ(prefs.getString("HEADIMAGE",""));
				showBarrage(danMu);
			}
		});
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Drops the animation reference, so the next rank-1 load builds a new one.
		dropImg=null;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
