// Stand-in for GSYVideoPlayer's GSYSampleCallBack: playback callbacks with empty bodies to override.
package com.shuyu.gsyvideoplayer.listener;

/**
 * Callbacks a player reports while it plays. Each method does nothing; subclasses override the
 * ones they need.
 */
public class GSYSampleCallBack {

    /** Playback of url was asked for and preparing begins. */
    public void onStartPrepared(String url, Object... objects) {
    }

    /** url is prepared and playback has begun. */
    public void onPrepared(String url, Object... objects) {
    }

    /** Playback of url reached its end. */
    public void onAutoComplete(String url, Object... objects) {
    }

    /** The player entered fullscreen. */
    public void onEnterFullscreen(String url, Object... objects) {
    }

    /** The player left fullscreen. */
    public void onQuitFullscreen(String url, Object... objects) {
    }
}
