package com.dalbenix.fightpoint.dfmdm;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;

/**
 * Measures and draws an item's text line by line ("\n" starts a new line) with Canvas.drawText,
 * with the item's padding on every side. Spanned text, such as the presenter's
 * SpannableStringBuilder, is taken by its characters; spans are not drawn. Subclasses change the
 * look through drawBackground, drawStroke and drawText.
 */
public class MSpannedCacheStuffer extends BaseCacheStuffer {
    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    @Override
    public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
        String[] lines = lines(danmaku);
        float width = 0;
        for (String line : lines) {
            width = Math.max(width, paint.measureText(line));
        }
        danmaku.paintWidth = width + 2 * danmaku.padding;
        danmaku.paintHeight = lineHeight(paint) * lines.length + 2 * danmaku.padding;
    }

    @Override
    public void drawDanmaku(BaseDanmaku danmaku, Canvas canvas, float left, float top, TextPaint paint, boolean stroke) {
        drawBackground(danmaku, canvas, left, top);
        float x = left + danmaku.padding;
        float lineTop = top + danmaku.padding;
        float lineHeight = lineHeight(paint);
        for (String line : lines(danmaku)) {
            if (stroke && danmaku.textShadowColor != 0) {
                mStrokePaint.set(paint);
                mStrokePaint.setStyle(Paint.Style.STROKE);
                // The outline is a sixteenth of the text size wide, at least one pixel.
                mStrokePaint.setStrokeWidth(Math.max(1f, paint.getTextSize() / 16));
                mStrokePaint.setColor(danmaku.textShadowColor);
                drawStroke(danmaku, line, canvas, x, lineTop, mStrokePaint);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(danmaku.textColor);
            drawText(danmaku, line, canvas, x, lineTop, paint);
            lineTop += lineHeight;
        }
    }

    /**
     * Called first for each item, with the top left corner of its bounds. Draws nothing here.
     */
    protected void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
    }

    /**
     * Draws one line's outline; left and top are the corner of the line's text.
     */
    protected void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {
        canvas.drawText(lineText, left, top - paint.ascent(), paint);
    }

    /**
     * Draws one line's text; left and top are the corner of the line's text.
     */
    protected void drawText(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, TextPaint paint) {
        canvas.drawText(lineText, left, top - paint.ascent(), paint);
    }

    private static String[] lines(BaseDanmaku danmaku) {
        String text = danmaku.text == null ? "" : danmaku.text.toString();
        return text.split("\n", -1);
    }

    private static float lineHeight(Paint paint) {
        return paint.descent() - paint.ascent();
    }
}
