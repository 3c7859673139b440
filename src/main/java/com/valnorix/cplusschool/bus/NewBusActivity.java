/*
 * Shows one bus line: busName sets the title, and a SurViewTrack built from the line's stations is
 * added to parentLayout. onCreate reads the extras before init runs, because init sets the title
 * and calls getData, which sends busId as devicegroupId in a getBusStateInfo request. The handler
 * turns each element of the data array into a SiteBusBean and adds up their stationAway values,
 * and only then builds the view. onDestroy sets the static SurViewTrack.running flag to false.
 */
package com.valnorix.cplusschool.bus;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.http.e;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.WindowHelper;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.bean.SiteBusBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.dao.BaseResponseHandler;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewBusActivity extends ImmersiveBaseActivity{
	//返回按钮
	private ImageView returnButton;
	//公交名
	private TextView titleView;
	//路线信息
	private ArrayList<SiteBusBean> sites;
	private LinearLayout parentLayout;
	//公交名
	private String busName; 
	private String busId;
	//总距离
	private float totalStationAway=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newbusmain);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		WindowHelper.setup(this);
		// A missing busId extra gives 0, so busId becomes the string "0".
		busId=getIntent().getIntExtra("busId", 0)+"";
		busName=getIntent().getStringExtra("busName");
		init();
	}
	@Override
	protected void init() {
		super.init();
		returnButton=(ImageView) findViewById(R.id.iv_return);
		titleView=(TextView)findViewById(R.id.tv_title);
		parentLayout=(LinearLayout)findViewById(R.id.ll_parentview);
		titleView.setText(busName);
		// Runs after the views are found, because the response handler adds its view to
		// parentLayout.
		getData();
		setListener();
	}
	
	@Override
	protected void getData() {
		super.getData();
		CommonRequestParams params=new CommonRequestParams("getBusStateInfo");
		params.put("schoolCode","sdmu");
		params.put("devicegroupId",busId);
		e.a(this).a(AppConfig.cplusApiUrl,params,new BaseResponseHandler(this, true, params) {
			@Override
			public void onDataReceived(String result) {
				try {
					JSONObject resultJson=new JSONObject(result);
					String data=resultJson.getString("data");
					//准备数据
					JSONArray busLineSiteList=new JSONArray(data);
					// An empty array leaves sites null and adds no track view.
					if (busLineSiteList!=null&&busLineSiteList.length()>0) {
						sites=new ArrayList<SiteBusBean>();
						// Reset before summing, so the total covers only this response.
						totalStationAway=0;
						for (int i = 0; i < busLineSiteList.length(); i++) {
							JSONObject site=busLineSiteList.getJSONObject(i);
							SiteBusBean siteBusBean=new SiteBusBean();
							siteBusBean.setId(Function.getInstance().getString(site, "id"));
							siteBusBean.setGroupId(Function.getInstance().getString(site, "groupId"));
							siteBusBean.setLongitude(Function.getInstance().getString(site, "longitude"));
							siteBusBean.setLatitude(Function.getInstance().getString(site, "latitude"));
							siteBusBean.setSitename(Function.getInstance().getString(site, "sitename"));
							siteBusBean.setSortNum(Function.getInstance().getString(site, "sortNum"));
							siteBusBean.setDisEndLength(Function.getInstance().getString(site, "disEndLength"));
							siteBusBean.setIsStart(Function.getInstance().getString(site, "isStart"));
							siteBusBean.setIsEnd(Function.getInstance().getString(site, "isEnd"));
							siteBusBean.setStationAway(Function.getInstance().getString(site, "stationAway"));
							// Sum of every station's "stationAway". For example, "0", "350.5" and
							// "420" give 770.5. A non-numeric value throws NumberFormatException,
							// which the catch below handles.
							totalStationAway+=Float.parseFloat(siteBusBean.getStationAway());
							sites.add(siteBusBean);
						}
						//解析数据后显示首界面
						SurViewTrack myView=new SurViewTrack(NewBusActivity.this,sites,busId,totalStationAway);
						// Each successful response adds one more view to parentLayout; getData
						// runs once, from init.
						parentLayout.addView(myView);
					}										
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		});
	}
	@Override
	protected void setListener() {
		super.setListener();
		returnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// This is the same static flag that LineFrament.onDestroy clears.
		SurViewTrack.running = false;
	}
}
