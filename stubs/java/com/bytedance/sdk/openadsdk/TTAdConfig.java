/*
 * build() copies the builder's values into this config, and no getter exposes them. TTAdSdk.init
 * keeps the config only to mark the SDK as initialised. The CSJ SDK instead applies these
 * settings, such as the app id, debug logging and direct-download network types, when it starts.
 */
package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the CSJ ad SDK's init config: holds the values the app's builder sets.
 */
public class TTAdConfig {

    private final String mAppId;
    private final String mAppName;
    private final boolean mUseTextureView;
    private final int mTitleBarTheme;
    private final boolean mAllowShowNotify;
    private final boolean mAllowShowPageWhenScreenLock;
    private final boolean mDebug;
    private final int[] mDirectDownloadNetworkType;
    private final boolean mSupportMultiProcess;
    private final String[] mNeedClearTaskReset;

    private TTAdConfig(Builder builder) {
        mAppId = builder.mAppId;
        mAppName = builder.mAppName;
        mUseTextureView = builder.mUseTextureView;
        mTitleBarTheme = builder.mTitleBarTheme;
        mAllowShowNotify = builder.mAllowShowNotify;
        mAllowShowPageWhenScreenLock = builder.mAllowShowPageWhenScreenLock;
        mDebug = builder.mDebug;
        mDirectDownloadNetworkType = builder.mDirectDownloadNetworkType;
        mSupportMultiProcess = builder.mSupportMultiProcess;
        mNeedClearTaskReset = builder.mNeedClearTaskReset;
    }

    public static class Builder {
        private String mAppId;
        private String mAppName;
        private boolean mUseTextureView;
        private int mTitleBarTheme;
        private boolean mAllowShowNotify;
        private boolean mAllowShowPageWhenScreenLock;
        private boolean mDebug;
        private int[] mDirectDownloadNetworkType = new int[0];
        private boolean mSupportMultiProcess;
        private String[] mNeedClearTaskReset = new String[0];

        public Builder appId(String appId) {
            mAppId = appId;
            return this;
        }

        public Builder useTextureView(boolean useTextureView) {
            mUseTextureView = useTextureView;
            return this;
        }

        public Builder appName(String appName) {
            mAppName = appName;
            return this;
        }

        public Builder titleBarTheme(int titleBarTheme) {
            mTitleBarTheme = titleBarTheme;
            return this;
        }

        public Builder allowShowNotify(boolean allowShowNotify) {
            mAllowShowNotify = allowShowNotify;
            return this;
        }

        public Builder allowShowPageWhenScreenLock(boolean allowShowPageWhenScreenLock) {
            mAllowShowPageWhenScreenLock = allowShowPageWhenScreenLock;
            return this;
        }

        public Builder debug(boolean debug) {
            mDebug = debug;
            return this;
        }

        public Builder directDownloadNetworkType(int... networkTypes) {
            mDirectDownloadNetworkType = networkTypes;
            return this;
        }

        public Builder supportMultiProcess(boolean supportMultiProcess) {
            mSupportMultiProcess = supportMultiProcess;
            return this;
        }

        public Builder needClearTaskReset(String... activities) {
            mNeedClearTaskReset = activities;
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig(this);
        }
    }
}
