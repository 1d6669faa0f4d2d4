/*
 * Builds a horizontal bottom bar of equal-width tabs, each an icon over a title, and swaps the
 * fragment shown in a container when a tab is tapped. setupWithContainer must run before any tap
 * can do anything. It creates the tab views, fills the parallel icon and title lists and the
 * FragmentChangeManager, then selects the starting tab. A tap goes through its click listener,
 * which drops repeats of the current tab and asks the optional interceptor before calling
 * setCurrentTab. setCurrentTab recolors the old and new tab and hands the new position to the
 * manager.
 */
package com.dalbenix.fightpoint.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dalbenix.base.widget.FragmentChangeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部导航栏：每个 tab 为图标 + 标题，点击切换容器中的 fragment
 */
public class BottomTabLayout extends LinearLayout {

    /**
     * Title text colors for the selected tab and for all the others; setCurrentTab swaps a tab
     * from one to the other.
     */
    private static final int COLOR_SELECTED = Color.parseColor("#F54734");
    private static final int COLOR_UNSELECTED = Color.parseColor("#444444");

    /**
     * Filled in tab order by setupWithContainer, so index i here, child i of this layout and index
     * i of both icon arrays all describe the same tab.
     */
    private final List<ImageView> icons = new ArrayList<>();
    private final List<TextView> titles = new ArrayList<>();
    private int[] unSelectedIcons;
    private int[] selectedIcons;
    private FragmentChangeManager fragmentChangeManager;
    private OnInterceptListener onInterceptListener;
    /**
     * Stays -1 until the first setCurrentTab, which means no tab yet has a selected look to undo.
     */
    private int currentPosition = -1;

    /**
     * 点击 tab 切换前回调
     */
    public interface OnInterceptListener {
        /**
         * @return true 拦截，不切换
         */
        boolean onIntercept(int position);
    }

    public BottomTabLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public BottomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public BottomTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    public void setOnInterceptListener(OnInterceptListener onInterceptListener) {
        this.onInterceptListener = onInterceptListener;
    }

    /**
     * Builds one tab per title (titles, both icon arrays and fragments share indexes) and shows
     * the fragment at selected in the container.
     */
    public void setupWithContainer(FragmentActivity activity, int containerId, String[] tabTitles,
                                   int[] unSelectedIcons, int[] selectedIcons, List<Fragment> fragments, int selected) {
        this.unSelectedIcons = unSelectedIcons;
        this.selectedIcons = selectedIcons;
        // Fragments must be in the same order as tabTitles, because a tap on tab i asks the
        // manager for fragment i.
        this.fragmentChangeManager = new FragmentChangeManager(activity.getSupportFragmentManager(), containerId, fragments);

        Context context = getContext();
        // 22dp converted to pixels for this screen, e.g. 66 px at a density of 3.
        int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, getResources().getDisplayMetrics());
        // unSelectedIcons, selectedIcons and fragments each need at least tabTitles.length
        // entries, indexed like the titles.
        for (int i = 0; i < tabTitles.length; i++) {
            LinearLayout tab = new LinearLayout(context);
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);

            ImageView icon = new ImageView(context);
            icon.setImageResource(unSelectedIcons[i]);
            tab.addView(icon, new LayoutParams(iconSize, iconSize));

            TextView title = new TextView(context);
            title.setText(tabTitles[i]);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            title.setTextColor(COLOR_UNSELECTED);
            tab.addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the tab already shown does nothing, so the interceptor is not asked
                    // and the fragment is not set again.
                    if (position == currentPosition) {
                        return;
                    }
                    if (onInterceptListener != null && onInterceptListener.onIntercept(position)) {
                        return;
                    }
                    setCurrentTab(position);
                }
            });
            // Width 0 with weight 1 shares the bar equally: four tabs on a 360dp bar get 90dp
            // each.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            icons.add(icon);
            titles.add(title);
        }
        // The first selection skips the interceptor, and since currentPosition is still -1 no
        // earlier tab is recolored.
        setCurrentTab(selected);
    }

    /**
     * 切换到 position，不经过拦截
     */
    private void setCurrentTab(int position) {
        // Restores the unselected icon and color of the tab being left before the new one is
        // marked.
        if (currentPosition != -1) {
            icons.get(currentPosition).setImageResource(unSelectedIcons[currentPosition]);
            titles.get(currentPosition).setTextColor(COLOR_UNSELECTED);
        }
        icons.get(position).setImageResource(selectedIcons[position]);
        titles.get(position).setTextColor(COLOR_SELECTED);
        currentPosition = position;
        fragmentChangeManager.setFragment(position);
    }
}
