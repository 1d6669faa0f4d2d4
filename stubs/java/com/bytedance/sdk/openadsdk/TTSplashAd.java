package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the CSJ ad SDK's splash ad: a placeholder view that, once on screen, counts down
 * and reports time-over, or skip when its skip control is tapped.
 */
public class TTSplashAd {

    static final int COUNTDOWN_SECONDS = 3;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AdInteractionListener mListener;
    private FrameLayout mSplashView;
    private TextView mSkipView;
    private boolean mShown;
    private boolean mEnded;

    private final AdCountdown mCountdown = new AdCountdown(COUNTDOWN_SECONDS) {
        @Override
        void onTick() {
            mSkipView.setText(skipText());
        }

        @Override
        void onEnd() {
            mEnded = true;
            if (mListener != null) {
                mListener.onAdTimeOver();
            }
        }
    };

    TTSplashAd(Context context) {
        mContext = context;
    }

    public View getSplashView() {
        if (mSplashView == null) {
            mSplashView = buildView();
        }
        return mSplashView;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        mListener = listener;
    }

    public int getInteractionType() {
        return AdPlaceholder.INTERACTION_TYPE;
    }

    /**
     * Nothing is downloaded, so the listener only learns that it is idle.
     */
    public void setDownloadListener(TTAppDownloadListener listener) {
        listener.onIdle();
    }

    private FrameLayout buildView() {
        FrameLayout root = new FrameLayout(mContext);
        TextView body = AdPlaceholder.body(mContext, 48);
        body.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onAdClicked(root, AdPlaceholder.INTERACTION_TYPE);
            }
        });
        root.addView(body, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mSkipView = AdPlaceholder.control(mContext, skipText());
        mSkipView.setOnClickListener(v -> skip());
        FrameLayout.LayoutParams skipParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END);
        int margin = (int) (16 * mContext.getResources().getDisplayMetrics().density);
        skipParams.setMargins(margin, margin, margin, margin);
        root.addView(mSkipView, skipParams);

        // The countdown runs while the view is on screen.
        root.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (mEnded) {
                    return;
                }
                if (!mShown) {
                    mShown = true;
                    mHandler.post(() -> {
                        if (mListener != null) {
                            mListener.onAdShow(root, AdPlaceholder.INTERACTION_TYPE);
                        }
                    });
                }
                mCountdown.start();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                mCountdown.stop();
            }
        });
        return root;
    }

    private void skip() {
        if (mEnded) {
            return;
        }
        mEnded = true;
        mCountdown.stop();
        if (mListener != null) {
            mListener.onAdSkip();
        }
    }

    private String skipText() {
        return "跳过 " + mCountdown.secondsLeft();
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
