/*
 * Static entry point that a Unity game calls: initAPI stores the callback target and the game
 * Activity in shared Global state, sets app, game and login ids, starts the ad, payment and
 * analytics modules, and runs login, parameter fetch and the ad page on a worker thread. Network
 * requests such as CD keys and pack lists run on new threads and report back through SDKCallbacks.
 * Dialogs, toasts and ads go as message codes to a per-Activity Handler on the main looper. Most
 * methods read Global.gameContext, so initAPI must run first, and calls that cast it to Activity
 * need it to be one.
 */
package com.games.gp.sdks.account;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.NetChecker;
import com.games.gp.sdks.OnShareResult;
import com.games.gp.sdks.account.log.ConsumeLog;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.analysis.Analystics;
import com.games.gp.sdks.exit.ExitPushManager;
import com.games.gp.sdks.pay.Payment;
import com.games.gp.sdks.share.FacebookShareManager;
import com.games.gp.sdks.share.TwitterShareManager;
import com.games.gp.sdks.ui.ComplaintDialog;
import com.unity3d.player.UnityPlayer;

import java.io.InputStream;
import java.util.HashMap;

import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

public class GPSDK {

	/**
	 * Message codes handled by getHandler's switch; MSG_SHOW_TOAST is public so other code can
	 * post a toast, with its text in msg.obj.
	 */
	public static final int MSG_SHOW_TOAST = 100;
	private static final int MSG_SHOW_INIT_AD = 8;
	private static final int MSG_SHOW_FULL_PAGE = 31;

	/**
	 * Makes getAdPage act only on its first call in the process.
	 */
	private static boolean hasRequestedAdPage = false;

	private static final int MSG_SHOW_EXIT = 11;
	private static final int MSG_SHOW_MAIL = 12;

	private static OnExitGameListener mListener = null;

	/**
	 * Set while fastLogin is running so a nested or repeated call returns null instead of starting
	 * a second login.
	 */
	private static boolean isLoging = false;

	/**
	 * Caches filled from the helpabout asset; an empty value means not loaded yet.
	 */
	private static String helpstr = "";
	private static String aboutstr = "";

	/**
	 * Holds the orientation flag passed to the last initAPI call.
	 */
	public static boolean staIshorizontal = false;

	/**
	 * Adapts a Unity GameObject named infImplName to SDKCallbackInf: each event becomes a
	 * UnitySendMessage to the method of the same name, and the data getters delegate to getter,
	 * giving "" or null when getter is null.
	 */
	public static void initAPI(final Activity context, boolean _isHorizontal, final SDKGetterInf getter, final String infImplName) {
		SDKCallbackInf impl = new SDKCallbackInf() {
			@Override
			public void onMailCountChanged(int count) {
				UnityPlayer.UnitySendMessage(infImplName, "onMailCountChanged", count + "");
			}

			@Override
			public void giveUserReward(String param) {
				UnityPlayer.UnitySendMessage(infImplName, "giveUserReward", param);
			}

			@Override
			public void reduceUserItems(String param) {
				UnityPlayer.UnitySendMessage(infImplName, "reduceUserItems", param);
			}

			@Override
			public void commonMethod(String method, String param) {
				// Packs both values into one JSON string, e.g. commonMethod("a","b") sends
				// {"method":"a","param":"b"}; a failed put is ignored and what was built is still
				// sent.
				JSONObject json = new JSONObject();
				try {
					json.put("method", method);
					json.put("param", param);
				} catch (Exception e) {
				}
				UnityPlayer.UnitySendMessage(infImplName, "commonMethod", json.toString());
			}

			@Override
			public void onGotPackListData(String data) {
				UnityPlayer.UnitySendMessage(infImplName, "onGotPackListData", data);
			}

			@Override
			public void onGotCDKey(String data) {
				UnityPlayer.UnitySendMessage(infImplName, "onGotCDKey", data);
			}

			@Override
			public void jumpPage(String data) {
				UnityPlayer.UnitySendMessage(infImplName, "jumpPage", data);
			}

			@Override
			public String getUserData() {
				return getter == null ? "" : getter.getUserData();
			}

			@Override
			public ActivityData GetActivityNeedData() {
				return getter == null ? null : getter.GetActivityNeedData();
			}

			@Override
			public String GetActivityNeedDataJson() {
				return getter == null ? "" : getter.GetActivityNeedDataJson();
			}

			@Override
			public void UseUIMode(int model) {
				UnityPlayer.UnitySendMessage(infImplName, "UseUIMode", model + "");
			}
		};
		initAPI(context, _isHorizontal, impl);
	}

