/*
 * Screen for adding members to a review group. The user picks members in ReviewCroupActivity and
 * one material image through SelectPhotoActivity. Both come back through onActivityResult. Each
 * chosen image is compressed and uploaded to the preference-stored upload URL, and the returned
 * URL is shown as a removable thumbnail. Submit checks that members and an image exist, then sends
 * schoolCode, addType, yrdm, the member ids and the attachment path as an "addGroupInfo" request.
 * On a non-negative reply the screen finishes with RESULT_OK.
 */
package com.valnorix.cplusschool.StudentsSystem.PoorStudentsApplication;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.global.a;
import com.ab.http.e;
import com.valnorix.cplusschool.PhotoBrowser.photo.ImagePagerActivity;
import com.valnorix.cplusschool.PhotoWall.SelectPhoto.SelectPhotoActivity;
import com.valnorix.cplusschool.StudentsSystem.PoorStudentsApplication.bean.GroupPersonBean;
import com.valnorix.cplusschool.Utils.BitmapUtils;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.GlideImageLoader;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.ToastHelper;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommDialog;
import com.valnorix.cplusschool.common.CommonRequestParams;
import com.valnorix.cplusschool.convenientrepair.manager.bean.ImageBean;
import com.valnorix.cplusschool.dao.BaseResponseHandler;
import com.valnorix.cplusschool.Utils.ScreenUtils;

