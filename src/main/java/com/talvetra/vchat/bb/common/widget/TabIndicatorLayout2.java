/*
 * Horizontally scrolling tab strip driven by a ViewPager. It builds one TextView per adapter page
 * inside an inner horizontal LinearLayout, then draws a bottom line, a sliding indicator bar and
 * optional red dots on top of those children. Styling comes from XML attributes read once in the
 * constructor. Tabs are built lazily, on the first layout pass that has a non-zero width, a pager
 * and an adapter. Pager scroll callbacks feed updateIndicatorOffset, which moves the indicator,
 * scrolls the strip to keep it visible and selects the tab once the offset settles at zero. Tab
 * clicks and selections both fan out to the registered TabClickListener list.
 */
package com.talvetra.vchat.bb.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.talvetra.vchat.bb.common.AppDebug;
import com.talvetra.vchat.bb.common.R;
import com.talvetra.vchat.framework.log.MLog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Scroll view whose single child, tabContainer, holds the tabs; child index equals pager page
 * position, and most methods start with a PatchProxy guard that returns early when a registered
 * redirect handles the call.
 */
public class TabIndicatorLayout2 extends HorizontalScrollView implements View.OnClickListener {
    /**
     * Tab 点击监听
     */
    public interface TabClickListener {
        /**
         * Called from onClick for user taps and also from selectTab for every selection change,
         * including ones caused by pager scrolling.
         */
        void onTabClick(int position);

    }

    public interface TextViewFactory {
        /**
         * Used by populateTabs once per page index; populateTabs then overwrites the returned
         * view's layout params, gravity, text color, size, text, tag and click listener.
         */
        TextView createTextView(Context context, int index);
    }


    /**
     * Static redirect consulted by every PatchProxy.proxy call in this class; when the result
     * reports isSupported, the method body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Sole child of this scroll view; populateTabs fills it and sets each child's tag to its
     * Integer position, which onClick reads back.
     */
    private LinearLayout tabContainer;

    /**
     * Once true, populateTabs returns immediately, so tabs are built a single time and later
     * adapter count changes are not picked up here.
     */
    private boolean populated;

    /**
     * -1 means nothing selected yet; getChildAt(-1) returns null, so the first selectTab has no
     * previous tab to reset.
     */
    private int selectedTab = -1;

    /**
     * 宽度
     */
    private int indicatorWidth;


    /**
     * 高度
     */
    private int indicatorHeight;

    /**
     * 颜色
     */
    private int indicatorLineColor;

    /**
     * 画笔
     */
    private Paint indicatorPaint;

    /**
     * 底部线画笔
     */
    private Paint bottomLinePaint;

    /**
     * 圆点画笔
     */
    private Paint dotPaint;


    /**
     * 顶部
     */
    private int indicatorTop;

    /**
     * 左侧
     */
    private int indicatorLeft;

    /**
     * 字体大小
     */
    private int itemTextSize;

    /**
     * 字体颜色
     */
    private int itemNormalColor;

    /**
     * 选中状态字体颜色
     */
    private int itemSelectedColor;

    /**
     * 底边线条颜色
     */
    private int bottomLineColor;

    /**
     * Zero disables the bottom line entirely in dispatchDraw.
     */
    private int bottomLineHeight;

    /**
     * Computed in onMeasure as layoutHeight minus bottomLineHeight, so the line hugs the bottom
     * edge.
     */
    private int bottomLineTop;

    /**
     * Half of bottomLineItemSpace, used to inset both the line segments and the indicator bar; a
     * space of 10 px gives 5 px on each side.
     */
    private int bottomLineOffset;

    /**
     * Gap between bottom line segments; when positive, dispatchDraw draws one segment per tab
     * instead of one full-width line.
     */
    private int bottomLineItemSpace;

    /**
     * 指示器当前宽度
     */
    private int itemSpan;

    /**
     * 选中状态字体设置为加粗
     */
    private boolean itemSelectedBoldStyle;

    /**
     * 字体左上右下
     */
    private int itemTextGravity;

    /**
     * item的宽
     */
    private int itemWidth;

    /**
     * item之间的间隔
     */
    private int itemMargin;

    /**
     * 布局的高度
     */
    private int layoutHeight;

    private ViewPager viewPager;

    private TextViewFactory textViewFactory;

