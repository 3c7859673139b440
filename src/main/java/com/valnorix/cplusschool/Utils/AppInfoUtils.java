package com.valnorix.cplusschool.Utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.List;

/**
 * Facts about the app, the system and the network that requests report.
 */
public class AppInfoUtils {
	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getSystemVersion() {
		// Same value as getOsVersion, under another name.
		return getOsVersion();
	}

	/** The app's version name. */
	public static String getVersionNumber() {
		// Uses the application instance from BaseApplication, so it works where no Context is at
		// hand.
		return getVersionName(BaseApplication.getInstance());
	}

	public static String getVersionName(Context context) {
		PackageInfo info = packageInfo(context);
		// A missing package or version name gives "", never null.
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	public static String getAppVersion(Context context) {
		return getVersionName(context);
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = packageInfo(context);
		// 0 when the package info can't be read. versionCode is the older int field of
		// PackageInfo.
		return info == null ? 0 : info.versionCode;
	}

	public static Drawable getAppIcon(Context context) {
		return context.getApplicationInfo().loadIcon(context.getPackageManager());
	}

	private static PackageInfo packageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// Only reached when the app's own package can't be found; the callers turn the null
			// into their fallback.
			return null;
		}
	}

	/** The device's IPv4 address: the Wi-Fi one when connected, else the first non-loopback one. */
	public static String getIpAddress(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// The Wi-Fi address is only trusted while the active network is Wi-Fi. Otherwise the
		// interface scan below is used.
		if (wifi != null && isWifiConnected(context)) {
			int ip = wifi.getConnectionInfo().getIpAddress();
			// 0 means Wi-Fi has no address yet, so the scan below is tried instead.
			if (ip != 0) {
				return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
			}
		}
		try {
			// Takes the first IPv4 address that is not loopback, in the order the system lists
			// interfaces. getNetworkInterfaces may return null, which Collections.list turns into
			// the NullPointerException caught below.
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(nif.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException | NullPointerException ignored) {
			// no interfaces to read
		}
		// Loopback fallback, so callers always get an address string.
		return "127.0.0.1";
	}

	/**
	 * Same value as getIpAddress, under another name.
	 */
	public static String getClientIp(Context context) {
		return getIpAddress(context);
	}

	public static boolean isWifiConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// True only for a connected active network of type Wi-Fi. A mobile connection with Wi-Fi
		// idle gives false.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** The connected Wi-Fi's SSID without quotes; empty when none. */
	public static String getWifiName(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
		String ssid = info == null || info.getSSID() == null ? "" : info.getSSID();
		// getSSID returns the name wrapped in double quotes when it is valid UTF-8, so the quotes
		// are stripped. For example, "\"campus\"" becomes campus.
		return ssid.replace("\"", "");
	}

	public static boolean isServiceRunning(Context context, String className) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service. The match is on the full class name,
		// so the caller must pass it with its package.
		List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
		for (ActivityManager.RunningServiceInfo info : services) {
			if (info.service.getClassName().equals(className)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isTopActivity(Context context, String className) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the top task is read. On newer Android getRunningTasks may return just the caller's
		// own tasks, and the empty check keeps get(0) from failing.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		return !tasks.isEmpty() && tasks.get(0).topActivity != null
				&& className.equals(tasks.get(0).topActivity.getClassName());
	}
}
