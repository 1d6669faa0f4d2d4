/*
 * Custom dislike dialog for the ad SDK's TTDislikeDialogAbstract. The constructor only stores the
 * filter words. onCreate builds a centred title and one padded row per word, then sets them as
 * content. A row tap hands that row's FilterWord to the listener and dismisses. The listener is
 * read at click time, so setOnDislikeItemClick can be called any time before a tap.
 */
package com.dalbenix.fightpoint.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;

import java.util.List;

/**
 * 自定义广告不喜欢弹窗：列出过滤词，点击后回调所选的过滤词并关闭
 */
public class DislikeDialog extends TTDislikeDialogAbstract {

    private final List<FilterWord> mFilterWords;
    private OnDislikeItemClick mOnDislikeItemClick;

    public DislikeDialog(Context context, List<FilterWord> filterWords) {
        super(context);
        this.mFilterWords = filterWords;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is set, and setContentView runs only at
        // the end of this method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Context context = getContext();
        // 12dp in pixels, truncated toward zero. At density 2.75 this gives 33 px, used on all
        // four sides of the title and of every row.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        TextView title = new TextView(context);
        title.setText("不喜欢的原因");
        // setTextSize(float) takes scaled pixels, so the text follows the user's font size
        // setting.
        title.setTextSize(16);
        title.setGravity(Gravity.CENTER);
        title.setPadding(padding, padding, padding, padding);
        root.addView(title, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // mFilterWords must not be null. An empty list shows only the title, with nothing to tap.
        for (final FilterWord filterWord : mFilterWords) {
            TextView item = new TextView(context);
            item.setText(filterWord.getName());
            item.setTextSize(14);
            item.setPadding(padding, padding, padding, padding);
            item.setOnClickListener(v -> {
                // 回调所选的过滤词后关闭弹窗
                if (mOnDislikeItemClick != null) {
                    mOnDislikeItemClick.onItemClick(filterWord);
                }
                dismiss();
            });
            root.addView(item, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        setContentView(root);
    }

    public void setOnDislikeItemClick(OnDislikeItemClick onDislikeItemClick) {
        this.mOnDislikeItemClick = onDislikeItemClick;
    }

    public interface OnDislikeItemClick {
        void onItemClick(FilterWord filterWord);
    }
}
