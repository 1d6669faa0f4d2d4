/*
 * Extends the ad SDK's custom controller without overriding any of its behavior.
 */
package com.dalbenix.fightpoint.ad;

import com.bytedance.sdk.openadsdk.TTCustomController;

public class MyController extends TTCustomController {
}
