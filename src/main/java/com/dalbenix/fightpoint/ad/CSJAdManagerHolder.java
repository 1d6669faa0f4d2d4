/*
 * Wraps the ad SDK behind one shared instance that sets up the SDK and loads splash,
 * rewarded-video, interstitial and banner ads. init stores the context and must run first, because
 * the splash, reward and banner requests build their loaders from that stored context. Each load
 * method stores the caller's listener in a field and gives the SDK a callback that forwards
 * results to it, so only the most recent listener of each kind gets events. Interstitial and
 * banner loads share one listener field and one binding path, which attaches render, dismiss,
 * dislike and download callbacks to the first ad returned.
 */
package com.dalbenix.fightpoint.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.annotation.MainThread;

import com.blankj.utilcode.util.ToastUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.dalbenix.base.utils.CommonUtil;
import com.dalbenix.fightpoint.dialog.DislikeDialog;
import com.dalbenix.fightpoint.util.Utils;

import java.util.List;

/**
 * 广告管理类
 */
public class CSJAdManagerHolder {

    private static final String TTADCONFIGAPPID = "YOUR_PANGLE_APP_ID";//穿山甲AppID

    private static final String BANNERADID = "945097228";//穿山甲APP - Banner - ID
    private static final String INTERACTIONADID = "945124096";//穿山甲APP - 插屏 - ID
    private static final String SPLASHADID = "887309268";//穿山甲APP - 开屏 - ID
    /**
     * Only this reward ID is public, and nothing in this class reads it; loadRewardVideoAd takes
     * its code ID as a parameter instead.
     */
    public static final String REWARDVIDEOADTWOID = "945099567";//激励视频 - ID

    private static boolean sInit;

    /**
     * Set only by init, and read by the splash, reward and banner loads and the custom dislike
     * dialog, so those need init to have run first.
     */
    private Context mContext;
    /**
     * Shared by interstitial and banner loads, so a later load of either kind replaces it.
     * Callbacks from an earlier ad still in flight then reach the newer listener.
     */
    private IAdInteractionListener mIAdBannerListener;
    private IAdRewardVideoListener mIAdRewardVideoListener;
    private final String TAG = "CSJAdMHolder-TT_AD_SDK:";

    public CSJAdManagerHolder() {
    }

    /**
     * Returns the single instance held by the nested class, which is created when that class is
     * first loaded on the first call here.
     */
    public static CSJAdManagerHolder getInstance() {
        return CSJADManager.instance();
    }

    private TTAdManager get() {
        return TTAdSdk.getAdManager();
    }

    /**
     * 广告Api初始化
     */
    public void init(Context context) {
        // The singleton keeps this reference for as long as its nested holder class stays loaded,
        // so whatever context is passed here stays reachable.
        mContext = context;
        doInit(context);
    }

    private void doInit(Context context) {
        TTAdSdk.init(context, buildConfig(context));
    }

    /**
     * 初始化Api配置
     *
     * @param context 上下文
     * @return 返回配置
     */
    private TTAdConfig buildConfig(Context context) {
        return new TTAdConfig.Builder()
                .appId(TTADCONFIGAPPID)
                .useTextureView(true) //使用TextureView控件播放视频
                .appName("晓咪故事")
                .titleBarTheme(1)
                .allowShowNotify(true)
                .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                .debug(false)
                //允许直接下载的网络状态集合
                .directDownloadNetworkType(4, 3)
                .supportMultiProcess(true)//是否支持多进程，true支持
                .needClearTaskReset()
                .build();
    }

    /**
     * 加载开屏广告
     */
    public void loadSplashAd(IAdSplashListener mIAdSplashListener) {
        //创建开屏广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(SPLASHADID)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        //请求广告，超时时间3000毫秒
        get().createAdNative(mContext).loadSplashAd(adSlot, sADListener, 3000);

        // The listener is stored after the request is sent. The callbacks below read this field
        // only when they fire, so they reach whichever splash listener was stored last.
        this.mIAdSplashListener = mIAdSplashListener;
    }

