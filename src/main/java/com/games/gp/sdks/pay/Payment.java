/*
 * Runs Google Play in-app billing through one static IabHelper and reports each purchase to a
 * PayCallback or, by object name, to Unity. InitPay stores the activity and, when a googlePayId
 * key is configured, posts MSG_INIT to the singleton; OnHandlerMessage then runs DoInit, which
 * starts setup and, once it succeeds, queries inventory so that an owned purchase whose id was
 * recorded in the activity's preferences gets consumed. Buy, once setup is done, posts MSG_BUY,
 * and DoBuy launches the purchase flow with request code REQUEST_BUY. The host activity must pass
 * its activity results to HandleActivityResult so IabHelper can finish that flow.
 */
package com.games.gp.sdks.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Message;

import com.games.gp.sdks.HandlerAble;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.Global;
import com.games.gp.sdks.account.Utils;
import com.games.gp.sdks.ad.util.DataCenter;
import com.games.gp.sdks.analysis.Analystics;
import com.games.gp.sdks.pay.util.IabHelper;
import com.games.gp.sdks.pay.util.IabResult;
import com.games.gp.sdks.pay.util.Inventory;
import com.games.gp.sdks.pay.util.Purchase;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

import org.json.JSONObject;

public class Payment extends HandlerAble{
	/**
	 * Message codes handled in OnHandlerMessage: MSG_INIT runs DoInit and MSG_BUY runs DoBuy with
	 * the BuyInfo carried in obj.
	 */
	private static final int MSG_INIT = 1;
	private static final int MSG_BUY = 2;

	/**
	 * Request code handed to launchPurchaseFlow for the purchase screen.
	 */
	public static final int REQUEST_BUY = 7901;
	private static Payment Instance = new Payment();
	/**
	 * Static state shared by every method: mHelper is null until DoInit creates it and is set back
	 * to null if startSetup throws, while mAct and the key are set by InitPay.
	 */
	private static IabHelper mHelper;
	private static String base64EncodedPublicKey = "";

	private static Activity mAct;

	private Payment(){}

	/**
	 * 初始化，必须在cha.chg中配置谷歌计费的ID（googlePayId）
	 * @param act
	 */
	public static void InitPay(Activity act){
		Logger.d("InitPay:"+act);
		mAct = act;
        // The key comes from configuration; when it is missing no MSG_INIT is posted, so mHelper
        // is never created and Buy fails at once.
        base64EncodedPublicKey = DataCenter.GetStringFromConfig("googlePayId","");
        if("".equals(base64EncodedPublicKey)){
        	Logger.e("你需要在cha.chg中配置谷歌计费的ID----googlePayId");
        }else{
        	Instance.SendEmptyMessage(MSG_INIT);
        }
	}
	