    /**
     * Plain list with no de-duplication; every listener added is called once per click and once
     * per selection.
     */
    private List<TabClickListener> tabClickListeners = new ArrayList<TabClickListener>();

    /**
     * Indexed by tab position; a null or shorter array leaves the tabs beyond its end without a
     * top drawable.
     */
    private Drawable[] normalDrawables;

    /**
     * Same indexing as normalDrawables, applied to the tab that becomes selected.
     */
    private Drawable[] selectedDrawables;

    private boolean scaleTabAnimEnable;

    /**
     * Starts at 0, and setCurrentIndex ignores a position equal to it, so setCurrentIndex(0) right
     * after population does not move the indicator.
     */
    private int currentIndex;

    /**
     * Set from the adapter in populateTabs and zero before that, so an interpolating
     * updateIndicatorOffset call returns early until tabs exist.
     */
    private int tabCount;

    /**
     * Non-zero switches tabs to rounded filled backgrounds, wrap-content width and a height of
     * twice this value.
     */
    private int itemRadius;

    private int itemSelectedFillColor;

    private int itemNormalFillColor;


    /**
     * 背景高亮
     */
    private SelectedBgDrawable selectedBgDrawable;


    /**
     * When false, updateSelectedBg does nothing, so tab backgrounds are left as they are.
     */
    private boolean highLightBg;

    /**
     * Read by populateTabs when tabs are built, making each tab MATCH_PARENT wide; it must be set
     * before the first populating layout to affect widths.
     */
    private boolean userCenterStyle;

    private int dotRadius;
    private int dotOffset;
    /**
     * Missing keys read as false, so only indices explicitly set visible get a dot.
     */
    private SparseBooleanArray tabDotVisibility = new SparseBooleanArray();

    /**
     * Called at the end of every onLayout, after populateTabs has had its chance to build the
     * tabs.
     */
    private LayoutListener layoutListener;

    public interface LayoutListener{
        void onLayoutFinished();
    }



