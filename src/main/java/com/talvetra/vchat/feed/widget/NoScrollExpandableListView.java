/*
 * An ExpandableListView that watches its own scrolling to report reaching the end, and that acts
 * as a nested-scrolling child. When scrolling comes to rest with the last flat row visible, it
 * calls the registered OnLoadMoreListener, choosing onNoMore or onLoadMore from the noMore flag
 * the owner sets. Each nested-scrolling child call is forwarded to a NestedScrollingChildHelper.
 * That helper is built lazily on first use with nested scrolling turned on.
 */
package com.talvetra.vchat.feed.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingParent;
import androidx.core.view.NestedScrollingChildHelper;

import com.talvetra.vchat.framework.log.VLog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class NoScrollExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener, NestedScrollingChild, NestedScrollingParent {
    /**
     * Static hook read by every PatchProxy.proxy call below; when a call reports isSupported, the
     * method returns that call's result and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 数据改变回调
     */
    private OnLoadMoreListener dataListener;
    /**
     * Defaults to false, so onLoadMore fires at the end until the owner calls setNoMore(true).
     */
    private boolean noMore = false;

    public NoScrollExpandableListView(Context context, AttributeSet attrs) {
        // Delegates so that the self-registered scroll listener is set up in the three-argument
        // constructor either way.
        this(context, attrs, 0);
    }

    public void setDataListener(OnLoadMoreListener dataListener) {
        this.dataListener = dataListener;
    }

    public void setNoMore(boolean isNoMore) {
        noMore = isNoMore;
    }

    public NoScrollExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // AbsListView keeps one scroll listener, so a later setOnScrollListener by the owner would
        // replace this one and stop the end-of-list callbacks.
        setOnScrollListener(this);
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (PatchProxy.proxy(new Object[]{view, new Integer(scrollState)}, this, changeQuickRedirect, false, 24712,
                new Class[]{AbsListView.class, int.class}, void.class).isSupported) {
            return;
        }
        // Checked only when scrolling stops, so one fling that reaches the end gives one callback
        // rather than one per frame.
        if (scrollState == SCROLL_STATE_IDLE) {
            VLog.error("停止滑动-->", "getLastVisiblePosition-->" + getLastVisiblePosition() + "-->" + "getAdapter().getCount()" + getAdapter().getCount());
            // Both sides use flat positions covering visible groups and expanded children; e.g. 3
            // groups with 4 children shown gives a count of 7, so position 6 must be visible. With
            // an empty adapter the last visible position is -1, which also equals 0 - 1, so the
            // callback fires.
            if (getLastVisiblePosition() == getAdapter().getCount() - 1) {
                // Without a listener, reaching the end does nothing.
                if (dataListener != null) {
                    if (noMore) {
                        dataListener.onNoMore();
                    } else {
                        dataListener.onLoadMore();
                    }
                }
            }
        }
    }

    /**
     * Left empty because the end check relies only on the idle state.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    //自定义回调 滑动停止且已到最后一项时回调
    public interface OnLoadMoreListener {
        /**
         * Called when scrolling stops on the last row while noMore is false.
         */
        void onLoadMore();

        /**
         * Called in the same situation once setNoMore(true) has been set.
         */
        void onNoMore();
    }

    //===========================================实现嵌套滑动===========================================================
    private NestedScrollingChildHelper scrollingChildHelper;


    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        if (PatchProxy.proxy(new Object[]{new Byte(enabled ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false,
                24713, new Class[]{boolean.class}, void.class).isSupported) {
            return;
        }
        // The getter turns nested scrolling on when it first builds the helper, so this call still
        // overrides that default even if it comes first.
        getScrollingChildHelper().setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24714, new Class[0],
                boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return getScrollingChildHelper().isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(axes)}, this, changeQuickRedirect, false,
                24715, new Class[]{int.class}, boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // The helper looks up the parent chain for a parent that accepts these axes and returns
        // true if one does; the later dispatch calls go to that parent.
        return getScrollingChildHelper().startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24717, new Class[0], void.class).isSupported) {
            return;
        }
        // Ends the session so that no further dispatches reach the parent.
        getScrollingChildHelper().stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24719, new Class[0],
                boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return getScrollingChildHelper().hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(dxConsumed), new Integer(dyConsumed),
                new Integer(dxUnconsumed), new Integer(dyUnconsumed), offsetInWindow}, this, changeQuickRedirect, false,
                24721, new Class[]{int.class, int.class, int.class, int.class, int[].class}, boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Reports the distance this list used and the leftover, so the parent can take the rest;
        // offsetInWindow receives any shift the parent caused.
        return getScrollingChildHelper().dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(dx), new Integer(dy), consumed,
                offsetInWindow}, this, changeQuickRedirect, false, 24724,
                new Class[]{int.class, int.class, int[].class, int[].class}, boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Lets the parent take part of dx and dy before the list scrolls; the parent's share is
        // written into consumed.
        return getScrollingChildHelper().dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Float(velocityX), new Float(velocityY),
                new Byte(consumed ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 24726,
                new Class[]{float.class, float.class, boolean.class}, boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Passes the fling on to the parent, with consumed telling whether this list handled it
        // itself.
        return getScrollingChildHelper().dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Float(velocityX), new Float(velocityY)}, this,
                changeQuickRedirect, false, 24727, new Class[]{float.class, float.class}, boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Offers the fling to the parent first; true means the parent took it.
        return getScrollingChildHelper().dispatchNestedPreFling(velocityX, velocityY);
    }

    private NestedScrollingChildHelper getScrollingChildHelper() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24728, new Class[0],
                NestedScrollingChildHelper.class);
        if (result.isSupported) {
            return (NestedScrollingChildHelper) result.result;
        }
        // Built on first use instead of in a constructor, and enabled at once, so callers need not
        // turn nested scrolling on.
        if (scrollingChildHelper == null) {
            scrollingChildHelper = new NestedScrollingChildHelper(this);
            scrollingChildHelper.setNestedScrollingEnabled(true);
        }

        return scrollingChildHelper;
    }
}
