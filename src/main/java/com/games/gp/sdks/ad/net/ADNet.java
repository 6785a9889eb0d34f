/*
 * Wraps the ad server's HTTP endpoints. Each public method starts from the shared parameters
 * returned by BaseNet.getBasicParams, appends the fixed ad protocol version and any call-specific
 * fields, and posts them through HttpClientUtil.postString. Every method returns the raw response
 * text, or an empty string when the post throws, so callers cannot tell a failure from an empty
 * reply. Each call waits for the response before returning, which is why ExitDialog issues them
 * from a new thread.
 */
package com.games.gp.sdks.ad.net;

import android.content.Context;

import com.games.gp.sdks.account.BaseNet;
import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.account.HttpClientUtil;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.models.ShowData;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class ADNet extends BaseNet {

    /**
     * Sent as the adversion field with every request; one value is shared by all endpoints.
     */
    private String adVersion = "6";

    public ADNet(Context ctx) {
        super(ctx);
    }


    public String LoadServerAdConfig() {
        ArrayList<BasicNameValuePair> list = getBasicParams();
        list.add(new BasicNameValuePair("adversion", adVersion));

        String result = "";
        try {
            result = HttpClientUtil.postString("http://svc.adhub.example:8100/apporder/IosAdnew", list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public String GetGMGInfo(boolean isHorizontal) {
        ArrayList<BasicNameValuePair> list = getBasicParams();
        list.add(new BasicNameValuePair("adversion", adVersion));
        // Orientation is encoded as 1 for landscape and 2 for anything else; GetExitData uses the
        // same encoding but reads it from the global GPSDK flag instead of a parameter.
        list.add(new BasicNameValuePair("screen", isHorizontal ? "1" : "2"));

        String result = "";
        try {
            result = HttpClientUtil.postString("http://svc.adhub.example:8100/apporder/getGmginfo", list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public String LoadGMGAd(boolean isHorizontal) {
        ArrayList<BasicNameValuePair> list = getBasicParams();
        list.add(new BasicNameValuePair("adversion", adVersion));
        list.add(new BasicNameValuePair("screen", isHorizontal ? "1" : "2"));

        String result = "";
        try {
            result = HttpClientUtil.postString("http://svc.adhub.example:8100/apporder/gmgadissue", list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns an empty string without any network traffic when debug mode is on or log sending is
     * off, so a blank result does not mean the post ran. site is sent as its decimal text, type as
     * its numeric value, and client goes out in the type field.
     */
    public String SendAdResult(String client, ShowData.PushType type, int site, String result) {
        if (AdSDKApi.isDebugMode) {
            return "";
        }

        if (!AdSDKApi.isSendLog) {
            return "";
        }

        ArrayList<BasicNameValuePair> list = getBasicParams();
        list.add(new BasicNameValuePair("adversion", adVersion));
        list.add(new BasicNameValuePair("type", client));
        list.add(new BasicNameValuePair("result", result));
        list.add(new BasicNameValuePair("site", site + ""));
        list.add(new BasicNameValuePair("ad_type", type.value + ""));
        list.add(new BasicNameValuePair("token", GPSDK.getToken()));
        String ret = "";
        try {
            ret = HttpClientUtil.postString("http://svc.adhub.example:8100/apporder/addIosLog", list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public String GetExitData() {
        ArrayList<BasicNameValuePair> list = getBasicParams();
        list.add(new BasicNameValuePair("adversion", this.adVersion));
        list.add(new BasicNameValuePair("screen", GPSDK.staIshorizontal ? "1" : "2"));

        String ret = "";
        try {
            ret = HttpClientUtil.postString("http://svc.adhub.example:8100/apporder/gmgADIssue3", list);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }


}
