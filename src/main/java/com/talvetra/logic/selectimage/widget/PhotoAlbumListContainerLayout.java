/*
 * Frame layout that hides its content by scrolling it up by its own measured height, then slides
 * it back into view or out again with an animated scroll. expand and collapse each start a 300 ms
 * OverScroller run from the current offset, and computeScroll applies the scroller's position
 * frame by frame until the run ends. The positioned flag links measuring and these calls: until
 * either call has run, every measure pass resets the offset to the hidden position. expanded
 * records the target state as soon as an animation starts, and toggle and isExpanded read it.
 */
package com.talvetra.logic.selectimage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.OverScroller;

import androidx.core.view.ViewCompat;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class PhotoAlbumListContainerLayout extends FrameLayout {

    /**
     * Shared by all instances; each method below first hands its arguments to PatchProxy and
     * returns at once, skipping its own body, when the result reports the call as supported.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private OverScroller scroller;
    private boolean positioned;
    private boolean expanded;

    public PhotoAlbumListContainerLayout(Context conetxt, AttributeSet attrs) {
        super(conetxt, attrs);
        initScroller(conetxt);
    }

    private void initScroller(Context conetxt) {
        if (PatchProxy.proxy(new Object[]{conetxt}, this, changeQuickRedirect, false, 1590, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        scroller = new OverScroller(conetxt, new DecelerateInterpolator());
    }

    @Override
    public void onMeasure(int i, int i2) {
        if (PatchProxy.proxy(new Object[]{new Integer(i), new Integer(i2)}, this, changeQuickRedirect, false, 1591, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        super.onMeasure(i, i2);
        // Keep the content scrolled out of view until it is first expanded or collapsed
        if (!this.positioned) {
            // An offset equal to the full height places the content entirely above the visible
            // area.
            scrollTo(0, getMeasuredHeight());
        }
    }

    @Override
    public void computeScroll() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1592, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // computeScrollOffset returns false once the run is over, which ends the chain of redraw
        // requests posted below.
        if (this.scroller.computeScrollOffset()) {
            scrollTo(this.scroller.getCurrX(), this.scroller.getCurrY());
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public void expand() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1593, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (!this.scroller.isFinished()) {
            this.scroller.forceFinished(false);
        }
        // Distance that brings scrollY to 0; e.g. from the hidden offset 800 it is -800, and from
        // a partial offset of 300 it is -300.
        int scrollY = -getScrollY();
        OverScroller overScroller = this.scroller;
        int scrollX = getScrollX();
        int scrollY2 = getScrollY();
        overScroller.startScroll(scrollX, scrollY2, 0, scrollY, 300);
        ViewCompat.postInvalidateOnAnimation(this);
        // Both flags change when the animation starts, not when it ends, so a toggle during a run
        // reverses from wherever the content currently is.
        this.positioned = true;
        this.expanded = true;
    }

    public void collapse() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1594, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (!this.scroller.isFinished()) {
            this.scroller.forceFinished(false);
        }
        // Distance back to the hidden offset; e.g. with height 800 and scrollY 300 this is 500,
        // ending at 800.
        int measuredHeight = getMeasuredHeight() - getScrollY();
        OverScroller overScroller = this.scroller;
        int scrollX = getScrollX();
        int scrollY = getScrollY();
        overScroller.startScroll(scrollX, scrollY, 0, measuredHeight, 300);
        ViewCompat.postInvalidateOnAnimation(this);
        this.positioned = true;
        this.expanded = false;
    }

    public void toggle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1595, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (this.expanded) {
            collapse();
        } else {
            expand();
        }
    }

    public boolean isExpanded() {
        return this.expanded;
    }
}
