// Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer: a player view with its controls; it decodes
// and draws no video.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;

import java.io.File;
import java.util.Locale;
import java.util.Map;

/**
 * A video player view: a dark surface container, a start button in the middle, a back button and
 * title on top, and the time texts, a SeekBar and a fullscreen button at the bottom. Playback is
 * only a state (NORMAL, PREPAREING, PLAYING, PAUSE) and a position moved by seekTo; no media is
 * decoded and no frames are drawn.
 */
public class StandardGSYVideoPlayer extends FrameLayout implements GSYMediaPlayerListener {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;

    private static final int DISMISS_CONTROL_TIME = 2500;

    protected TextView mCurrentTimeTextView;
    protected TextView mTotalTimeTextView;
    protected TextView mTitleTextView;
    protected ImageView mBackButton;
    protected ImageView mFullscreenButton;
    protected View mStartButton;
    protected SeekBar mProgressBar;
    protected ViewGroup mTextureViewContainer;

    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected long mCurrentPosition;

    protected String mUrl;
    protected boolean mCache;
    protected File mCachePath;
    protected Map<String, String> mMapHeadData;
    protected String mTitle;
    protected GSYSampleCallBack mVideoAllCallBack;

    protected boolean mIfCurrentIsFullscreen;
    protected boolean mRotateViewAuto;
    protected boolean mIsTouchWiget;
    protected boolean mIsTouchWigetFull;
    protected boolean mLockLand;
    protected boolean mShowFullAnimation;
    protected boolean mNeedLockFull;
    protected boolean mReleaseWhenLossAudio = true;
    protected String mPlayTag = "";
    protected int mPlayPosition;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mDismissControlTask = new Runnable() {
        @Override
        public void run() {
            // Only the start button is hidden here, while the real player hides its whole top and
            // bottom control bars when the timer fires.
            mStartButton.setVisibility(View.INVISIBLE);
        }
    };

    public StandardGSYVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        mIfCurrentIsFullscreen = fullFlag != null && fullFlag;
        init(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Views are built in code here, while the real player inflates its layout from a resource.
     */
    private void init(Context context) {
        int dp = Math.round(context.getResources().getDisplayMetrics().density);

        FrameLayout surface = new FrameLayout(context);
        surface.setBackgroundColor(Color.BLACK);
        mTextureViewContainer = surface;
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout top = new LinearLayout(context);
        top.setOrientation(LinearLayout.HORIZONTAL);
        top.setGravity(Gravity.CENTER_VERTICAL);
        mBackButton = new ImageView(context);
        mBackButton.setImageResource(android.R.drawable.ic_menu_revert);
        top.addView(mBackButton, new LinearLayout.LayoutParams(40 * dp, 40 * dp));
        mTitleTextView = new TextView(context);
        mTitleTextView.setTextColor(Color.WHITE);
        mTitleTextView.setSingleLine(true);
        top.addView(mTitleTextView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        ImageView start = new ImageView(context);
        start.setBackgroundResource(android.R.drawable.ic_media_play);
        mStartButton = start;
        addView(start, new LayoutParams(56 * dp, 56 * dp, Gravity.CENTER));
        mStartButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickStartIcon();
            }
        });

