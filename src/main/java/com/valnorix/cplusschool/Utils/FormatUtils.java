/*
 * Text helpers for forms and map screens: trimmed input text, rounded distance and duration labels
 * in Chinese units, and conversion between the map SDK's two coordinate types.
 */
package com.valnorix.cplusschool.Utils;

import android.widget.EditText;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

import java.text.DecimalFormat;

public class FormatUtils {
	public static String getTrimmedText(EditText editText) {
		if (editText == null || editText.getText() == null || "".equals(editText.getText().toString().trim())) {
			return "";
		} else {
			return editText.getText().toString().trim();
		}
	}


	// 显示距离提示
	public static String formatDistance(int meter) {
		if (meter > 10000) {
			return meter / 1000 + "公里";
		}
		if (meter > 1000) {
			DecimalFormat format = new DecimalFormat("##0.0");
			float temp = (float) meter / 1000;
			return format.format(temp) + "公里";
		}
		if (meter > 100) {
			return meter / 50 * 50 + "米";
		}
		int simpleDis = meter / 10 * 10;
		if (simpleDis == 0) {
			simpleDis = 10;
		}
		return simpleDis + "米";
	}

	/**
	 * 判断是否为null或空白
	 */
	public static boolean isBlank(String str) {
		return (str == null || str.trim().length() == 0);
	}

	/**
	 * 经纬度类型转换
	 */
	public static LatLonPoint toLatLonPoint(LatLng latLng) {
		return new LatLonPoint(latLng.latitude, latLng.longitude);
	}

	/**
	 * 经纬度类型转换
	 */
	public static LatLng toLatLng(LatLonPoint latLonPoint) {
		return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
	}

	/**
	 * 格式化ETA
	 */
	public static String formatDuration(int eta) {
		if (eta > 3600) {
			return eta / 3600 + "小时" + eta % 3600 / 60 + "分钟";
		}
		if (eta >= 60) {
			return eta / 60 + "分钟";
		}
		return eta + "秒";
	}

}