	public static void initAPI(final Activity context, boolean _isHorizontal, final SDKCallbackInf infImpl) {
		Log.e("Unity","initAPI " + _isHorizontal);
		// Stored before the modules below start, so they can read the orientation flag.
		staIshorizontal = _isHorizontal;
		Logger.initLog(context);
		SDKCallbacks.mInf = infImpl;
		// Only the first Activity given is kept; later calls reuse it as the shared game context.
		if (Global.gameContext == null) {
			Global.gameContext = context;
		}

		try {
			// If the app id can't be parsed, Global.appId keeps its earlier value, and gameId
			// copies whatever it holds.
			Global.appId = Integer.parseInt(Utils.getAppId(context));
		} catch (Exception e) {
		}
		Global.gameId = Global.appId;
		// The login type is fetched only while it is still -1, so it is read once and then reused.
		if (Global.loginType == -1) {
			Global.loginType = new PlaneBiz(context).getLoginType();
		}
		PathConfig.init(context);
		// Creates this Activity's main-looper Handler now, before the worker thread posts ad
		// messages to it.
		getHandler(context);
		// Login, the parameter fetch and the ad page run off the calling thread, in that order, so
		// the parameter request can use the token from the login and the ad page sees the
		// parameters.
		new Thread() {
			@Override
			public void run() {
				fastLogin();
				AllParamBiz.getInstance(Global.gameContext).getAllParam(GPSDK.getToken());
				getAdPage();
			}
		}.start();
		AdSDKApi.initAd(context);
		Payment.InitPay(context);
		Analystics.Init(context);
		Analystics.StartActivity(context);
		getPacksList();
		// run() is called directly instead of start(), so pingServer executes on the calling
		// thread before initAPI returns.
		new Thread(new Runnable() {
			@Override
			public void run() {
				NetChecker.pingServer();
			}
		}).run();
	}

	public static String getNickName() {
		Logger.i("getNickNameT()");
		String nickname = "";
		// Falls back to the last login record when no account is current; returns "" when there is
		// neither.
		User mUser = Global.curAccount == null ? new UserBiz(Global.gameContext).getLastLoginRecord() : Global.curAccount;
		if (mUser != null) {
			nickname = String.valueOf(mUser.nickname);
		}
		return nickname;
	}

	public static String getChannelId() {
		Logger.i("getChannelId()");
		return Utils.getChannelId(Global.gameContext);
	}