        LinearLayout bottom = new LinearLayout(context);
        bottom.setOrientation(LinearLayout.HORIZONTAL);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        mCurrentTimeTextView = new TextView(context);
        mCurrentTimeTextView.setTextColor(Color.WHITE);
        bottom.addView(mCurrentTimeTextView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mProgressBar = new SeekBar(context);
        bottom.addView(mProgressBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mTotalTimeTextView = new TextView(context);
        mTotalTimeTextView.setTextColor(Color.WHITE);
        bottom.addView(mTotalTimeTextView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mFullscreenButton = new ImageView(context);
        mFullscreenButton.setImageResource(android.R.drawable.ic_menu_zoom);
        bottom.addView(mFullscreenButton, new LinearLayout.LayoutParams(40 * dp, 40 * dp));
        addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        // The total time stays 00:00 and the SeekBar is never moved or listened to here, unlike
        // the real player, which updates both during playback.
        mTotalTimeTextView.setText(stringForTime(0));
        showPosition();
    }

    /**
     * Keeps the video to play; playback starts with startPlayLogic.
     */
    public void setUpLazy(String url, boolean cacheWithPlay, File cachePath, Map<String, String> mapHeadData, String title) {
        mUrl = url;
        // The cache flag, cache path and headers are only kept here, while the real player uses
        // them to cache the stream and send the HTTP headers.
        mCache = cacheWithPlay;
        mCachePath = cachePath;
        mMapHeadData = mapHeadData;
        mTitle = title;
        mTitleTextView.setText(title);
    }

    /**
     * Binds this player to the shared playback and starts it from the stored position: the state
     * goes to PREPAREING (onStartPrepared), then, once the main looper runs, to PLAYING
     * (onPrepared).
     */
    public void startPlayLogic() {
        GSYVideoManager.instance().setListener(this);
        mCurrentState = CURRENT_STATE_PREPAREING;
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onStartPrepared(mUrl);
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCurrentState == CURRENT_STATE_PREPAREING
                        && GSYVideoManager.instance().listener() == StandardGSYVideoPlayer.this) {
                    mCurrentState = CURRENT_STATE_PLAYING;
                    if (mVideoAllCallBack != null) {
                        mVideoAllCallBack.onPrepared(mUrl);
                    }
                }
            }
        });
    }

    public void setVideoAllCallBack(GSYSampleCallBack callBack) {
        mVideoAllCallBack = callBack;
    }

    /**
     * The manager holding the shared playback.
     */
    public GSYVideoManager getGSYVideoManager() {
        return GSYVideoManager.instance();
    }

    public void seekTo(long position) {
        // Only the shown position moves here, and no media is sought.
        mCurrentPosition = position;
        showPosition();
    }

    /**
     * Releases the shared playback if this player holds it; the player goes back to NORMAL.
     */
    public void release() {
        if (GSYVideoManager.instance().listener() == this) {
            GSYVideoManager.instance().releaseMediaPlayer();
        } else {
            onPlaybackRelease();
        }
    }

    /**
     * Hides the start button after a while.
     */
    protected void startDismissControlViewTimer() {
        mHandler.removeCallbacks(mDismissControlTask);
        mHandler.postDelayed(mDismissControlTask, DISMISS_CONTROL_TIME);
    }

    /**
     * There is no floating small window in this player, so nothing is hidden.
     */
    public void hideSmallVideo() {
    }

    private void clickStartIcon() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            getGSYVideoManager().pause();
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            getGSYVideoManager().start();
        } else if (mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
            startPlayLogic();
        }
    }

    private void showPosition() {
        mCurrentTimeTextView.setText(stringForTime(mCurrentPosition));
    }

    private static String stringForTime(long timeMs) {
        long totalSeconds = timeMs / 1000;
        // Minutes are not wrapped into hours here, so 3,725,000 ms gives 62:05, while the real
        // player's formatter writes 1:02:05 from one hour up.
        return String.format(Locale.US, "%02d:%02d", totalSeconds / 60, totalSeconds % 60);
    }

    @Override
    public void onPlaybackStart() {
        mCurrentState = CURRENT_STATE_PLAYING;
    }

    @Override
    public void onPlaybackPause() {
        mCurrentState = CURRENT_STATE_PAUSE;
        mHandler.removeCallbacks(mDismissControlTask);
        mStartButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPlaybackSeekTo(long position) {
        seekTo(position);
    }

    @Override
    public void onPlaybackRelease() {
        mHandler.removeCallbacks(mDismissControlTask);
        mCurrentState = CURRENT_STATE_NORMAL;
        mCurrentPosition = 0;
        showPosition();
        mStartButton.setVisibility(View.VISIBLE);
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public View getStartButton() {
        return mStartButton;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    /**
     * This and the setters below only store their value here, while in GSYVideoPlayer they steer
     * auto-rotation, touch gestures, the landscape lock, the fullscreen animation, release on
     * audio focus loss and the player's place in a list.
     */
    public void setRotateViewAuto(boolean rotateViewAuto) {
        mRotateViewAuto = rotateViewAuto;
    }

    public void setIsTouchWiget(boolean isTouchWiget) {
        mIsTouchWiget = isTouchWiget;
    }

    public void setIsTouchWigetFull(boolean isTouchWigetFull) {
        mIsTouchWigetFull = isTouchWigetFull;
    }

    public void setLockLand(boolean lockLand) {
        mLockLand = lockLand;
    }

    public void setShowFullAnimation(boolean showFullAnimation) {
        mShowFullAnimation = showFullAnimation;
    }

    public void setNeedLockFull(boolean needLockFull) {
        mNeedLockFull = needLockFull;
    }

    public void setReleaseWhenLossAudio(boolean releaseWhenLossAudio) {
        mReleaseWhenLossAudio = releaseWhenLossAudio;
    }

    public void setPlayTag(String playTag) {
        mPlayTag = playTag;
    }

    public void setPlayPosition(int playPosition) {
        mPlayPosition = playPosition;
    }
}
