/*
 * Process-wide holder of device and environment values. It keeps the application context given to
 * init() and lazily reads the device id, model, OS version and local IPv4 address, caching most of
 * them after the first read. Until init() stores a context, getSystemService and registerReceiver
 * return null, getAndroidId returns an empty string and getDeviceId returns "N/A". reset() drops
 * the singleton, so the next getInstance() builds a fresh, uninitialised one.
 */
package com.ixtatec.assistant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.iapppay.utils.c_2;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.List;

/**
 * 环境相关信息获取
 * 
 */
public class DeviceInfo {
	public static final String TAG = DeviceInfo.class.getSimpleName();
	/**
	 * volatile so that the double-checked creation in getInstance() publishes a fully built object
	 * to other threads.
	 */
	private static volatile DeviceInfo instance;
	public int state = 0;
	public String appId = "";
	public String appKey = "";
	private String deviceId;
	private String model;
	private String osVersion;
	private String localIp;
	private String channel;// 渠道信息
	private boolean initialized = false;
	private String cachedValue = null;

	private Context context;

	public static DeviceInfo getInstance() {
		if (instance == null) {
			synchronized (DeviceInfo.class) {
				if (instance == null)
					instance = new DeviceInfo();
			}
		}
		return instance;
	}

	public static String getLibVersion() {
		return com.iapppay.utils.i.a.d();
	}

	/**
	 * 注册广播接收器
	 */
	public final Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		if (context != null) {
			return context.registerReceiver(receiver, filter);
		}
		return null;
	}

	public final Object getSystemService(String name) {
		if (context != null) {
			return context.getSystemService(name);
		}
		return null;
	}

	/**
	 * Only the application context is stored, so the singleton holds no Activity. On a null
	 * context, or one with no application context, the error is logged and nothing is thrown. The
	 * earlier context and flag are left as they were.
	 */
	public void init(final Context context) {

		if (context == null){
			AppLogger.error(TAG, "mContext is null");
		} else if (context.getApplicationContext() == null){
			AppLogger.error(TAG, "mContext.getApplicationContext() is null");
		} else {
			this.context = context.getApplicationContext();
			initialized = true;
		}

	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public boolean isInitialized() {
		return initialized;
	}

	public Context getContext() {
		return context;
	}

	public String getDeviceId() {
		if (deviceId != null)
			return deviceId;

		// Before init() this is null, and the call below then throws a NullPointerException that
		// the catch turns into "N/A". That fallback is cached like a real id. A null id from the
		// service is not cached, so the next call asks again.
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		try {
			deviceId = tm.getDeviceId();
		} catch (Exception e) {
			deviceId = "N/A";
			AppLogger.debug(TAG, "get device id fail"+e.toString());
		}

		return deviceId;
	}

	/**
	 * Only the pre-M wlan0 scan stores its result in localIp. On M and later the library value is
	 * fetched on every call. If no wlan0 interface has an IPv4 address, or listing the interfaces
	 * fails, null is returned.
	 */
	public String getLocalIp() {
		String ip = null;
		if(localIp != null){
			ip = localIp;
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			ip = c_2.d();
		} else {
			try {
				final List<NetworkInterface> all = Collections
						.list(NetworkInterface.getNetworkInterfaces());
				// The label leaves both loops at the first IPv4 address of wlan0, so later
				// addresses and interfaces are never examined.
				outter : for (final NetworkInterface intf : all) {
					if (intf.getDisplayName().equals("wlan0")) {
						for (final InetAddress addr : Collections.list(intf
								.getInetAddresses())) {
							if (addr instanceof Inet4Address) {
								ip = addr.getHostAddress();
								localIp = ip;
								break outter;
							}
						}
					}
				}
			} catch (SocketException e) {
				AppLogger.error(TAG, "getHardwareAddress fail", e);
			}
		}
		return  ip;
	}

	/**
	 * Returns an empty string when the first library check is false. Otherwise a second check
	 * picks between getLocalIp() and a value from the library.
	 */
	public String getClientIp() {
		String clientIp = "";
		if(com.iapppay.utils.i.a.a()==false)
			clientIp = "";
		else{
			if(!com.iapppay.utils.i.a.e())
				clientIp = getLocalIp();
			else
				clientIp = com.iapppay.utils.i.a.a_2.b();
		}
		return clientIp;
	}

	public String getAccountId(){
		String accountId = "";
		com.iapppay.utils.s account_item = com.iapppay.utils.i.a.g();
		if (null != account_item){
			accountId = account_item.c().a();
		}
		return accountId;
	}

	public String getModel() {
		if (model != null)
			return model;

		model = Build.MODEL;
		return model;
	}

	public String getOsVersion() {
		if (osVersion != null)
			return osVersion;

		osVersion = Build.VERSION.RELEASE;
		return osVersion;
	}

	/**
	 * A missing value comes back as an empty string, as does any call made before init().
	 */
	public String getAndroidId() {
		if (context != null){
			String androids_id = Settings.System.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
			androids_id = (null == androids_id) ?"":androids_id;
			return androids_id;
		} else {
			return "";
		}
	}

	// 反初始化
	public void reset() {
		initialized = false;
		instance = null;
	}

	public String getChannel() {
		return channel;
	}

}