    /**
     * Only constructor, so the view is expected to come from XML; no default style is passed.
     */
    public TabIndicatorLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs, 0);
    }

    /**
     * Only stores the flag and redraws; tabs already built keep their width.
     */
    public void setUserCenterStyle(boolean userCenterStyle) {
        if (PatchProxy.proxy(new Object[]{new Byte(userCenterStyle ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5852, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        this.userCenterStyle = userCenterStyle;
        invalidate();
    }

    public void addOnTabClickListener(TabClickListener tabClickListener) {
        if (PatchProxy.proxy(new Object[]{tabClickListener}, this, changeQuickRedirect, false, 5854, new Class[]{TabClickListener.class}, Void.TYPE).isSupported) {
            return;
        }
        tabClickListeners.add(tabClickListener);
    }

    /**
     * Must be set before the first populating layout, because populateTabs only consults the
     * factory while building tabs.
     */
    public void setOnItemTextViewCreateListener(TextViewFactory textViewFactory) {
        this.textViewFactory = textViewFactory;
    }

    /**
     * Reads styling attributes, then creates the inner container and the three paints; with null
     * attrs every size and color stays 0.
     */
    private void initAttrs(Context context, AttributeSet attrs, int defStyle) {
        if (PatchProxy.proxy(new Object[]{context, attrs, new Integer(defStyle)}, this, changeQuickRedirect, false, 5856, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (attrs != null) {
            // Every attribute defaults to 0 or false, so an unset indicatorWidth or itemTabWidth
            // is later derived from the measured width.
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.bbc_TabIndicatorLayout, defStyle, 0);
            itemRadius = ta.getDimensionPixelSize(R.styleable.bbc_TabIndicatorLayout_indicatorItemRadio, 0);
            itemSelectedFillColor = ta.getColor(R.styleable.bbc_TabIndicatorLayout_indicatorItemFillSelectedColor, 0);
            itemNormalFillColor = ta.getColor(R.styleable.bbc_TabIndicatorLayout_indicatorItemFillNormalColor, 0);

            indicatorHeight = ta.getDimensionPixelSize(R.styleable.bbc_TabIndicatorLayout_indicatorHeight, 0);
            indicatorWidth = ta.getDimensionPixelSize(R.styleable.bbc_TabIndicatorLayout_indicatorWidth, 0);
            indicatorLineColor = ta.getColor(R.styleable.bbc_TabIndicatorLayout_indicatorLineColor, 0);
            itemTextSize = ta.getDimensionPixelSize(R.styleable.bbc_TabIndicatorLayout_itemTextSize, 0);
            itemNormalColor = ta.getColor(R.styleable.bbc_TabIndicatorLayout_itemNormalColor, 0);
            itemSelectedColor = ta.getColor(R.styleable.bbc_TabIndicatorLayout_itemSelectedColor, 0);
            bottomLineColor = ta.getColor(R.styleable.bbc_TabIndicatorLayout_bottomLineColor, 0);
            bottomLineHeight = ta.getDimensionPixelSize(R.styleable.bbc_TabIndicatorLayout_bottomLineHeight, 0);
            itemSelectedBoldStyle = ta.getBoolean(R.styleable.bbc_TabIndicatorLayout_itemSelectedBoldStyle, false);
            itemWidth = ta.getDimensionPixelSize(R.styleable.bbc_TabIndicatorLayout_itemTabWidth, 0);
            itemMargin = ta.getDimensionPixelSize(R.styleable.bbc_TabIndicatorLayout_itemTabMargin, 0);
            itemTextGravity = ta.getInt(R.styleable.bbc_TabIndicatorLayout_itemTextGravity, 0);
            scaleTabAnimEnable = ta.getBoolean(R.styleable.bbc_TabIndicatorLayout_scaleTabAnimEnable, false);

            bottomLineItemSpace = ta.getDimensionPixelSize(R.styleable.bbc_TabIndicatorLayout_bottomLineItemSpace, 0);
            // Right shift by one halves the space, e.g. 10 becomes 5, split evenly on both sides
            // of a segment.
            bottomLineOffset = bottomLineItemSpace >> 1;

            ta.recycle();
        }
        // Both scroll bars are hidden so only the custom drawing is visible.
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        tabContainer.setLayoutParams(lp);
        // The container is the scroll view's only child and fills it, so its measured height
        // becomes layoutHeight in onMeasure.
        addView(tabContainer);

        indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        indicatorPaint.setStyle(Paint.Style.FILL);
        indicatorPaint.setColor(indicatorLineColor);

        bottomLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bottomLinePaint.setStyle(Paint.Style.FILL);
        // userCenterStyle is still false during construction, so this resolves to bottomLineColor
        // here.
        bottomLinePaint.setColor(userCenterStyle ? Color.TRANSPARENT : bottomLineColor);

        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(ContextCompat.getColor(context, R.color.color_F44F49));
        dotRadius = context.getResources().getDimensionPixelSize(R.dimen.dimens_3_dp);
        dotOffset = context.getResources().getDimensionPixelSize(R.dimen.dimens_5_dp);

        // Indicator starts at the strip's left edge and the pager position at page 0.
        indicatorLeft = 0;
        currentIndex = 0;
    }

    /**
     * Builds the tab TextViews from the pager adapter, sizing each from the measured width when no
     * item width was configured.
     */
    private void populateTabs() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5857, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Before the first measure the width is 0, so building is postponed to a later layout
        // pass.
        int scrollViewWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        if (scrollViewWidth == 0) {
            return;
        }

        if (populated) {
            return;
        }
        if (viewPager == null) {
            return;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        // The flag is set only once a pager with an adapter is there, so a pager set up after the
        // first sized layout still gets its tabs on a later layout pass.
        populated = true;
        this.tabCount = adapter.getCount();
        tabContainer.removeAllViews();
        // Splits the content width evenly, e.g. 1080 px and 4 tabs gives 270 px per tab; integer
        // division drops the remainder.
        if (this.itemWidth == 0 && tabCount > 0) {
            this.itemWidth = scrollViewWidth / tabCount;
        }
        for (int i = 0; i < tabCount; i++) {
            TextView tabTextView;
            if (textViewFactory != null) {
                tabTextView = textViewFactory.createTextView(getContext(), i);
            } else {
                tabTextView = new TextView(getContext());
            }

            // userCenterStyle lets tabs fill the parent instead of using the computed item width.
            LinearLayout.LayoutParams paramsView = new LinearLayout.LayoutParams(userCenterStyle ? ViewGroup.LayoutParams.MATCH_PARENT
                    : this.itemWidth,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            // The first tab gets no left margin, so margins sit only between tabs, matching
            // getItemLeft.
            if (itemMargin > 0 && i > 0) {
                paramsView.leftMargin = itemMargin;
            }

            // Rounded tabs replace the earlier params: a radius of 20 gives a 40 px tall pill,
            // pushed down by getHeight() minus 40 so it sits on the bottom edge.
            if (itemRadius != 0) {
                int distance = itemRadius * 2;
                paramsView = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, distance);
                paramsView.topMargin = getHeight() - distance;
            }

            tabTextView.setLayoutParams(paramsView);
            tabTextView.setGravity(toGravity(itemTextGravity));

            // selectedTab is usually -1 on first build, so every tab starts in normal style unless
            // selectTab already ran.
            if (i == selectedTab) {
                tabTextView.setTextColor(itemSelectedColor);
                if (itemSelectedBoldStyle) {
                    tabTextView.setTypeface(Typeface.DEFAULT_BOLD);
                    applyTabStyle(tabTextView, true);
                }
            } else {
                tabTextView.setTextColor(itemNormalColor);
                applyTabStyle(tabTextView, false);
            }
            tabTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextSize);
            if (normalDrawables != null && normalDrawables.length > i) {
                tabTextView.setCompoundDrawablesWithIntrinsicBounds(
                        null, normalDrawables[i],
                        null, null);
            }

            CharSequence pageTitle = adapter.getPageTitle(i);
            tabTextView.setText(pageTitle);
            // The Integer tag is what onClick casts back to find the clicked position.
            tabTextView.setTag(i);
            tabTextView.setOnClickListener(this);
            tabContainer.addView(tabTextView);
        }

        // Syncs the indicator and highlight with the pager position stored before the tabs
        // existed.
        setCurrentIndex(currentIndex);
        updateSelectedBg(currentIndex);
    }

    /**
     * Creates the highlight drawable only when enabling; turning it off keeps the old drawable but
     * stops updateSelectedBg from applying it.
     */
    public void setSelectedHighLightBg(boolean selectedHighLightBg) {
        if (PatchProxy.proxy(new Object[]{new Byte(selectedHighLightBg ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5858, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        this.highLightBg = selectedHighLightBg;
        if (selectedHighLightBg) {
            selectedBgDrawable = new SelectedBgDrawable(R.drawable.tab_selected_bg);
        }
    }

    /**
     * Returns null when there is no pager or adapter, when the title is null, or when the adapter
     * throws for that position.
     */
    public String getPageTitle(int position) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 5859, new Class[]{Integer.TYPE}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        String result = null;
        if (viewPager != null && viewPager.getAdapter() != null) {
            try {
                CharSequence sequence = viewPager.getAdapter().getPageTitle(position);
                if (sequence != null) {
                    result = sequence.toString();
                }
            } catch (Exception ignore) {

            }
        }

        return result;
    }

    /**
     * 应用 Tab 样式
     */
    private void applyTabStyle(TextView textView, boolean isSelected) {
        if (PatchProxy.proxy(new Object[]{textView, new Byte(isSelected ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5860, new Class[]{TextView.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (textView == null) {
            return;
        }
        if (itemRadius != 0) {
            Drawable drawable = createRoundDrawable(isSelected ? itemSelectedFillColor : itemNormalFillColor, itemRadius);
            textView.setBackground(drawable);
            textView.setPadding(itemRadius, 0, itemRadius, 0);
        }
    }

    /**
     * 创建圆角
     */
    public static GradientDrawable createRoundDrawable(int color, float radius) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(color), new Float(radius)}, null, changeQuickRedirect, true, 5861, new Class[]{Integer.TYPE, Float.TYPE}, GradientDrawable.class);
        if (proxyResult.isSupported) {
            return (GradientDrawable) proxyResult.result;
        }
        GradientDrawable myGrad = new GradientDrawable();
        myGrad.setGradientType(GradientDrawable.RECTANGLE);
        myGrad.setCornerRadius(radius);
        myGrad.setColor(color);
        return myGrad;
    }

    /**
     * Binds the strip to a pager; a null pager is ignored, and each call adds another page
     * listener and another click listener.
     */
    public void setupViewPager(ViewPager viewPager) {
        if (PatchProxy.proxy(new Object[]{viewPager}, this, changeQuickRedirect, false, 5862, new Class[]{ViewPager.class}, Void.TYPE).isSupported) {
            return;
        }
        if (viewPager == null) {
            return;
        }
        this.viewPager = viewPager;

        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Moves the indicator on every scroll frame; positionOffset runs from 0 to 1
                // between page position and the next page.
                if (PatchProxy.proxy(new Object[]{new Integer(position), new Float(positionOffset), new Integer(positionOffsetPixels)}, this, changeQuickRedirect, false, 5878, new Class[]{Integer.TYPE, Float.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                updateIndicatorOffset(position, positionOffset);
                if (AppDebug.Config.isDebug()) {
                    MLog.d("pushk", "positionOffsetPixels" + positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 5879, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                // Pager selection restyles the tabs directly, independent of the indicator
                // animation.
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (PatchProxy.proxy(new Object[]{new Integer(state)}, this, changeQuickRedirect, false, 5880, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                // When scrolling stops, the pager's settled page becomes currentIndex, snapping
                // the indicator there if it differs.
                if (state == ViewPager.SCROLL_STATE_IDLE
                        && TabIndicatorLayout2.this.viewPager != null) {
                    setCurrentIndex(TabIndicatorLayout2.this.viewPager.getCurrentItem());
                }
            }
        });

        // Registered after the page listener so tab taps are forwarded through this view to the
        // pager.
        addOnTabClickListener(new TabClickPageSyncListener(this));
    }

    /**
     * Posts a SelectPageTask onto the pager's message queue so the page switch runs after current
     * work; does nothing without a pager.
     */
    final void postSelect(final int position) {
        if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 5874, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (viewPager != null)
            viewPager.post(new SelectPageTask(this, position));
    }

    /**
     * Assumes viewPager is set; it is called only with a pager present.
     */
    final void selectPage(int position) {
        if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 5875, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        viewPager.setCurrentItem(position);
    }

    /**
     * 更新指示器偏移量，如果positionOffset=0，说明已经滑动到了当前tab；
     */
    public void updateIndicatorOffset(int position, float positionOffset) {

        if (PatchProxy.proxy(new Object[]{new Integer(position), new Float(positionOffset)}, this, changeQuickRedirect, false, 5863, new Class[]{Integer.TYPE, Float.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Example with 270 px tabs, no margin or padding and a 60 px indicator: position 1 gives
        // 270 + 105 = 375.
        int nextLeftOffset = getItemLeft(position);
        int width = indicatorWidth;
        if (positionOffset == 0) {
            indicatorLeft = (int) (nextLeftOffset);
            itemSpan = width;
        } else {
            // On the last tab there is no next tab to interpolate toward, so a non-zero offset is
            // ignored.
            if (position + 1 >= tabCount) return;

            int leftOffset = getItemLeft(position + 1);
            int widthOffset = indicatorWidth;

            // Continuing the example with offset 0.5: next left is 645, so the indicator sits at
            // 375 + 270 × 0.5 = 510.
            indicatorLeft = (int) (nextLeftOffset + (leftOffset - nextLeftOffset) * positionOffset);

            // Both widths equal indicatorWidth, so the span stays constant during a scroll.
            itemSpan = (int) (width + (widthOffset - width) * positionOffset);
        }

        int scrollViewWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();

        // Scrolls only when the tabs are wider than the viewport, e.g. 6 × 270 = 1620 against
        // 1080.
        if (tabCount * itemWidth > scrollViewWidth) {
            int translationOffset = (itemWidth - itemSpan) / 2;
            // Right edge plus one more tab width is kept inside the viewport, so the next tab is
            // visible as well.
            if (indicatorLeft + itemSpan + itemWidth > getScrollX() + scrollViewWidth) {
                scrollTo(indicatorLeft + itemSpan + itemWidth - scrollViewWidth, 0);
            } else if (indicatorLeft - translationOffset < getScrollX()) {
                scrollTo(indicatorLeft - translationOffset, 0);
            }
        }

        if (scaleTabAnimEnable) {

            View left = tabContainer.getChildAt(position);

            View right = null;
            if (position + 1 < tabContainer.getChildCount()) {
                right = tabContainer.getChildAt(position + 1);
            }
        }

        // A zero offset means the page has settled, so its tab takes the selected style here too.
        if (positionOffset == 0) {
            selectTab(position);
        }
        // Requests a redraw on the next animation frame so dispatchDraw paints the new indicator
        // position.
        ViewCompat.postInvalidateOnAnimation(this);

        if (AppDebug.Config.isDebug()) {
            MLog.e("pushk", "positionOffsetPixels" + positionOffset);
        }
    }

    /**
     * Left edge of the indicator under a tab: tab start plus half the spare width, e.g. position 2
     * with 270 px tabs, 10 px margin and a 60 px indicator gives 2 × 280 + 105 = 665 plus padding.
     */
    private int getItemLeft(int position) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 5864, new Class[]{Integer.TYPE}, Integer.TYPE);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        return position * (itemWidth + itemMargin) + (itemWidth - indicatorWidth) / 2 + getPaddingLeft();
    }

    /**
     * Only the field changes; tabs already built keep their widths, while getItemLeft and
     * scrolling use the new value.
     */
    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public void setItemMargin(int itemMargin) {
        this.itemMargin = itemMargin;
    }

    /**
     * Moves the indicator straight to a position; equal positions are ignored, which also avoids
     * repeated selectTab calls.
     */
    public void setCurrentIndex(int position) {
        if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 5865, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (position == currentIndex) {
            return;
        }
        currentIndex = position;
        updateIndicatorOffset(position, 0);
    }

    @Override
    public void onClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 5866, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // The tag is the Integer set in populateTabs; any other view with a non-integer tag would
        // fail this cast.
        int index = (int) view.getTag();
        for (TabClickListener tabClickListener : tabClickListeners) {
            tabClickListener.onTabClick(index);
        }
    }

    /**
     * 选择某个tab
     */
    public void selectTab(int index) {

        if (PatchProxy.proxy(new Object[]{new Integer(index)}, this, changeQuickRedirect, false, 5867, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Repeated selection of the same index returns early, so listeners are not called twice
        // for it.
        if (selectedTab == index) {
            return;
        }
        // getChildAt returns null for -1 or an index past the tab count, which skips restyling.
        TextView lastSeletedView = (TextView) tabContainer.getChildAt(selectedTab);
        if (lastSeletedView != null) {
            lastSeletedView.setTextColor(itemNormalColor);
            if (itemSelectedBoldStyle) {
                lastSeletedView.setTypeface(Typeface.DEFAULT);
            }
            if (normalDrawables != null && normalDrawables.length > selectedTab) {
                lastSeletedView.setCompoundDrawablesWithIntrinsicBounds(
                        null, normalDrawables[selectedTab],
                        null, null);
            }
        }

        selectedTab = index;

        TextView selectedView = (TextView) tabContainer.getChildAt(selectedTab);

        if (selectedView != null) {
            selectedView.setTextColor(itemSelectedColor);

            if (itemSelectedBoldStyle) {
                selectedView.setTypeface(Typeface.DEFAULT_BOLD);
            }

            if (selectedDrawables != null && selectedDrawables.length > selectedTab) {
                selectedView.setCompoundDrawablesWithIntrinsicBounds(
                        null, selectedDrawables[selectedTab],
                        null, null);
            }
        }

        updateSelectedBg(index);

        // Listeners hear about every selection, whether it came from a tap, the pager, or
        // indicator movement.
        for (TabClickListener tabClickListener : tabClickListeners) {
            tabClickListener.onTabClick(index);
        }

        // With rounded tabs every tab is restyled, so the old selection loses its selected fill.
        if (itemRadius > 0) {
            for (int i = 0; i < tabContainer.getChildCount(); i++) {
                View child = tabContainer.getChildAt(i);
                if (child instanceof TextView) {
                    applyTabStyle((TextView) child, i == selectedTab);
                }
            }
        }
    }

    /**
     * 更新选中item背景
     */
    private void updateSelectedBg(int index) {

        if (PatchProxy.proxy(new Object[]{new Integer(index)}, this, changeQuickRedirect, false, 5868, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (!highLightBg) {
            return;
        }
        View selectedView = null;

        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            if (index == i) {
                selectedView = tabContainer.getChildAt(i);
                continue;
            }
            tabContainer.getChildAt(i).setBackground(null);
        }
        if (selectedView != null) {
            selectedView.setBackground(selectedBgDrawable);
        }
    }

    /**
     * After measuring children, derives the vertical positions used by dispatchDraw and a fallback
     * indicator width.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.proxy(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, 5869, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        layoutHeight = tabContainer.getMeasuredHeight();
        // An indicatorHeight of 0 makes indicatorTop equal layoutHeight, which dispatchDraw treats
        // as no indicator.
        indicatorTop = layoutHeight - indicatorHeight;
        bottomLineTop = layoutHeight - bottomLineHeight;

        // Unset indicator width becomes the per-page share of the content width, e.g. 1080 px over
        // 4 pages gives 270.
        if (indicatorWidth == 0 && viewPager != null && viewPager.getAdapter() != null
                && viewPager.getAdapter().getCount() > 0) {
            indicatorWidth = (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) / viewPager.getAdapter().getCount();
        }
    }

    /**
     * Each layout pass retries building the tabs, then notifies the layout listener.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if (PatchProxy.proxy(new Object[]{new Byte(changed ? (byte) 1 : (byte) 0), new Integer(l), new Integer(t), new Integer(r), new Integer(b)}, this, changeQuickRedirect, false, 5870, new Class[]{Boolean.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        super.onLayout(changed, l, t, r, b);
        populateTabs();
        if (layoutListener != null){
            layoutListener.onLayoutFinished();
        }
    }

    /**
     * Draws after the children, so lines, indicator and dots appear on top of the tab views.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 5871, new Class[]{Canvas.class}, Void.TYPE).isSupported) {
            return;
        }
        super.dispatchDraw(canvas);
        if (bottomLineHeight > 0) {
            // Segmented mode draws one bar per tab, stepping by itemSpan; with a 270 px span and
            // 10 px space, each bar is 260 px and starts 5 px in.
            if (bottomLineItemSpace > 0 && tabContainer != null && tabContainer.getChildCount() != 0) {
                int left = getPaddingLeft() + bottomLineOffset;

                for (int i = 0; i < tabContainer.getChildCount(); i++) {
                    canvas.drawRect(left, bottomLineTop,
                            left + itemSpan - bottomLineItemSpace, layoutHeight, bottomLinePaint);
                    left += itemSpan;
                }
            } else {
                // Single line across the content width; its right edge subtracts both paddings
                // from the measured width.
                canvas.drawRect(getPaddingLeft(), bottomLineTop,
                        getMeasuredWidth() - getPaddingLeft() - getPaddingRight(),
                        layoutHeight, bottomLinePaint);
            }
        }

        // 绘制滑动指示器
        if (layoutHeight > indicatorTop) {
            // Insetting both ends by bottomLineOffset keeps the indicator aligned with the
            // segmented bottom line.
            canvas.drawRect(
                    indicatorLeft + bottomLineOffset,
                    indicatorTop,
                    indicatorLeft + itemSpan - bottomLineOffset,
                    layoutHeight,
                    indicatorPaint
            );
        }

        // dot
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            // Dot center sits two radii in from the tab's right edge and one radius plus dotOffset
            // below its top.
            if (tabDotVisibility.get(i) == true) {
                View child = tabContainer.getChildAt(i);
                float x = child.getRight() - dotRadius * 2;
                float y = child.getTop() + dotRadius + dotOffset;
                canvas.drawCircle(x, y, dotRadius, dotPaint);
            }
        }
    }

    /**
     * Stores visibility per index and redraws; indices with no tab are stored but never drawn.
     */
    public void setTabDotVisible(int index, boolean visible) {
        if (PatchProxy.proxy(new Object[]{new Integer(index), new Byte(visible ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5872, new Class[]{Integer.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        tabDotVisibility.put(index, visible);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * Replaces any previous listener; null stops the callback after layout.
     */
    public void setTabViewGetListener(LayoutListener listener){
        this.layoutListener = listener;
    }

    /**
     * Maps the itemTextGravity attribute value to a Gravity constant; 0 and any unknown value fall
     * back to CENTER.
     */
    private int toGravity(int index) {
        switch (index) {
            case 0:
            default:
                return Gravity.CENTER;
            case 1:
                return Gravity.LEFT;
            case 2:
                return Gravity.RIGHT;
            case 3:
                return Gravity.TOP;
            case 4:
                return Gravity.BOTTOM;
            case 5:
                return Gravity.CENTER_VERTICAL;
            case 6:
                return Gravity.CENTER_HORIZONTAL;
        }
    }
}
