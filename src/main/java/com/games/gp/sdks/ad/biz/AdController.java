/*
 * Coordinates ad display as a singleton: loadNetData fetches the server ad configuration and
 * stores per-type ShowData and per-position ReverseItem entries. showAd, showVideo and showBanner
 * record each request config under a "type_position" key and post a message to a main-looper
 * Handler. The handler runs TryShowAd, which asks getNextShowChannel for a channel and calls that
 * BaseChannel's show method. Channel outcomes come back through OnPlaySuccess, OnPlayFailed and
 * OnPlaying, which look up the stored config and forward to its callback on the main thread.
 * Per-channel and per-position show counts are kept in DataCenter storage, keyed by the current
 * yyyy-MM-dd date.
 */
package com.games.gp.sdks.ad.biz;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.NetChecker;
import com.games.gp.sdks.account.Global;
import com.games.gp.sdks.account.Tools;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelManager;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.AdInfo;
import com.games.gp.sdks.ad.models.PushAdConfig;
import com.games.gp.sdks.ad.models.ReverseItem;
import com.games.gp.sdks.ad.models.ShowData;
import com.games.gp.sdks.ad.models.ShowData.PopType;
import com.games.gp.sdks.ad.models.ShowData.PushType;
import com.games.gp.sdks.ad.net.ADNet;
import com.games.gp.sdks.ad.util.DataCenter;
import com.games.gp.sdks.ad.util.JsonUtils;
import com.games.gp.sdks.analysis.Analystics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @brief: 业务处理
 */
public class AdController
{
	/**
	 * Created lazily on the first getInstance call and reused afterwards.
	 */
	private static AdController instance = null;
	/**
	 * Maps an ad position to the ReverseItem parsed from the server's "coverParam" array; a later
	 * item with the same position replaces the earlier one.
	 */
	private HashMap<Integer, ReverseItem> ReverseList = new HashMap<Integer, ReverseItem>();
	//所有的数据存储,
	private HashMap<PushType, ShowData> Datas = null;
	//按 类型_广告位 记录的展示配置
	private HashMap<String, PushAdConfig> mConfigMap = new HashMap<>();

	/**
	 * Set for the whole of loadNetData so that repeated calls return early; the finally block
	 * clears it.
	 */
	private boolean isLoadingData = false;
	/**
	 * Set once a server response carrying "status" is parsed, whatever its value; while true,
	 * neither CheckTypeOfPosition nor the MSG_NO_DATA handler starts a new load.
	 */
	private boolean isServerNoConfig = false;// 服务器是否已返回过配置结果
	public static AdController getInstance()
	{
		if (instance == null)
		{
			instance = new AdController();
		}
		return instance;
	}
	private AdController(){}

	/**
	 * Returns the stored ReverseItem or null. As a side effect it starts loadNetData on a worker
	 * thread when no data is held at all, no load is running and no server status has arrived yet.
	 */
	public ReverseItem CheckTypeOfPosition(int position) {
		ReverseItem result = null;
		if(ReverseList.containsKey(position)){
			result = ReverseList.get(position);
		}

		if(!isServerNoConfig && !isLoadingData && !HasData(PushType.Null )){
			new Thread(new Runnable() {
				@Override
				public void run() {
					getInstance().loadNetData();
				}
			}).start();
		}
		return result;
	}

	public HashMap<PushType, ShowData> GetDatas(){
		return Datas;
	}

	public HashMap<Integer, ReverseItem> GetReverts(){
		return ReverseList;
	}

	/**
	 * The key is built from realAdType and position, in the same format GetConfig uses, so a later
	 * request with the same type and position overwrites the earlier config that callbacks would
	 * report to.
	 */
	private void AddPushConfig(PushAdConfig config){
		if(config != null){
			String key = config.realAdType + "_" + config.position;
			mConfigMap.put(key, config);
		}
	}

