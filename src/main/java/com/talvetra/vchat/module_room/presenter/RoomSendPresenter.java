/*
 * Holds a RoomSimpleView and a RoomModulePatch, and offers only showNetError, which shows the
 * shared network-error string through the view's Context when a view is attached.
 */
package com.talvetra.vchat.module_room.presenter;

import com.talvetra.vchat.framework.mvp.BasePresenter;
import com.talvetra.vchat.framework.mvp.MvpView;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.module_room.moudle.RoomModulePatch;
import com.talvetra.vchat.module_room.view.RoomSimpleView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class RoomSendPresenter extends BasePresenter {
    public static ChangeQuickRedirect changeQuickRedirect;
    private RoomModulePatch model;
    private RoomSimpleView view;

    @Override
    public void attachView(MvpView view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 53304, new Class[]{MvpView.class}, Void.TYPE).isSupported) {
            return;
        }
        // The cast lets only a RoomSimpleView attach; the view lives only in this field, which
        // detachView sets to null.
        setView((RoomSimpleView) view);
    }

    @Override
    public MvpView getView() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 53303, new Class[0], MvpView.class);
        if (result.isSupported) {
            return (MvpView) result.result;
        }
        return currentView();
    }

    public RoomSendPresenter() {
        // The model is created with the presenter, so it exists before any view attaches.
        model = new RoomModulePatch();
    }

    public void setView(RoomSimpleView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
    }

    public RoomSimpleView currentView() {
        return view;
    }

        public void showNetError() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 53301, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // With no view attached the error is dropped and nothing is shown.
        if (view != null) {
            view.showError(view.getContext().getString(R.string.bbc_net_error));
        }
    }
}
