/*
 * Wraps the Facebook SDK for a share dialog, a silent photo upload, a Messenger image share and a
 * friends-list query, all through static methods and static state. Init must run first: it stores
 * the activity that dialogs and logins use and returns a listener the host feeds activity results,
 * which it forwards to the current fbCallback. share (when it has content to show), ShareSilent
 * and GetFriends each replace fbCallback with a new CallbackManager before starting a dialog or
 * login, so only the latest flow receives results. Login and permission steps chain through
 * _Callback and OnShareResult callbacks, and isGrantedFacebookPublishActions remembers a granted
 * publish_actions permission for later silent shares.
 */
package com.games.gp.sdks.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.messenger.MessengerUtils;
import com.facebook.messenger.ShareToMessengerParams;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.games.gp.sdks.ActivityResultData;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.OnShareResult;
import com.games.gp.sdks._Callback;
import com.games.gp.sdks.ad.AdSDKApi;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

public class FacebookShareManager {

    /**
     * Request codes: the share dialog registers 8901 with fbCallback, and SendMessage passes 8911
     * to Messenger.
     */
    private static final int SHARE_REQUEST_CODE = 8901;
    private static final int REQUEST_CODE_SHARE_TO_MESSENGER = 8911;
    private static Activity mActivity;
    /**
     * Replaced by each share, ShareSilent and GetFriends call; it is null until the first of
     * these, and the Init listener forwards results only while it is set.
     */
    private static CallbackManager fbCallback;
    /**
     * Created once by the first share that gets past the SDK check and reused afterwards; it reads
     * mShareResult when a result arrives, so it reports to whichever callback the latest share
     * stored.
     */
    private static FacebookCallback<Sharer.Result> facebookCallback = null;
    /**
     * Set to true when a login result includes publish_actions; nothing in this class resets it.
     */
    private static boolean isGrantedFacebookPublishActions = false;
    private static OnShareResult mShareResult;

    /**
     * Returns null, after still storing the activity, when the Facebook SDK class cannot be
     * loaded, so callers must check for null. The listener ignores isSuccess and forwards only
     * ActivityResultData, and only while fbCallback exists.
     */
    public static OnResultListener Init(Activity mainActivity) {
        mActivity = mainActivity;
        try{
            Class.forName("com.facebook.FacebookSdk");
        }catch(Exception e){
            Logger.d("当前sdk不支持facebook分享");
            return null;
        }
        return new OnResultListener() {
            @Override
            public void OnResult(boolean isSuccess, Object extraData) {
                Logger.e("OnResult :"+isSuccess);
                if (extraData != null && extraData instanceof ActivityResultData) {
                    Logger.e("OnResult :1");
                    ActivityResultData data = (ActivityResultData) extraData;
                    Logger.e("OnResult :2");
                    if (fbCallback != null) {
                        Logger.e("OnResult :3");
                        fbCallback.onActivityResult(data.requestCode, data.resultCode, data.intent);
                        Logger.e("OnResult :4");
                    }
                }
            }
        };
    }
    /**
     * Shows the Facebook share dialog: an empty imagePath shares a store link for this app, and
     * any other path shares that local image. It fails through callback at once when the SDK is
     * absent or the dialog cannot show the chosen content.
     */
    public static void share(String imagePath,final OnShareResult callback) {
        try {
            Class.forName("com.facebook.FacebookSdk");
        }catch (Exception e){
            Logger.d("当前sdk不支持facebook分享");
            if(callback != null){
                callback.OnFailed();
            }
            return;
        }
        try{
            // Initializes the SDK on first use; any exception here is swallowed and the share
            // still goes ahead.
            if(!FacebookSdk.isInitialized()){
                FacebookSdk.sdkInitialize(mActivity,1,new FacebookSdk.InitializeCallback(){
                    @Override
                    public void onInitialized() {
                        Logger.e("onInitialized");
                    }
                });
            }
        }catch(Exception e){
        }

        if (facebookCallback == null) {
            facebookCallback = new FacebookCallback<Sharer.Result>() {
                @Override
                public void onCancel() {
                    Log.e("Unity", "onCancel");
                    if(mShareResult != null){
                        mShareResult.OnFailed();
                    }
                }
                @Override
                public void onError(FacebookException arg0) {
                    Log.e("Unity", "onError");
                    if(mShareResult != null){
                        mShareResult.OnFailed();
                    }
                }
                @Override
                public void onSuccess(Sharer.Result arg0) {
                    Log.e("Unity", "onSuccess");
                    if(mShareResult != null){
                        mShareResult.OnSuccess();
                    }
                }
            };
        }

        // Stored after the shared callback exists and before the dialog shows; a second share
        // started before the first dialog returns sends the first dialog's result to this newer
        // callback.
        mShareResult = callback;

        ShareContent shareContent = null;
        if(TextUtils.isEmpty(imagePath)){
            if (ShareDialog.canShow(ShareLinkContent.class)) {
                // The link is the store page for this package name plus a referrer parameter
                // tagging the source.
                String packageName = mActivity.getPackageName();
                String marketUrl = "https://play.google.com/store/apps/details?id=" + packageName;
                marketUrl = marketUrl + "&referrer=utm_source%3DFB";
                ShareLinkContent linkContent = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(marketUrl))
                        .setQuote("Top 10 New Games,Free Download today!")
                        .build();
                shareContent = linkContent;
            }
        }else{
            if (ShareDialog.canShow(SharePhotoContent.class)) {
                if(!imagePath.startsWith("file")){
                    imagePath = "file://"+imagePath;
                }
                SharePhoto p1 = new SharePhoto.Builder().setImageUrl(Uri.parse(imagePath)).build();
                SharePhotoContent sharePhotoContent = new SharePhotoContent.Builder()
                        .addPhoto(p1)
                        .build();
                shareContent = sharePhotoContent;
                Logger.d(imagePath);
            }
        }

