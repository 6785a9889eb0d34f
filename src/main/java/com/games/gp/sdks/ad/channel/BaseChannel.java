/*
 * Base class for ad channels. For each push type (Video, interstitial AD and Banner) it keeps an
 * initialization state machine, a pending-show flag and a load-failure count, and it turns
 * subclass SDK events into ADCallBack callbacks and AdController log reports. Show requests start
 * initialization lazily through InitVideo, InitAd and InitBanner, which call the subclass
 * DoInit*Logic hooks. Subclasses report back through OnInitSuccess, OnInitFail, OnParamError,
 * OnAdLoaded, OnAdPlayError and OnAdNoFill, all of which update the status through
 * OnInitStatusChange. Video and AD initialization arm a timeout on a per-instance main-looper
 * Handler, and a result that arrives in time cancels it. Banners share one static full-screen
 * container and one static current-channel pointer across all channels, and hiding, resuming and
 * destroying them are posted to the Handler.
 */
package com.games.gp.sdks.ad.channel;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.inf.impl.ADCallBack;
import com.games.gp.sdks.ad.models.ShowData;
import com.games.gp.sdks.share.OnResultListener;

import java.util.HashMap;

public abstract class BaseChannel {

    /**
     * One ChannelStatus per push type, created on first lookup by GetStatus and never removed, so
     * the state lasts as long as the channel object.
     */
    private HashMap<ShowData.PushType, ChannelStatus> mStatusMap = new HashMap<>();

    // 当前展示banner的通道，全局唯一，销毁banner时清除
    public static BaseChannel mCurrentBannerChannel = null;
    /**
     * Threshold for IsErrorMax. Each play error adds 1 to loadFailTimes and each no-fill adds 2,
     * so one no-fill followed by one play error (2 + 1 = 3) reaches it.
     */
    protected static final int MAX_FAIL_TIME_ALLOW = 3;
    private static final int MSG_INIT_VIDEO_TIME_OUT = 1;
    private static final int MSG_HIDE_BANNER = 2;
    private static final int MSG_SHOW_BANNER = 3;
    private static final int MSG_DESTROY_BANNER = 4;
    private static final int MSG_INIT_AD_TIME_OUT = 8;

    // 插屏或视频是否正在展示
    public static boolean hasVideoOrAdViewShowing = false;

    /**
     * Static, so every channel shares this container. GetBannerContainer creates it lazily;
     * afterwards it is only hidden or emptied, never detached.
     */
    private static RelativeLayout layout      = null;
    /**
     * Position of the most recent Show call of any type, used by the error, completion, skip and
     * no-fill reports. ChannelStatus.mPosition keeps the position per type.
     */
    protected int mPosition                   = 0;
    private Handler mHandler                  = null;
    /**
     * Last requested banner size and offsets. ShowBanner compares the size with the previous call
     * to decide whether the current banner can be reused.
     */
    protected int mBannerWidth                = 0;
    protected int mBannerHeight               = 0;
    protected int mBannerXOffset              = 0;
    protected int mBannerYOffset              = 0;
    /**
     * Set when a banner load is reported and cleared by OnDestroyBanner. HasBannerShow requires
     * it.
     */
    private boolean isBannerLoaded            = false;

    /**
     * NOCALL means initialization never started. CALLING is the only state in which a result
     * notifies the stored listener and cancels the timeout. The Handler sets TIMEOUT when no
     * result came in time.
     */
    public enum InitizeStatus {NOCALL, CALLING, SUCCESS, FAIL, TIMEOUT}

    // 通道类型
    public abstract ChannelType GetChannel();
    // 是否为有效的推送类型
    public abstract boolean HasAdType(ShowData.PushType _type);
    // 是否已经载入广告,可播放
    public abstract boolean IsReady(ShowData.PushType _type);
    // 是否可以播放
    public abstract boolean CanPlay(ShowData.PushType _type);

    // 开始视频初始化逻辑
    protected abstract void DoInitVideoLogic();
    // 开始插屏初始化逻辑
    protected abstract void DoInitAdLogic();
    // 开始banner初始化逻辑
    protected abstract void DoInitBannerLogic();

    // 记录当前通道状态
    public class ChannelStatus {
        public OnResultListener mInitListener;
        public boolean isWaitForShow = false;
        /**
         * Reset to 0 on a successful load and compared with MAX_FAIL_TIME_ALLOW by IsErrorMax.
         */
        public int loadFailTimes = 0;
        /**
         * Position of the last show request for this type, replayed by OnAdLoaded when a show was
         * waiting.
         */
        public int mPosition = -1;
        // 初始化状态
        public InitizeStatus mStatus = InitizeStatus.NOCALL;
    }

