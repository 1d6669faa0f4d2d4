/*
 * Draws an image span so the image's vertical center lines up with the middle of the text's
 * ascent-descent band, rather than with the bottom or baseline as plain ImageSpan does.
 */
package com.dalbenix.fightpoint.source.common.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }


    public CenteredImageSpan(Context context, Bitmap b) {
        super(context, b);
    }

    public CenteredImageSpan(Drawable b) {
        super(b);
    }


    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable b = getDrawable();
        // Example: baseline y 100, ascent -30 and descent 8 give a text middle of (200-22)/2 = 89;
        // a drawable with bounds bottom 20 gets transY 89-10 = 79 and spans 79 to 99.
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
/**
 * y为baseline的纵坐标
 * （y+fontMetricsInt.ascent + y+fontMetricsInt.descent）/2 是文字中轴线的位置。
 * b.getBounds().bottom/2,是图片高一半
 * 两者相减就是transY位置，使图片与文字垂直居中
 */
        int transY = (y + y + fontMetricsInt.ascent + fontMetricsInt.descent) / 2 - b.getBounds().bottom / 2;/*取drawable的高度的一半*/
        // Saving and restoring keeps this translation from shifting whatever the canvas draws
        // next.
        canvas.save();
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }
}
