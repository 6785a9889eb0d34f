/*
 * Base for classes that talk to the server: it builds the common request parameters (screen,
 * locale, network, app and package identity, signing-certificate serial, channel and campaign
 * values) and reads the status and message fields of a JSON reply. Subclasses start each request
 * from getBasicParams and check the reply with parseProtocolHead. channelId is static and shared
 * by all instances, and getBasicParams fills it and Global.appId lazily, so the first request also
 * does those lookups.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.games.gp.sdks.Logger;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public abstract class BaseNet {

	/**
	 * Source of system services, package info and Utils lookups for every parameter built here.
	 */
	protected Context mContext;

	/**
	 * Shared by all instances; filled from Utils the first time getBasicParams finds it empty,
	 * then sent as channel_id.
	 */
	public static String channelId = null;
	public static String mmid = null;

	/**
	 * JSON keys read by parseProtocolHead.
	 */
	private static final String PARAM_STATUS = "status";
	private static final String PARAM_MSG = "msg";

	public BaseNet(Context context) {
		mContext = context;
	}

	protected ArrayList<BasicNameValuePair> getBasicParams() {
		return getBasicParams(null);
	}

	/**
	 * Pairs are added in a fixed order; if reading the display throws, only screen_width and
	 * screen_height are left out and the remaining pairs are still added.
	 */
	protected ArrayList<BasicNameValuePair> getBasicParams(String action) {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		try {
			WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			// 获取屏幕信息
			Display display = wm.getDefaultDisplay();
			DisplayMetrics dm = new DisplayMetrics();
			display.getMetrics(dm);
			params.add(new BasicNameValuePair("screen_width", String.valueOf(dm.widthPixels)));
			params.add(new BasicNameValuePair("screen_height", String.valueOf(dm.heightPixels)));
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		// 是否安装了 Google Play
		if (Utils.isInstallGooglePlay(mContext)) {
			// has_google_market is sent as 1 or 0, never as a boolean string.
			params.add(new BasicNameValuePair("has_google_market", String.valueOf(1)));
		} else {
			params.add(new BasicNameValuePair("has_google_market", String.valueOf(0)));
		}
		// 手机的运营商信息
		params.add(new BasicNameValuePair("operator", Utils.getSimOperator()));
		// 手机系统的语言
		params.add(new BasicNameValuePair("language", Locale.getDefault().getLanguage()));
		// 国家
		params.add(new BasicNameValuePair("country", Locale.getDefault().getCountry()));
		// sdk版本
		params.add(new BasicNameValuePair("sdkVer", "1"));
		// 注册时间
		params.add(new BasicNameValuePair("regTime", String.valueOf(Global.regTime)));
		// 包名
		params.add(new BasicNameValuePair("package_name", mContext.getPackageName()));
		// 网络类型
		params.add(new BasicNameValuePair("net_type", String.valueOf(getNetType(mContext))));

		//自定义的 appId
		if(Global.appId < 0){
			// Parsed only while appId is still negative, so after the first success the shared
			// value is reused.
			Global.appId = Integer.valueOf(Utils.getAppId(mContext));
		}
		params.add(new BasicNameValuePair("app_id", String.valueOf(Global.appId)));

		//games 客户端版本号
		params.add(new BasicNameValuePair("version", Utils.getVersion(mContext)));

		// 手机的设备类型型号
		params.add(new BasicNameValuePair("mobile", Build.MODEL));

		//games 客户端版本号版本code
		params.add(new BasicNameValuePair("versionCode", String.valueOf(Utils.getVersionCode(mContext))));

		//games 客户端签名
		params.add(new BasicNameValuePair("singing", getSigning()));

		// Looked up only while empty; a null from Utils leaves the old value, so channel_id can go
		// out as null.
		if(TextUtils.isEmpty(BaseNet.channelId)) {
			getChannelId();
		}
		// appid
		params.add(new BasicNameValuePair("gameid", String.valueOf(Global.gameId)));

		params.add(new BasicNameValuePair("opName", Utils.getOpName()));

		// 渠道号
		params.add(new BasicNameValuePair("channel_id", BaseNet.channelId));

		// The current user's uid, or the last login record's, or "" if neither exists.
		params.add(new BasicNameValuePair("guid", GPSDK.getUid()));

		params.add(new BasicNameValuePair("uuid",  Utils.getUuid()));

		// Campaign values looked up in Global by their utm key.
		params.add(new BasicNameValuePair("utm_source", Global.getChannelSource("utm_source")));
		params.add(new BasicNameValuePair("utm_medium", Global.getChannelSource("utm_medium")));
		params.add(new BasicNameValuePair("utm_term", Global.getChannelSource("utm_term")));
		params.add(new BasicNameValuePair("utm_content", Global.getChannelSource("utm_content")));
		params.add(new BasicNameValuePair("utm_campaign", Global.getChannelSource("utm_campaign")));
		return params;
	}

	/**
	 * Returns 1 for Wi-Fi, 2 for any other available network, and -1 when there is no active
	 * network or it is unavailable; the starting 0 is never returned.
	 */
	public static int getNetType(Context ctx) {
		ConnectivityManager connManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connManager.getActiveNetworkInfo();// 获取正在连接着的网络信息
		int value = 0;
		if (null != networkInfo && networkInfo.isAvailable()) {
			if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				value = 1;// wifi
			} else {
				value = 2; // 手机网络
			}
		} else {
			value = -1;
		}
		return value;
	}

	/**
	 * Overwrites the shared channelId only when Utils returns a non-null value.
	 */
	public void getChannelId() {
		String channelValue = Utils.getChannelId(mContext);
		if (channelValue != null) {
			BaseNet.channelId = channelValue;
		}
	}

	/**
	 * Copies status and msg when present, so absent keys keep ProtocolHead's defaults; a null
	 * resJson or a status that can't be read as an int makes this return null, so callers must
	 * check.
	 */
	protected ProtocolHead parseProtocolHead(JSONObject resJson) {
		ProtocolHead head = null;
		try {
			head = new ProtocolHead();
			if (resJson.has(PARAM_STATUS)) {
				head.status = resJson.getInt(PARAM_STATUS);
			}
			if (resJson.has(PARAM_MSG)) {
				head.msg = resJson.getString(PARAM_MSG);
			}
		} catch (Exception e) {
			Logger.printStackTrace(e);
			head = null;
		}
		return head;
	}

	private String getSigning() {
		return getSignInfo(mContext);
	}

	/**
	 * Returns the decimal serial number of the app's first signing certificate, or "" if the
	 * package info or certificate can't be read.
	 */
	public static String getSignInfo(Context act) {
		String signsInfo = "";
		try {
			PackageInfo pi = act.getPackageManager().getPackageInfo(act.getPackageName(), PackageManager.GET_SIGNATURES);
			Signature[] signs = pi.signatures;
			Signature sign = signs[0];
			signsInfo = parseSignature(sign.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return signsInfo;
	}

	/**
	 * Reads the bytes as an X.509 certificate and returns its serial number in base 10; on
	 * CertificateException it returns "".
	 */
	public static String parseSignature(byte[] signature) {
		String signsInfo = "";
		try {
			CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
			X509Certificate cert = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(signature));
			String signNumber = cert.getSerialNumber().toString();
			signsInfo = signNumber;
			System.out.println("signNumber:" + signNumber);
		} catch (CertificateException e) {
			e.printStackTrace();
		}
		return signsInfo;
	}
}
