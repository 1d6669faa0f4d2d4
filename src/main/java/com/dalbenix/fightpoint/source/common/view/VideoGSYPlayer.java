/*
 * Subclasses the GSYVideoPlayer standard player to expose its inherited protected widgets,
 * playback state and position to outside code, and to let callers overwrite state and position
 * directly.
 */
package com.dalbenix.fightpoint.source.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class VideoGSYPlayer extends StandardGSYVideoPlayer {
    public VideoGSYPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public VideoGSYPlayer(Context context) {
        super(context);
    }

    public VideoGSYPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public TextView getCurrentTimeTextView() {
        return mCurrentTimeTextView;
    }

    public TextView getTotalTimeTextView() {
        return mTotalTimeTextView;
    }

    @Override
    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    @Override
    public View getStartButton() {
        return mStartButton;
    }

    public SeekBar getProgressBar() {
        return mProgressBar;
    }

    public ViewGroup getTextureViewContainer() {
        return mTextureViewContainer;
    }

    @Override
    public int getCurrentState() {
        return mCurrentState;
    }

    public long getCurrentPosition() {
        return mCurrentPosition;
    }

    /**
     * Assigns the inherited position field directly; no other player method is called, so nothing
     * here seeks or refreshes the views.
     */
    public void setCurrentPosition(long mCurrentPosition) {
        this.mCurrentPosition = mCurrentPosition;
    }

    /**
     * Likewise writes the state field directly, without running any state-change method of the
     * player.
     */
    public void setCurrentState(int mCurrentState) {
        this.mCurrentState = mCurrentState;
    }

    /**
     * Only starts the timer that hides the control views; this method itself begins no playback.
     */
    public void start() {
        this.startDismissControlViewTimer();
    }
}
