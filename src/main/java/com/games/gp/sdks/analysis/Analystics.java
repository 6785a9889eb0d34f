/*
 * Sends Google Analytics hits for the SDK through one lazily created tracker. Send and
 * SendCampaignLog build the hit map on the caller's thread and post it as a MSG_SEND_LOG message
 * to the single instance. OnHandlerMessage hands the message to DoSend, which delivers it and
 * first creates the tracker if Init was never called.
 */
package com.games.gp.sdks.analysis;

import android.app.Activity;
import android.os.Message;

import com.games.gp.sdks.HandlerAble;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.Utils;
import com.games.gp.sdks.ad.AdSDKApi;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Map;

public class Analystics extends HandlerAble {
    private static GoogleAnalytics Analytics;
    private static Tracker tracker;

    private static Analystics Instance = new Analystics();

    private Analystics() {
    }


    /**
     * Runs once per process: later calls see Analytics already set and do nothing. The tracker is
     * configured from the xml resource named global_tracker, with exception reporting and
     * advertising ID collection turned on.
     */
    public static void Init(Activity activity) {
        if (null == Analytics) {
            Analytics = GoogleAnalytics.getInstance(activity);
            int trackerId = Utils.getId(activity, "global_tracker", "xml");
            tracker = Analytics.newTracker(trackerId);
            tracker.enableExceptionReporting(true);
            tracker.enableAdvertisingIdCollection(true);
        }
    }

    public static void StartActivity(Activity activity) {
        if (Analytics.isInitialized()) {
            Analytics.reportActivityStart(activity);
        }
    }

    public static void StopActivity(Activity activity) {
        if (Analytics.isInitialized()) {
            Analytics.reportActivityStop(activity);
        }
    }

    public static void Send(String category, String action, String label) {
        Logger.d("Analys:" + category + " , " + action + " , " + label);
        Map<String, String> datas = new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .build();
        Message msg = new Message();
        msg.what = MSG_SEND_LOG;
        msg.obj = datas;
        Instance.SendMessage(msg);
    }

    private void DoSend(Map<String, String> datas) {
        if (null == tracker) {
            Init(AdSDKApi.GetContext());
        }
        tracker.send(datas);
    }


    /**
     * Builds a screen-view hit whose campaign fields are parsed from the given URL or query
     * string, then queues it the same way as Send.
     */
    public static void SendCampaignLog(String ss) {
        Map<String, String> datas = new HitBuilders.ScreenViewBuilder()
                .setCampaignParamsFromUrl(ss)
                .build();
        Message msg = new Message();
        msg.what = MSG_SEND_LOG;
        msg.obj = datas;
        Instance.SendMessage(msg);
    }


    /**
     * The one message code shared by both senders; OnHandlerMessage ignores any other code.
     */
    private static final int MSG_SEND_LOG = 1;

    @Override
    protected void OnHandlerMessage(Message msg) {
        switch (msg.what) {
            case MSG_SEND_LOG:
                DoSend((Map<String, String>) msg.obj);
                break;
        }
    }
}
