package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Stand-in for the CSJ ad SDK's ad manager: creates ad loaders for a context.
 */
public class TTAdManager {

    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }

    /**
     * The placeholder ads read nothing from the device, so there is no permission to ask for.
     */
    public void requestPermissionIfNecessary(Context context) {
    }
}
