/*
 * Builds a pull-to-refresh container on PtrFrameLayout whose header is a VchatPtrHeader sized from
 * a 60dp dimension. The constructor runs init, which installs the header, sets drag and timing
 * values, and registers one PtrHandler. That handler decides whether a pull may start. A pull is
 * blocked while touch refresh is disabled; otherwise the optional can-refresh listener decides, or
 * the library's default scroll check if no listener is set. The handler also forwards the start of
 * a refresh to the refresh listener, and it reads both listener fields on each call, so they can
 * be set or replaced at any time.
 */
package com.talvetra.vchat.bb.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.talvetra.vchat.app.common.R;
import com.talvetra.vchat.framework.AppEnvironment;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrUIHandler;

public class VchatPullToRefreshView2 extends VchatBasePullToRefreshView {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Receives the start of a refresh from the installed PtrHandler; only one listener is held,
     * and setting another replaces it.
     */
    public interface OnRefreshListener {
        void onRefresh();
    }
    /**
     * Replaces the default test of whether a pull may begin; it is consulted only while touch
     * refresh is not disabled.
     */
    public interface OnCanRefreshListener {
        boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);
    }
    private OnRefreshListener refreshListener;
    private OnCanRefreshListener canRefreshListener;
    /**
     * Header height in pixels, read in init; it stays 0 in the layout editor, where the dimension
     * is not read.
     */
    private int headerHeight = 0;

    public VchatPullToRefreshView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    public void setOnCanRefreshListener(OnCanRefreshListener listener) {
        this.canRefreshListener = listener;
    }

    public int getDefaultHeaderHeight() {
        return this.headerHeight;
    }

    @Override
    public void setRefreshing(boolean doRefresh) {
        // When PatchProxy reports the call as supported the body is skipped; every method below
        // opens with the same guard.
        if (!PatchProxy.proxy(new Object[]{new Byte(doRefresh ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 20575, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            // With no refresh offset set yet (0), the header height becomes the offset, so a
            // refresh started from code has a distance to reach; for example, a 180 px header
            // gives an offset of 180.
            if (this.getOffsetToRefresh() == 0) {
                this.setOffsetToRefresh(this.getDefaultHeaderHeight());
            }

            super.setRefreshing(doRefresh);
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    /**
     * A subclass may return another header; init sizes it and registers it for UI callbacks only
     * if it implements PtrUIHandler.
     */
    public View createHeaderView(Context ctx) {
        PatchProxyResult localPatchProxyResult = PatchProxy.proxy(new Object[]{ctx}, this, changeQuickRedirect, false, 20576, new Class[]{Context.class}, View.class);
        if (localPatchProxyResult.isSupported) {
            return (View)localPatchProxyResult.result;
        } else {
            return new VchatPtrHeader(ctx);
        }
    }

    public void init() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20577, new Class[0], Void.TYPE).isSupported) {
            if (!this.isInEditMode()) {
                // The dimension is resolved through the app-wide AppEnvironment context rather
                // than the view's own context.
                this.headerHeight = AppEnvironment.context.getResources().getDimensionPixelSize(R.dimen.dimens_60_dp);
            }

            View headerView = this.createHeaderView(this.getContext());
            // The header matches the parent width (-1) and uses the fixed header height, which is
            // 0 in edit mode.
            PtrFrameLayout.LayoutParams params = new PtrFrameLayout.LayoutParams(-1, this.headerHeight);
            headerView.setLayoutParams(params);
            this.setHeaderView(headerView);
            if (headerView instanceof PtrUIHandler) {
                this.addPtrUIHandler((PtrUIHandler) headerView);
            }

            // The refresh stays visible for at least 500 ms, a pull of 1.2 times the header height
            // is needed to trigger it, resistance 1.7 slows the drag, and the close animations
            // take 200 and 300 ms.
            this.setLoadingMinTime(500);
            this.setRatioOfHeaderHeightToRefresh(1.2F);
            this.setResistance(1.7F);
            this.setDurationToClose(200);
            this.setDurationToCloseHeader(300);
            this.setEnabledNextPtrAtOnce(true);
            this.setPtrHandler(new PtrHandler() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                    PatchProxyResult localPatchProxyResult = PatchProxy.proxy(new Object[]{frame, content, header}, this, changeQuickRedirect, false, 20578, new Class[]{PtrFrameLayout.class, View.class, View.class}, Boolean.TYPE);
                    if (localPatchProxyResult.isSupported) {
                        return (Boolean) localPatchProxyResult.result;
                    } else if (VchatPullToRefreshView2.this.getDisableTouchRefresh()) {
                        return false;
                    } else {
                        // Without a listener, PtrDefaultHandler checks whether the content can
                        // still be pulled down from its top.
                        return VchatPullToRefreshView2.this.canRefreshListener != null ? VchatPullToRefreshView2.this.canRefreshListener.checkCanDoRefresh(frame, content, header) : PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                    }
                }

                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    if (!PatchProxy.proxy(new Object[]{frame}, this, changeQuickRedirect, false, 20579, new Class[]{PtrFrameLayout.class}, Void.TYPE).isSupported) {
                        if (VchatPullToRefreshView2.this.refreshListener != null) {
                            VchatPullToRefreshView2.this.refreshListener.onRefresh();
                        }
                    }
                }
            });
        }
    }
}
