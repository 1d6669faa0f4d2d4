// Stand-in for GSYVideoPlayer's GSYVideoType: the global display type of the video surface.
package com.shuyu.gsyvideoplayer.utils;

/**
 * Holds the display (aspect) type that players use for their video surface. The stand-in player
 * draws no video, so the value is only kept.
 */
public class GSYVideoType {

    private static int sShowType = 0;

    public static void setShowType(int type) {
        sShowType = type;
    }
}
