/*
 * Shows one user's step statistics page: medal, like and step totals, a background image, and a
 * line chart of steps for a chosen period. The userId from the intent is sent with every
 * cplusApiUrl request. When userId matches ROLE_ID, tapping the background offers taking or
 * picking a photo. That photo is cropped and compressed in onActivityResult, posted by
 * uploadImage, and its returned URL is recorded by uploadPhotoUrl, which then broadcasts a refresh
 * to StepFriendRankFragment. The week, month and year buttons reload the chart with MODE_DAY,
 * MODE_WEEK and MODE_MONTH.
 */
package com.valnorix.cplusschool.Pedometer.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.c.a_2;
import com.ab.http.e;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.valnorix.cplusschool.Pedometer.core.StepChartHelper;
import com.valnorix.cplusschool.Pedometer.fragment.StepFriendRankFragment;
import com.valnorix.cplusschool.Pedometer.view.MyMarkView;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.ImageBgLoader;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.ImageCaptureHelper;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.Utils.HttpUtils;
import com.valnorix.cplusschool.Utils.BitmapUtils;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.activity.BaseActivity;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.dao.BaseResponseHandler;
import com.valnorix.cplusschool.widget.ActionPopup;

import edu.cn.sdutcmCSchool.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的步数详情页面
 */
public class MyStepDetailActivity extends BaseActivity {

