/*
 * Android helpers for the device and UI. They build picture file paths under the app's download
 * directory, hide the soft keyboard, log long text in pieces, read a city JSON asset, query or
 * enable Bluetooth, estimate a distance from a signal value, subtract decimals exactly, and read
 * the status bar height. Apart from downloadRootPath, each method works only from its arguments.
 */
package com.valnorix.cplusschool.Utils;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;

import org.json.JSONObject;

public class DeviceUtils {
	/**
	 * Read once when the class loads, so BaseApplication.getInstance() must already return the
	 * application before any member here is touched.
	 */
	public final static String downloadRootPath = BaseApplication.getInstance().getDownLoadLocalParentPath();
	public static String getPicsDirPath() {
		return downloadRootPath + "/pics/";
	}

	public static String getPicFilePath(String filename) {
		return getPicsDirPath()+ filename;
	}

	public static boolean isExternalStorageMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Creates the pictures directory if needed, then the file; createNewFile leaves an existing
	 * file in place. Returns null when external storage is not mounted or creation throws
	 * IOException.
	 */
	public static Uri createPicFileUri(String picName) {
		if(isExternalStorageMounted()) {
			File destDir = new File(getPicsDirPath());
			try {
				if (!destDir.exists()) {
					destDir.mkdirs();
				}
				File picFile = new File(getPicFilePath(picName));
				picFile.createNewFile();
				return Uri.fromFile(picFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static void hideKeyboardForView(View v) {
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
		}
	}

	public static void hideKeyboardForActivity(Activity activity){
		View v = activity.getCurrentFocus();
		if (v == null || v.getWindowToken() == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	// 隐藏键盘
	public static void hideKeyboardOnUiThread(final Context context){
		final Activity activity = (Activity)context; 
		activity.runOnUiThread(new Runnable() {          
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				if(activity.getCurrentFocus()!=null){
					imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
				}
			}
		});
	}

	/**
	 * Messages over 4000 characters are logged at error level in slices of 4000. For example, 9000
	 * characters give chunkCount 2 and slices 0–3999, 4000–7999 and 8000–8999. A length that is an
	 * exact multiple logs a final empty chunk. Shorter messages go to verbose.
	 */
	public static void logLongMessage(String tag, String msg){
		// there is a limit on the log message size...
		int maxLen = 4000;
		if(msg.length() > maxLen){
			LogUtils.logError(tag, "sb.length = " + msg.length());
			int chunkCount = msg.length() / maxLen; // integer division
			for(int i = 0; i <= chunkCount; i++){
				int max = maxLen * (i + 1);
				if(max >= msg.length()){
					LogUtils.logError(tag, "chunk " + i + " of " + chunkCount + ":" + msg.substring(maxLen * i));
				} else{
					LogUtils.logError(tag, "chunk " + i + " of " + chunkCount + ":" + msg.substring(maxLen * i, max));
				}
			}
		} else{
			LogUtils.logVerbose(tag, msg.toString());
		}
	}

	/**
	 * 返回窗口可见区域的顶部位置
	 */
	public static int getVisibleTop(Activity activity) {
		Rect r = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
		return r.top;
	}

	/**
	 * The buffer is sized from available(), and each read is decoded as UTF-8 and appended. Any
	 * failure, such as a missing asset or invalid JSON, returns null.
	 */
	public static JSONObject readCityJson(Context context) {
		JSONObject json = null;
		try {
			StringBuffer sf = new StringBuffer();
			//通过管理器打开文件并读取
			InputStream is = context.getAssets().open("citys.json");
			byte[] b = new byte[is.available()];
			int len = 0;
			while ((len = is.read(b)) != -1) {
				String ss = new String(b, 0, len, "utf-8");
				sf.append(ss);
			}
			is.close();
			json = new JSONObject(sf.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * 判断蓝牙是否打开
	 * @return true 打开 false 关闭
	 */
	public static boolean isBluetoothEnabled() {
		BluetoothAdapter adapter =  getBluetoothAdapter();
		if (adapter != null) {
			return adapter.isEnabled();
		}
		return false;
	}

	/**
	 * 打开蓝牙
	 * @return true 打开 false 关闭
	 */
	public static boolean enableBluetooth() {
		BluetoothAdapter adapter =  getBluetoothAdapter();
		if (adapter != null) {
			return adapter.enable();
		}
		return false;
	}
	public static BluetoothAdapter getBluetoothAdapter() {
		return BluetoothAdapter.getDefaultAdapter();
	}

	/**
	 * 计算信标距离
	 */
	public static double estimateDistance(int rssi, double gpsdis) {
		if( rssi == 0 || gpsdis == 0 )
			return -1.0;
		double  ratio = gpsdis*1.0/(double)rssi;
		if (ratio < 1.0) {
			return (Math.pow(ratio,10));
		}
		else {
			double accuracy =  (0.89976)*Math.pow(ratio,7.7095) + 0.111;
			return accuracy;
		}
	}
	/**
	 * Double.toString gives BigDecimal the short decimal form, so 0.3 minus 0.1 returns 0.2
	 * instead of the raw double result 0.19999999999999998.
	 */
	public static  double subtractPrecise(double v1, double v2) {
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.subtract(b2).doubleValue();
	}


	public static int getStatusBarHeight(android.content.Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}
}