	/**
	 * Runs after setup succeeds. It walks the ids recorded by AddBuyItem and consumes the first
	 * one the inventory still holds as owned, then returns, so at most one purchase is consumed
	 * per query.
	 */
	static IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result,
                Inventory inventory) {
            Logger.d("Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) return;
            // Is it a failure?
            if (result.isFailure()) {
                // A failed query is dropped silently; recorded purchases stay unconsumed until the
                // next inventory query.
                return;
            }

            Logger.d("Query inventory was successful.");
            ArrayList<String> arrays = GetGoods();
			if(arrays != null && arrays.size()>0){
    			for(int i=0;i<arrays.size();i++){
					String v = arrays.get(i).trim();
    				if("".equals(v)){
    					continue;
    				}
					Purchase tmp = inventory.getPurchase(v);
					if(tmp != null){
			    		if(verifyDeveloperPayload(tmp)){
		            		mHelper.consumeAsync(inventory.getPurchase(v), mConsumeFinishedListener);
		            		return;
			    		}
					}
    			}
			}
        }
    };
	
	static boolean verifyDeveloperPayload(Purchase p) {
		return true;
	}
	
	/**
	 * Unity-facing overload: wraps callbackName in a PayCallback that calls UnitySendMessage on
	 * the object of that name with method OnSuccess and the goods id, or with OnFail and a JSON
	 * string such as {"goodsId":"gem1","msg":"..."}.
	 */
	public static void Buy(String goodsId,final String callbackName){
		PayCallback callback = new PayCallback() {
			@Override
			public void OnSuccess(String goodsId) {
				UnityPlayer.UnitySendMessage(callbackName, "OnSuccess",goodsId);
			}
			@Override
			public void OnFail(String goodsId, String failMessage) {
				JSONObject v = new JSONObject();
				try {
					v.put("goodsId", goodsId);
					v.put("msg", failMessage);
				} catch (Exception e) {
				}
				UnityPlayer.UnitySendMessage(callbackName, "OnFail",v.toString());
			}
		};
		Buy(goodsId,callback);
	}
	
	/**
	 * Fails at once through the callback while setup has not completed; otherwise queues the
	 * purchase as MSG_BUY so DoBuy runs when the handler processes it, and DoBuy checks mHelper
	 * again at that point.
	 */
	public static void Buy(String goodsId, PayCallback callback){
		if(mHelper == null || !mHelper.mSetupDone){
			if(callback != null){
				callback.OnFail(goodsId, "初始化失败");
			}
		}else{
			Message msg = new Message();
			msg.what = MSG_BUY;
			BuyInfo data = new BuyInfo();
			data.goodsId = goodsId;
			data.callback = callback;
			msg.obj = data;
			Instance.SendMessage(msg);
		}
	}
	
	/**
	 * Must be called from the activity's onActivityResult; returns false before DoInit has created
	 * the helper, otherwise whatever IabHelper reports about handling the result.
	 */
	public static boolean HandleActivityResult(int requestCode, int resultCode, Intent data){
		Logger.d("onActivityResult(" + requestCode + "," + resultCode + "," + data);
		if (mHelper == null) return false;
		return mHelper.handleActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Runs from the handler after InitPay. Setup is asynchronous: its listener either reports
	 * failure through Utils.Alert or queries inventory, which leads to mGotInventoryListener.
	 */
	private static void DoInit(){
		Logger.d("Creating IAB helper.");
        mHelper = new IabHelper(mAct, base64EncodedPublicKey);
        if(mHelper != null){
            // enable debug logging (for a production application, you should set this to false).
            mHelper.enableDebugLogging(true,"GPSDK");

            // Start setup. This is asynchronous and the specified listener
            // will be called once setup completes.
            Logger.d("Starting setup.");
            try{
	            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
	                public void onIabSetupFinished(IabResult result) {
	                    Logger.d("Setup finished.");
	
	                    if (!result.isSuccess()) {
	                        // Oh noes, there was a problem.
	                    	Utils.Alert(mAct, "onIabSetupFinished Fail: "+result);
	                        return;
	                    }
	
	                    // Have we been disposed of in the meantime? If so, quit.
	                    if (mHelper == null || !mHelper.mSetupDone) return;
	
	                    // IAB is fully set up. Now, let's get an inventory of stuff we own.
	                    Logger.d("Setup successful. Querying inventory.");
	                    mHelper.queryInventoryAsync(mGotInventoryListener);
	                }
	            });
            }catch(Exception e){
            	// A throwing startSetup leaves no helper, so later Buy and DoBuy calls report the
            	// init failure.
            	mHelper = null;
            	Logger.printStackTrace(e);
            }
        }
	}
	
	/**
	 * Shared by the inventory path and DoBuy; it only logs, and a failed consumption is not
	 * reported to any caller.
	 */
	static IabHelper.OnConsumeFinishedListener mConsumeFinishedListener =
	        new IabHelper.OnConsumeFinishedListener() {
	    public void onConsumeFinished(Purchase purchase, IabResult result) {
	        if (mHelper == null) return;

	        if (result.isSuccess()) {
	            // successfully consumed.
	        	Logger.d("Consumption successful. Provisioning.");
	        }

	        // End consumption flow.
	        Logger.d("End consumption flow.");
	    }
	};
	
	/**
	 * Keeps a comma-joined list of bought ids under _buy_goods in the activity's private
	 * preferences, e.g. empty, then gem1, then gem2 gives ",gem1,gem2". An id already found in the
	 * string is not appended again, and any exception, such as from a null mAct, is swallowed.
	 */
	private static void AddBuyItem(String goodsId){
		SharedPreferences sp;
		try{
			sp = mAct.getPreferences(Context.MODE_PRIVATE);
			String v = sp.getString("_buy_goods", "");
			if(v.contains(goodsId)){
				return;
			}
			v = v + "," + goodsId;
			sp.edit().putString("_buy_goods", v).commit();
		}catch(Exception e){
			
		}
	}
	
	/**
	 * Splits the stored list on commas and keeps the trimmed non-empty parts, so ",gem1,gem2"
	 * yields [gem1, gem2]; on any exception it returns an empty list, never null.
	 */
	private static ArrayList<String> GetGoods(){
		SharedPreferences sp;
		try{
			sp = mAct.getPreferences(Context.MODE_PRIVATE);
			String v = sp.getString("_buy_goods", "");
			ArrayList<String> arrays = new ArrayList<String>();
			String[] tmps = v.split(",");
			if(tmps != null){
				for(int i=0;i<tmps.length;i++){
					if(!"".equals(tmps[i].trim())){
						arrays.add(tmps[i].trim());
					}
				}
			}
			return arrays;
		}catch(Exception e){
			
		}
		return new ArrayList<String>();
	}
	
	private void DoBuy(final BuyInfo data){ 
		Logger.d("Buy:"+data.goodsId);
		// Here mService is tested rather than mSetupDone, at the moment the queued message is
		// handled.
		if(mHelper == null || mHelper.mService == null){
			if(data.callback != null){
				data.callback.OnFail(data.goodsId,"初始化失败");
			}
		}else{
			try{
				// Analytics gets Start before the flow, then Success or Fail from the listener,
				// each tagged with the channel name.
				Analystics.Send(Global.getChannelName(), data.goodsId, "Start");
		        mHelper.launchPurchaseFlow(mAct, data.goodsId, REQUEST_BUY,
		        		new IabHelper.OnIabPurchaseFinishedListener() {
				    public void onIabPurchaseFinished(IabResult result, Purchase info) {
				    		Logger.d("onIabPurchaseFinished:"+result.isSuccess());
				    			if(result.isSuccess()){
				    				Analystics.Send(Global.getChannelName(), data.goodsId, "Success");
				    			}else{
				    				Analystics.Send(Global.getChannelName(), data.goodsId, "Fail");
				    			}
				    			if(data.callback != null){
				    				//成功
				    				if(result.isSuccess()){
				    					// The reported id is the purchase's SKU when a Purchase is
				    					// present, else the requested id. Recording the id after
				    					// consuming lets the inventory query at the next init
				    					// consume it if this consumption does not complete.
				    					data.callback.OnSuccess(info==null ? data.goodsId : info.getSku());
				    		        	//购买消耗，即购买成功
				    		            mHelper.consumeAsync(info, mConsumeFinishedListener);
				    		            //记录
				    					AddBuyItem(data.goodsId);
				    				}else{
				    					data.callback.OnFail(info==null ? data.goodsId : info.getSku(),result.getMessage());
				    				}
				    			}
				    }
				});
			}catch(Exception e){
    			if(data.callback != null){
    				// Any exception from launching the flow is reported as a failure for the
    				// requested id.
    				data.callback.OnFail(data!=null?data.goodsId : "","调用计费发生异常");
    			}
			}
		}
	}
	
	@Override
	protected void OnHandlerMessage(Message msg) {
		// Codes other than MSG_INIT and MSG_BUY are ignored.
		switch(msg.what){
		case MSG_INIT:
			DoInit();
			break;
		case MSG_BUY:
			BuyInfo data = (BuyInfo)msg.obj;
			DoBuy(data);
			break;
		}
	}
}