import edu.cn.sdutcmCSchool.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassGroupManagerActivity extends ImmersiveBaseActivity {
	private ImageView returnButton;
	private TextView titleView;
	private ImageView addImageView;
	private LinearLayout imageContainer;
	private List<String> imagePaths;
	private int imageSize = 0;
	/**
	 * The two request codes tell the image-picker result apart from the member-picker result in
	 * onActivityResult.
	 */
	private static int selectImageRequest = 0x211;
	private static int selectPersonRequest = 0x222;
	/**
	 * With a limit of 1, adding one thumbnail hides the add button and removing it shows the
	 * button again.
	 */
	private int maxImageCount = 1;
	private List<ImageBean> uploadedBeans = new ArrayList<>();
	private SharePreferenceUtils prefs;
	private RelativeLayout selectPersonLayout;
	private int personCount = 0;
	private TextView selectedCountView;
	private TextView submitButton;
	private List<GroupPersonBean> selectedPersons = null;
	private SharePreferenceUtils sharePrefs;
	/**
	 * Holds the member numbers, each followed by a comma, for example "12,34,". addGroupInfo cuts
	 * off the final comma before sending.
	 */
	private String selectedPersonIds = "";
	/**
	 * Read by the back key handler to choose between returning RESULT_OK and the plain exit path.
	 */
	private boolean groupAdded = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.class_group_manager);
		init();
		setLisener();
	}

	@Override
	public void init() {
		returnButton = (ImageView) findViewById(R.id.iv_return);
		String state = getIntent().getStringExtra("state");
		// A "state" extra of "1" opens a confirm dialog saying no review group exists yet. The
		// screen stays open after it is dismissed.
		if("1".equals(state)){
			//创建一个  CommDialog  对象
			final CommDialog dialog = new CommDialog(ClassGroupManagerActivity.this);
			//调用此方法显示 提示框
			dialog.showConfirmDialog("系统提示", "确定", "暂无审核小组信息，请先创建审核小组", new CommDialog.ConfirmListener()
			{
				@Override
				public void onConfirm(boolean confirm)
				{
					dialog.closeDialog();
				}
			});
		}
		sharePrefs = new SharePreferenceUtils(this);
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText("添加小组成员");
		imagePaths = new ArrayList<>();
		imageContainer = (LinearLayout) findViewById(R.id.ll_release_imgleft);
		prefs = new SharePreferenceUtils(this);
		selectPersonLayout = (RelativeLayout) findViewById(R.id.selgroupperson);
		addImageView = (ImageView) findViewById(R.id.iv_repair_addimg);
		// Thumbnails are square, a third of the screen width minus 45 px. For example, 1080 px
		// gives 315 px. The add button uses the same size so it lines up with them.
		imageSize = ScreenUtils.getScreenWidth(this) / 3 - 45;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageSize, imageSize);
		params.topMargin = 15;
		params.bottomMargin = 5;
		addImageView.setLayoutParams(params);
		selectedCountView = (TextView) findViewById(R.id.selsize);
		submitButton = (TextView) findViewById(R.id.tv_confirm_tijiao);
	}

	public void setLisener() {
		returnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClassGroupManagerActivity.this.finish();
				a.a().b(PoorStudentReviewListActivity.class);
				// The return button also empties the shared AppConfig.groupPersonList. The back
				// key path does not do this.
				AppConfig.groupPersonList.clear();
			}
		});
		selectPersonLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ClassGroupManagerActivity.this,ReviewCroupActivity.class);
				// Sends the current selection under "showlist", which is null before the first
				// pick. The result is read back under the same key.
				intent.putExtra("showlist", (Serializable)selectedPersons);
				startActivityForResult(intent,selectPersonRequest);
			}
		});
		addImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ClassGroupManagerActivity.this,SelectPhotoActivity.class);
				// Asks only for the free slots: the maximum minus the images already shown, for
				// example 1 - 0 = 1.
				intent.putExtra("maxImgCount",maxImageCount-imagePaths.size());
				intent.putExtra(SelectPhotoActivity.ISSHOWCARA,true);
				startActivityForResult(intent,selectImageRequest);
			}
		});
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks run in order: members first, then an image, and only then the submit
				// request.
				if (personCount == 0|| selectedPersonIds == "") {
					ToastHelper.getInstance().showToast(ClassGroupManagerActivity.this,"请选择小组成员");
				}else if(imagePaths.size() == 0){
					ToastHelper.getInstance().showToast(ClassGroupManagerActivity.this,"请上传材料图片");
				}else{
					addGroupInfo();
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back returns RESULT_OK only after a successful submit. Otherwise it takes the same
			// exit steps as the return button.
			if (!groupAdded) {
				a.a().b(PoorStudentReviewListActivity.class);
				this.finish();
			}else {
				setResult(Activity.RESULT_OK);
				this.finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void addGroupInfo() {
		// Drops the trailing comma, so "12,34," becomes "12,34". The submit check ensures at least
		// one member, so a comma is present.
		String personIds = selectedPersonIds.substring(0,selectedPersonIds.lastIndexOf(","));
		int yr_type = prefs.getInt("yr_type",-1);
		int yr_sfzz = prefs.getInt("yr_sfzz",-1);
		String yrdm = "";
		// yr_type and yr_sfzz from preferences select yrdm. (1, 1) reads "BJDM", (2, 1) reads
		// "YXDM", and every other pair sends an empty string.
		if(yr_type == 1 && yr_sfzz == 1){
			yrdm = sharePrefs.getString("BJDM","");
		}else if(yr_type == 2 && yr_sfzz== 1){
			yrdm = sharePrefs.getString("YXDM","");
		}
		// Only yr_type 0 is refused with a toast. Any other value, including the -1 default, goes
		// on to submit.
		if(yr_type != 0){
			String path = imagePaths.get(0);
			String attachurl;
			// Sends the path from "/personinfo" onward when present. For example,
			// "abc/personinfo/x.jpg" becomes "/personinfo/x.jpg"; otherwise the whole URL is sent.
			if(path.indexOf("/personinfo")!=-1){
				attachurl = path.substring(path.indexOf("/personinfo"));
			}else {
				attachurl = path;
			}
				String url = AppConfig.cplusApiUrl;
				CommonRequestParams params = new CommonRequestParams("addGroupInfo");
				params.a("schoolCode",sharePrefs.getString("schoolCode",""));
				params.a("addType",yr_type);
				params.a("yrdm",yrdm);
				params.a("yhbhs",personIds);
				params.a("attachUrl",attachurl);
				e.a(this).a(url, params,new BaseResponseHandler(this,true,params){
					@Override
					public void a(String jsonDate) {
						try {
							// Parses the string handed to this override as JSON. An integer "data"
							// of 0 or more counts as success, and a negative value shows a retry
							// toast.
							JSONObject object = new JSONObject(jsonDate);
							int code = Function.getInstance().getInteger(object,"data");
							if (code >= 0) {
								ToastHelper.getInstance().showToast(ClassGroupManagerActivity.this,"添加审核小组成功");
								ClassGroupManagerActivity.this.setResult(Activity.RESULT_OK);
								ClassGroupManagerActivity.this.finish();
								groupAdded = true;
							}else{
								ToastHelper.getInstance().showToast(ClassGroupManagerActivity.this, "添加审核小组失败，请重试");
							}
						} catch (JSONException ex) {
							ex.printStackTrace();
						}
					}

					@Override
					public void c() {
						super.c();
					}

					@Override
					public void a(int errorCode, String errorMsg, Throwable ex) {
						super.a(errorCode, errorMsg, ex);
					}

				});
		}else {
			ToastHelper.getInstance().showToast(this,"不是管理员没有权限操作");
		}
	}


	/**
	 * Builds a FrameLayout with the thumbnail and a delete icon in its top-right corner. The
	 * container and imagePaths get entries in the same order, so child i matches path i. The
	 * view's content description holds the URL, and a null bean is ignored.
	 */
	private void addImageItem(ImageBean bean) {
		if (bean == null) {
			return;
		}
		final String imageUrl = bean.getIRIURL();
		FrameLayout frameLayout = new FrameLayout(this);
		// The frame, image and delete icon all take the server's IRIID as their view id.
		frameLayout.setId(bean.getIRIID());
		final ImageView imageView = new ImageView(this);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(imageSize, imageSize);
		lp.topMargin = 15;
		lp.rightMargin = 25;
		lp.bottomMargin = 5;
		lp.gravity = Gravity.CENTER_VERTICAL;
		imageView.setLayoutParams(lp);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setId(bean.getIRIID());
		imageView.setContentDescription(imageUrl);

		LogUtils.logError("url",imageUrl);
		//加载图片
		GlideImageLoader.getInstance().displayImageDefault(this, imageUrl, imageView);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping opens the pager with every stored path, starting at index 0 and with
				// "isShowSave" set to "0".
				if (imageUrl.equals(v.getContentDescription())) {
					Intent intent = new Intent(ClassGroupManagerActivity.this, ImagePagerActivity.class);
					intent.putExtra("image_urls",(Serializable)imagePaths);
					intent.putExtra("image_index", 0);
					intent.putExtra("isShowSave","0");
					ClassGroupManagerActivity.this.startActivity(intent);
				}
			}
		});
		frameLayout.addView(imageView);
		ImageView delButton = new ImageView(this);
		delButton.setId(bean.getIRIID());
		delButton.setImageResource(R.mipmap.release_del);

		//右边
		FrameLayout.LayoutParams plp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		plp.gravity = Gravity.RIGHT | Gravity.TOP;
		delButton.setLayoutParams(plp);
		delButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (int i = 0; i < imagePaths.size(); i++) {
					if (imageUrl.equals(imageView.getContentDescription())) {
						imagePaths.remove(i);
						imageContainer.removeViewAt(i);
					}
				}
				// After a deletion, the add button comes back once fewer thumbnails than the limit
				// remain.
				if (imageContainer.getChildCount() < maxImageCount) {
					addImageView.setVisibility(View.VISIBLE);
				}
			}
		});
		frameLayout.addView(delButton);

		// The frame is 30 px taller than the thumbnail, which leaves room for its top and bottom
		// margins.
		RelativeLayout.LayoutParams flp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, imageSize+30);
		frameLayout.setLayoutParams(flp);
		imageContainer.addView(frameLayout);
		imagePaths.add(imageUrl);
		// Reaching the limit hides the add button, so no more pictures can be picked.
		if (imageContainer.getChildCount() >= maxImageCount) {
			addImageView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK, such as a cancelled picker, leaves the screen
		// unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == selectImageRequest) {
			// Prefers the "imgList" array. When it is missing or empty, the single "imgPath"
			// string is used as a one-item list.
			List<String> paths = data.getStringArrayListExtra("imgList");
			if (paths == null || paths.size() <= 0){
				paths = new ArrayList<>();
				paths.add(data.getStringExtra("imgPath"));
			}
			uploadImages(paths);
		}else if(requestCode == selectPersonRequest){
			// Each member pick replaces the earlier selection. The ids and the count are rebuilt
			// from the returned list.
			selectedPersonIds = "";
			selectedPersons = (List<GroupPersonBean>) data.getSerializableExtra("showlist");
			personCount = selectedPersons.size();
			for (GroupPersonBean person:selectedPersons) {
				selectedPersonIds += person.getSutno()+",";
			}
			LogUtils.logError("TAG",selectedPersonIds);
			selectedCountView.setText("已选择（" + personCount + ")");
		}
	}

	/**
	 * Starts one upload per path, each with its own handler. The one-argument com.ab.d.e.a call
	 * runs when the number of parsed beans equals the number of paths, or at once on any failure.
	 */
	private void uploadImages(final List<String> paths) {
		com.ab.d.e.a(this, 0, "图片正在上传...");
		// Cleared at the start of each batch, so the completion count compares only this batch's
		// replies with its paths.
		uploadedBeans.clear();
		for (final String path : paths) {
			String url = prefs.getString("uploadUrl", "")+"upload_image.php";
			File file = BitmapUtils.compressImageToFile(path);
			CommonRequestParams params = new CommonRequestParams("");
			params.a("image",file);
			params.a("person","StudentControlSystem");
			params.a("schoolCode",prefs.getString("schoolCode",""));
			e.a(this).a(url, params, new BaseResponseHandler(this, false,params) {
				@Override
				public void a(String jsonDate) {
					try {
						JSONObject object = new JSONObject(jsonDate);
						String datas = Function.getInstance().getString(object,"data");
						JSONObject jsonObject = new JSONObject(datas);
						int IRIID = jsonObject.getInt("IRIID");
						// Removes "/thumb" from the returned URL, so the full-size path is stored
						// and displayed.
						String IRIURL = jsonObject.getString("IRIURL").replace("/thumb", "");
						ImageBean bean = new ImageBean();
						bean.setIRIID(IRIID);
						bean.setIRIURL(IRIURL);
						uploadedBeans.add(bean);
						addImageItem(bean);
						if (uploadedBeans.size() == paths.size()) {
							com.ab.d.e.a(ClassGroupManagerActivity.this);
						}
					} catch (JSONException ex) {
						ex.printStackTrace();
						// A reply that cannot be parsed as JSON is reported as the image being too
						// large, naming the local path.
						ToastHelper.getInstance().showToast(ClassGroupManagerActivity.this,path+"图片过大,换张图片试试");
						com.ab.d.e.a(ClassGroupManagerActivity.this);
					}
				}
				@Override
				public void b(String message) {
					ToastHelper.getInstance().showToast(ClassGroupManagerActivity.this,path+"上传失败,请重试");
					com.ab.d.e.a(ClassGroupManagerActivity.this);
				}

				@Override
				public void a(int errorCode, String errorMsg, Throwable ex) {
					ToastHelper.getInstance().showToast(ClassGroupManagerActivity.this,path+"上传失败,请重试");
					com.ab.d.e.a(ClassGroupManagerActivity.this);
				}
			});
		}
	}
}
