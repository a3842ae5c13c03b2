package com.talvetra.vchat.bb.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A TabLayout whose tabs are given as titles and bound to a ViewPager, with its own text colours
 * and typeface for the selected tab.
 */
public class MyTabLayout extends TabLayout {

    private final List<TextView> titleViews = new ArrayList<>();
    private int selectedTextColor = Color.BLACK;
    private int unSelectedTextColor = Color.GRAY;
    private int selectedTypeface = Typeface.NORMAL;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;

    public MyTabLayout(Context context) {
        this(context, null);
    }

    public MyTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                if (viewPager != null && viewPager.getCurrentItem() != tab.getPosition()) {
                    viewPager.setCurrentItem(tab.getPosition());
                }
                refreshTitles();
            }

            @Override
            public void onTabUnselected(Tab tab) {
            }

            @Override
            public void onTabReselected(Tab tab) {
            }
        });
    }

    /** Replaces the tabs with one per title and keeps them in step with the pager. */
    public void setupTabs(List<String> titles, ViewPager pager) {
        if (viewPager != null && pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        viewPager = pager;
        removeAllTabs();
        titleViews.clear();
        if (titles != null) {
            for (String title : titles) {
                TextView view = new TextView(getContext());
                view.setText(title);
                view.setGravity(Gravity.CENTER);
                titleViews.add(view);
                addTab(newTab().setCustomView(view), false);
            }
        }
        if (pager != null) {
            pageChangeListener = new TabLayoutOnPageChangeListener(this);
            pager.addOnPageChangeListener(pageChangeListener);
        }
        int current = pager == null ? 0 : pager.getCurrentItem();
        Tab tab = getTabAt(current < getTabCount() ? current : 0);
        if (tab != null) {
            tab.select();
        }
        refreshTitles();
    }

    public void setSelectedTextColor(@ColorRes int colorRes) {
        selectedTextColor = ContextCompat.getColor(getContext(), colorRes);
        refreshTitles();
    }

    public void setUnSelectedTextColor(@ColorRes int colorRes) {
        unSelectedTextColor = ContextCompat.getColor(getContext(), colorRes);
        refreshTitles();
    }

    /** Style of the selected tab's text, e.g. Typeface.BOLD; other tabs stay normal. */
    public void setSelectedTypeface(int style) {
        selectedTypeface = style;
        refreshTitles();
    }

    /** The indicator drawn under the selected tab. */
    public void setTabBgDrawbleRes(@DrawableRes int drawableRes) {
        setSelectedTabIndicator(drawableRes);
    }

    /** True: the indicator is as wide as the tab's content instead of the whole tab. */
    public void setTabIndicatorWrapWidthHeight(boolean wrap) {
        setTabIndicatorFullWidth(!wrap);
    }

    private void refreshTitles() {
        int selected = getSelectedTabPosition();
        for (int i = 0; i < titleViews.size(); i++) {
            TextView view = titleViews.get(i);
            boolean isSelected = i == selected;
            view.setTextColor(isSelected ? selectedTextColor : unSelectedTextColor);
            view.setTypeface(Typeface.defaultFromStyle(isSelected ? selectedTypeface : Typeface.NORMAL));
        }
    }
}