	private ImageView returnButton;
	private ImageView rankButton;
	private RelativeLayout bgLayout;
	private TextView trophyCountView;//奖牌数量
	private TextView pointsCountView;//点赞数量
	private TextView weekView;
	private TextView monthView;
	private TextView yearView;
	private LineChart chart;
	private SharePreferenceUtils prefs;
	private TextView stepsView;//步数数值
	private String userId="";
	/**
	 * Written by the upload job's c() callback and read by its d() callback, carrying the raw
	 * upload reply between the two.
	 */
	private String uploadResult;
	/**
	 * Crop output size passed to ImageCaptureHelper together with a 1:1 aspect ratio.
	 */
	private int cropWidth = 500;
	private int cropHeight = 500;
	/**
	 * Added to the highest step value so the top point sits below the chart edge; a peak of 8200
	 * gives an axis maximum of 8700.
	 */
	private int axisPadding = 500;//趋势图纵坐标点轴添加点
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pedo_step_main);
		init();
	}

	@Override
	protected void init() {
		super.init();
		prefs=new SharePreferenceUtils(this);
		userId=getIntent().getStringExtra("userId");
		bgLayout=(RelativeLayout) findViewById(R.id.rl_pedo_mian_bg);
		returnButton=(ImageView) findViewById(R.id.iv_pedo_main_return);
		rankButton=(ImageView) findViewById(R.id.iv_pedo_main_rank);
		weekView=(TextView) findViewById(R.id.tv_main_week);
		monthView=(TextView) findViewById(R.id.tv_main_month);
		yearView=(TextView) findViewById(R.id.tv_main_year);
		chart=(LineChart) findViewById(R.id.line_main_chat);
		trophyCountView=(TextView) findViewById(R.id.tv_my_detail_jiangpai_count);
		pointsCountView=(TextView) findViewById(R.id.tv_my_detail_zan_count);
		stepsView=(TextView) findViewById(R.id.tv_pedo_steps);
		MyMarkView mv = new MyMarkView(this);
        chart.setMarkerView(mv);//设置点击折线交点的监听
		// Totals are requested first, then the chart is styled and loaded in MODE_DAY, the same
		// mode as the week button, and listeners are attached last.
		getData();
		StepChartHelper.getInstance().styleChart(chart);
		loadChartData(StepChartHelper.MODE_DAY);
        setListener();
	}

	@Override
	protected void getData() {
		super.getData();
		String url= AppConfig.cplusApiUrl;
		String method= "getPersonSportInfo";
		CommonRequestParams params=new CommonRequestParams(method,prefs);
		params.put("userid",userId);
		e.a(this).a(url, params, new BaseResponseHandler(this,true,params) {
			@Override
			public void onDataReceived(String content) {
				LogUtils.logError(activityName,"获取个人运动总详情页面的背景图以及获赞数----》"+content);
				try {
					JSONObject object=new JSONObject(content);
					String data=Function.getInstance().getString(object,"data");
					// The data field must hold a JSON object; anything else throws, and the catch
					// only logs it, leaving the views unchanged.
					JSONObject myObject=new JSONObject(data);
					trophyCountView.setText(Function.getInstance().getInteger(myObject,"UMBTROPHYSUM")+"");
					pointsCountView.setText(Function.getInstance().getInteger(myObject,"UMBPOINTSSUM")+"");
					String imgUrl=Function.getInstance().getString(myObject,"UMBIMGURL");
					// The segment is removed before the emptiness check, and an empty URL keeps
					// the current background.
					imgUrl=imgUrl.replace("thumb/", "");
					if(!TextUtils.isEmpty(imgUrl)){
						ImageBgLoader.getInstance(MyStepDetailActivity.this).loadBackground(bgLayout,imgUrl);//加载图片背景
					}
					stepsView.setText(Function.getInstance().getLong(myObject,"UMISTEPNUMBER")+"");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}


	private void loadChartData(int state) {
		String url= AppConfig.cplusApiUrl;
		String method= "getPersonSportChartDetail";
		CommonRequestParams params=new CommonRequestParams(method,prefs);
		params.put("userid",userId);
		params.put("state",state);
		e.a(this).a(url, params, new BaseResponseHandler(this,false,params) {
			@Override
			public void onDataReceived(String content) {
				LogUtils.logError(activityName,"获取个人运动数据----》"+content);
				try {
					JSONObject object=new JSONObject(content);
					String data=Function.getInstance().getString(object,"data");
					JSONObject myObject=new JSONObject(data);
					// The expected shape is data.xAxis[0].data for the labels and
					// data.series[0].data for the values. A missing key or an empty array throws
					// JSONException, so the chart keeps its previous contents.
					JSONArray xAxisArray=myObject.getJSONArray("xAxis");
					JSONArray sereisArray=myObject.getJSONArray("series");
					JSONObject xAxisObject=xAxisArray.getJSONObject(0);
					JSONObject sereisObject=sereisArray.getJSONObject(0);
					JSONArray xaxisDatas=xAxisObject.getJSONArray("data");//x轴刻度标签数组
					JSONArray sereisDatas=sereisObject.getJSONArray("data");//折线点数组
					ArrayList<String> xValues = new ArrayList<String> ();
					for (int i = 0; i < xaxisDatas.length(); i++) {//获取x轴刻度标签数据
						xValues.add(xaxisDatas.getString(i));
					}

					List<Entry> yValues = new ArrayList<>();//纵坐标数字
					// Seeded with the first value and raised inside the loop; the series [300,
					// 1200, 800] gives 1200, and after padding an axis maximum of 1700.
					int axisMax=sereisDatas.getInt(0);
					for (int i=0;i<sereisDatas.length();i++){
						// Each point uses its array index as the x position, which lines it up
						// with the label at the same index in xValues.
						yValues.add(new Entry(sereisDatas.getInt(i), i));
						if (sereisDatas.getInt(i)>axisMax){
							axisMax=sereisDatas.getInt(i);
						}
					}
					axisMax+=axisPadding;
					// chart.u() is called only when the chart already holds line data, before
					// refreshChart applies the new labels, axis maximum and points.
					if (chart.getLineData() != null)
						chart.u();
					StepChartHelper.getInstance().refreshChart(chart,xValues, axisMax,yValues);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}


			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				super.onFailure(statusCode, content, error);
				LogUtils.logError(activityName,"获取个人运动数据----onFailure》"+statusCode+"---->"+content+"------>"+error.getMessage());
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returns null for results that do not belong to the capture flow, so only a non-null Uri
		// with a path is compressed and uploaded.
		Uri resultUri = ImageCaptureHelper.handleActivityResult(this, requestCode,
				resultCode, data, cropWidth, cropHeight, 1, 1);//裁剪处理
		if (resultUri!=null&&resultUri.getPath()!=null){
			String path = BitmapUtils.compressImageFile(resultUri.getPath());//压缩图片
			uploadImage(path);//上传图片
		}
	}

	private void uploadImage(final String imagePath) {
		// The progress shown here is closed in uploadPhotoUrl's dismissProgress(), or in d() when the upload fails.
		com.ab.d.e.a(this,0,"图片正在上传...");
		a_2 runner = a_2.a();
		//创建一个任务
		com.ab.c.b job = new com.ab.c.b();
		//设置任务回调
		job.a(new com.ab.c.d() {
			@Override
			public void c() {
				super.c();
				// Built from the uploadUrl pref plus a fixed script path and the client query; an
				// empty pref leaves only the relative part.
				String uploadUrl=prefs.getString("uploadUrl","")+"upload_image.php?person=sport"+ AppConfig.clientInfoQuery;
				uploadResult = HttpUtils.uploadFile(uploadUrl, new File(imagePath));
			}

			@Override
			public void d() {
				super.d();
				try {
					JSONObject object = new JSONObject(uploadResult);
					String code=object.getString("code");
					// Either "0" or "0x000000" counts as success; then data.IRIURL is passed on,
					// and any other code closes the progress and shows the retry toast.
					if(code.equals("0")||code.equals("0x000000")){
						String data=object.getString("data");
						JSONObject dataObject=new JSONObject(data);
						final String photoUrl=dataObject.getString("IRIURL");
						uploadPhotoUrl(photoUrl);
					}else{
						com.ab.d.e.a(MyStepDetailActivity.this);
						ToastHelper.getInstance().showToast(MyStepDetailActivity.this, "上传失败,请重试");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					com.ab.d.e.a(MyStepDetailActivity.this);
					ToastHelper.getInstance().showToast(MyStepDetailActivity.this, "上传失败,请重试");
				}

			}
		});
		runner.execute(job);
	}

	private void uploadPhotoUrl(final String photoUrl){
		String url=AppConfig.cplusApiUrl;
		String method= "uploadSportPhotoUrl";
		CommonRequestParams params=new CommonRequestParams(method,prefs);
		params.put("userid",userId);
		params.put("photourl",photoUrl);
		e.a(this).a(url, params, new BaseResponseHandler(this,false,params) {
			@Override
			public void onDataReceived(String content) {
				try {
					JSONObject jsonObject=new JSONObject(content);
					int code=jsonObject.getInt("data");
					// A data value of 1 or more is success. The broadcast carries update=true to
					// StepFriendRankFragment.loadDataAction so the ranking reloads, and the new
					// background is shown from photoUrl without fetching totals again.
					if(code>=1){
						Intent intent=new Intent(StepFriendRankFragment.loadDataAction);
						intent.putExtra("update",true);
						LocalBroadcastManager.getInstance(MyStepDetailActivity.this).sendBroadcast(intent);
						ImageBgLoader.getInstance(MyStepDetailActivity.this).loadBackground(bgLayout,photoUrl);
					}else{
						ToastHelper.getInstance().showToast(MyStepDetailActivity.this, "上传失败,请重试");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastHelper.getInstance().showToast(MyStepDetailActivity.this, "上传失败,请重试");
				}
			}

			@Override
			public void dismissProgress() {
				super.dismissProgress();
				com.ab.d.e.a(MyStepDetailActivity.this);
			}
        });
		
	}
	
	@Override
	protected void setListener() {
		super.setListener();
		bgLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the page owner gets the photo choices; taps on another user's page do
				// nothing.
				if(userId.equals(prefs.getString("ROLE_ID",""))){
					final ActionPopup popup=new ActionPopup(MyStepDetailActivity.this, bgLayout);
					popup.setTakePhotoListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The captured image comes back through onActivityResult, where it is
							// cropped and uploaded.
							ImageCaptureHelper.takePhoto(MyStepDetailActivity.this,true);
							popup.dismiss();
						}
					});
					popup.setPickPhotoListener(new View.OnClickListener() {			
						@Override
						public void onClick(View v) {						
							ImageCaptureHelper.pickImage(MyStepDetailActivity.this);
							popup.dismiss();	
						}
					});
				}		
			}
		});
		weekView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each tap sends a new request and earlier ones are not cancelled, so whichever
				// reply arrives last sets the chart.
				loadChartData(StepChartHelper.MODE_DAY);
			}
		});
		monthView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loadChartData(StepChartHelper.MODE_WEEK);
			}
		});
		yearView.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				loadChartData(StepChartHelper.MODE_MONTH);
			}
		});
		rankButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Opens the ranking screen with no extras, whatever user this page shows.
				Intent intent=new Intent(MyStepDetailActivity.this,StepRankActivity.class);
				MyStepDetailActivity.this.startActivity(intent);
			}
		});
		returnButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}


}