        if (shareContent != null) {
            // A fresh CallbackManager for each dialog; the Init listener must pass the activity
            // result to it for facebookCallback to fire.
            fbCallback = CallbackManager.Factory.create();
            ShareDialog shareDialog = new ShareDialog(mActivity);
            shareDialog.registerCallback(fbCallback, facebookCallback,SHARE_REQUEST_CODE);
            shareDialog.show(shareContent);
        }else{
            if(callback != null){
                callback.OnFailed();
            }
        }
    }

    /**
     * Only ever sets the flag; a null or empty set, or one without publish_actions, leaves it
     * unchanged.
     */
    private static void checkPublishPermissionGranted(Set<String> grantedPermissions) {
        if (grantedPermissions == null || grantedPermissions.size() == 0) {
            return;
        }
        if (grantedPermissions.contains("publish_actions")) {
            isGrantedFacebookPublishActions = true;
        }
    }

    /**
     * Logged in means a current token exists and has not expired.
     */
    private static boolean getIsLoggedIn() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null && !accessToken.isExpired();
    }

    /**
     * Reports success at once when publish_actions was already granted. Otherwise it registers a
     * login callback on the current fbCallback, which the caller must have created, and asks for
     * publish_actions. onSuccess reports success whether or not the permission was granted and
     * only updates the flag, so callers must check that flag themselves.
     */
    private static void TryRequestPublishActions(final OnShareResult callback) {
        if (isGrantedFacebookPublishActions) {
            if (callback != null) {
                callback.OnSuccess();
            }
            return;
        }
        List<String> publishPermissions = new ArrayList<String>();
        publishPermissions.add("publish_actions");
        LoginManager.getInstance().registerCallback(fbCallback, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult arg0) {
                Log.e("Unity", "publish_actions onSuccess");
                checkPublishPermissionGranted(arg0.getRecentlyGrantedPermissions());
                if (callback != null) {
                    callback.OnSuccess();
                }

            }

            @Override
            public void onError(FacebookException arg0) {
                arg0.printStackTrace();
                Log.e("Unity", "publish_actions " + arg0.getMessage());
                if (callback != null) {
                    callback.OnFailed();
                }
            }

            @Override
            public void onCancel() {
                Log.e("Unity", "publish_actions Cancel");
                if (callback != null) {
                    callback.OnFailed();
                }
            }
        });
        LoginManager.getInstance().logInWithPublishPermissions(mActivity, publishPermissions);
    }

    /**
     * Maps the outcome to an Integer for callback, which must not be null: -1 when not logged in,
     * 1 when the permission flow succeeded, 2 on error or cancel.
     */
    private static void RequestPublishActions(final _Callback callback) {
        if (!getIsLoggedIn()) {
            callback.OnResult(-1);
            return;
        }
        TryRequestPublishActions(new OnShareResult() {
            @Override
            public void OnSuccess() {
                callback.OnResult(1);
            }

            @Override
            public void OnFailed() {
                callback.OnResult(2);
            }
        });
    }

    /**
     * Posts the image to the user's photos without a dialog: it needs a path, logs in, asks for
     * publish_actions, then uploads with an empty message.
     */
    public static void ShareSilent(final OnShareResult callback, final String imagePath) {
        if(TextUtils.isEmpty(imagePath)){
            Logger.e("Facebook静默分享必须要有图片地址");
            if (callback != null) {
                callback.OnFailed();
            }
            return;
        }
        if(!FacebookSdk.isInitialized()){
            FacebookSdk.sdkInitialize(mActivity);
        }
        // Must exist before TryLogin and TryRequestPublishActions register their login callbacks
        // on it.
        fbCallback = CallbackManager.Factory.create();
        TryLogin(new _Callback() {

            @Override
            public void OnResult(Object obj) {
                // The login result is not used here; RequestPublishActions checks the login state
                // itself.
                RequestPublishActions(new _Callback() {

                    @Override
                    public void OnResult(Object obj) {
                        int rs = (Integer) obj;
                        if (rs == -1) {
                            if (callback != null) callback.OnFailed();
                        } else {
                            // Whether the permission request reported 1 or 2 is not checked; only
                            // the flag decides. E.g. a result of 2 with the flag already true from
                            // an earlier grant still uploads.
                            if (!isGrantedFacebookPublishActions) {
                                if (callback != null) callback.OnFailed();
                            } else {
                                uploadImage(callback, imagePath, "");
                            }
                        }
                    }
                });

            }
        });
    }

    public static void SendMessage(String imagePath){
        ShareToMessengerParams shareToMessengerParams =
                ShareToMessengerParams.newBuilder(Uri.parse("file://"+imagePath), "image/*")
                        .setMetaData("{ \"image\" : \"tree\" }")
                        .build();
        boolean mPicking = false;
        if (mPicking) {
            MessengerUtils.finishShareToMessenger(AdSDKApi.GetContext(), shareToMessengerParams);
        } else {
            MessengerUtils.shareToMessenger(
                    AdSDKApi.GetContext(),
                    REQUEST_CODE_SHARE_TO_MESSENGER,
                    shareToMessengerParams);
        }
    }

    /**
     * Logs in with read permissions if needed, then requests the user's friends; the result is
     * only logged, never returned or stored.
     */
    public static void GetFriends(){
        Logger.e("GetFriends");
        fbCallback = CallbackManager.Factory.create();
        TryLogin(new _Callback() {

            @Override
            public void OnResult(Object obj) {
                Logger.e("GetFriends OnSuccess");
                // The login callback's code is not used; the token is checked again instead, so a
                // failed or cancelled login ends here with a log line.
                if (!getIsLoggedIn()) {
                    Logger.e("GetFriends Not login");
                } else {
                    GraphRequest request = GraphRequest.newMyFriendsRequest(
                            AccessToken.getCurrentAccessToken(),
                            new GraphRequest.GraphJSONArrayCallback() {

                                @Override
                                public void onCompleted(
                                        JSONArray jsonArray,
                                        GraphResponse response) {
                                    Logger.e("newMyFriendsRequest onCompleted");
                                    if(jsonArray == null){
                                        Logger.e("jsonArray null");
                                    }
                                    if(response == null){
                                        Logger.e("graphResponse null");
                                    }
                                    if(jsonArray != null){
                                        Logger.e("length:"+jsonArray.length());
                                        Logger.e("jsonArray:"+jsonArray.toString());
                                    }
                                    if(response != null){
                                        Logger.e("graphResponse:"+response.toString());
                                    }
                                }
                            });

                    request.executeAsync();

                }
            }
        });
    }
    /**
     * Calls back with 1 at once when a valid token exists. Otherwise it registers on fbCallback,
     * which must be set first, and starts a read-permission login; success gives 1 and records
     * publish_actions if granted, while error or cancel gives 2.
     */
    private static void TryLogin(final _Callback callback) {
        if (!getIsLoggedIn()) {
            Logger.e("TryLogin 1");
            LoginManager.getInstance().registerCallback(fbCallback, new FacebookCallback<LoginResult>() {

                @Override
                public void onSuccess(LoginResult arg0) {
                    Log.e("Unity", "login onSuccess");
                    checkPublishPermissionGranted(arg0.getRecentlyGrantedPermissions());
                    if (callback != null) {
                        callback.OnResult(1);
                    }

                }

                @Override
                public void onError(FacebookException arg0) {
                    Log.e("Unity", "login " + arg0.getMessage());
                    if (callback != null) {
                        callback.OnResult(2);
                    }
                }

                @Override
                public void onCancel() {
                    Log.e("Unity", "login Cancel");
                    if (callback != null) {
                        callback.OnResult(2);
                    }
                }
            });
            List<String> basicPermissions = new ArrayList<String>();
            basicPermissions.add("public_profile");
            basicPermissions.add("email");
            basicPermissions.add("user_friends");
            LoginManager.getInstance().logInWithReadPermissions(mActivity, basicPermissions);
        } else {
            Logger.e("TryLogin 2");
            if (callback != null) {
                callback.OnResult(1);
            }
        }
    }

    /**
     * Decodes the file off the main thread, then in onPostExecute compresses it to JPEG at quality
     * 100 and POSTs the bytes as source, with msg as message, to me/photos for the current token.
     */
    private static void uploadImage(final OnShareResult uploadCallback, final String path,
                                    final String msg) {
        new AsyncTask<Void, Void, Void>() {
            byte[] data = null;
            Bitmap bi;

            @Override
            protected Void doInBackground(Void... params) {
                bi = BitmapFactory.decodeFile(path);
                // a file that cannot be decoded leaves bi null
                if (bi != null) {
                    Matrix m = new Matrix();
                    // Redraws through an identity Matrix at full width and height, so size and
                    // content stay the same.
                    bi = Bitmap.createBitmap(bi, 0, 0, bi.getWidth(), bi.getHeight(), m, true);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                AccessToken token =
                        AccessToken.getCurrentAccessToken();
                // Without a token the bitmap is freed and uploadCallback is never called, neither
                // success nor failure.
                if (token != null) {

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // An undecodable file leaves bi null, yet the request is still sent, carrying
                    // an empty byte array.
                    if (bi != null) {
                        bi.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        bi.recycle();
                    }
                    data = baos.toByteArray();
                    Bundle postParams = new Bundle();
                    postParams.putString("message", msg);
                    postParams.putByteArray("source", data);
                    GraphRequest.Callback callback =
                            new GraphRequest.Callback() {
                                @Override
                                public void onCompleted(GraphResponse response) {
                                    FacebookRequestError error = response.getError();
                                    // Graph errors reach uploadCallback as OnFailed; on success
                                    // the buffered bytes and bitmap are released before OnSuccess.
                                    if (error != null) {
                                        if (uploadCallback != null) {
                                            Log.e("Unity", "$#$#$ " + error);
                                            uploadCallback.OnFailed();
                                        }
                                    } else {
                                        data = null;
                                        if (bi != null) {
                                            bi.recycle();
                                            bi = null;
                                        }
                                        System.gc();
                                        if (uploadCallback != null) {
                                            uploadCallback.OnSuccess();
                                        }
                                    }
                                }
                            };
                    GraphRequest request =
                            new GraphRequest(token, "me/photos", postParams,
                                    HttpMethod.POST, callback);
                    request.executeAsync();
                } else {
                    if (bi != null) {
                        bi.recycle();
                    }
                }
                super.onPostExecute(result);
            }
        }.execute(null, null);
    }
}
