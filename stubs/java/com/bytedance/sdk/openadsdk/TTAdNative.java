package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the CSJ ad SDK's ad loader: answers each request on the main looper with local
 * placeholder ads, without network.
 */
public class TTAdNative {

    /**
     * How long a placeholder ad takes to arrive after its request.
     */
    static final long LOAD_MILLIS = 200;

    private static final int ERROR_NOT_READY = 1;
    private static final String ERROR_NOT_READY_MSG = "ad sdk not initialised or no context";
    private static final int ERROR_NO_CODE_ID = 2;
    private static final String ERROR_NO_CODE_ID_MSG = "ad slot has no code id";

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    TTAdNative(Context context) {
        mContext = context;
    }

    /**
     * Without init or a context no ad can arrive, so the request runs out its timeout; a timeout
     * not longer than the load time also ends in onTimeout.
     */
    public void loadSplashAd(AdSlot adSlot, SplashAdListener listener, int timeout) {
        if (!isReady() || timeout <= LOAD_MILLIS) {
            mHandler.postDelayed(listener::onTimeout, Math.max(timeout, 0));
            return;
        }
        if (!hasCodeId(adSlot)) {
            mHandler.post(() -> listener.onError(ERROR_NO_CODE_ID, ERROR_NO_CODE_ID_MSG));
            return;
        }
        mHandler.postDelayed(() -> listener.onSplashAdLoad(new TTSplashAd(mContext)), LOAD_MILLIS);
    }

    public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
        if (refused(adSlot, listener::onError)) {
            return;
        }
        mHandler.postDelayed(() -> {
            TTRewardVideoAd ad = new TTRewardVideoAd(adSlot);
            listener.onRewardVideoAdLoad(ad);
            // The placeholder has no video to fetch, so it is cached as soon as it is loaded.
            listener.onRewardVideoCached();
        }, LOAD_MILLIS);
    }

    public void loadInteractionExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        loadExpressAds(adSlot, listener);
    }

    public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        loadExpressAds(adSlot, listener);
    }

    /**
     * Hands as many ads as the slot asks for, at least one.
     */
    private void loadExpressAds(AdSlot adSlot, NativeExpressAdListener listener) {
        if (refused(adSlot, listener::onError)) {
            return;
        }
        mHandler.postDelayed(() -> {
            List<TTNativeExpressAd> ads = new ArrayList<>();
            int count = Math.max(adSlot.getAdCount(), 1);
            for (int i = 0; i < count; i++) {
                ads.add(new TTNativeExpressAd(mContext, adSlot));
            }
            listener.onNativeExpressAdLoad(ads);
        }, LOAD_MILLIS);
    }

    /**
     * Posts the error a request gets without init, a context or a code id; true when it got one.
     */
    private boolean refused(AdSlot adSlot, OnError onError) {
        if (!isReady()) {
            mHandler.post(() -> onError.onError(ERROR_NOT_READY, ERROR_NOT_READY_MSG));
            return true;
        }
        if (!hasCodeId(adSlot)) {
            mHandler.post(() -> onError.onError(ERROR_NO_CODE_ID, ERROR_NO_CODE_ID_MSG));
            return true;
        }
        return false;
    }

    private interface OnError {
        void onError(int code, String message);
    }

    private boolean isReady() {
        return TTAdSdk.isInitSuccess() && mContext != null;
    }

    private static boolean hasCodeId(AdSlot adSlot) {
        return adSlot.getCodeId() != null && !adSlot.getCodeId().isEmpty();
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }
}
