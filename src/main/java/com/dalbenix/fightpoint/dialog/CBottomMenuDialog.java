/*
 * Builds a bottom-anchored menu dialog entirely in code. Builder collects a menu array and an
 * optional listener, and create() hands both to the private constructor. The constructor lays out
 * one full-width row per entry, with thin dividers between rows, and pins a transparent,
 * full-width window to the bottom of the screen. Tapping a row closes the dialog first and then
 * reports that row's index to the listener.
 */
package com.dalbenix.fightpoint.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 底部菜单弹窗：点击一项回调其下标并关闭
 */
public class CBottomMenuDialog extends Dialog {

    /**
     * 菜单点击回调
     */
    public interface OnBottomDialogClickListener {
        void onBottomDialogClick(CBottomMenuDialog dialog, int position);
    }

    /**
     * Private, so the only way to get an instance is Builder.create(). menus must not be null,
     * because menus.length would throw; an empty array gives an empty white panel.
     */
    private CBottomMenuDialog(Context context, String[] menus, final OnBottomDialogClickListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < menus.length; i++) {
            // A divider goes only before rows after the first, so n entries give n-1 dividers. For
            // example, 3 menus add 5 children.
            if (i > 0) {
                View divider = new View(context);
                divider.setBackgroundColor(Color.parseColor("#EEEEEE"));
                content.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            TextView item = new TextView(context);
            item.setText(menus[i]);
            item.setGravity(Gravity.CENTER);
            item.setTextColor(Color.parseColor("#333333"));
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            // A per-iteration final copy is taken, so each row's listener reports its own index
            // instead of the loop counter's last value.
            final int position = i;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the listener runs, so the dialog object the
                    // listener receives is already closed.
                    dismiss();
                    if (listener != null) {
                        listener.onBottomDialogClick(CBottomMenuDialog.this, position);
                    }
                }
            });
            // Row height is 50dp converted to pixels and truncated. At density 3.0 this is 150 px.
            content.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * density)));
        }
        setContentView(content);

        Window window = getWindow();
        if (window != null) {
            // The transparent window background leaves only the white content visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            // Called after setContentView, so the window spans the full width and wraps the rows'
            // total height.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public static class Builder {
        private final Context context;
        /**
         * Defaults to an empty array, so create() without setMenus still works and shows no rows.
         */
        private String[] menus = new String[0];
        private OnBottomDialogClickListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMenus(String[] menus) {
            this.menus = menus;
            return this;
        }

        public Builder setOnBottomDialogClickListener(OnBottomDialogClickListener listener) {
            this.listener = listener;
            return this;
        }

        public CBottomMenuDialog create() {
            return new CBottomMenuDialog(context, menus, listener);
        }
    }
}