    /**
     * Lazily creates the status, so callers never get null; a type queried for the first time
     * starts in NOCALL with no listener.
     */
    public ChannelStatus GetStatus(ShowData.PushType _type){
        ChannelStatus status;
        if(mStatusMap.containsKey(_type)) {
            status = mStatusMap.get(_type);
        }else{
            status = new ChannelStatus();
            mStatusMap.put(_type,status);
        }
        return  status;
    }

    protected Activity getActivity() {
        return AdSDKApi.GetContext();
    }
    protected void logI(String message) {
        Logger.d(GetChannel() + " => " + message);
    }
    protected void logE(String message) {
        Logger.e(GetChannel() + " => " + message);
    }
    /**
     * True for every state after NOCALL, including FAIL and TIMEOUT, so the Show methods do not
     * restart a failed initialization.
     */
    protected boolean IsAlreadyInitialized(ShowData.PushType _type){
        ChannelStatus status = GetStatus(_type);
        return status.mStatus != InitizeStatus.NOCALL;
    }



    /**
     * 广告展示逻辑是:<br><b>没有初始化 -> 初始化完成 -> 广告加载 -> 广告播放 </b>
     * @param position
     */
    public void ShowVideo(int position) {
        // Records the position per type and in the shared field. Initialization starts only from
        // NOCALL; in any other state the status is left unchanged.
        GetStatus(ShowData.PushType.Video).mPosition = position;
        this.mPosition = position;

        logI("Intent ShowVideo at position of " + position);

        if(!IsAlreadyInitialized(ShowData.PushType.Video)) {
            logI(" 还没有被初始化，现在开始初始化");
            InitVideo(null);
        }
    }
    public void ShowAd(int position) {
        GetStatus(ShowData.PushType.AD).mPosition = position;
        this.mPosition = position;

        logI("Intent ShowAd at position of " + position);

        if(!IsAlreadyInitialized(ShowData.PushType.AD)) {
            logI(" 还没有被初始化，现在开始初始化");
            InitAd(null);
        }
    }

    /**
     * 广告展示逻辑是:没有初始化 -> 初始化完成 -> 广告加载 -> 广告播放
     *
     * @param _callBack
     */
    public final void InitVideo(OnResultListener _callBack) {
        // A non-null callback replaces the stored listener in every state, so a caller arriving
        // during CALLING still gets the result through OnInitStatusChange.
        ChannelStatus status = GetStatus(ShowData.PushType.Video);
        if(_callBack!=null) {
            status.mInitListener = _callBack;
        }

        if(status.mStatus == InitizeStatus.NOCALL) {
            // CALLING is set before DoInitVideoLogic runs, so a success reported synchronously
            // inside the hook already counts as the init result.
            status.mStatus = InitizeStatus.CALLING;
            status.mInitListener = _callBack;
            // 15秒后超时
            Message msg = new Message();
            msg.what = MSG_INIT_VIDEO_TIME_OUT;
            msg.arg1 = ShowData.PushType.Video.value;
            // Armed before the hook so a result reported during it can remove the message. If no
            // result arrives within 15 s, the Handler sets TIMEOUT and the listener receives
            // false.
            GetHandler().sendMessageDelayed(msg, 15 * 1000);
            logI("InitVideo");
            DoInitVideoLogic();
            AdController.getInstance().SendLog(ShowData.PushType.Video, GetChannel(), 0, "BeginInitInitVideo");
        }else{
            // 已有初始化结果时直接回调失败
            if(status.mStatus != InitizeStatus.CALLING&&  _callBack!=null) {
                // Reached for SUCCESS as well as FAIL and TIMEOUT, so a late caller is answered
                // false without re-initializing; during CALLING it waits for OnInitStatusChange
                // instead.
                _callBack.OnResult(false, null);
            }
        }
    }

