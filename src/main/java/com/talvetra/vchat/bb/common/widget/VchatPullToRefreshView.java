/*
 * Sets up pull-to-refresh in the constructor. A header view from createHeaderView is attached with
 * a fixed 60 dp height and registered for UI callbacks when it implements PtrUIHandler, and the
 * pull timings are tuned. The installed PtrHandler decides whether a pull may start and forwards
 * the start of a refresh to the optional RefreshListener. Both listeners are read at call time, so
 * they can be set after construction.
 */
package com.talvetra.vchat.bb.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.talvetra.vchat.app.common.DeviceInfo;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrUIHandler;

/**
 * 基于ptr的下拉刷新封装
 */
public class VchatPullToRefreshView extends VchatBasePullToRefreshView {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Field initialisers run before the constructor body, so this value is ready when setupHeader
     * uses it.
     */
    private int headerHeight = DeviceInfo.INSTANCE.dpToPx(60);

    public VchatPullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Because setupHeader calls createHeaderView from the constructor, a subclass override
        // runs before that subclass's own fields are initialised.
        setupHeader();
    }

    public void setOnCanRefreshListener(CanRefreshListener onCanRefreshListener) {
        this.canRefreshListener = onCanRefreshListener;
    }

    public int getDefaultHeaderHeight() {
        return headerHeight;
    }

    @Override
    public void autoRefresh(boolean autoRefresh) {
        if (PatchProxy.proxy(new Object[]{new Byte(autoRefresh ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 20570, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // An offset of 0 counts as unset and is replaced by the 60 dp header height before the
        // base class performs the auto refresh.
        if (getOffsetToRefresh() == 0)
            setOffsetToRefresh(getDefaultHeaderHeight());
        super.autoRefresh(autoRefresh);
    }

    public interface RefreshListener {
        void onRefresh();
    }

    public interface CanRefreshListener {
        boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View footer);
    }

    private RefreshListener onRefreshListener;
    private CanRefreshListener canRefreshListener;

    public void setOnRefreshListener(RefreshListener refreshListener) {
        this.onRefreshListener = refreshListener;
    }

    /**
     * @return 返回一个继承 了 PtrUIHandler 新的header View
     */
    public View createHeaderView(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 20571, new Class[]{Context.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        // Override to supply a different header; only a view that implements PtrUIHandler receives
        // refresh callbacks.
        return new VchatPtrHeader(context);
    }

    public void setupHeader() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20572, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        View header = createHeaderView(getContext());
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight));
        setHeaderView(header);
        if (header instanceof PtrUIHandler) {
            addPtrUIHandler((PtrUIHandler) header);
        }
        // A refresh triggers once the pull reaches 1.2 times the header height, and the pull is
        // damped by a resistance of 1.7.
        setLoadingMinTime(1000);
        setRatioOfHeaderHeightToRefresh(1.2f);
        setResistance(1.7f);
        setDurationToClose(200);
        setDurationToCloseHeader(1000);
        setEnabledNextPtrAtOnce(true);
        setPtrHandler(new PtrHandler() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View footer) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{frame, content, footer}, this, changeQuickRedirect, false, 20573, new Class[]{PtrFrameLayout.class, View.class, View.class}, Boolean.TYPE);
                if (result.isSupported) {
                    return (Boolean) result.result;
                }
                // The checks run in order. A disabled touch refresh blocks every pull. Otherwise a
                // set CanRefreshListener decides on its own, and only without one does the
                // library's default pulled-down check apply.
                if (getDisableTouchRefresh()) {
                    return false;
                }
                if (canRefreshListener != null) {
                    return canRefreshListener.checkCanDoRefresh(frame, content, footer);
                }
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, footer);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (PatchProxy.proxy(new Object[]{frame}, this, changeQuickRedirect, false, 20574, new Class[]{PtrFrameLayout.class}, Void.TYPE).isSupported) {
                    return;
                }
                // With no RefreshListener set, the start of a refresh is reported to no one.
                if (VchatPullToRefreshView.this.onRefreshListener != null) {
                    VchatPullToRefreshView.this.onRefreshListener.onRefresh();
                }
            }
        });
    }

}
