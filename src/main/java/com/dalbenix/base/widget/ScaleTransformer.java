/*
 * Shrinks ViewPager pages as they move off centre, never below 0.9.
 */
package com.dalbenix.base.widget;

import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * 层级动画处理器
 */

public class ScaleTransformer implements ViewPager.PageTransformer {

    private static final float DEFAULT_MIN_SCALE = 0.9f;
    private float mMinScale = DEFAULT_MIN_SCALE;

    @Override
    public void transformPage(@NonNull View page, float position) {
        if (position < -1 || position > 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                page.setScaleX(mMinScale);
                page.setScaleY(mMinScale);
            }
        } else if (position <= 1) { // a页滑动至b页 ； a页从 0.0 -1 ；b页从1 ~ 0.0
            // At position 0.05 the scale is 0.95; from 0.1 to 1 it stays at 0.9, as it does for
            // pages more than one width away.
            float scaleFactor = Math.max(mMinScale, 1 - Math.abs(position));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                page.setScaleX(scaleFactor);
                page.setScaleY(scaleFactor);

            }

        }
    }
}
