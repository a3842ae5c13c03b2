/*
 * Hosts full-screen continuity gift animations as a stack of child views ordered by an Integer
 * priority kept in each child's tag. showGift inserts the view where findInsertIndex says, makes
 * the container visible, passes the gift data and end callback to the child and starts its
 * animation. removeGift detaches a child only if present, and the container hides only when a
 * caller follows up with hideIfEmpty.
 */
package com.talvetra.vchat.module_gift.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.talvetra.vchat.module_gift.GiftSlot;
import com.talvetra.vchat.module_gift.bean.ContinuityGiftPlayBean;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * 全屏礼物播放容器，子 View 按 tag 中的优先级排列
 */
public class GiftPlayWholeView extends RelativeLayout {
    public static ChangeQuickRedirect changeQuickRedirect;

    public GiftPlayWholeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A view that is already a child keeps its current slot and is only reconfigured and
     * restarted.
     */
    public void showGift(AdvanceContinuityGiftView giftView, int count, ContinuityGiftPlayBean giftBean, GiftSlot.PlayCallback onAnimEndListener) {
        if (PatchProxy.proxy(new Object[]{giftView, new Integer(count), giftBean, onAnimEndListener}, this, changeQuickRedirect, false, 31417, new Class[]{AdvanceContinuityGiftView.class, Integer.TYPE, ContinuityGiftPlayBean.class, GiftSlot.PlayCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        if (this.indexOfChild(giftView) == -1) {
            this.addView(giftView, findInsertIndex(giftView), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (this.getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
        giftView.setGiftBean(giftBean);
        giftView.showGiftAtOffset(count, giftBean);
        giftView.setAnimEndListener(onAnimEndListener);
        giftView.startAnim();
    }

    /**
     * Returns the index of the first child whose tag priority is strictly greater, so children
     * stay in ascending order and higher priorities draw later, on top. Tags must be Integer or
     * null; null counts as 1. Example: child tags 1, 2, 3 and a new tag 2 give index 2, after the
     * existing 2. With no greater child the result is -1, which addView treats as append.
     */
    private int findInsertIndex(AdvanceContinuityGiftView toInsert) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{toInsert}, this, changeQuickRedirect, false, 31418, new Class[]{AdvanceContinuityGiftView.class}, Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        int insertIndex = -1;
        int priority = toInsert.getTag() != null ? (int)toInsert.getTag() : 1;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            int childPriority = childAt.getTag() != null ? (int)childAt.getTag() : 1;
            if (priority < childPriority) {
                insertIndex = i;
                break;
            }
        }
        return insertIndex;
    }

    public void hideIfEmpty() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31419, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // removeGift never changes visibility, so callers call this after removing the last gift
        // view.
        if (getChildCount() == 0) {
            setVisibility(View.GONE);
        }
    }

    public void removeGift(AdvanceContinuityGiftView view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 31420, new Class[]{AdvanceContinuityGiftView.class}, Void.TYPE).isSupported) {
            return;
        }
        if (indexOfChild(view) != -1) {
            removeView(view);
        }
    }

}
