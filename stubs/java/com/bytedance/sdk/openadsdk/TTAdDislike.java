package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the CSJ ad SDK's dislike API: the callback of its default dislike list.
 */
public interface TTAdDislike {

    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();
    }
}
