// Stand-in for GSYVideoPlayer: how the shared GSYVideoManager drives the player bound to it.
package com.shuyu.gsyvideoplayer.listener;

/**
 * The player bound to GSYVideoManager. The manager calls these to start, pause, seek and release
 * the shared playback.
 */
public interface GSYMediaPlayerListener {

    void onPlaybackStart();

    void onPlaybackPause();

    void onPlaybackSeekTo(long position);

    /** The shared playback was released or taken over by another player. */
    void onPlaybackRelease();
}