	/**
	 * Returns null when no request was recorded for that type and position; the handler then skips
	 * the callback.
	 */
	private PushAdConfig GetConfig(PushType type, int position){
		String key = type +"_" + position;
		return mConfigMap.containsKey(key)?mConfigMap.get(key):null;
	}


	/**
	 * Cooldown in milliseconds, taken from the AD entry's "ad_cd" seconds times 1000.
	 */
	private long ReverseBannerCD = 0;
	private long lastReverseAdTime = 0;
	/**
	 * Remaining cooldown in milliseconds; for example, with a 30000 ms cooldown and the last
	 * success 10000 ms ago it returns 20000. Zero or negative means the cooldown has elapsed.
	 */
	public long GetReverseBannerInCD() {
		return ReverseBannerCD - (System.currentTimeMillis() - lastReverseAdTime);
	}

	/**
	 * Creates the map on first use; a new ShowData replaces any earlier one of the same type.
	 */
	public void AddData(ShowData data){
		if(Datas == null){
			Datas = new HashMap<PushType, ShowData>();
		}
		Datas.put(data.getType(), data);
	}

	/**
	 * With PushType.Null this reports whether any data is stored at all, even if its AdInfo lists
	 * are empty; for a specific type it needs that type present with at least one AdInfo.
	 */
	public boolean HasData(PushType type){// 是否有数据
		boolean result = true;
		if(Datas == null || Datas.isEmpty()){
			result = false;
		}else{
			if(type != PushType.Null){
				result = Datas.containsKey(type) && Datas.get(type).getAdInfos().size() > 0;
			}
		}
		return result;
	}

