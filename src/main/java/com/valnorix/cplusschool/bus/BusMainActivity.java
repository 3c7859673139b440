/*
 * Shows one bus line as two swipeable pages, a station list and a line diagram, with a cursor
 * image that slides under the selected tab. init reads the line id and name from the intent,
 * centres the cursor in the first tab and calls getData. getData and reverseLine each request
 * getBusStateInfo for a group id, fill the header views, parse the stations and rebuild both
 * fragments and the pager adapter. They share sites, fragments, selectedTab and the reversed flag.
 * Each call flips that flag, so the refresh button alternates between the two directions of the
 * line. Both also record the id of the opposite direction.
 */
package com.valnorix.cplusschool.bus;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.WindowHelper;
import com.valnorix.cplusschool.activity.BaseActivity;
import com.valnorix.cplusschool.bean.SiteBusBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.dao.BaseResponseHandler;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusMainActivity extends BaseActivity{
	private ImageView cursorView;
	private ImageView refreshButton;
	private ImageView backButton;
	private ViewPager viewPager;
	private TextView titleView;

	private TextView firstStationView;
	private TextView endStationView;
	private TextView lineNameView;
	private TextView stationsTab;
	private TextView linesTab;
	
	private LineFrament lineFragment;
	private SiteFrament siteFragment;
	private List<SiteBusBean> sites;
	
	/**
	 * Left margin that centres the cursor bitmap inside one tab. For example, on a 1080 px screen
	 * with two tabs and a 200 px cursor, the margin is (540 - 200) / 2 = 170.
	 */
	private int cursorOffset = 0;
	private int currentIndex = 0;
	private int selectedColor;
	private int normalColor;
	private int cursorWidth;
	private int tabCount = 2;
	private String busName;
	/**
	 * Group id of the opposite direction, taken from the "reverse" field of a getData reply and
	 * requested by reverseLine.
	 */
	private String reverseId="";
	private float totalStationAway=0;//总的剩余路程
	/**
	 * getData sets this to true and reverseLine sets it to false, so the refresh button always
	 * loads the direction not currently shown.
	 */
	private boolean reversed=false;//是否已经调用方向。
	/**
	 * This value survives each reload, so the rebuilt pager reopens the page the user was on.
	 */
	private int selectedTab=0;//选中的tab
	private String busId;//当前线路Id
	private List<Fragment> fragments;
	/**
	 * Counts the pager adapters created so far; BusPagerAdapter uses it to give each new adapter
	 * its own range of item ids.
	 */
	private long pagerLoads=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.busmain);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		init();
	}
	@Override
	protected void init() {
		super.init();
		WindowHelper.apply(this);
		// A missing extra gives 0, so busId becomes "0". It is kept as a String because it is
		// passed as a request parameter and to the fragments.
		busId=""+getIntent().getIntExtra("busId", 0);
		busName=getIntent().getStringExtra("busName");
		refreshButton=(ImageView) findViewById(R.id.huhuan);
		titleView=(TextView) findViewById(R.id.newtitle);
		backButton=(ImageView) findViewById(R.id.back);
		firstStationView=(TextView) findViewById(R.id.shoutime);
		endStationView=(TextView) findViewById(R.id.motime);
		lineNameView=(TextView) findViewById(R.id.statename);
		lineNameView.setText(busName);
		sites=new ArrayList<SiteBusBean>();
		selectedColor=getResources().getColor(R.color.logo_color);
		normalColor=getResources().getColor(R.color.yuanshicolor);
		cursorView=(ImageView) findViewById(R.id.cursor);
		// The bitmap is decoded only to measure its width for the cursor and tab geometry.
		Bitmap bitmap= BitmapFactory.decodeResource(getResources(), R.mipmap.tab_selected_bg);
		cursorWidth=bitmap.getWidth();
		DisplayMetrics metrics=new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		cursorOffset=(metrics.widthPixels/tabCount-cursorWidth)/2;
		Matrix matrix=new Matrix();
		// Shifts the cursor by cursorOffset so it starts centred under the first tab.
		matrix.postTranslate(cursorOffset, 0);
		cursorView.setImageMatrix(matrix);
		viewPager=(ViewPager) findViewById(R.id.vPager);
		fragments=new ArrayList<Fragment>();
		stationsTab=(TextView) findViewById(R.id.tab_1);
		linesTab=(TextView) findViewById(R.id.tab_2);
		stationsTab.setText("站列表");
		linesTab.setText("线路图");
		getData();
		stationsTab.setOnClickListener(new MyOnClickListener(0));
		linesTab.setOnClickListener(new MyOnClickListener(1));
		stationsTab.setTextColor(selectedColor);
		backButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		refreshButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Alternates the direction on each press instead of reloading the same one; see
				// the reversed field.
				if (reversed) {
					reverseLine();
				}else {
					getData();
				}
			}
		});
	}
	@Override
	protected void getData() {
		CommonRequestParams params=new CommonRequestParams("getBusStateInfo");
		params.a("schoolCode", "sdmu");
		params.a("devicegroupId", busId);
		String url=AppConfig.cplusApiUrl;
		abHttpUtil.a(url, params,new BaseResponseHandler(BusMainActivity.this, true, params) {
			
			@Override
			public void onDataReceived(String data) {
				try {
					JSONObject json= new JSONObject(data);
					// The opposite direction's id is stored before the stations are parsed, so a
					// later refresh can request it.
					reverseId=Function.getInstance().getString(json, "reverse");
					// "info" holds a nested JSON string, so it is parsed a second time to fill the
					// first stop, last stop and line name views.
					JSONObject infoObject=new JSONObject(Function.getInstance().getString(json, "info"));
					firstStationView.setText(Function.getInstance().getString(infoObject, "first"));
					endStationView.setText(Function.getInstance().getString(infoObject, "end"));
					lineNameView.setText(Function.getInstance().getString(infoObject, "lineName"));
					// A missing "data" key throws, and the catch leaves the header already updated
					// and the old pages in place.
					String info=json.getString("data");
					JSONArray array=new JSONArray(info);
					// An empty station array also keeps the previous stations and pages.
					if (array!=null&&array.length()>0) {
						sites.clear();
						fragments.clear();
						totalStationAway=0;
						for(int i=0;i<array.length();i++){
							JSONObject object=array.getJSONObject(i);
							SiteBusBean busBean=new SiteBusBean();
							busBean.setId(Function.getInstance().getString(object, "id"));
							busBean.setGroupId(Function.getInstance().getString(object, "groupId"));
							busBean.setLongitude(Function.getInstance().getString(object, "longitude"));
							busBean.setLatitude(Function.getInstance().getString(object, "latitude"));
							busBean.setSitename(Function.getInstance().getString(object, "sitename"));
							busBean.setSortNum(Function.getInstance().getString(object, "sortNum"));
							busBean.setDisEndLength(Function.getInstance().getString(object, "disEndLength"));
							busBean.setIsStart(Function.getInstance().getString(object, "isStart"));
							busBean.setIsEnd(Function.getInstance().getString(object, "isEnd"));
							busBean.setStationAway(Function.getInstance().getString(object, "stationAway"));
							// The total is the sum of all legs, e.g. 0.5 + 1.2 = 1.7. A missing
							// or non-numeric stationAway adds nothing, since the lists above are
							// already cleared.
							try {
								totalStationAway+=Float.parseFloat(busBean.getStationAway());
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
							sites.add(busBean);
						}
						fragments.clear();
						// The cast holds because init creates sites as an ArrayList. The line page
						// also gets the summed distance computed above.
						lineFragment=new LineFrament((ArrayList<SiteBusBean>)sites, busId,totalStationAway);
						siteFragment=new SiteFrament(sites,busId);
						fragments.add(siteFragment);
						fragments.add(lineFragment);
						// A new adapter is built on every load. FragmentPagerAdapter tags its
						// fragments by getItemId, and BusPagerAdapter returns fresh ids each time,
						// so the new fragments are added instead of old instances being reused.
						viewPager.setAdapter(new BusPagerAdapter(getSupportFragmentManager(), fragments));
						viewPager.setCurrentItem(selectedTab);
						MyOnPageChangeListener onPageChangeListener=new MyOnPageChangeListener();
						// onPageSelected is called directly below so that the cursor and the tab
						// colours match selectedTab, even if setting the current item fires no
						// page change.
						viewPager.setOnPageChangeListener(onPageChangeListener);
						reversed=true;
						if (selectedTab==0) {
							stationsTab.performLongClick();
						}else {
							linesTab.performLongClick();
						}
						onPageChangeListener.onPageSelected(selectedTab);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * Mirrors getData for the opposite direction. It requests reverseId, replaces busId with the
	 * reply's "reverse" field so the next getData asks for that id, and hands reverseId to the
	 * fragments.
	 */
	protected void reverseLine() {
		CommonRequestParams params=new CommonRequestParams("getBusStateInfo");
		params.a("schoolCode", "sdmu");
		params.a("devicegroupId", reverseId);
		String url=AppConfig.cplusApiUrl;
		abHttpUtil.a(url, params,new BaseResponseHandler(BusMainActivity.this, true, params) {
			
			@Override
			public void onDataReceived(String data) {
				try {
					JSONObject json= new JSONObject(data);
					busId=Function.getInstance().getString(json, "reverse");
					JSONObject infoObject=new JSONObject(Function.getInstance().getString(json, "info"));
					firstStationView.setText(Function.getInstance().getString(infoObject, "first"));
					endStationView.setText(Function.getInstance().getString(infoObject, "end"));
					lineNameView.setText(Function.getInstance().getString(infoObject, "lineName"));
					String info=json.getString("data");
					JSONArray array=new JSONArray(info);
					if (array!=null&&array.length()>0) {
						sites.clear();
						fragments.clear();
						totalStationAway=0;
						for(int i=0;i<array.length();i++){
							JSONObject object=array.getJSONObject(i);
							SiteBusBean busBean=new SiteBusBean();
							busBean.setId(Function.getInstance().getString(object, "id"));
							busBean.setGroupId(Function.getInstance().getString(object, "groupId"));
							busBean.setLongitude(Function.getInstance().getString(object, "longitude"));
							busBean.setLatitude(Function.getInstance().getString(object, "latitude"));
							busBean.setSitename(Function.getInstance().getString(object, "sitename"));
							busBean.setSortNum(Function.getInstance().getString(object, "sortNum"));
							busBean.setDisEndLength(Function.getInstance().getString(object, "disEndLength"));
							busBean.setIsStart(Function.getInstance().getString(object, "isStart"));
							busBean.setIsEnd(Function.getInstance().getString(object, "isEnd"));
							busBean.setStationAway(Function.getInstance().getString(object, "stationAway"));
							try {
								totalStationAway+=Float.parseFloat(busBean.getStationAway());
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
							sites.add(busBean);
						}
						fragments.clear();
						lineFragment=new LineFrament((ArrayList<SiteBusBean>)sites, reverseId,totalStationAway);
						siteFragment=new SiteFrament(sites,reverseId);
						fragments.add(siteFragment);
						fragments.add(lineFragment);
						viewPager.setAdapter(new BusPagerAdapter(getSupportFragmentManager(), fragments));
						viewPager.setCurrentItem(selectedTab);
						MyOnPageChangeListener onPageChangeListener=new MyOnPageChangeListener();
						viewPager.setOnPageChangeListener(onPageChangeListener);
						// Clearing the flag makes the next refresh go back through getData.
						reversed=false;
						if (selectedTab==0) {
							stationsTab.performLongClick();
						}else {
							linesTab.performLongClick();
						}
						onPageChangeListener.onPageSelected(selectedTab);
						}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	public class MyOnPageChangeListener implements OnPageChangeListener{
		/**
		 * One tab's width, rebuilt from the centring margin: 170 * 2 + 200 = 540 in the example
		 * above. Integer division when computing cursorOffset can make this a pixel short of the
		 * real tab width.
		 */
		int tabWidth=cursorOffset*2+cursorWidth;
		int two = tabWidth*2;
		@Override
		public void onPageScrollStateChanged(int position) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Slides the cursor from the previous tab to the new one; for example, going from 0 to
			// 1 moves it from x = 0 to x = 540. currentIndex is a field of the activity, so it
			// carries over between the listeners created on each reload.
			Animation animation=new TranslateAnimation(tabWidth*currentIndex, tabWidth*position, 0, 0);
			currentIndex=position;
			// Without fillAfter the cursor would jump back to its start once the 100 ms animation
			// ends.
			animation.setFillAfter(true);
			animation.setDuration(100);
			cursorView.startAnimation(animation);
			switch (position) {
			case 0:
				stationsTab.setTextColor(selectedColor);
				linesTab.setTextColor(normalColor);
				selectedTab=0;
				break;
			case 1:
				linesTab.setTextColor(selectedColor);
				stationsTab.setTextColor(normalColor);
				selectedTab=1;
				break;
			case 2:
				stationsTab.setTextColor(normalColor);
				linesTab.setTextColor(normalColor);
				break;
			}
		}
		
	}
	/**
	 * Handles taps on a tab. It recolours the tabs at once and then moves the pager, which also
	 * runs the page listener when the page actually changes.
	 */
	private class MyOnClickListener implements OnClickListener{
		private int tabIndex=0;
		public MyOnClickListener(int index) {
			tabIndex=index;
		}
		@Override
		public void onClick(View v) {
			switch (tabIndex) {
			case 0:
				stationsTab.setTextColor(selectedColor);
				linesTab.setTextColor(normalColor);
				selectedTab=0;
				break;
			case 1:
				linesTab.setTextColor(selectedColor);
				stationsTab.setTextColor(normalColor);
				selectedTab=1;
				break;
			case 2:
				stationsTab.setTextColor(normalColor);
				linesTab.setTextColor(normalColor);
				break;
			}
			viewPager.setCurrentItem(tabIndex);
		}
	}
	class BusPagerAdapter extends FragmentPagerAdapter{
		private List<Fragment> pages;
		/**
		 * Each adapter reserves a block of tabCount ids: the first gets 0 and 1, the second 2 and
		 * 3, and so on. This is what keeps item ids from repeating between reloads.
		 */
		private final long firstId=(pagerLoads++)*tabCount;
		public BusPagerAdapter(FragmentManager fm,List<Fragment> pages) {
			super(fm);
			this.pages=pages;
		}

		@Override
		public Fragment getItem(int position) {
			// With no pages there is nothing to return, and getCount reports 0 in the same case.
			if (pages==null||pages.size() == 0) {
				return null;
			}
			return pages.get(position);
		}

		@Override
		public int getCount() {
			return pages==null?0:pages.size();
		}

		@Override
		public long getItemId(int position) {
			return firstId+position;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return null;
		}
		
	}
}
