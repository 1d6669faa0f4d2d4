/*
 * Builds a row of equal-width tabs, one per page of a ViewPager's adapter, and keeps the selected
 * tab in step with the pager's page. Each Tab wraps a FrameLayout that holds either the page title
 * or a custom view set later through setCustomView. Taps only move the pager. The page-change
 * listener added in setupWithViewPager then calls selectTab, which flips the views' selected state
 * and notifies the registered listeners, so the pager's current page is the one source of the
 * selection. Tapping the already selected tab fires onTabReselected instead.
 */
package com.dalbenix.fightpoint.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 与 ViewPager 联动的标签栏：标签取自适配器的页标题，可换成自定义 View
 */
public class MyTabLayout extends LinearLayout {

    private final List<Tab> tabs = new ArrayList<>();
    /**
     * Listeners registered before setupWithViewPager also hear the first onTabSelected for the
     * pager's starting page; ones added later do not.
     */
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private ViewPager viewPager;
    /**
     * Null until the first selectTab; selectTab reads it to decide whether an unselect callback is
     * due.
     */
    private Tab selectedTab;

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    /**
     * 一个标签
     */
    public static class Tab {
        /**
         * Index of the page this tab turns to, equal to its index in tabs.
         */
        private final int position;
        private final FrameLayout view;
        private View customView;

        Tab(int position, FrameLayout view) {
            this.position = position;
            this.view = view;
        }

        public int getPosition() {
            return position;
        }

        public View getCustomView() {
            return customView;
        }

        /**
         * Replaces the tab's content (the default title text or an earlier custom view).
         */
        public Tab setCustomView(View customView) {
            this.customView = customView;
            // Clears whatever the frame holds, the default title or an earlier custom view, so the
            // frame keeps a single content view.
            view.removeAllViews();
            view.addView(customView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            return this;
        }
    }

    public MyTabLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public MyTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public MyTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    /**
     * Makes one tab per page of the pager's adapter, titled with its page title, and links the
     * two: a tap on a tab turns to its page, turning a page selects its tab.
     */
    public void setupWithViewPager(ViewPager pager) {
        this.viewPager = pager;
        PagerAdapter adapter = pager.getAdapter();
        // Without an adapter no tabs are built and none is selected, but the page listener is
        // still added.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            FrameLayout tabView = new FrameLayout(getContext());
            TextView title = new TextView(getContext());
            title.setText(adapter.getPageTitle(i));
            tabView.addView(title, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            final Tab tab = new Tab(i, tabView);
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the selected tab leaves the pager alone and only sends
                    // onTabReselected.
                    if (tab == selectedTab) {
                        for (OnTabSelectedListener listener : listeners) {
                            listener.onTabReselected(tab);
                        }
                    } else {
                        // Selection is not done here: the pager reports the page change through
                        // onPageSelected, which calls selectTab.
                        viewPager.setCurrentItem(tab.getPosition());
                    }
                }
            });
            // Weight 1 with width 0 gives every tab the same share of the row.
            addView(tabView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            tabs.add(tab);
        }
        if (count > 0) {
            // Marks the tab of the page already showing, e.g. tab 2 if the pager was set to item 2
            // before setup.
            selectTab(tabs.get(pager.getCurrentItem()));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(tabs.get(position));
            }
        });
    }

    private void selectTab(Tab tab) {
        // Reselecting is a no-op here, so a page change to the current tab sends no callbacks.
        if (tab == selectedTab) {
            return;
        }
        Tab old = selectedTab;
        selectedTab = tab;
        // Both views change their selected state before any listener runs. onTabUnselected always
        // comes before onTabSelected, and neither fires for a missing old tab.
        if (old != null) {
            old.view.setSelected(false);
        }
        tab.view.setSelected(true);
        if (old != null) {
            for (OnTabSelectedListener listener : listeners) {
                listener.onTabUnselected(old);
            }
        }
        for (OnTabSelectedListener listener : listeners) {
            listener.onTabSelected(tab);
        }
    }

    public int getTabCount() {
        return tabs.size();
    }

    public Tab getTabAt(int index) {
        // Returns null for an index outside 0..count-1 instead of throwing.
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        listeners.add(listener);
    }
}