	/**
	 * While DataCenter.isAdPlaying is set, a request only reports OnPlaying. Otherwise the flag is
	 * set and cleared 5000 ms later whatever the outcome, so a second call within 5 s gets
	 * OnPlaying.
	 */
	public void showAd(PushAdConfig config) {
		Logger.e("showAd : " +  config.position+"=>"+config.isConvert +" , "+DataCenter.isAdPlaying);
		if(DataCenter.isAdPlaying)
		{
			OnPlaying(config);
		}
		else
		{
			AddPushConfig(config);
			//开始播放广告，五秒内不可再次播放
			DataCenter.isAdPlaying = true;
			GetHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					DataCenter.isAdPlaying = false;
				}
			}, 5000);

			// MSG_PLAY leads to TryShowAd on the main thread; MSG_NO_DATA reports OnNoData and may
			// trigger a reload.
			Message msg = new Message();
			msg.obj = config;
			if(HasData(PushType.AD)){// 有广告就显示，否则召唤
				msg.what = MSG_PLAY;
				GetHandler().sendMessage(msg);
			}else{
				msg.what = MSG_NO_DATA;
				GetHandler().sendMessage(msg);
			}
		}
	}


	/**
	 * 展示插屏
	 */
	public void showVideo(PushAdConfig config) {
		// Same flow as showAd, but it uses DataCenter.isVideoPlaying with a 10000 ms lock.
		Logger.e("showVideo : " +  config.position+"=>"+config.isConvert +" , "+DataCenter.isVideoPlaying);
		if(DataCenter.isVideoPlaying)
		{
			OnPlaying(config);
			return;
		}

		AddPushConfig(config);

		//开始播放广告，十秒内不可再次播放
		DataCenter.isVideoPlaying = true;
		GetHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				DataCenter.isVideoPlaying = false;
			}
		}, 10000);

		Message msg = new Message();
		msg.obj = config;
		if(HasData(PushType.Video))
		{// 有广告就显示，否则召唤
			msg.what = MSG_PLAY;
			GetHandler().sendMessage(msg);
		}
		else
		{
			msg.what = MSG_NO_DATA;
			GetHandler().sendMessage(msg);
		}
	}

	/**
	 * 展示banner
	 */
	public void showBanner(PushAdConfig config) {
		// Banners have no playing lock: every call records its config and posts a message.
		Logger.e("showBanner : "+  config.position+"=>"+config.isConvert);
		AddPushConfig(config);
		Message msg = new Message();
		msg.obj = config;
		if(HasData(PushType.Banner))
		{// 有广告就显示，否则召唤
			msg.what = MSG_PLAY;
			GetHandler().sendMessage(msg);
		}
		else
		{
			msg.what = MSG_NO_DATA;
			GetHandler().sendMessage(msg);
		}
	}

	/**
	 * Static time of the last Video-to-AD fallback. It is set to -1 when a Video channel is found,
	 * which makes the 35 s check pass at once on the next fallback.
	 */
	private static long lastVideoToAdTime = 0;
	private static final int MSG_NO_DATA = 1;
	private static final int MSG_PLAY = 2;
	private static final int MSG_DATA_COMPLETED = 4;
	private static final int MSG_PLAY_FAILED = 5;
	private static final int MSG_PLAY_SUCCESS = 6;
	private static final int MSG_PLAY_PLAYING = 8;
	private static final int MSG_PLAY_MAX_LIMIT = 9;
	private static final int MSG_SHOW_TOAST = 10;

	/**
	 * Runs on the main thread from MSG_PLAY; the config's signChannel is preferred when it is
	 * ready and under its daily cap.
	 */
	private void TryShowAd(PushAdConfig config) {
		Logger.d("TryShowAd:" + config.realAdType + " , " + config.isConvert);
		if(config!=null) {
			PushData data = getNextShowChannel(config.realAdType, config.signChannel);
			// A non-converted Video request with no eligible Video channel falls back to AD at
			// most once every 35 s. Inside that window a toast is shown, and the request continues
			// with the Video result and is reported below as a failure, limit or no data.
			if(config.realAdType == PushType.Video && !config.isConvert)
			{//特殊处理插屏->广告
				if(data.channel == ChannelType.Null)
				{//本次插屏一条渠道都没有，则强制走广告
					if(System.currentTimeMillis()-lastVideoToAdTime <35*1000)
					{
						Message _msg = new Message();
						_msg.what = MSG_SHOW_TOAST;
						_msg.obj = "The AD is in preparation！";
						GetHandler().sendMessage(_msg);
					}
					else
					{
						data = getNextShowChannel(PushType.AD, ChannelType.Null);
						if(data.channel != ChannelType.Null)
						{
							// realAdType is switched to AD and stored again, so callbacks from the
							// AD channel, looked up by GetConfig(AD, position), find this config
							// and report the AD type.
							config.realAdType = PushType.AD;
							AddPushConfig(config);
							lastVideoToAdTime = System.currentTimeMillis();
							Analystics.Send("Video->AD", config.position+"","");
						}
					}
				}
				else
				{//有插屏返回，则直接走插屏
					lastVideoToAdTime = -1;
				}
			}

			Message msg = null;
			String failType = "";
			// hasAD means the type had configured AdInfos. isLimit means every non-Null channel
			// had reached its daily maximum, which selects OnLimit instead of OnFail.
			if (data.channel == ChannelType.Null) {// 没有可以投放的渠道
				msg = new Message();
				msg.obj = config;
				if(data.hasAD)
				{//有配置广告,但是没有可播放的渠道
					if(data.isLimit)
					{//本次配置广告均在达量
						msg.what = MSG_PLAY_MAX_LIMIT;
						failType = "Limit";
					}
					else
					{
						msg.what = MSG_PLAY_FAILED;
						failType = "Fail";
					}
					GetHandler().sendMessage(msg);
				}
				else
				{//无配置广告，走渠道
					msg.what = MSG_NO_DATA;
					failType = "NoAd";
					GetHandler().sendMessage(msg);
				}

				// The failure reason ("Limit", "Fail" or "NoAd") is sent to analytics in all three
				// cases.
				Analystics.Send("NotPlay", failType,config.position+"");

			} else {// 有广告展示
				// data.type is AD after a Video-to-AD fallback, so the AD show method is used.
				PushType finalType = data.type;
				ChannelType finalChannel = data.channel;
				BaseChannel baseChannel = ChannelManager.GetChannel(finalChannel);
				String typeName = "";
				switch (finalType){
					case AD:
						typeName = "Ad";
						baseChannel.ShowAd(config.position);
						break;
					case Video:
						typeName = "Video";
						baseChannel.ShowVideo(config.position);
						break;
					case Banner:
						typeName = "Banner";
						baseChannel.ShowBanner(config.position,config.width,config.height,
								config.xOfLeftBottom,config.yOfLeftBottom);
						break;
				}
				// typeName is "Ad", "Video" or "Banner", which SendLog records as a request
				// ("Req") event.
				AdController.getInstance().SendLog(finalType,finalChannel, config.position, typeName);
			}
		}
	}

	/**
	 * 拉取数据
	 *
	 */
	public void loadNetData() {
		// Makes a blocking network request through ADNet, which is why CheckTypeOfPosition calls
		// it on a worker thread.
		Logger.d("loadNetData...:"+isLoadingData);
		if(isLoadingData) {
			Logger.d("正在请求数据中，不需要重复请求...");
			return;
		}
		isLoadingData = true;
		try {
			ADNet net = new ADNet(AdSDKApi.GetContext());
			String ret = net.LoadServerAdConfig();
			Logger.e("loadNetData => " + ret);
			// On an empty response, the config result is reported as failed only when the device
			// has a network connection, and isServerNoConfig stays false so later calls retry.
			if ("".equals(ret)) {
				if (Tools.isNetWorking(AdSDKApi.GetContext())) {
					NetChecker.SendAdConfigResult(false);
				}
				Logger.d("没有获取到服务器数据");
				return;
			}

			NetChecker.SendAdConfigResult(true);
			JSONObject retJson = new JSONObject(ret);

			if (!retJson.has("status")) {
				return;
			}
			// Once a status field arrives, automatic reloads stop, even if the status is not 1.
			isServerNoConfig = true;
			int status = JsonUtils.GetInt(retJson, "status", 0);
			if (status != 1) { // 配置下发错误
				return;
			}

			//服务器控制字段
			if (retJson.has("ad_control")) {
				JSONObject controlJson = retJson.optJSONObject("ad_control");

				// "scheme" becomes forceConfigId, with -1 as the default. Then every non-empty key
				// with a non-empty string value is copied into serverControl, and keys that are
				// absent leave earlier entries in place.
				DataCenter.forceConfigId = JsonUtils.GetInt(controlJson, "scheme", -1);
				if (controlJson != null) {
					Iterator<String> it = controlJson.keys();
					if (it != null) {
						while (it.hasNext()) {
							String key = it.next();
							if (!"".equals(key)) {
								String value = controlJson.getString(key);
								if (!"".equals(value)) {
									DataCenter.serverControl.put(key, value);
								}
							}
						}
					}
				}
			}

			//服务器强制逆转字段
			if (retJson.has("coverParam")) {
				// Each array element is parsed into a list of ReverseItem, and each item is stored
				// by its position.
				JSONArray reverseArray = retJson.optJSONArray("coverParam");
				if (reverseArray != null && reverseArray.length() > 0) {
					for (int i = 0; i < reverseArray.length(); i++) {
						JSONObject json = reverseArray.getJSONObject(i);
						List<ReverseItem> item = ReverseItem.Parse(json);
						if (item != null && item.size() != 0) {
							for (int k = 0; k < item.size(); k++) {
								ReverseList.put(item.get(k).position, item.get(k));
							}
						}

					}
				}
			}

			//渠道投放配置格式
			JSONArray array = retJson.optJSONArray("data");
			// Each element becomes a ShowData stored by type. For VIP users the AD entry is
			// skipped, so HasData(AD) stays false. MSG_DATA_COMPLETED is sent only for a non-empty
			// array; an exception midway keeps the entries added so far but sends no completion
			// message.
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					ShowData showData = new ShowData();
					JSONObject json = array.getJSONObject(i);
					Logger.e("parse data:" + json.toString());
					showData.Parse(json);
					if(showData.getType() == PushType.AD){
						// VIP 用户不加载广告数据
						if(AdSDKApi.IsVip()){
							continue;
						}
						ReverseBannerCD = JsonUtils.GetInt(json, "ad_cd", 0) * 1000;
					}
					AddData(showData);
				}
				GetHandler().sendEmptyMessage(MSG_DATA_COMPLETED);
			}
		} catch (Exception e) {
			Logger.printStackTrace(e);
		} finally {
			// Clears the loading flag on every exit, including the early returns above.
			isLoadingData = false;
		}
	}

	/**
	 * Returns channel Null when nothing is eligible. A ready signed channel wins. Otherwise AD
	 * takes the first ready channel in list order, and Video and Banner pick by rate or by order
	 * according to the PopType.
	 */
	public PushData getNextShowChannel(PushType type, ChannelType _signChannel)
	{
		PushData result = new PushData();
		result.channel = ChannelType.Null;
		result.type = type;
		result.hasAD = false;

		//确认是否存在指定渠道
		if(HasData(type))
		{
			ShowData showData = Datas.get(type);
			ArrayList<AdInfo> adInfoList = showData.getAdInfos();
			result.hasAD = adInfoList.size()>0;

			ArrayList<AdInfo> tmpInfos = new ArrayList<AdInfo>();

			// Only the first AdInfo matching the signed channel is checked; if its daily count is
			// at or above its maximum, the preference is dropped.
			if(_signChannel != ChannelType.Null)
			{//指定渠道判断是否达到上限
				for(AdInfo adInfo:adInfoList)
				{
					if(adInfo.GetChannel()==_signChannel)
					{
						int _channel_played_times = getInstance().getChannelTimes(_signChannel,type);//记录
						int _channel_total_times = adInfo.getMaxTimes();//总数
						if(_channel_played_times >= _channel_total_times)
						{
							_signChannel = ChannelType.Null;
						}
						break;
					}
				}
			}
			// Starts true and turns false as soon as any channel is under its cap, even one that
			// is not ready. Banner channels skip the IsReady check below.
			result.isLimit = true;
			//筛选所有准备好的渠道
			ArrayList<ChannelType> readyChannels = new ArrayList<>();
			for(AdInfo adInfo:adInfoList) {
				ChannelType _channel = adInfo.GetChannel();
				if(_channel!=ChannelType.Null) {
					int _channel_played_times = getInstance().getChannelTimes(_channel,type);//记录
					int _channel_total_times = adInfo.getMaxTimes();//总数
					if(_channel_played_times >= _channel_total_times)
					{//该渠道达量
						continue;
					}

					result.isLimit = false;
					if(type != PushType.Banner) {
						if(!ChannelManager.GetChannel(_channel).IsReady(type)) {
							continue;
						}
						Logger.d(_channel + " isReady");
					}

					readyChannels.add(_channel);
				}
			}

			if(readyChannels.size() > 0) {
				if(readyChannels.contains(_signChannel)) {
					result.channel = _signChannel;
				}
				else {
					//统计所有准备好渠道的权重
					int totalRates = 0;
					// Totals the rates and finds the smallest weight over ready entries only; two
					// AdInfos with the same channel are both counted.
					int minWeight = 999;
					for(AdInfo adInfo:adInfoList) {
						ChannelType _channel = adInfo.GetChannel();
						if(readyChannels.contains(_channel))
						{
							totalRates += adInfo.getOrderOrRate();
							tmpInfos.add(adInfo);
							minWeight = Math.min(minWeight,adInfo.weight);
						}
					}

					if(type == PushType.AD) {// 广告取第一个准备好的渠道
						result.channel = readyChannels.get(0);
					}
					else {//插屏和banner按配置
						if(showData.getPopType() == PopType.概率) {//按配置概率投放
							// Picks a channel with chance proportional to its rate. With rates 2
							// and 3, totalRates is 5; indices 0..1 pick the first channel and 2..4
							// pick the second. When every ready channel has rate 0, none is picked.
							int randomIndex = totalRates > 0 ? new Random().nextInt(totalRates) : 0;
							int random = 0;
							for(AdInfo adInfo:tmpInfos)
							{
								random += adInfo.getOrderOrRate();
								if(randomIndex < random) {
									result.channel = adInfo.GetChannel();
									break;
								}
							}
						} else {//按配置次序投放（权重小者优先）
							// Picks the lowest order value among entries with the smallest weight,
							// then raises that entry's weight so choices rotate. For example, A
							// (order 1) and B (order 2), both weight 0, give A, then B, then A
							// again once both weights are 1.
							int minValues = 999;
							ArrayList<AdInfo> temps = new ArrayList<>();
							for(int i=0;i<tmpInfos.size();i++)
							{
								AdInfo info = tmpInfos.get(i);
								if(info.weight<=minWeight)
								{
									temps.add(info);
									minValues = Math.min(minValues,info.getOrderOrRate());
								}
							}

							for(AdInfo adInfo:temps)
							{
								if(minValues == adInfo.getOrderOrRate())
								{
									result.channel = adInfo.GetChannel();

									//每次按权重投放后对应的渠道权重+1
									adInfo.weight ++;
									break;
								}
							}
						}
					}
				}
			}

			Logger.d(result.channel + " is intent to play");
		}

		return result;
	}

	/**
	 * 判断该渠道指定类型有没有达到最大展示量
	 */
	public boolean IsChannelHasShowTimes(ChannelType channel, PushType type){
		// True only when the type has data and the first AdInfo for the channel is below its daily
		// maximum; a channel missing from the list gives false.
		boolean result = false;
		if(HasData(type)){
			ShowData showData = Datas.get(type);
			ArrayList<AdInfo> adInfoList = showData.getAdInfos();
			for(AdInfo adInfo : adInfoList){
				if(adInfo.GetChannel() == channel){
					int _channel_played_times = getInstance().getChannelTimes(channel,type);
					int _channel_total_times = adInfo.getMaxTimes();
					if(_channel_played_times < _channel_total_times){
						result = true;
					}
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Reads the count stored under "ad_info_<name>_<TYPE>" only if its date stamp equals today.
	 * Otherwise it writes today's stamp and a zero count and returns 0, so counts restart each
	 * day; on any exception it returns 0.
	 */
	public int getChannelTimes(ChannelType _channel, PushType _type){
		int i = 0;
		try {
			String name = _channel.GetName();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String curTime = sdf.format(new Date());
			name += "_"+_type.name();
			String localTime = DataCenter.GetStringFromSp("ad_info_time_" + name,"");
			if(localTime.equals(curTime)){
				i = DataCenter.GetIntFromSp("ad_info_" + name,0);
			}else{
				DataCenter.SetStringToSp("ad_info_time_" + name,curTime);
				DataCenter.SetIntToSp("ad_info_" + name,0);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return i;
	}

	/**
	 * Calls getChannelTimes first so that a new day resets the stored count before it is
	 * incremented, and also adds one to the position's daily counter.
	 */
	public void addChannelTimes(ChannelType _channel, PushType _type, int position) {
		try {
			int times = AdController.getInstance().getChannelTimes(_channel,_type);
			String name = _channel+"_"+_type.name();
			DataCenter.SetIntToSp("ad_info_" + name,times+1);
			addPositionTimes(position);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	//调用成功广告次数
	public int getPositionTimes(int position) {
		// Reads only today's key, for example "position_3_<today>" for position 3, so counts from
		// earlier days are ignored.
		int i = 0;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String curTime = sdf.format(new Date());
			i = DataCenter.GetIntFromSp("position_" + position+"_"+curTime,0);
		}catch (Exception e){
			e.printStackTrace();
		}
		return i;
	}

	/**
	 * Increments today's counter for the position; the return value is always 0.
	 */
	public int addPositionTimes(int position) {
		try {
			int times = getPositionTimes(position);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String curTime = sdf.format(new Date());
			String key = "position_" + position+"_" +curTime;
			DataCenter.SetIntToSp(key,times+1);
		}catch (Exception e){
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * The message selects the analytics event, checked in this order: "1" is success, text
	 * containing "skip" is a skip, "Timeout" is a timeout, a type name is a request,
	 * "BeginInitInit" is init, and anything else is a failure. The raw result is then posted on a
	 * new thread whether or not analytics threw.
	 */
	public void SendLog(PushType type, final ChannelType _channelType, final int position, final String message){
		try{
			String adTypeName = "";
			switch (type){
				case AD:
					adTypeName = "AD";
					break;
				case Video:
					adTypeName = "Video";
					break;
				case Banner:
					adTypeName = "Banner";
					break;
			}

			if("1".equals(message)){
				Analystics.Send(Global.getChannelName(), _channelType.GetName(),adTypeName+"-Suc");
				Analystics.Send(Global.getChannelName(), adTypeName,"Suc");
				Analystics.Send(_channelType.GetName(), adTypeName,"Suc");
				Analystics.Send("Position",""+position, "Suc");
			}else if(message.contains("skip")){
				Analystics.Send(Global.getChannelName(), _channelType.GetName(),"Skip");
				Analystics.Send(Global.getChannelName(), adTypeName,"Skip");
				Analystics.Send(_channelType.GetName(), adTypeName,"Skip");
			}else if(message.contains("Timeout")){
				Analystics.Send(Global.getChannelName(), _channelType.GetName(),adTypeName+"-Timeout");
				Analystics.Send(_channelType.GetName(), adTypeName,"Timeout");
			}
			else if("Ad".equalsIgnoreCase(message) || "Video".equalsIgnoreCase(message) || "Banner".equalsIgnoreCase(message)){
				Analystics.Send(Global.getChannelName(), _channelType.GetName(),adTypeName+"-Req");
				Analystics.Send(Global.getChannelName(), adTypeName, "Req");
				Analystics.Send(_channelType.GetName(), adTypeName,"Req");
				Analystics.Send("Position",""+position, adTypeName+"-Req");
			}else
			{
				if(message.startsWith("BeginInitInit")){
					Analystics.Send(Global.getChannelName(), _channelType.GetName(),adTypeName+"-Init");
					Analystics.Send(Global.getChannelName(), adTypeName,"Init");
					Analystics.Send(_channelType.GetName(), adTypeName,"Init");
				}
				else
				{
					Analystics.Send(Global.getChannelName(), _channelType.GetName(),adTypeName+"-Fail");
					Analystics.Send(Global.getChannelName(), adTypeName,"Fail");
					Analystics.Send("Position",""+position, adTypeName+"-Fail");
					Analystics.Send(_channelType.GetName(), adTypeName,"Fail");
					Analystics.Send("Error",_channelType.GetName(), message);
				}
			}
		}
		catch(Exception e){

		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = new ADNet(AdSDKApi.GetContext()).SendAdResult(_channelType.GetName(), type, position, message);
				Logger.i("send log result : "+result);
			}
		}).start();
	}

	/**
	 * 发送无渠道数据统计
	 */
	public void SendNotAdLog(final String _channelType, final int position,final String message){
		// Sends the analytics event, then reports to the server with PushType.Other on a worker
		// thread.
		Analystics.Send(Global.getChannelName(),_channelType,message);

		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = new ADNet(AdSDKApi.GetContext()).SendAdResult(_channelType, PushType.Other, position, message);
				Logger.i("send log result : "+result);
			}
		}).start();
	}

	//播放失败
	public void OnPlayFailed(PushType _type,int position)
	{
		// A null config is still posted; the handler then skips the callback.
		PushAdConfig config = GetConfig(_type, position);
		Message msg = new Message();
		msg.what = MSG_PLAY_FAILED;
		msg.obj = config;

		GetHandler().sendMessage(msg);
	}
	//播放成功
	public void OnPlaySuccess(PushType _adType,int position) {
		PushAdConfig config = GetConfig(_adType,position);
		// A successful converted AD starts the cooldown read by GetReverseBannerInCD.
		if(config !=null && config.realAdType == PushType.AD && config.isConvert){
			lastReverseAdTime = System.currentTimeMillis();
		}
		Message msg = new Message();
		msg.what = MSG_PLAY_SUCCESS;
		msg.obj = config;
		GetHandler().sendMessage(msg);
	}

	//正在展示
	public void OnPlaying(PushAdConfig config) {
		Message msg = new Message();
		msg.what = MSG_PLAY_PLAYING;
		msg.obj = config;
		GetHandler().sendMessage(msg);
	}

	private Handler mHandler = null;
	/**
	 * Bound lazily to the main looper, so TryShowAd and every callback run on the UI thread
	 * whatever thread posts the message.
	 */
	private Handler GetHandler(){
		if(mHandler == null){
			mHandler = new Handler(Looper.getMainLooper()){
				@Override
				public void handleMessage(Message msg) {
					PushAdConfig config = null;
					// MSG_SHOW_TOAST carries a String, so config stays null for that message.
					if(msg.obj instanceof PushAdConfig)
					{
						config = (PushAdConfig)msg.obj;
					}
					Logger.d("handleMessage:"+msg.what);
					switch (msg.what){
						case MSG_NO_DATA:
							if(config!=null && config.callback !=null)
							{
								config.callback.OnNoData(config.realAdType.value);
							}
							//重新拉取一次新的数据
							if(!isServerNoConfig && !HasData(PushType.Null )){
								AdSDKApi.LoadData();
							}
							break;
						case MSG_PLAY:
							TryShowAd(config);
							break;
						case MSG_DATA_COMPLETED:
							// Runs once the server data is stored, then starts channel
							// initialisation.
							AdSDKApi.Show(0,null);
							ChannelManager.StartInit();
							break;
						case MSG_PLAY_FAILED:
							if(config!=null && config.callback !=null)
							{
								Logger.d("播放失败");
								config.callback.OnFail(config.realAdType.value);
							}
							break;
						case MSG_PLAY_SUCCESS:
							if(config!=null && config.callback !=null)
							{
								Logger.d("播放成功");
								config.callback.OnSuccess(config.realAdType.value);
							}
							break;
						case MSG_PLAY_PLAYING:
							if(config!=null && config.callback !=null)
							{
								config.callback.OnPlaying(config.realAdType.value);
							}
							break;
						case MSG_PLAY_MAX_LIMIT:
							if(config!=null && config.callback !=null)
							{
								config.callback.OnLimit(config.realAdType.value);
							}
							break;
						case MSG_SHOW_TOAST:
							Toast.makeText(AdSDKApi.GetContext(),msg.obj.toString(),Toast.LENGTH_SHORT).show();
							break;
					}
					super.handleMessage(msg);
				}
			};
		}
		return mHandler;
	}


	/**
	 * Result of getNextShowChannel. When the type has no data, hasAD is false and isLimit keeps
	 * its false default, which TryShowAd turns into MSG_NO_DATA.
	 */
	private class PushData
	{

		public ChannelType channel; // 投放渠道
		public PushType type;// 投放类型
		public boolean hasAD = true;
		public boolean isLimit = false;//该类目下广告均在达量
	}

}
