package com.dalbenix.fightpoint.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 可在滚动列表内自身滚动的文本
 * While the text can scroll, its parents are asked not to take the touch, so a scrolling
 * movement method works inside a RecyclerView row.
 */
public class MSTextView extends AppCompatTextView {

    private float lastY;

    public MSTextView(Context context) {
        super(context);
    }

    public MSTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MSTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        ViewParent parent = getParent();
        if (parent != null) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastY = event.getY();
                    parent.requestDisallowInterceptTouchEvent(canScrollVertically(1) || canScrollVertically(-1));
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Finger moving up scrolls the text down, and the reverse; at that end the
                    // parent gets the touch back.
                    float dy = event.getY() - lastY;
                    lastY = event.getY();
                    if (dy != 0) {
                        parent.requestDisallowInterceptTouchEvent(canScrollVertically(dy < 0 ? 1 : -1));
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    parent.requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }
        return super.dispatchTouchEvent(event);
    }
}