    /**
     * 广告展示逻辑是:没有初始化 -> 初始化完成 -> 广告加载 -> 广告播放
     * @param _callBack
     */
    public final void InitAd(OnResultListener _callBack) {

        ChannelStatus status = GetStatus(ShowData.PushType.AD);
        if(_callBack!=null) {
            status.mInitListener = _callBack;
        }

        if(status.mStatus == InitizeStatus.NOCALL) {
            status.mStatus = InitizeStatus.CALLING;
            Message msg = new Message();
            msg.what = MSG_INIT_AD_TIME_OUT;
            msg.arg1 = ShowData.PushType.AD.value;
            // Mirrors the video flow, with a 10 s timeout for the AD type.
            GetHandler().sendMessageDelayed(msg, 10 * 1000);

            logI("InitAd");
            DoInitAdLogic();
            AdController.getInstance().SendLog(ShowData.PushType.AD, GetChannel(), 0, "BeginInitInitAD");
        }else {
            if(status.mStatus != InitizeStatus.CALLING&&  _callBack!=null) {
                _callBack.OnResult(false, null);
            }
        }
    }

    /**
     * 广告展示逻辑是:没有初始化 -> 初始化完成 -> 广告加载 -> 广告播放
     */
    private final void InitBanner() {
        // Banner init has no timeout and no listener: the status moves straight to SUCCESS before
        // DoInitBannerLogic, and because it was NOCALL rather than CALLING, OnInitStatusChange
        // only records it.
        ChannelStatus status = GetStatus(ShowData.PushType.Banner);
        if(status.mStatus == InitizeStatus.NOCALL) {
            OnInitStatusChange(ShowData.PushType.Banner, InitizeStatus.SUCCESS);
            logI("InitBanner");
            DoInitBannerLogic();
            AdController.getInstance().SendLog(ShowData.PushType.Banner, GetChannel(), 0, "BeginInitInitBanner");
        }
    }

    protected void OnInitSuccess(ShowData.PushType _type) {
        logE("初始化成功");
        OnInitStatusChange( _type ,InitizeStatus.SUCCESS);
    }

    protected void OnInitFail(ShowData.PushType _type, String message) {
        logE("初始化报错:" + message);
        OnInitStatusChange(_type,InitizeStatus.FAIL);
    }

    protected void OnParamError(ShowData.PushType _type) {
        logE("参数配置错误");
        OnInitStatusChange(_type,InitizeStatus.FAIL);
    }

    /**
     * Outside CALLING the new state is stored silently, so only the first result after
     * InitVideo/InitAd reaches the listener. Example: video init times out after 15 s, the Handler
     * sets TIMEOUT and the listener gets false; a success reported later just overwrites it with
     * SUCCESS, with no second callback.
     */
    private void OnInitStatusChange(ShowData.PushType _type, InitizeStatus _stat) {
        ChannelStatus status = GetStatus(_type);
        logE("OnInitStatusChange:" + _type + "=>" + _stat + " , " + status.mStatus);

        if(status.mStatus != InitizeStatus.CALLING){
            status.mStatus = _stat;
        }else {
            status.mStatus = _stat;
            logI(_type + " 的初始化结果为:" + _stat);

            switch (_type) {
                case AD:
                    // Removing the pending timeout stops the Handler from later overwriting this
                    // result with TIMEOUT.
                    GetHandler().removeMessages(MSG_INIT_AD_TIME_OUT);
                    break;
                case Video:
                    GetHandler().removeMessages(MSG_INIT_VIDEO_TIME_OUT);
                    break;
                default:
                    break;
            }

            // 发送事件通知
            if(status.mInitListener!=null) status.mInitListener.OnResult(_stat == InitizeStatus.SUCCESS,null);
        }
    }

    /**
     * A load also counts as a successful init, so a load during CALLING fires the init listener
     * and cancels the timeout.
     */
    protected void OnAdLoaded(ShowData.PushType _type) {
        logI(_type + " 加载成功");
        if (_type == ShowData.PushType.Banner) {
            isBannerLoaded = true;
        }

        GetStatus(_type).loadFailTimes = 0;
        OnInitStatusChange( _type ,InitizeStatus.SUCCESS);

        // 加载前有等待播放的请求时，立即播放
        boolean isWaitForType = IsWait(_type);
        // A show requested before loading is replayed with the stored per-type position. The wait
        // flag is cleared only after the replay, so a WaitFor set during the replay is cleared
        // too.
        switch (_type) {
            case AD:
                if(isWaitForType) {
                    ShowAd( GetStatus(_type).mPosition );
                }
                break;
            case Video:
                if(isWaitForType) {
                    ShowVideo( GetStatus(_type).mPosition );
                }
                break;
            default:
                break;
        }

        StopWait(_type);
    }

