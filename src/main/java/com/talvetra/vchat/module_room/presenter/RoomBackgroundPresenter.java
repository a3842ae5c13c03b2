/*
 * Holds a RoomBaseView and shows a localized network error message on it. attachView casts the
 * generic view to RoomBaseView and stores it, detachView clears it, and getView returns the stored
 * field. Each method first lets PatchProxy take over when it reports support.
 */
package com.talvetra.vchat.module_room.presenter;

import com.talvetra.vchat.framework.mvp.BasePresenter;
import com.talvetra.vchat.framework.mvp.MvpView;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.module_room.moudle.RoomPatchHolder;
import com.talvetra.vchat.module_room.view.RoomBaseView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class RoomBackgroundPresenter extends BasePresenter {
    // Robust hot-fix hook, looked up by name
    public static ChangeQuickRedirect changeQuickRedirect;
    private RoomPatchHolder model = new RoomPatchHolder();
    /**
     * Null before attach and after detach; showNetError checks it before reading the view's
     * context.
     */
    private RoomBaseView view;

    @Override
    public MvpView getView() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 52988, new Class[0], MvpView.class);
        if (result.isSupported) {
            return (MvpView) result.result;
        }
        return getAttachedView();
    }

    @Override
    public void attachView(MvpView mvpView) {
        if (PatchProxy.proxy(new Object[]{mvpView}, this, changeQuickRedirect, false, 52989, new Class[]{MvpView.class}, Void.TYPE).isSupported) {
            return;
        }
        // Throws ClassCastException for any view that is not a RoomBaseView.
        setView((RoomBaseView) mvpView);
    }

    public void setView(RoomBaseView roomBaseView) {
        this.view = roomBaseView;
    }

    @Override
    public void detachView() {
        // Only this field is cleared; getView returns null afterwards.
        this.view = null;
    }

    public RoomBaseView getAttachedView() {
        return this.view;
    }

    public void showNetError() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 52985, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (this.view != null) {
            this.view.showError(this.view.getContext().getString(R.string.bbc_net_error));
        }
    }
}
