package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Part of the CSJ ad SDK stand-in: the plain views that take the place of ad creatives.
 */
final class AdPlaceholder {

    /**
     * Every placeholder ad opens a landing page when tapped, none is a download ad (type 4).
     */
    static final int INTERACTION_TYPE = 3;

    static final String WORD = "广告";

    private static final int AD_COLOR = Color.rgb(0xF5, 0x9A, 0x23);

    private AdPlaceholder() {
    }

    /**
     * The coloured body of an ad, saying 广告.
     */
    static TextView body(Context context, float textSize) {
        TextView body = new TextView(context);
        body.setText(WORD);
        body.setTextSize(textSize);
        body.setTextColor(Color.WHITE);
        body.setGravity(Gravity.CENTER);
        body.setBackgroundColor(AD_COLOR);
        return body;
    }

    /**
     * A small control on an ad (skip, close, dislike).
     */
    static TextView control(Context context, String text) {
        TextView control = new TextView(context);
        control.setText(text);
        control.setTextSize(14);
        control.setTextColor(Color.WHITE);
        control.setBackgroundColor(Color.argb(0x80, 0, 0, 0));
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        control.setPadding(padding, padding / 2, padding, padding / 2);
        return control;
    }
}