    protected void OnAdPlayError(ShowData.PushType _type, String message) {
        logI(_type + " 播放错误 , " + message);
        ChannelStatus status = GetStatus(_type);
        status.loadFailTimes ++;
        ADCallBack.getInstance().onError(GetChannel(), _type, message,mPosition);
        AdController.getInstance().SendLog( _type,
                GetChannel(), mPosition,  GetChannel().GetName()+"_" + _type.name() + "_" + message);
        // 失败后不再等待播放
        StopWait(_type);

        // After FAIL, IsAlreadyInitialized stays true, so ShowVideo and ShowAd do not run the init
        // hooks again for this type.
        OnInitStatusChange( _type ,InitizeStatus.FAIL);
    }

    protected void OnAdCompletion(ShowData.PushType _type) {
        logI(_type + " 播放成功");
        ADCallBack.getInstance().onCompletion(GetChannel(), _type,mPosition);
        AdController.getInstance().SendLog(_type, GetChannel(), mPosition, "1");
        StopWait(_type);
    }

    protected void OnAdSkip() {
        logI("跳过视频播放");
        // 跳过视频播放以error的形式回调
        ADCallBack.getInstance().onError(GetChannel(), ShowData.PushType.Video, "skip",mPosition);
        AdController.getInstance().SendLog(ShowData.PushType.Video, GetChannel(), mPosition,GetChannel().GetName()+"_Video_skip");
        StopWait(ShowData.PushType.Video);
    }

    protected void OnAdDisplay(ShowData.PushType _type) {
        logI(_type + " 展示成功");
        // hasVideoOrAdViewShowing is one static flag for all channels: any channel's AD or Video
        // display sets it and any channel's AD or Video close clears it; banners never touch it.
        if(_type == ShowData.PushType.AD)
            hasVideoOrAdViewShowing = true;
        if(_type == ShowData.PushType.Video)
            hasVideoOrAdViewShowing = true;
        ADCallBack.getInstance().onStart(GetChannel(), _type);
        StopWait(_type);
    }

    protected void OnAdNoFill(ShowData.PushType _type) {
        logI(_type + " 无填充");
        ChannelStatus status = GetStatus(_type);
        // Adds MAX_FAIL_TIME_ALLOW - 1 = 2, so a no-fill from 0 leaves room for one more failure
        // before IsErrorMax; two no-fills in a row give 4.
        status.loadFailTimes += MAX_FAIL_TIME_ALLOW - 1;
        StopWait(_type);

        OnInitStatusChange( _type ,InitizeStatus.FAIL);

        AdController.getInstance().SendLog(_type, GetChannel(), mPosition, GetChannel().GetName()+"_" + _type.name() + "_nofill");
    }

    /**
     * 关闭调用广告的关闭事件
     *
     */
    protected void OnAdClose(ShowData.PushType _type) {
        logI(_type + " 关闭");
        if(_type == ShowData.PushType.AD)
            hasVideoOrAdViewShowing = false;
        if(_type == ShowData.PushType.Video)
            hasVideoOrAdViewShowing = false;
        ADCallBack.getInstance().onClose(GetChannel(), _type );
    }

    protected static RelativeLayout GetBannerContainer() {
        // The container is created once, sized MATCH_PARENT in the activity from
        // AdSDKApi.GetContext, and set visible directly on every call rather than through the
        // Handler.
        if (layout == null) {
            Activity act = AdSDKApi.GetContext();
            layout = new RelativeLayout(act);
            ViewGroup.LayoutParams rootParam = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            act.addContentView(layout, rootParam);
        }
        layout.setVisibility(View.VISIBLE);
        return layout;
    }

    public void ShowBanner(int position, int width, int height ,int xOffset, int yOffset){
        if(!IsAlreadyInitialized(ShowData.PushType.Banner)) {
            InitBanner();
        }

        ChannelStatus status = GetStatus(ShowData.PushType.Banner);
        status.mPosition = position;
        this.mPosition = position;

        // Only width and height count as a change; a call that only moves the offsets reuses the
        // current banner.
        boolean isSizeChanged = false;
        if(mBannerWidth != width || mBannerHeight != height) {// 矩形大小是否改变了.
            isSizeChanged = true;
        }
        mBannerWidth = width;
        mBannerHeight = height;
        mBannerXOffset = xOffset;
        mBannerYOffset = yOffset;

        Logger.d(GetChannel().GetName()+" ShowBanner-" + position);
        if(mCurrentBannerChannel != null){
            try {
                // 如果通道没变化，且宽高没有变化.就显示原有的广告
                if(mCurrentBannerChannel == this && !isSizeChanged){
                    ResumeBanner();
                    // Repositions the container's first child, using the x offset as the left
                    // margin and the y offset as the bottom margin.
                    RelativeLayout.LayoutParams param  = (RelativeLayout.LayoutParams)BaseChannel.GetBannerContainer().getChildAt(0).getLayoutParams();
                    param.setMargins(mBannerXOffset, 0, 0, mBannerYOffset);
                    BaseChannel.GetBannerContainer().getChildAt(0).setLayoutParams(param);
                    BaseChannel.GetBannerContainer().forceLayout();
                    return;// 只需要显示banner就行了
                }
                // 否则就重新加载吧
                else{
                    // DestroyBanner also nulls mCurrentBannerChannel, which is set to this channel
                    // right below.
                    mCurrentBannerChannel.DestroyBanner();
                }
            }catch (Exception e){
                // An exception, for example a NullPointerException when the container has no child
                // at index 0, is only printed; execution then falls through and records this
                // channel as current.
                e.printStackTrace();
            }
        }
        mCurrentBannerChannel = this;
    }

