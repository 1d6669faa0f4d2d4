// Stand-in for GSYVideoPlayer's GSYVideoManager: the one shared playback (no decoding here).
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;

/**
 * The single playback shared by all players. The player that last started is bound to it; start,
 * pause, seekTo and release act on that player. Nothing is decoded.
 */
public class GSYVideoManager {

    private static GSYVideoManager videoManager;

    private GSYMediaPlayerListener listener;

    public static synchronized GSYVideoManager instance() {
        if (videoManager == null) {
            videoManager = new GSYVideoManager();
        }
        return videoManager;
    }

    /**
     * Releases the shared playback, whichever player holds it.
     */
    public static void releaseAllVideos() {
        instance().releaseMediaPlayer();
    }

    /**
     * Binds player to the shared playback. A player bound before is released first.
     */
    public void setListener(GSYMediaPlayerListener player) {
        if (listener != null && listener != player) {
            GSYMediaPlayerListener old = listener;
            listener = null;
            old.onPlaybackRelease();
        }
        listener = player;
    }

    public GSYMediaPlayerListener listener() {
        return listener;
    }

    public void start() {
        if (listener != null) {
            listener.onPlaybackStart();
        }
    }

    public void pause() {
        if (listener != null) {
            listener.onPlaybackPause();
        }
    }

    public void seekTo(long position) {
        if (listener != null) {
            listener.onPlaybackSeekTo(position);
        }
    }

    public void releaseMediaPlayer() {
        if (listener != null) {
            GSYMediaPlayerListener old = listener;
            listener = null;
            old.onPlaybackRelease();
        }
    }
}
