/*
 * Builds, in code, a dialog without a title that shows a spinning ProgressBar centered on a dark,
 * translucent, rounded box. Sizes are given in dp and turned into pixels with the screen density.
 */
package com.dalbenix.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 加载中弹窗
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        // Must come before setContentView; Android rejects window feature requests once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        // E.g. at density 2.0 this is 40 px on each side.
        int padding = (int) (20 * density);

        GradientDrawable background = new GradientDrawable();
        // Alpha 0x99 is 153 of 255, about 60% opaque black.
        background.setColor(Color.parseColor("#99000000"));
        background.setCornerRadius(8 * density);

        FrameLayout content = new FrameLayout(context);
        content.setBackground(background);
        content.setPadding(padding, padding, padding, padding);
        content.addView(new ProgressBar(context), new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(content);

        Window window = getWindow();
        if (window != null) {
            // Without this the dialog's default window background would show around the rounded
            // box.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
