/*
 * Lists the stations of one bus line and, every 10 seconds, refreshes which buses are at which
 * station. initView binds SiteBusAdapter to the station list and starts pollTask on a one-thread
 * executor. pollTask sends message 1 to handler, which calls loadBusLocation. loadBusLocation
 * requests getBusLocation for deviceGroupId, keeps only buses whose showBus is "1", and hands them
 * to the adapter, which highlights each station whose sortNum matches a bus. running is set in the
 * constructor and cleared in onDestroy, while onDestroyView stops the executor and drops queued
 * messages.
 */
package com.valnorix.cplusschool.bus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.e;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.bean.Bus;
import com.valnorix.cplusschool.bean.SiteBusBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.dao.BaseResponseHandler;

import edu.cn.sdutcmCSchool.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//站点 (当前上车点实时车辆信息，包括距离当前车还有多少站以及多少时间会等车)
 @SuppressLint("ValidFragment") public class SiteFrament extends Fragment {

	 /**
	  * Static, so the most recently constructed instance sets the id that every instance sends.
	  */
	 private static String deviceGroupId;
	 //站点信息
	 private List<SiteBusBean> sites;
	 //公交车信息
	 private List<Bus> busList;
	 private ListView siteListView;
	 private e httpClient;
	 private SiteBusAdapter siteAdapter;
	 //线程池
	 private ExecutorService executor;
	 //轮询是否继续的标志
	 private boolean running = false;
	 //使用Handler处理线程消息(在主线程中调用)
	 // 轮询任务更新UI
	 private Handler handler = new Handler() {
		 @Override
		 public void handleMessage(Message msg) {
			 // The no-argument Handler binds to the looper of the thread that constructed the
			 // fragment, so loadBusLocation runs on that thread; only what 1 is handled.
			 switch (msg.what) {
			 case 1:
				 loadBusLocation();
				 break;
			 }
		 }
	 };
	 /**
	  * Runs on the executor's single thread; each pass sends message 1 at once and then sleeps 10
	  * * 1000 ms, so the first load happens as soon as polling starts.
	  */
	 private Runnable pollTask = new Runnable() {
		 @Override
		 public void run() {
			 // running is set true in the constructor and false only in onDestroy; onDestroyView
			 // leaves it true, so a view created again starts a new loop in initView.
			 while (running) {
				 Message msg = new Message();
				 msg.what = 1;
				 handler.sendMessage(msg);
				 try {
					 Thread.sleep(10 * 1000);
				 } catch (InterruptedException e) {
					 // An interrupt ends the loop, as does running becoming false.
					 e.printStackTrace();
					 return;
				 }
			 }
		 }
	 };

	 public SiteFrament(List<SiteBusBean> sites,String deviceGroupId){
	  this.sites=sites;
		 SiteFrament.deviceGroupId=deviceGroupId;
		 running = true;
	 }

	 @Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	 View view=inflater.inflate(R.layout.site_bus, container,false);
	 initView(view);
	 return view;
	 }
	 private void initView(View view) {
		 httpClient=e.a(getActivity());
		 //获取公交站点列表
		 siteListView=(ListView)view.findViewById(R.id.lv_site_bus_list);
		 busList=new ArrayList<Bus>();
		 siteAdapter=new SiteBusAdapter(this.getActivity(),sites);
		 siteListView.setAdapter(siteAdapter);
		 //启动线程池
		 executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
				 new LinkedBlockingQueue<Runnable>(1024));
		 executor.execute(pollTask);
	 }
	 public void loadBusLocation(){
	 CommonRequestParams siteParams=new CommonRequestParams("getBusLocation");
	 siteParams.put("schoolCode", "sdmu");
	 siteParams.put("deviceGroupId", deviceGroupId+"");
	 String url=AppConfig.cplusApiUrl;
	 httpClient.a(url, siteParams,  new BaseResponseHandler(getActivity(),false,
			 siteParams) {
	 @Override
	 public void onDataReceived(String result) {
		 LogUtils.logError("siteFragment",result);
		 try {
			 JSONObject resultJson=new JSONObject(result);
			 // data is read as a string here only to test for "[]", then read again as an array.
			 String data=Function.getInstance().getString(resultJson,"data");
			 // After the first response, the adapter's buses field is this same list object, so
			 // clearing it also empties the adapter's data; an empty result removes every
			 // highlight once notified.
			 busList.clear();
			 if(!"[]".equals(data)){
				 JSONArray  buses=resultJson.getJSONArray("data");
				 if(buses.length()>0){
					 //遍历车辆,只保留显示在线路上的车辆
					 for (int a = 0; a <buses.length() ; a++) {
						 JSONObject bus= (JSONObject) buses.get(a);
						 if("1".equals(Function.getInstance().getString(bus,"showBus"))) {
							 Bus busModel = new Bus();
							 busModel.setDisendlength(Function.getInstance().getString(bus, "disendlength"));
							 busModel.setDisendtim(Function.getInstance().getString(bus, "disendtim"));
							 busModel.setDisnextlength(Function.getInstance().getDouble(bus, "disnextlength"));
							 busModel.setDisnexttim(Function.getInstance().getString(bus, "disnexttim"));
							 busModel.setShowBus(Function.getInstance().getInteger(bus, "showBus"));
							 busModel.setNextStationName(Function.getInstance().getString(bus, "nextStationName"));
							 busModel.setSortNum(Function.getInstance().getString(bus, "sortNum"));
							 busModel.setDeviceNum(Function.getInstance().getString(bus, "deviceNum"));
							 busModel.setTrip(Function.getInstance().getString(bus, "trip"));
							 busList.add(busModel);
						 }
					 }
				 }
			 }
			 siteAdapter.setBuses(busList);
			 siteAdapter.notifyDataSetChanged();
		 } catch (JSONException e) {
			 e.printStackTrace();
		 }
	 }
	 });
	 }
	 /**
	 * 站点的适配器
	 */
	 class SiteBusAdapter extends BaseAdapter{

	 private List<SiteBusBean> sites;
	 //车辆信息
	 private List<Bus> buses = new ArrayList<Bus>();
	 private Context context;
	 public SiteBusAdapter(Context pcontext,List<SiteBusBean> psites){
	 this.sites=psites;
	 this.context=pcontext;
	 }
	 /**
	  * Stores the reference rather than a copy, so later changes to busList reach the adapter.
	  */
	 public void setBuses(List<Bus> buses) {
		 this.buses = buses;
	 }
	 @Override
	 public int getCount() {
	 return sites.size();
	 }

	 @Override
	 public Object getItem(int position) {
	 return null;
	 }

	 @Override
	 public long getItemId(int position) {
	 return 0;
	 }
		 /**
		  * Shared by all getView calls and cleared for each row, so it holds only the current
		  * row's buses.
		  */
		 List<Bus> nearbyBuses = new ArrayList<Bus>();
		 @Override
		 public View getView(int position, View convertView, ViewGroup parent) {
			 SiteBusViewHolder siteBusViewHolder;
			 if (convertView==null){
				 siteBusViewHolder=new SiteBusViewHolder();
				 convertView=View.inflate(context, R.layout.site_bus_item, null);
				 siteBusViewHolder.busNumView=(TextView) convertView.findViewById(R.id.tv_site_bus_num);
				 siteBusViewHolder.nameView=(TextView) convertView.findViewById(R.id.tv_site_bus_name);
				 siteBusViewHolder.arrivedView=(TextView) convertView.findViewById(R.id.tv_site_bus_arrived);
				 // The layout's own colors and text are saved once, at inflation, so each reuse
				 // can restore them before any highlighting; without that, a recycled row would
				 // keep another station's blue text.
				 siteBusViewHolder.nameColors=siteBusViewHolder.nameView.getTextColors();
				 siteBusViewHolder.arrivedColors=siteBusViewHolder.arrivedView.getTextColors();
				 siteBusViewHolder.arrivedText=siteBusViewHolder.arrivedView.getText();
				 convertView.setTag(siteBusViewHolder);
			 }else{
				 siteBusViewHolder=(SiteBusViewHolder) convertView.getTag();
			 }
			 //显示站点序号
			 siteBusViewHolder.busNumView.setText(sites.get(position).getSortNum()+"");
			 //显示站点名称
			 siteBusViewHolder.nameView.setText(sites.get(position).getSitename()+"");
			 siteBusViewHolder.nameView.setTextColor(siteBusViewHolder.nameColors);
			 siteBusViewHolder.arrivedView.setTextColor(siteBusViewHolder.arrivedColors);
			 siteBusViewHolder.arrivedView.setText(siteBusViewHolder.arrivedText);
			 nearbyBuses.clear();
			 for(int i = 0;i<buses.size();i++){
			 //只处理显示在线路上且位于当前站点的车辆
			 if(buses.get(i).getShowBus() == 1 && sites.get(position).getSortNum().equals(buses.get(i).getSortNum())){
				 //将站点名称文本颜色改为蓝色
				 siteBusViewHolder.nameView.setTextColor(getResources().getColor(R.color.logo_color));
				 //将文本颜色也改为蓝色
				 siteBusViewHolder.arrivedView.setTextColor(getResources().getColor(R.color.logo_color));
				 if("-2".equals(buses.get(i).getDisnexttim())){// 如果为-2 做提示
					 StringBuffer deviceNumBuffer = new StringBuffer();
					 //显示车号
					 deviceNumBuffer.append(buses.get(i).getDeviceNum()+"");
					 deviceNumBuffer.append(",");
					 // Removes the comma just appended, so "A12" becomes "A12," and then "A12"
					 // again.
					 if(deviceNumBuffer.length() > 0){
						 deviceNumBuffer = deviceNumBuffer.deleteCharAt(deviceNumBuffer.length()-1);
					 }
					 //显示当前站点等待车辆的车号
					 siteBusViewHolder.arrivedView.setText("等待中...(" + deviceNumBuffer.toString()+")");
				 }else{// 否则显示最近车辆的预计到达时间
					 // Each non -2 bus at this station is added and the nearest so far is shown;
					 // because a -2 bus writes the waiting text, the last matching bus in list
					 // order decides which of the two texts remains.
					 nearbyBuses.add(buses.get(i));
					 Bus bus = findNearestBus(nearbyBuses);
					 if(bus != null){
						 siteBusViewHolder.arrivedView.setText(
								 "下班车预计" + bus.getDisnexttim()+"分钟到达(" + bus.getDeviceNum()+")");
					 }
				 }
			 }
			 }
			 return convertView;
	 	}
		 /**
		  * Returns the bus with the smallest disnextlength, and the strict comparison keeps the
		  * earlier bus on a tie; for 300.0 and 120.5 it returns the second. getView calls it only
		  * after adding a bus, so the list is never empty there.
		  */
		 private Bus findNearestBus(List<Bus> nearbyBuses){
			 if(nearbyBuses == null){
			 return null;
			 }
		 	Bus nearestBus = nearbyBuses.get(0);
		 	for(Bus bus:nearbyBuses){
			 if(nearestBus.getDisnextlength()>bus.getDisnextlength()){
			 	nearestBus = bus;
			 }
			 }
			 return nearestBus;
		 }
		 class SiteBusViewHolder{
		 //站点序号
		 private TextView busNumView;
		 //站点名称
		 private TextView nameView;
		 //当前站点的时间提示
		 private TextView arrivedView;
		 private ColorStateList nameColors;
		 private ColorStateList arrivedColors;
		 private CharSequence arrivedText;
		 }
	}

	 // A detached fragment keeps its instance but loses its view, so polling stops here and
	 // onCreateView starts it again.
	 @Override
	 public void onDestroyView() {
		 super.onDestroyView();
		 // shutdownNow interrupts the polling thread, which ends pollTask through its catch.
		 executor.shutdownNow();
		 // Drops any message 1 already queued, so loadBusLocation does not run after the view is
		 // gone.
		 handler.removeMessages(1);
	 }

	 @Override
	 public void onDestroy() {
	 super.onDestroy();
		 // Clearing running ends a loop that is still alive; onDestroyView has normally shut the
		 // executor down already, which the check allows for.
		 running = false;
		 if(!executor.isShutdown()){
			 executor.shutdown();
		 }
		 handler.removeCallbacks(pollTask);
		 handler.removeMessages(1);
	 }
}