    public void HideBanner() {
        // Visibility changes run later on the main thread, so HasBannerShow may still see the old
        // visibility right after this call.
        GetHandler().sendEmptyMessage(MSG_HIDE_BANNER);
    }

    public void DestroyBanner() {
        // 全局唯一了，需要清除
        Logger.d("DestroyBanner");
        // The static pointer is cleared at once, while the views are removed later on the main
        // thread, after which OnDestroyBanner resets isBannerLoaded.
        GetHandler().sendEmptyMessage(MSG_DESTROY_BANNER);
        mCurrentBannerChannel = null;
    }

    public void OnDestroyBanner() {
        isBannerLoaded = false;

    }

    public void ResumeBanner() {
        Logger.d("ResumeBanner");
        GetHandler().sendEmptyMessage(MSG_SHOW_BANNER);
    }

    public boolean HasBannerShow() {
        return isBannerLoaded && layout != null
                && layout.getVisibility() == View.VISIBLE;
    }

    // 标记为等待，广告加载完成后再播放
    protected void WaitFor(ShowData.PushType _type){
        // OnAdLoaded replays a waiting show; display, completion, skip, play error, no-fill and
        // load events clear the flag, but close does not.
        Logger.d("WaitFor:" + GetChannel() + " , " + _type);
        ChannelStatus status = GetStatus(_type);
        status.isWaitForShow = true;
    }

    protected boolean IsWait(ShowData.PushType _type){
        ChannelStatus status = GetStatus(_type);
        return status.isWaitForShow;
    }

    private void StopWait(ShowData.PushType _type){
        ChannelStatus status = GetStatus(_type);
        status.isWaitForShow = false;
    }

    public boolean IsErrorMax(ShowData.PushType _type) {
        ChannelStatus status = GetStatus(_type);
        // True once loadFailTimes reaches 3, for example after three play errors, or after one
        // no-fill and one play error.
        return status.loadFailTimes >= MAX_FAIL_TIME_ALLOW;
    }


    private Handler GetHandler() {
        if(mHandler== null) {
            // Bound to the main looper, so timeouts and banner view changes run on the UI thread
            // whichever thread posted them.
            mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_INIT_VIDEO_TIME_OUT:
                            logE("视频初始化超时");
                            // Goes through OnInitStatusChange, so a listener still waiting in
                            // CALLING is told false.
                            OnInitStatusChange(ShowData.PushType.Video, InitizeStatus.TIMEOUT);
                            AdController.getInstance().SendLog(ShowData.PushType.Video, GetChannel(), mPosition, "Video Init Timeout(15s)");
                            break;
                        case MSG_INIT_AD_TIME_OUT:
                            logE("插屏初始化超时");
                            OnInitStatusChange(ShowData.PushType.AD, InitizeStatus.TIMEOUT);
                            AdController.getInstance().SendLog(ShowData.PushType.AD, GetChannel(), mPosition, "AD Init Timeout(10s)");
                            break;
                        case MSG_HIDE_BANNER:
                            if (layout != null) {
                                layout.setVisibility(View.GONE);
                            }
                            break;
                        case MSG_SHOW_BANNER:
                            if (layout != null) {
                                layout.setVisibility(View.VISIBLE);
                            }
                            break;
                        case MSG_DESTROY_BANNER:
                            if (layout != null) {
                                layout.removeAllViews();
                                layout.setVisibility(View.GONE);
                            }
                            // Runs after the views are removed, on the channel whose DestroyBanner
                            // posted the message.
                            OnDestroyBanner();
                            break;
                        default:
                            break;
                    }
                    super.handleMessage(msg);
                }
            };
        }
        return mHandler;
    }

}
