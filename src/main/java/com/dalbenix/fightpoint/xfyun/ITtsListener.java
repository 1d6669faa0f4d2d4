/*
 * Callbacks reporting synthesis initialization, buffering and playback progress, and spoken
 * completion.
 */
package com.dalbenix.fightpoint.xfyun;

public interface ITtsListener {
    void onInitCompleted();

    void onSpeakCompleted();

    void onBufferProgress(int progress);

    void onSpeakProgress(int progress);
}
