/*
 * A horizontally scrolling tab strip that builds one TextView per page of an attached ViewPager
 * and draws a bottom line, a moving indicator and red badge dots over those tabs. Tabs are built
 * lazily from onLayout once the view has a width and the pager has an adapter. Pager scroll
 * callbacks move the indicator and restyle the selected tab. A tab click goes through the scroll
 * listeners to requestPageSelect, which posts a page change to the pager. The pager's own
 * callbacks then select the tab, so both directions share the same selectedPosition, currentIndex
 * and indicator fields.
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

import com.talvetra.vchat.app.common.R;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

public class TabIndicatorLayout extends HorizontalScrollView implements View.OnClickListener {
    /**
     * Static hook passed to each PatchProxy.proxy guard in this class; a guarded method returns
     * early, or returns the proxy's result, when the proxy reports the call as supported.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Called from onClick with the clicked tab's index, after the scroll listeners have run.
     */
    public interface OnTabClickListener {
        void OnTabClick(int position);
    }

    /**
     * Called from onClick and from selectTab; setupViewPager registers one of these that turns the
     * position into a pager page request.
     */
    public interface OnTabScrollListener {
        void onScrollTo(int position);
    }

    private LinearLayout tabContainer;
    private ViewPager viewPager;
    private Drawable indicatorDrawable;

    /**
     * Index of the tab currently styled as selected; -1 means none, and getChildAt(-1) yields
     * null, so the first selectTab call has no old view to reset.
     */
    private int selectedPosition = -1;

    private Paint indicatorPaint;
    private int indicatorHeight;
    private int indicatorWidth;
    /**
     * Left edge of the indicator in content pixels, written by updateIndicatorPosition and read by
     * dispatchDraw.
     */
    private int indicatorX;
    private int indicatorLineColor;
    private int containerHeight;
    private int indicatorTop;
    /**
     * Half of bottomLineItemSpace, used to pull the indicator and each bottom-line segment in from
     * the tab edges.
     */
    private int indicatorInset;

    private int bottomLineItemSpace;

    private int itemTextSize;
    private int itemNormalColor;
    private int itemSelectedColor;
    private Paint bottomLinePaint;
    private int bottomLineTop;
    private int bottomLineHeight;
    private int bottomLineColor;
    /**
     * Last index passed to setCurrentIndex; it starts at 0.
     */
    private int currentIndex;
    private boolean itemSelectedBoldStyle;
    private int itemWidth;
    private int itemHeight;
    private int itemMargin;
    /**
     * Indicator width for the current frame, interpolated during a swipe; the rectangle indicator
     * uses this while the drawable indicator uses indicatorWidth.
     */
    private int indicatorCurrentWidth;
    private int tabCount;
    /**
     * When true, tabs built by populateTabs get MATCH_PARENT width instead of itemWidth.
     */
    private boolean userCenterStyle = false;

    /**
     * Only populateTabs reads the flag when sizing tabs, so tabs already built keep their widths;
     * the invalidate only triggers a redraw.
     */
    public void setUserCenterStyle(boolean userCenterStyle) {
        if (PatchProxy.proxy(new Object[]{new Byte(userCenterStyle ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 20470,
                new Class[]{boolean.class}, Void.TYPE).isSupported) {
            return;
        }
        this.userCenterStyle = userCenterStyle;
        invalidate();
    }

    /**
     * When true, updateSelectedBackground gives the selected tab selectedHighLightDrawable and
     * clears the others' backgrounds.
     */
    private boolean selectedHighLightBg = false;

    private CenterInsideDrawable selectedHighLightDrawable;

    /**
     * Listeners are kept in add order and never removed; duplicates are called once per
     * registration.
     */
    private List<OnTabScrollListener> scrollListeners = new ArrayList<>();
    private List<OnTabClickListener> tabClickListeners = new ArrayList<>();

    public void addOnTabClickListener(OnTabClickListener l) {
        if (PatchProxy.proxy(new Object[]{l}, this, changeQuickRedirect, false, 20471,
                new Class[]{OnTabClickListener.class}, Void.TYPE).isSupported) {
            return;
        }
        tabClickListeners.add(l);
    }

    /**
     * A nonzero radius switches tabs to rounded filled pills sized 2 × radius high, with fill
     * colors taken from the two fields below.
     */
    private int itemRadius;
    private int itemFillSelectedColor;
    private int itemFillNormalColor;
    /**
     * Set once by populateTabs, so tabs are built at most once per view even though onLayout calls
     * populateTabs on every pass.
     */
    private boolean populated;

    /**
     * Must be set before the first layout that populates tabs; after that it is no longer
     * consulted.
     */
    public void setOnItemTextViewCreateListener(OnItemTextViewCreateListener onItemTextViewCreateListener) {
        this.onItemTextViewCreateListener = onItemTextViewCreateListener;
    }

    private OnItemTextViewCreateListener onItemTextViewCreateListener;

    /**
     * Lets the caller supply each tab's TextView; the layout still overwrites its layout params,
     * gravity, colors, text size, text, tag and click listener.
     */
    public interface OnItemTextViewCreateListener {
        TextView createTextView(Context context, int index);
    }

    public void addOnScrollListener(OnTabScrollListener l) {
        if (PatchProxy.proxy(new Object[]{l}, this, changeQuickRedirect, false, 20473,
                new Class[]{OnTabScrollListener.class}, Void.TYPE).isSupported) {
            return;
        }
        scrollListeners.add(l);
    }

    public TabIndicatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    /**
     * Reads the styled attributes, then builds the inner tab container and the paints that
     * dispatchDraw uses.
     */
    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        if (PatchProxy.proxy(new Object[]{context, attrs, new Integer(defStyle)}, this,
                changeQuickRedirect, false, 20475,
                new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Without an attribute set every dimension, color and flag stays at its zero or false
        // default.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.bbc_TabIndicatorLayout, defStyle, 0);
            itemRadius = a.getDimensionPixelSize(R.styleable.bbc_TabIndicatorLayout_indicatorItemRadio, 0);
            itemFillSelectedColor = a.getColor(R.styleable.bbc_TabIndicatorLayout_indicatorItemFillSelectedColor, 0);
            itemFillNormalColor = a.getColor(R.styleable.bbc_TabIndicatorLayout_indicatorItemFillNormalColor, 0);

            // 自定义属性
            indicatorHeight = a.getDimensionPixelSize(R.styleable.bbc_TabIndicatorLayout_indicatorHeight, 0);
            indicatorWidth = a.getDimensionPixelSize(R.styleable.bbc_TabIndicatorLayout_indicatorWidth, 0);
            indicatorLineColor = a.getColor(R.styleable.bbc_TabIndicatorLayout_indicatorLineColor, 0);

            itemTextSize = a.getDimensionPixelSize(R.styleable.bbc_TabIndicatorLayout_itemTextSize, 0);

            itemNormalColor = a.getColor(R.styleable.bbc_TabIndicatorLayout_itemNormalColor, 0);
            itemSelectedColor = a.getColor(R.styleable.bbc_TabIndicatorLayout_itemSelectedColor, 0);

            bottomLineColor = a.getColor(R.styleable.bbc_TabIndicatorLayout_bottomLineColor, 0);
            bottomLineHeight = a.getDimensionPixelSize(R.styleable.bbc_TabIndicatorLayout_bottomLineHeight, 0);
            itemSelectedBoldStyle = a.getBoolean(R.styleable.bbc_TabIndicatorLayout_itemSelectedBoldStyle, false);
            itemWidth = a.getDimensionPixelSize(R.styleable.bbc_TabIndicatorLayout_itemTabWidth, 0);
            itemHeight = a.getDimensionPixelSize(R.styleable.bbc_TabIndicatorLayout_itemTabHeight, 0);
            itemMargin = a.getDimensionPixelSize(R.styleable.bbc_TabIndicatorLayout_itemTabMargin, 0);
            itemTextGravity = a.getInt(R.styleable.bbc_TabIndicatorLayout_itemTextGravity, 0);
            scaleTabAnimEnable = a.getBoolean(R.styleable.bbc_TabIndicatorLayout_scaleTabAnimEnable, false);
            bottomLineItemSpace = a.getDimensionPixelSize(
                R.styleable.bbc_TabIndicatorLayout_bottomLineItemSpace, 0);
            indicatorDrawable = a.getDrawable(R.styleable.bbc_TabIndicatorLayout_indicatorDrawable);
            // Bounds are fixed at the intrinsic size at the origin; dispatchDraw moves the canvas
            // instead of the bounds to place it.
            if (indicatorDrawable != null) {
                indicatorDrawable.setBounds(0, 0, indicatorDrawable.getIntrinsicWidth(),
                    indicatorDrawable.getIntrinsicHeight());
            }
            // Example: a bottomLineItemSpace of 20 gives an inset of 10, taken off both ends of
            // the rectangle indicator.
            indicatorInset = bottomLineItemSpace >> 1;
            a.recycle();
        }

        // 禁用滚动条
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);

        // 创建内部容器
        tabContainer = new LinearLayout(context);
        // The LinearLayout is the scroll view's single child and holds every tab; all index
        // lookups go through it.
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tabContainer.setLayoutParams(layoutParams);
        addView(tabContainer);

        // 初始化画笔
        indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The indicator color is copied from the attribute here; later changes to
        // indicatorLineColor would not reach this paint.
        indicatorPaint.setStyle(Paint.Style.FILL);
        indicatorPaint.setColor(indicatorLineColor);

        bottomLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bottomLinePaint.setStyle(Paint.Style.FILL);
        bottomLinePaint.setColor(userCenterStyle ? Color.TRANSPARENT : bottomLineColor);

        // The badge color and sizes come from app resources, not from the styled attributes.
        badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        badgePaint.setStyle(Paint.Style.FILL);
        badgePaint.setColor(ContextCompat.getColor(context, R.color.color_F44F49));
        badgeRadius = context.getResources().getDimensionPixelSize(R.dimen.dimens_3_dp);
        badgeTopMargin = context.getResources().getDimensionPixelSize(R.dimen.dimens_5_dp);

        // The indicator starts at x 0 until updateIndicatorPosition runs for the first time.
        indicatorX = 0;
        currentIndex = 0;
    }

    /**
     * Builds one tab view per adapter page; it depends on measured width, so it runs from onLayout
     * rather than from setupViewPager.
     */
    private void populateTabs() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20476,
                new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Returns while the view is still unmeasured; a later layout pass retries.
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        if (width == 0) {
            return;
        }
        if (populated) {
            // 已经populate过了
            return;
        }
        // The flag is set after the pager and adapter checks, so a later layout tries again while
        // either is still missing.

        if (viewPager == null) {
            return;
        }

        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        populated = true;

        // The adapter count is read once here; pages added later do not create new tabs because
        // populated is already true.
        tabCount = adapter.getCount();
        tabContainer.removeAllViews();
        // Without an explicit width, tabs share the content width evenly, e.g. 1000 px over 4 tabs
        // gives 250 px each.
        if (itemWidth == 0 && tabCount > 0) {
            itemWidth = width / tabCount;
        }
        for (int i = 0; i < tabCount; i++) {
            TextView tabView;
            if (onItemTextViewCreateListener != null) {
                tabView = onItemTextViewCreateListener.createTextView(getContext(), i);
            } else {
                tabView = new TextView(getContext());
            }
            // Height falls back to MATCH_PARENT when no itemTabHeight attribute was given.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    userCenterStyle ? ViewGroup.LayoutParams.MATCH_PARENT : itemWidth,
                    itemHeight > 0 ? itemHeight : ViewGroup.LayoutParams.MATCH_PARENT);
            // The margin goes only between tabs, never before the first one, matching the
            // itemMargin step in getTabOffset.
            if (itemMargin > 0 && i > 0) {
                layoutParams.leftMargin = itemMargin;
            }

            // Pill mode replaces the params built above, so width, height and margin settings are
            // dropped in favor of a content-wide pill.
            if (itemRadius != 0) {
                layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 2 * itemRadius);
                // The top margin pushes the pill to the bottom of the strip, e.g. a height of 48
                // and a radius of 12 give a margin of 24.
                layoutParams.topMargin = getHeight() - itemRadius * 2;
            }

            tabView.setLayoutParams(layoutParams);
            tabView.setGravity(toGravity(itemTextGravity));
            // selectedPosition is still -1 here unless selectTab ran before the tabs were built.
            if (i == selectedPosition) {
                tabView.setTextColor(itemSelectedColor);
                if (itemSelectedBoldStyle) {
                    tabView.setTypeface(Typeface.DEFAULT_BOLD);
                    applyTabStyle(tabView, true);
                }
            } else {
                tabView.setTextColor(itemNormalColor);
                applyTabStyle(tabView, false);
            }
            tabView.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextSize);
            // Icons are placed above the text; a shorter array leaves the later tabs without one.
            if (normalDrawables != null && normalDrawables.length > i) {
                tabView.setCompoundDrawablesWithIntrinsicBounds(null, normalDrawables[i], null, null);
            }
            tabView.setText(adapter.getPageTitle(i));
            // The tag holds the tab index, which onClick casts back to int.
            tabView.setTag(i);
            tabView.setOnClickListener(this);
            tabContainer.addView(tabView);
        }

        setCurrentIndex(currentIndex);
        // Applies the highlight background to the tab at currentIndex in the newly built row.
        updateSelectedBackground(currentIndex);
    }

    /**
     * Replaces one tab's text and uses layoutMode directly as the tab's width, e.g. WRAP_CONTENT
     * or a pixel size.
     */
    public void updateTabText(int index, String content, int layoutMode) {
        if (PatchProxy.proxy(new Object[]{index, content, layoutMode}, this, changeQuickRedirect,
                false, 20477,
                new Class[]{int.class, String.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Indexes outside the built tabs are ignored, including every index before the first
        // populate.
        if (tabContainer == null || index < 0 || index >= tabContainer.getChildCount()) {
            return;
        }
        View tv = tabContainer.getChildAt(index);
        if (tv instanceof TextView) {
            TextView textView = (TextView) tv;
            textView.setText(content);
            ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
            layoutParams.width = layoutMode;
            textView.setLayoutParams(layoutParams);
            // A wrapping tab gets 12 px of horizontal padding so its text does not touch its
            // neighbors; any other width clears the padding.
            if (layoutMode == ViewGroup.LayoutParams.WRAP_CONTENT) {
                tv.setPadding(12, 0, 12, 0);
            } else {
                tv.setPadding(0, 0, 0, 0);
            }
        }

    }

    /**
     * Enabling creates the drawable; disabling only stops updateSelectedBackground, leaving any
     * backgrounds already set in place.
     */
    public void setSelectedHighLightBg(boolean selectedHighLightBg) {
        if (PatchProxy.proxy(new Object[]{new Byte(selectedHighLightBg ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 20478,
                new Class[]{boolean.class}, Void.TYPE).isSupported) {
            return;
        }
        this.selectedHighLightBg = selectedHighLightBg;
        if (selectedHighLightBg) {
            selectedHighLightDrawable = new CenterInsideDrawable(R.drawable.tab_selected_bg);
        }
    }

    private int itemTextGravity;

    /**
     * Reads the title straight from the adapter, not from the tab view, so text set through
     * updateTabText is not reflected here.
     */
    public String getTabTitle(int index) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{index}, this, changeQuickRedirect, false,
                20479,
                new Class[]{int.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Stays null when there is no pager or adapter, the title is null, or the adapter throws
        // for the index.
        String result = null;
        if (viewPager != null && viewPager.getAdapter() != null) {
            try {
                PagerAdapter adapter = viewPager.getAdapter();
                CharSequence title = adapter.getPageTitle(index);
                if (title != null) {
                    result = title.toString();
                }
            } catch (Exception ignored) {
            }

        }
        return result;
    }

    /**
     * Does nothing unless pill mode is on; otherwise it swaps in a fresh pill background in the
     * selected or normal fill color and pads both sides by the radius.
     */
    private void applyTabStyle(TextView tabView, boolean selected) {
        if (PatchProxy.proxy(new Object[]{tabView, new Byte(selected ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false,
                20480,
                new Class[]{TextView.class, boolean.class}, Void.TYPE).isSupported) {
            return;
        }
        if (tabView == null) {
            return;
        }
        if (itemRadius != 0) {
            tabView.setBackground(createCornerDrawable(selected ? itemFillSelectedColor : itemFillNormalColor, itemRadius));
            int padding = itemRadius;
            tabView.setPadding(padding, 0, padding, 0);
        }
    }

    /**
     * Each call returns a new drawable, so tabs never share one mutable background.
     */
    public static GradientDrawable createCornerDrawable(int fillColor, float radius) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{fillColor, new Float(radius)}, null,
                changeQuickRedirect, true, 20481,
                new Class[]{int.class, float.class}, GradientDrawable.class);
        if (proxyResult.isSupported) {
            return (GradientDrawable) proxyResult.result;
        }
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setGradientType(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(radius);
        gradientDrawable.setColor(fillColor);
        return gradientDrawable;
    }

    /**
     * Indexed by tab position; read by populateTabs, selectTab and highlightTab.
     */
    private Drawable[] normalDrawables;
    private Drawable[] selectedDrawables;

    /**
     * The arrays are stored as given; they should be set before the first populate for the initial
     * icons to appear.
     */
    public void setTabDrawables(Drawable[] normalDrawables, Drawable[] selectedDrawables) {
        this.normalDrawables = normalDrawables;
        this.selectedDrawables = selectedDrawables;
    }

    /**
     * Wires both directions between pager and tabs; each call adds another pair of listeners, so
     * calling it twice doubles every callback.
     */
    public void setupViewPager(ViewPager viewPager) {
        if (PatchProxy.proxy(new Object[]{viewPager}, this, changeQuickRedirect, false, 20482,
                new Class[]{ViewPager.class}, Void.TYPE).isSupported) {
            return;
        }
        if (viewPager == null) {
            return;
        }
        this.viewPager = viewPager;

        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (PatchProxy.proxy(new Object[]{position, positionOffset, positionOffsetPixels}, this,
                        changeQuickRedirect, false, 20497,
                        new Class[]{Integer.TYPE, Float.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
                    return;
                }

                // Moves the indicator and scale on every scroll frame; at offset 0 that call also
                // selects the tab.
                updateIndicatorPosition(position, positionOffset);

            }

            public void onPageSelected(int position) {
                if (PatchProxy.proxy(new Object[]{position}, this, changeQuickRedirect, false, 20498,
                        new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                // selectTab fires the scroll listeners, and the one added below reaches
                // requestPageSelect, which stops because the index already matches the pager's
                // current item.
                selectTab(position);
            }

            public void onPageScrollStateChanged(int state) {
                if (PatchProxy.proxy(new Object[]{state}, this, changeQuickRedirect, false, 20499,
                        new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                // When a swipe settles, the indicator snaps to the pager's current page through
                // setCurrentIndex.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    if (TabIndicatorLayout.this.viewPager != null) {
                        TabIndicatorLayout.this.setCurrentIndex(TabIndicatorLayout.this.viewPager.getCurrentItem());
                    }
                }
            }
        });

        // Turns every scroll-listener event, whether from a click or from selectTab, into a page
        // request on the pager.
        addOnScrollListener(new OnTabScrollListener() {
            @Override
            public void onScrollTo(int index) {
                requestPageSelect(index);
            }
        });

    }

    private void requestPageSelect(final int index) {
        if (PatchProxy.proxy(new Object[]{index}, this, changeQuickRedirect, false, 20495,
                new Class[]{int.class}, Void.TYPE).isSupported) {
            return;
        }
        if (viewPager == null) {
            return;
        }
        // Skipping the current page keeps a pager-driven selection from calling setCurrentItem
        // again.
        if (index == viewPager.getCurrentItem()) {
            return;
        }
        // Posting runs setCurrentItem on a later turn of the pager's message queue, not inside the
        // click or callback that asked for it.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                setPagerItem(index);
            }
        });
    }

    private void setPagerItem(int index) {
        if (PatchProxy.proxy(new Object[]{index}, this, changeQuickRedirect, false, 20496,
                new Class[]{int.class}, Void.TYPE).isSupported) {
            return;
        }
        viewPager.setCurrentItem(index);
    }

    private boolean scaleTabAnimEnable;

    // 根据ViewPager滚动更新指示器位置
    public void updateIndicatorPosition(int position, float positionOffset) {
        // Sets the indicator's x and width for a pager position plus a fraction toward the next
        // page, scrolls the strip to keep it visible, scales the tabs when enabled and redraws.
        if (PatchProxy.proxy(new Object[]{position, positionOffset}, this, changeQuickRedirect, false, 20483,
                new Class[]{int.class, float.class}, Void.TYPE).isSupported) {
            return;
        }
        // Example: with itemWidth 200, margin 0, indicatorWidth 40 and no padding, position 1
        // gives an offset of 200 + 80 = 280.
        int currentOffset = getTabOffset(position);
        int currentOffsetWidth = indicatorWidth;

        // A zero offset means the pager is resting exactly on this page, so no interpolation is
        // needed.
        if (positionOffset == 0) {
            indicatorX = currentOffset;
            indicatorCurrentWidth = currentOffsetWidth;
        } else {
            int nextPos = position + 1;
            // Past the last tab there is nothing to interpolate toward, so the method returns
            // without moving, scrolling, scaling or selecting.
            if (nextPos >= tabCount) {
                return;
            }
            int nextOffset = getTabOffset(nextPos);
            int nextOffsetWidth = indicatorWidth;

            // Linear interpolation, e.g. offsets 280 and 480 at 0.5 give 380; the width stays
            // fixed because both ends use indicatorWidth.
            indicatorX = (int) (currentOffset + positionOffset * (nextOffset - currentOffset));
            indicatorCurrentWidth = (int) (currentOffsetWidth + positionOffset * (nextOffsetWidth - currentOffsetWidth));
        }

        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        // Scrolling only applies when the tabs are wider than the viewport, e.g. 6 × 200 = 1200
        // against 800 px.
        if ((tabCount * itemWidth) > width) {
            // Half the space between the indicator and its tab's edges, so the left scroll keeps
            // the whole tab in view.
            int aWidth = (itemWidth - indicatorCurrentWidth) / 2;
            if (indicatorX + indicatorCurrentWidth + itemWidth > getScrollX() + width) {
                scrollTo(indicatorX + indicatorCurrentWidth + itemWidth - width, 0);
            } else if (indicatorX - aWidth < getScrollX()) {
                scrollTo(indicatorX - aWidth, 0);
            }
        }

        if (scaleTabAnimEnable) {
            View tabView = tabContainer.getChildAt(position);
            // The current tab shrinks from 1.2 to 1.0 as the next grows from 1.0 to 1.2; at offset
            // 0.25 they are 1.15 and 1.05.
            float scaleValue = 1.2f - positionOffset * 0.2f;
            if (tabView != null) {
                tabView.setScaleX(scaleValue);
                tabView.setScaleY(scaleValue);
            }
            if (position + 1 < tabContainer.getChildCount()) {
                View nextView = tabContainer.getChildAt(position + 1);
                float nextScale = 1.0f + positionOffset * 0.2f;
                if (nextView != null) {
                    nextView.setScaleX(nextScale);
                    nextView.setScaleY(nextScale);
                }
            }
        }

        // Only a settled position selects a tab, so partial swipes change the look without
        // changing the selection.
        if (positionOffset == 0) {
            selectTab(position);
        }
        // Requests a redraw on the next animation frame so dispatchDraw paints the indicator at
        // its new x.
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * Returns the x where the indicator starts so that it is centered in the tab at the given
     * position.
     */
    private int getTabOffset(int position) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{position}, this, changeQuickRedirect, false,
                20484,
                new Class[]{int.class}, Integer.TYPE);
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        // Each earlier tab adds its width plus the margin, then half the spare width centers the
        // indicator inside the tab.
        return position * (itemWidth + itemMargin) + (itemWidth - indicatorWidth) / 2 + getPaddingLeft();
    }

    /**
     * getTabOffset and the scroll check read this live, but tab widths only take it at populate
     * time.
     */
    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    /**
     * getTabOffset reads this live, but tab margins only take it at populate time.
     */
    public void setItemMargin(int itemMargin) {
        this.itemMargin = itemMargin;
    }

    /**
     * Moves the indicator straight to a tab without interpolation; updateIndicatorPosition at
     * offset 0 also selects that tab.
     */
    public void setCurrentIndex(int currentIndex) {
        if (PatchProxy.proxy(new Object[]{currentIndex}, this, changeQuickRedirect, false, 20485,
                new Class[]{int.class}, Void.TYPE).isSupported) {
            return;
        }
        // Repeated calls with the same index do nothing; since currentIndex starts at 0, a first
        // call with 0 also returns here.
        if (currentIndex == this.currentIndex) {
            return;
        }
        this.currentIndex = currentIndex;
        updateIndicatorPosition(currentIndex, 0);
    }

    /**
     * Tab clicks first drive the pager through the scroll listeners, then notify the click
     * listeners, in registration order.
     */
    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 20486,
                new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // Returns when DoubleClickInterceptor.isNoDoubleClick reports false for this view.
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
            return;
        }
        // The tag was set to the tab's index in populateTabs, so the cast unboxes it.
        int position = (int) v.getTag();
        for (OnTabScrollListener l : scrollListeners) {
            l.onScrollTo(position);
        }
        for (OnTabClickListener l : tabClickListeners) {
            l.OnTabClick(position);
        }
    }

    /**
     * Makes one tab look selected and every other tab look normal, then tells the scroll
     * listeners, which may ask the pager to move.
     */
    public void selectTab(int position) {
        if (PatchProxy.proxy(new Object[]{position}, this, changeQuickRedirect, false, 20487,
                new Class[]{int.class}, Void.TYPE).isSupported) {
            return;
        }
        // Reselecting the current tab returns here, so listeners are not fired again.
        if (selectedPosition == position) {
            return;
        }

        // getChildAt returns null for -1 or an index past the last tab, which the null checks
        // below rely on.
        TextView oldView = (TextView) tabContainer.getChildAt(selectedPosition);
        if (oldView != null) {
            oldView.setTextColor(itemNormalColor);
            if (itemSelectedBoldStyle) {
                oldView.setTypeface(Typeface.DEFAULT);
            }
            if (normalDrawables != null && normalDrawables.length > selectedPosition) {
                oldView.setCompoundDrawablesWithIntrinsicBounds(null,
                        normalDrawables[selectedPosition], null, null);
            }
        }
        // Updated before the new view is styled because the selected-icon lookup below indexes
        // with this field.
        selectedPosition = position;

        TextView newView = (TextView) tabContainer.getChildAt(position);
        if (newView != null) {
            newView.setTextColor(itemSelectedColor);
            if (itemSelectedBoldStyle) {
                newView.setTypeface(Typeface.DEFAULT_BOLD);
            }
            if (selectedDrawables != null && selectedDrawables.length > selectedPosition) {
                newView.setCompoundDrawablesWithIntrinsicBounds(null,
                        selectedDrawables[selectedPosition], null, null);
            }
        }
        // Moves the highlight background to the new tab when that mode is on.
        updateSelectedBackground(position);

        // Fired on every selection, whether it started from the pager, from setCurrentIndex or
        // from a settled scroll.
        for (OnTabScrollListener l : scrollListeners) {
            l.onScrollTo(position);
        }
        // Resets scale, color, weight and icon on all other tabs, which also undoes any leftover
        // scale from a swipe that stopped part way.
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            if (i == position) {
                continue;
            }
            View view = tabContainer.getChildAt(i);
            if (view instanceof TextView) {
                view.setScaleX(1.0f);
                view.setScaleY(1.0f);
                TextView tv = (TextView) view;
                tv.setTextColor(itemNormalColor);
                if (itemSelectedBoldStyle) {
                    tv.setTypeface(Typeface.DEFAULT);
                }
                if (normalDrawables != null && normalDrawables.length > i) {
                    tv.setCompoundDrawablesWithIntrinsicBounds(null,
                            normalDrawables[i], null, null);
                }
            }
        }

        // Rebuilds every pill background so exactly the selected tab uses the selected fill.
        if (itemRadius > 0) {
            for (int i = 0; i < tabContainer.getChildCount(); i++) {
                View choose_one = tabContainer.getChildAt(i);
                if (choose_one instanceof TextView) {
                    applyTabStyle((TextView) choose_one, i == selectedPosition);
                }
            }
        }
    }

    /**
     * Gives one tab the selected color and weight without changing selectedPosition or notifying
     * listeners.
     */
    public void highlightTab(int position) {
        if (PatchProxy.proxy(new Object[]{position}, this, changeQuickRedirect, false, 20488,
                new Class[]{int.class}, Void.TYPE).isSupported) {
            return;
        }
        // Out-of-range positions and calls before populate are ignored.
        if (tabContainer == null || position < 0 || position >= tabContainer.getChildCount()) {
            return;
        }
        View tv = tabContainer.getChildAt(position);
        if (tv instanceof TextView) {
            TextView textView = (TextView) tv;
            textView.setTextColor(itemSelectedColor);
            if (itemSelectedBoldStyle) {
                textView.setTypeface(Typeface.DEFAULT_BOLD);
            }
            // Here the selected icon is set as the right-hand compound drawable, unlike
            // populateTabs and selectTab, which set it on top.
            if (selectedDrawables != null && selectedDrawables.length > position) {
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        selectedDrawables[position], null);
            }
        }

    }

    /**
     * The highlight drawable is one shared instance, moved from tab to tab.
     */
    private void updateSelectedBackground(int position) {
        if (PatchProxy.proxy(new Object[]{position}, this, changeQuickRedirect, false, 20489,
                new Class[]{int.class}, Void.TYPE).isSupported) {
            return;
        }
        // When highlighting is off, existing tab backgrounds, including pill backgrounds, are left
        // untouched.
        if (!selectedHighLightBg) {
            return;
        }
        View selectedView = null;
        // A position with no matching tab clears every background and sets none.
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            if (position == i) {
                selectedView = tabContainer.getChildAt(i);
            } else {
                tabContainer.getChildAt(i).setBackground(null);
            }
        }
        if (selectedView != null) {
            selectedView.setBackground(selectedHighLightDrawable);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.proxy(new Object[]{widthMeasureSpec, heightMeasureSpec}, this,
                changeQuickRedirect, false, 20490,
                new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // The container's height is only known after the super call has measured children, so the
        // derived tops are computed afterwards.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The indicator and bottom line are drawn flush with the bottom of the container, e.g. a
        // height of 120 and an indicator height of 6 give a top of 114.
        containerHeight = tabContainer.getMeasuredHeight();
        indicatorTop = containerHeight - indicatorHeight;
        bottomLineTop = containerHeight - bottomLineHeight;

        // Without an explicit width the indicator spans one tab's share, e.g. 1080 px over 4 pages
        // gives 270; once set it is never recomputed.
        if (indicatorWidth == 0 && viewPager != null && viewPager.getAdapter() != null
                && viewPager.getAdapter().getCount() > 0) {
            indicatorWidth = (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) / viewPager.getAdapter().getCount();
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (PatchProxy.proxy(new Object[]{changed ? (byte) 1 : (byte) 0, left, top, right, bottom}, this,
                changeQuickRedirect, false, 20491,
                new Class[]{Boolean.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE},
                Void.TYPE).isSupported) {
            return;
        }
        // The super call lays out the container first so populateTabs sees a measured width.
        super.onLayout(changed, left, top, right, bottom);
        populateTabs();
        // Notified after every layout pass, not only the one that built the tabs.
        if (tabViewListener != null) {
            tabViewListener.onLayoutComplete();
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 20492,
                new Class[]{Canvas.class}, Void.TYPE).isSupported) {
            return;
        }
        // Drawing after the children puts the line, indicator and badges on top of the tab views.
        super.dispatchDraw(canvas);

        // A zero bottomLineHeight turns the bottom line off entirely.
        if (bottomLineHeight > 0) {
            // One continuous line is drawn when no spacing is set or no tabs exist yet.
            if (bottomLineItemSpace <= 0 || tabContainer == null || tabContainer.getChildCount() == 0) {
                // 绘制底线
                canvas.drawRect(getPaddingLeft(), bottomLineTop, getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), containerHeight, bottomLinePaint);
            } else {
                // Segmented line: each tab-wide step is shortened by the spacing and starts half
                // the spacing in. For example, spacing 20 gives an inset of 10, and each segment
                // is the tab width minus 20.
                for (int index = 0; index < tabContainer.getChildCount(); index++) {
                    View child = tabContainer.getChildAt(index);
                    // Child positions are relative to the container, so the container's left is
                    // added to get scroll-content coordinates.
                    float currentX = tabContainer.getLeft() + child.getLeft() + indicatorInset;
                    canvas.drawRect(currentX, bottomLineTop, currentX + child.getWidth() - bottomLineItemSpace, containerHeight, bottomLinePaint);
                }
            }
        }

        // 绘制指示器
        if (indicatorDrawable != null) {
            // Saving and restoring keeps the translate from shifting the badges drawn afterwards.
            canvas.save();
            // Centers the drawable over the indicator span, e.g. a 60 px drawable, indicatorWidth
            // 40, x 80 and inset 0 give 80 − 10 = 70, and sits it on the bottom edge.
            canvas.translate(indicatorX + indicatorInset - ((indicatorDrawable.getIntrinsicWidth() - indicatorWidth) >> 1), containerHeight - indicatorDrawable.getIntrinsicHeight());
            indicatorDrawable.draw(canvas);
            canvas.restore();
        } else {
            // Only true when indicatorHeight is positive, so a zero height draws no rectangle.
            if (containerHeight > indicatorTop) {
                canvas.drawRect(indicatorX + indicatorInset, indicatorTop, indicatorX + indicatorCurrentWidth - indicatorInset, containerHeight, indicatorPaint);
            }
        }

        // Badges are drawn only for built tabs, so entries set for higher indexes stay hidden
        // until such tabs exist.
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            // Unset indexes read as false, and the autoboxed true compares equal to the cached
            // Boolean.TRUE.
            if (badgeVisibleMap.get(i) == Boolean.TRUE) {
                View itemView = tabContainer.getChildAt(i);
                // The dot's center sits two radii in from the tab's right edge and one radius plus
                // the top margin below its top.
                float cx = itemView.getRight() - badgeRadius * 2;
                canvas.drawCircle(cx, itemView.getTop() + badgeRadius + badgeTopMargin, badgeRadius, badgePaint);
            }
        }
    }

    // 角标颜色
    private Paint badgePaint;
    /**
     * Both sizes come from dimension resources read in initAttributes.
     */
    private int badgeRadius;
    private int badgeTopMargin;

    /**
     * Keyed by tab index; entries persist when the tabs are rebuilt.
     */
    private SparseBooleanArray badgeVisibleMap = new SparseBooleanArray();

    // 更新对应下标提示标记可见性
    public void setBadgeVisible (int index, boolean visible) {
        if (PatchProxy.proxy(new Object[]{index, visible ? (byte) 1 : (byte) 0}, this, changeQuickRedirect,
                false, 20493, new Class[]{int.class, boolean.class}, Void.TYPE).isSupported) {
            return;
        }
        // Storing false hides the dot on the next draw, as does an index that was never set.
        badgeVisibleMap.put(index, visible);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * The listener is called at the end of every onLayout, after populateTabs.
     */
    public void setTabViewGetListener(TabViewGetListener listener) {
        this.tabViewListener = listener;
    }


    /**
     * Null unless setTabViewGetListener was called; onLayout checks for null before calling it.
     */
    private TabViewGetListener tabViewListener;

    /**
     * Maps the itemTextGravity attribute value 0 to 6 to a Gravity constant; any other value falls
     * back to CENTER, as 0 does.
     */
    private int toGravity(int gravity) {
        switch (gravity) {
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

    /**
     * Lets a caller act once the strip has been laid out, when the tab views exist.
     */
    public interface TabViewGetListener {

        void onLayoutComplete();
    }
}