    private IAdSplashListener mIAdSplashListener;

    /**
     * One callback object is reused by every splash request and always forwards to the current
     * splash listener field.
     */
    private TTAdNative.SplashAdListener sADListener = new TTAdNative.SplashAdListener() {
        @MainThread
        @Override
        public void onError(int i, String s) {
            // Load errors are logged and reach the splash listener as a timeout, so the splash
            // screen moves on.
            Log.i(TAG, String.valueOf(s));
            mIAdSplashListener.onTimeout();
        }

        @MainThread
        @Override
        public void onTimeout() {
            mIAdSplashListener.onTimeout();
        }

        @MainThread
        @Override
        public void onSplashAdLoad(TTSplashAd ttSplashAd) {
            Log.i(TAG, "开屏广告请求成功");
            // A null ad ends here without notifying the splash listener, so the caller gets
            // neither a load nor a timeout event.
            if (ttSplashAd == null) {
                return;
            }
            View view = ttSplashAd.getSplashView();

            // The caller gets the ad and its view before the skip and time-over listener below is
            // attached.
            mIAdSplashListener.onSplashAdLoad(ttSplashAd, view);

            ttSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                    Log.i(TAG, "onSplashAdClicked");
                }

                @Override
                public void onAdShow(View view, int type) {
                    Log.i(TAG, "onSplashAdShow");
                }

                @Override
                public void onAdSkip() {
                    Log.i(TAG, "onSplashAdSkip");
                    // Both a skip and the end of the countdown are forwarded to the caller; clicks
                    // and shows are only logged.
                    mIAdSplashListener.onAdSkip();
                }

                @Override
                public void onAdTimeOver() {
                    Log.i(TAG, "onSplashAdTimeOver");
                    mIAdSplashListener.onAdTimeOver();
                }
            });
            // 交互类型4为下载类广告
            if (ttSplashAd.getInteractionType() == 4) {
                ttSplashAd.setDownloadListener(adDownloadListener); // 注册下载监听器
            }
        }
    };

    /**
     * 加载激励视频广告
     */
    public void loadRewardVideoAd(String codeId, IAdRewardVideoListener mIAdRewardVideoListener) {
        // Stored before the request so the shared reward callback can forward to it. A second call
        // before the first completes also redirects the first ad's events.
        this.mIAdRewardVideoListener = mIAdRewardVideoListener;

        // The user ID sent with the request is the MD5 hash of the device ID, so one device always
        // sends the same ID.
        String mUserID = CommonUtil.Companion.string2MD5(Utils.getDeviceId(mContext));//唯一用户id

        // Asks for a single ad that offers a reward amount of 1 under the given name, with a fixed
        // extra string passed along.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setAdCount(1)
                .setImageAcceptedSize(1080, 1920)
                .setSupportDeepLink(true)
                .setRewardName("数量") //奖励的名称
                .setRewardAmount(1)  //奖励的数量
                .setUserID(mUserID)//用户id
                .setMediaExtra("media_extra") //附加参数
                .setOrientation(1) //期望视频的播放方向
                .build();

        TTAdManager mTTAdManager;
        mTTAdManager = get();
        mTTAdManager.requestPermissionIfNecessary(mContext);

        mTTAdManager.createAdNative(mContext).loadRewardVideoAd(adSlot, rewardVideoAdListener);//调用激励视频广告异步请求接口

    }

    private TTAdNative.RewardVideoAdListener rewardVideoAdListener = new TTAdNative.RewardVideoAdListener() {
        @Override
        public void onError(int i, String s) {
            // Load errors are logged and reach the caller as a close, so it stops waiting for the ad.
            Log.i(TAG, "onRewardError: " + i + ", " + s);
            mIAdRewardVideoListener.onRewardVAdClose();
        }

        @Override
        public void onRewardVideoCached() {
            Log.i(TAG, "onRewardVideoCached");
        }

        @Override
        public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
            Log.i(TAG, "onRewardVideoAdLoad");

            // This class never shows the ad itself; showing it is left to the listener that
            // receives it here.
            mIAdRewardVideoListener.onRewardVideoAdLoad(ad);

            ad.setDownloadListener(adDownloadListener); //使用监听器设置下载的监听
            ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                @Override
                public void onAdShow() {
                    Log.i(TAG, "onRewardAdShow");
                }

                @Override
                public void onAdVideoBarClick() {
                    Log.i(TAG, "onRewardAdVideoBarClick");
                }

                @Override
                public void onAdClose() {
                    Log.i(TAG, "onRewardAdClose");
                    // Both a normal close and a load error end in onRewardVAdClose, so the caller
                    // cannot tell them apart by this event alone.
                    mIAdRewardVideoListener.onRewardVAdClose();
                }

                @Override
                public void onVideoComplete() {
                    Log.i(TAG, "onRewardVideoComplete");
                }

                @Override
                public void onVideoError() {
                    Log.i(TAG, "onRewardVideoError");
                }

                @Override
                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                    Log.i(TAG, "Reward:::" + "verify:" + rewardVerify + " amount:" + rewardAmount + " name:" + rewardName);
                    // The verification result is passed through unchanged; this class only reports
                    // the reward and never grants it.
                    mIAdRewardVideoListener.onRewardVerify(rewardVerify, rewardAmount, rewardName);
                }

                @Override
                public void onSkippedVideo() {
                    Log.i(TAG, "onRewardSkippedVideo");
                    mIAdRewardVideoListener.onRewardVSkipped();
                }
            });
        }
    };

    /**
     * 加载插屏模板广告
     */
    public void loadInteractionAd(Activity activity, IAdInteractionListener mIAdBannerListener) {
        // This replaces the listener that banner loads also use.
        this.mIAdBannerListener = mIAdBannerListener;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(INTERACTIONADID)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setImageAcceptedSize(600, 900)
                .build();

        TTAdManager mTTAdManager;
        TTAdNative mTTAdNative;
        mTTAdManager = get();
        // Unlike the banner load, the permission request and the loader use the passed activity
        // rather than the stored context.
        mTTAdManager.requestPermissionIfNecessary(activity);
        mTTAdNative = mTTAdManager.createAdNative(activity);

        mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.i(TAG, "onBannerAdClickedload error : " + code + ", " + message);
                CSJAdManagerHolder.this.mIAdBannerListener.onInteractionError(code, message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                Log.i(TAG, "onNativeExpressAdLoadload ads : " + ads);
                // An empty or missing result returns silently, so the listener hears nothing, not
                // even an error.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                Log.i(TAG, "onNativeExpressAdLoadload size : " + ads.size());
                // Only the first ad is configured, rendered and bound, with a slide interval of
                // 5000 ms.
                TTNativeExpressAd ad = ads.get(0);
                ad.setSlideIntervalTime(5000);
                ad.render();
                bindAdListener(activity, ad);
            }
        });

    }

    /**
     * 加载banner模板广告
     */
    public void loadBannerAd(final Activity activity, IAdInteractionListener mIAdBannerListener) {
        this.mIAdBannerListener = mIAdBannerListener;
        // Asks for up to three banner ads, but the load callback below uses only the first one.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(BANNERADID)
                .setSupportDeepLink(true)
                .setAdCount(3)
                .setImageAcceptedSize(600, 350)
                .build();
        // 创建TTAdNative对象，用于调用广告请求接口
        TTAdManager ttAdManager;
        TTAdNative mTTAdNative;
        ttAdManager = get();
        // Uses the stored context from init rather than the activity; the activity is used only
        // for the dislike callback in bindAdListener.
        ttAdManager.requestPermissionIfNecessary(mContext);
        mTTAdNative = ttAdManager.createAdNative(mContext);

        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.i(TAG, "onBannerAdClickedload error : " + code + ", " + message);
                CSJAdManagerHolder.this.mIAdBannerListener.onInteractionError(code, message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                Log.i(TAG, "onNativeExpressAdLoadads : " + ads);
                if (ads == null || ads.size() == 0) {
                    return;
                }
                Log.i(TAG, "onNativeExpressAdLoadload size : " + ads.size());
                TTNativeExpressAd ad = ads.get(0);
                ad.setSlideIntervalTime(5000);
                ad.render();
                bindAdListener(activity, ad);
            }
        });
    }

    /**
     * Dismiss and render success go to the shared interaction listener. Dislike uses the SDK's
     * default style, because customStyle is passed as false. The download listener is attached
     * only to download-type ads.
     */
    private void bindAdListener(Activity activity, TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdDismiss() {
                mIAdBannerListener.onInteractionDismiss();
                Log.i(TAG, "onInteractionAdDismiss");
            }

            @Override
            public void onAdClicked(View view, int type) {
                Log.i(TAG, "onBannerAdClicked");
            }

            @Override
            public void onAdShow(View view, int type) {
                Log.i(TAG, "onBannerAdShow");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.i("BannerExpressView", "render fail:" + (System.currentTimeMillis() - 1000));
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.i(TAG, "onBannerRenderSuccess");
                // The rendered view and its size reach the caller only here; a render failure is
                // just logged and the caller is not told.
                mIAdBannerListener.onInteractionRenderSuccess(view, ad, width, height);
            }
        });

        bindDislike(activity, ad, false);

        // 交互类型4为下载类广告
        if (ad.getInteractionType() != 4) {
            return;
        }

        ad.setDownloadListener(adDownloadListener); // 注册下载监听器
    }

    /**
     * One download listener is shared by every ad in this class. Its hasShow flag is never reset,
     * so the downloading toast appears at most once while the singleton lives, but every failure
     * shows a toast. Paused, finished, installed and idle events are ignored.
     */
    private TTAppDownloadListener adDownloadListener = new TTAppDownloadListener() {
        boolean hasShow = false;

        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            if (!hasShow) {
                ToastUtils.showLong("下载中...");
                hasShow = true;
            }
        }

        @Override
        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
        }

        @Override
        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            ToastUtils.showLong("下载失败...");
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        }

        @Override
        public void onInstalled(String fileName, String appName) {
        }

        @Override
        public void onIdle() {

        }
    };

    /**
     * With customStyle true, this builds a DislikeDialog from the ad's filter words and reports
     * the picked word. If there are no filter words, no dislike handling is attached. With
     * customStyle false, it uses the SDK's default dislike window on the activity and reports the
     * selected position and value.
     */
    private void bindDislike(Activity activity, TTNativeExpressAd ad, boolean customStyle) {
        if (customStyle) {
            //使用自定义dislike弹出样式
            List<FilterWord> filterWords = ad.getFilterWords();
            if (filterWords == null || filterWords.isEmpty()) {
                return;
            }
            // The custom dialog is built with the stored context, not the passed activity.
            final DislikeDialog mDislikeDialog = new DislikeDialog(mContext, filterWords);
            mDislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    Log.i(TAG, "onBanneronItemClick filte " + filterWord.getName());
                    mIAdBannerListener.onInteractionItemClick(filterWord);
                }
            });
            ad.setDislikeDialog(mDislikeDialog);
            return;
        }
        //使用默认dislike弹出样式
        ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                Log.i(TAG, "onBannerSelected 点击 " + value);
                mIAdBannerListener.onInteractionSelected(position, value);
            }

            @Override
            public void onCancel() {
                Log.i(TAG, "onBannerCancel");
            }
        });
    }

    /**
     * CSJADManager单例
     */
    private static class CSJADManager {

        /**
         * The static field keeps the holder, and with it the stored context, for as long as the
         * class stays loaded; the annotation silences the lint warning about that.
         */
        @SuppressLint("StaticFieldLeak")
        private static CSJAdManagerHolder holder = new CSJAdManagerHolder();

        public static CSJAdManagerHolder instance() {
            return holder;
        }
    }
}
