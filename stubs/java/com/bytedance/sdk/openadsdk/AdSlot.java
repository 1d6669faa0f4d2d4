/*
 * build() copies the builder's values into final fields, so a built slot keeps them even if the
 * builder changes later; an ad count that is never set stays 1.
 */
package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the CSJ ad SDK's ad request: holds the values the app's builder sets.
 */
public class AdSlot {

    private final String mCodeId;
    private final boolean mSupportDeepLink;
    private final int mImgAcceptedWidth;
    private final int mImgAcceptedHeight;
    private final int mAdCount;
    /**
     * The deep-link flag, user id, media extra and orientation are stored but have no getter, so
     * nothing reads them. The CSJ SDK sends these with the ad request.
     */
    private final String mRewardName;
    private final int mRewardAmount;
    private final String mUserID;
    private final String mMediaExtra;
    private final int mOrientation;

    private AdSlot(Builder builder) {
        mCodeId = builder.mCodeId;
        mSupportDeepLink = builder.mSupportDeepLink;
        mImgAcceptedWidth = builder.mImgAcceptedWidth;
        mImgAcceptedHeight = builder.mImgAcceptedHeight;
        mAdCount = builder.mAdCount;
        mRewardName = builder.mRewardName;
        mRewardAmount = builder.mRewardAmount;
        mUserID = builder.mUserID;
        mMediaExtra = builder.mMediaExtra;
        mOrientation = builder.mOrientation;
    }

    public String getCodeId() {
        return mCodeId;
    }

    public int getImgAcceptedWidth() {
        return mImgAcceptedWidth;
    }

    public int getImgAcceptedHeight() {
        return mImgAcceptedHeight;
    }

    public int getAdCount() {
        return mAdCount;
    }

    public String getRewardName() {
        return mRewardName;
    }

    public int getRewardAmount() {
        return mRewardAmount;
    }

    public static class Builder {
        private String mCodeId;
        private boolean mSupportDeepLink;
        private int mImgAcceptedWidth;
        private int mImgAcceptedHeight;
        private int mAdCount = 1;
        private String mRewardName;
        private int mRewardAmount;
        private String mUserID;
        private String mMediaExtra;
        private int mOrientation;

        public Builder setCodeId(String codeId) {
            mCodeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean supportDeepLink) {
            mSupportDeepLink = supportDeepLink;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            mImgAcceptedWidth = width;
            mImgAcceptedHeight = height;
            return this;
        }

        public Builder setAdCount(int adCount) {
            mAdCount = adCount;
            return this;
        }

        public Builder setRewardName(String rewardName) {
            mRewardName = rewardName;
            return this;
        }

        public Builder setRewardAmount(int rewardAmount) {
            mRewardAmount = rewardAmount;
            return this;
        }

        public Builder setUserID(String userID) {
            mUserID = userID;
            return this;
        }

        public Builder setMediaExtra(String mediaExtra) {
            mMediaExtra = mediaExtra;
            return this;
        }

        public Builder setOrientation(int orientation) {
            mOrientation = orientation;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