	public static String getUid() {
		Logger.i("getUid()");
		String uid = "";
		try {
			// Same fallback as getNickName; any exception while loading the record is printed and
			// "" is returned.
			User mUser = Global.curAccount == null ? new UserBiz(Global.gameContext).getLastLoginRecord() : Global.curAccount;
			if (mUser != null) {
				uid = String.valueOf(mUser.uid);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uid;
	}

	public static void getCDKey(final String cdkey) {
		Logger.i("getCDKeyT cdkey=" + cdkey);
		// Token lookup and the server call run on a new thread, so onGotCDKey fires off the main
		// thread.
		new Thread() {
			@Override
			public void run() {
				String token = getToken();
				PlaneBiz biz = new PlaneBiz(Global.gameContext);
				String ret = biz.getCDKey(token, cdkey);
				SDKCallbacks.onGotCDKey(ret);
			}
		}.start();
	}

	public static void getAdPage() {
		if (!hasRequestedAdPage) {
			hasRequestedAdPage = true;
			Logger.i("getAdPage()");
			// Without a network only the initial ad is skipped; the full-page ad below is still
			// queued when Global.isShowFullPage is set.
			if (!Tools.isNetWorking(Global.gameContext)) {
				Logger.i("GameAd no net");
			} else {
				// Posted to the main-looper Handler because the ads show dialogs.
				getHandler((Activity) Global.gameContext).sendEmptyMessage(MSG_SHOW_INIT_AD);
			}

			if(Global.isShowFullPage){//判断是否有全屏广告
				getHandler((Activity) Global.gameContext).sendEmptyMessage(MSG_SHOW_FULL_PAGE);
			}
		}

	}

	private static void getPacksList() {
		Logger.i("getPacksList");
		// The result goes to SDKCallbacks.onGotPackListData from this worker thread.
		new Thread() {
			@Override
			public void run() {
				PlaneBiz biz = new PlaneBiz(Global.gameContext);
				String ret = biz.getPacksList();
				SDKCallbacks.onGotPackListData(ret);
			}
		}.start();
	}

	// 退出时调用
	private static void showExitGame(OnExitGameListener listener) {
		Logger.i("showExitGame");
		// Keeps the listener in a static field until a later call replaces it.
		mListener = listener;
		Message msg = new Message();
		msg.what = MSG_SHOW_EXIT;
		Handler handler = getHandler((Activity) Global.gameContext);
		handler.sendMessage(msg);
	}

	// 显示或关闭邮箱
	public static void showMailDialog(MailCloseListener listener) {
		// The listener is stored in SDKCallbacks, and the MailDialog itself is created on the main
		// thread by the handler.
		SDKCallbacks.mMailListener = listener;
		Message msg = new Message();
		msg.what = MSG_SHOW_MAIL;
		Handler handler = getHandler((Activity) Global.gameContext);
		handler.sendMessage(msg);
	}

	// 取得未读邮件数量
	public static int getNeverReadMailNum() {
		Logger.i("getNeverReadMailNum");
		return MailBiz.getInstance().getNeverReadMailNum();
	}

	// 取log的init值
	@Deprecated
	public static String getLogInit() {
		String str = "";
		// Returns the cached Constants.logInitJson when it is non-empty; otherwise it asks
		// PlaneBiz each time.
		if (!"".equals(Constants.logInitJson)) {
			str = Constants.logInitJson;
		} else {
			PlaneBiz biz = new PlaneBiz(Global.gameContext);
			str = biz.getLogInit();
		}
		return str;
	}

	// 取token
	public static String getToken() {
		// With no current user this starts fastLogin but still returns "", so a token is only
		// available from a later call.
		String token = "";
		User mUser = UserAPI.getCurrent();
		if (mUser != null) {
			token = mUser.token.value;
		} else {
			fastLogin();
		}
		return token;
	}

	// 快速登录
	public static synchronized Protocol<User> fastLogin() {
		// Returns null when a login is already in progress or the game context is not set.
		Protocol<User> data = null;
		if (!isLoging){
			isLoging = true;
			if (checkIsInit()) {
				data = new UserBiz(Global.gameContext).fastLogin();
				isLoging = false;
			}
		}

		return data;
	}

	private static boolean checkIsInit() {
		return Global.gameContext != null;
	}

	public static void showDialog(String str){
		ShowInfoDialog dialog = new ShowInfoDialog(Global.gameContext,str);
		dialog.show();
	}

	public static void getFBFriends()
	{
		FacebookShareManager.GetFriends();
	}

	public static void sendImageMessageToFB(String filepath)
	{
		FacebookShareManager.SendMessage(filepath);
	}

	public static void shareFBWithCallback(final String objectname, final boolean silent, final String imagePath)
	{
		// Reports "1" or "0" to the Unity object's OnResult and logs the share with the silent
		// flag as 1 or 0.
		OnShareResult srlt=new OnShareResult() {
			@Override
			public void OnSuccess() {
				UnityPlayer.UnitySendMessage(objectname,"OnResult","1");
				AdController.getInstance().SendNotAdLog("fb_share",silent?1:0,"1");
			}

			@Override
			public void OnFailed() {
				UnityPlayer.UnitySendMessage(objectname,"OnResult","0");
				AdController.getInstance().SendNotAdLog("fb_share",silent?1:0,"0");
			}
		};

		// Silent shares go through ShareSilent; others use the interactive share.
		if(silent){
			ShareFBSlient(srlt,imagePath);
		}else{
			shareFB(srlt,imagePath);
		}
	}

	public static void shareFB(OnShareResult result,String filepath){
		FacebookShareManager.share(filepath,result);
	}

	public static void ShareFBSlient(OnShareResult result,String imagePath)
	{
		FacebookShareManager.ShareSilent(result,imagePath);
	}

	public static void shareTwitterWithCallback(final String objectname,final String title, final String filepath)
	{
		// Same reporting as the Facebook wrapper, logged as twitter_share with the flag always 0.
		OnShareResult srlt=new OnShareResult() {
			@Override
			public void OnSuccess() {
				UnityPlayer.UnitySendMessage(objectname,"OnResult","1");
				AdController.getInstance().SendNotAdLog("twitter_share",0,"1");
			}

			@Override
			public void OnFailed() {
				UnityPlayer.UnitySendMessage(objectname,"OnResult","0");
				AdController.getInstance().SendNotAdLog("twitter_share",0,"0");
			}
		};
		shareTwitter(srlt,title,filepath);
	}

	public static void shareTwitter(OnShareResult result,String title,String filepath)
	{
		TwitterShareManager.ShareTwitter(filepath,title,result);
	}
	
	
	/**
	 * 退出游戏
	 */
	public static void exitGame() {
		// The consume log is sent on the calling thread; only the exit itself is posted to the
		// main thread.
		ConsumeLog.sendConsumeLog();
		Handler handler = getHandler((Activity) Global.gameContext);
		handler.post(new Runnable() {
			@Override
			public void run() {
				ExitPushManager.getInstance().exitGame();
			}
		});
	}

	private static String gethelpabout() {
		String result = null;
		// Reads the whole asset into a buffer sized by available() and decodes it as UTF-8; any
		// Throwable gives null.
		try (InputStream in = AdSDKApi.GetContext().getAssets().open("helpabout")) {
			// 获取文件的字节数
			int length = in.available();
			// 创建byte数组
			byte[] buffer = new byte[length];
			// 将文件中的数据读到byte数组中
			in.read(buffer);
			result = EncodingUtils.getString(buffer, "UTF-8");
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Takes the text between "help=" and "about". If either marker is missing, or the asset cannot
	 * be read, this throws. The asset is read once, on the first call only.
	 */
	public static String gethelpstr(){
		if(TextUtils.isEmpty(helpstr)){
			String helpabout = gethelpabout();
			int begin = helpabout.indexOf("help=");
			int end = helpabout.indexOf("about");
			helpstr = helpabout.substring(begin+5,end);
		}

		return helpstr;
	}


	/**
	 * Takes the text between "about=" and the first "end" anywhere in the asset; e.g. "help=Hi
	 * about=Bye end" has "about=" at 8, so begin is 14, "end" is at 18, and the result is "Bye ".
	 */
	public static String getaboutstr(){
		if(TextUtils.isEmpty(aboutstr)){
			String helpabout = gethelpabout();
			int begin = helpabout.indexOf("about=");
			int end = helpabout.indexOf("end");
			aboutstr = helpabout.substring(begin+6,end);
		}
		return aboutstr;
	}

	/*
		显示投诉 dialog
	 */
	public static void showActivityDialog(){
		// Runs on the UI thread of the Activity held by AdSDKApi, not Global.gameContext.
		AdSDKApi.GetContext().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new ComplaintDialog(AdSDKApi.GetContext()).show();
			}
		});

	}

	public static void jumpToGP(){
		// Builds a market URI for this app's package and opens it in the Play Store package.
		String url = "market://details?id=" + AdSDKApi.GetContext().getPackageName();
		Uri uri = Uri.parse(url);
		Tools.startIntent(AdSDKApi.GetContext(),uri,"com.android.vending");
	}


	/**
	 * Keeps one Handler per Activity, bound to the main looper so every message below is handled
	 * on the UI thread; repeated calls return the cached one.
	 */
	public static Handler getHandler(Activity act) {
		Handler mHandler = handlers.get(act);
		if (mHandler == null) {
			mHandler = new Handler(act.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
						case MSG_SHOW_MAIL:
							new MailDialog(Global.gameContext).show();
							break;
						case MSG_SHOW_INIT_AD:
							GameAdBiz.getInstance(Global.gameContext).showInitAd();
							break;
						case MSG_SHOW_FULL_PAGE://全屏中间大图广告
							new FullDialog(Global.gameContext).show();
							break;
						case MSG_SHOW_TOAST:
							// MSG_SHOW_TOAST needs a non-null msg.obj, whose toString() is the
							// toast text.
							Toast.makeText(Global.gameContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
							break;
						default:
							break;
					}
				}
			};
			handlers.put(act, mHandler);
		}
		return mHandler;
	}

	/**
	 * Static final and set when the class loads, so it is ready before any getHandler call.
	 */
	private static final HashMap<Activity, Handler> handlers = new HashMap<Activity, Handler>();

}
