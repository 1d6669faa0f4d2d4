package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the CSJ ad SDK's express (interaction / banner) ad: render gives a placeholder view
 * of the slot's accepted size, with a dislike control; it can be shown in a dismissable dialog.
 */
public class TTNativeExpressAd {

    private static final String[] FILTER_WORDS = {"不感兴趣", "内容重复", "看过了"};

    private static final int ERROR_NO_SIZE = 3;
    private static final String ERROR_NO_SIZE_MSG = "ad slot has no accepted size";

    private final Context mContext;
    private final AdSlot mAdSlot;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AdInteractionListener mListener;
    private Activity mDislikeActivity;
    private TTAdDislike.DislikeInteractionCallback mDislikeCallback;
    private TTDislikeDialogAbstract mDislikeDialog;
    private FrameLayout mExpressView;
    private Dialog mDialog;
    private boolean mShown;
    /**
     * A placeholder ad has a single slide, so the interval has nothing to rotate.
     */
    private int mSlideIntervalTime;

    TTNativeExpressAd(Context context, AdSlot adSlot) {
        mContext = context;
        mAdSlot = adSlot;
    }

    public void setSlideIntervalTime(int slideIntervalTime) {
        mSlideIntervalTime = slideIntervalTime;
    }

    public void setExpressInteractionListener(AdInteractionListener listener) {
        mListener = listener;
    }

    /**
     * Reports on the main looper, so a listener set right after this call gets the result.
     */
    public void render() {
        mHandler.post(() -> {
            if (mListener == null) {
                return;
            }
            int width = mAdSlot.getImgAcceptedWidth();
            int height = mAdSlot.getImgAcceptedHeight();
            if (width <= 0 || height <= 0) {
                mListener.onRenderFail(null, ERROR_NO_SIZE_MSG, ERROR_NO_SIZE);
                return;
            }
            mListener.onRenderSuccess(getExpressView(), width, height);
        });
    }

    /**
     * Shows the ad in a dialog over the activity; closing it (control, back or outside) reports
     * onAdDismiss.
     */
    public void showInteractionExpressAd(Activity activity) {
        View adView = getExpressView();
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.addView(adView);
        TextView close = AdPlaceholder.control(activity, "关闭");
        close.setOnClickListener(v -> mDialog.dismiss());
        root.addView(close);

        mDialog = new Dialog(activity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(root);
        mDialog.setOnDismissListener(d -> {
            mDialog = null;
            root.removeView(adView);
            if (mListener != null) {
                mListener.onAdDismiss();
            }
        });
        mDialog.show();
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

    public List<FilterWord> getFilterWords() {
        List<FilterWord> filterWords = new ArrayList<>();
        for (String word : FILTER_WORDS) {
            filterWords.add(new FilterWord(word));
        }
        return filterWords;
    }

    /**
     * The dislike control then shows the default list of filter words over the activity.
     */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        mDislikeActivity = activity;
        mDislikeCallback = callback;
    }

    /**
     * The dislike control then shows the app's dialog instead of the default list.
     */
    public void setDislikeDialog(TTDislikeDialogAbstract dislikeDialog) {
        mDislikeDialog = dislikeDialog;
    }

    public void destroy() {
        mListener = null;
        mDislikeCallback = null;
        mDislikeDialog = null;
        mHandler.removeCallbacksAndMessages(null);
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    private View getExpressView() {
        if (mExpressView == null) {
            mExpressView = buildView();
        }
        return mExpressView;
    }

    private FrameLayout buildView() {
        FrameLayout root = new FrameLayout(mContext);
        root.setLayoutParams(new ViewGroup.LayoutParams(
                mAdSlot.getImgAcceptedWidth(), mAdSlot.getImgAcceptedHeight()));
        TextView body = AdPlaceholder.body(mContext, 32);
        body.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onAdClicked(root, AdPlaceholder.INTERACTION_TYPE);
            }
        });
        root.addView(body, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TextView dislike = AdPlaceholder.control(mContext, "×");
        dislike.setOnClickListener(v -> showDislike());
        root.addView(dislike, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));

        // The ad counts as shown the first time it is on screen.
        root.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (mShown) {
                    return;
                }
                mShown = true;
                mHandler.post(() -> {
                    if (mListener != null) {
                        mListener.onAdShow(root, AdPlaceholder.INTERACTION_TYPE);
                    }
                });
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return root;
    }

    /**
     * A choice in the default list closes the ad's dialog, if it is shown.
     */
    private void showDislike() {
        if (mDislikeDialog != null) {
            mDislikeDialog.show();
            return;
        }
        if (mDislikeCallback == null) {
            return;
        }
        TTAdDislike.DislikeInteractionCallback callback = mDislikeCallback;
        List<FilterWord> filterWords = getFilterWords();
        String[] names = new String[filterWords.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = filterWords.get(i).getName();
        }
        new AlertDialog.Builder(mDislikeActivity)
                .setItems(names, (dialog, which) -> {
                    callback.onSelected(which, names[which]);
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                })
                .setOnCancelListener(dialog -> callback.onCancel())
                .show();
    }

    public interface AdInteractionListener {
        void onAdDismiss();

        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }
}
