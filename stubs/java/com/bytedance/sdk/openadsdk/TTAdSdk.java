package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Stand-in for the CSJ ad SDK entry point: keeps the config given to init and hands out one ad
 * manager. No ad service is reached; ads are local placeholders.
 */
public class TTAdSdk {

    private static final TTAdManager sAdManager = new TTAdManager();
    private static TTAdConfig sConfig;

    public static void init(Context context, TTAdConfig config) {
        sConfig = config;
    }

    public static TTAdManager getAdManager() {
        return sAdManager;
    }

    /**
     * Loads are answered only once init has handed a config.
     */
    static boolean isInitSuccess() {
        return sConfig != null;
    }
}
