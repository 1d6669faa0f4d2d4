package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the CSJ ad SDK's privacy controller base class; the app overrides nothing.
 */
public abstract class TTCustomController {
}
