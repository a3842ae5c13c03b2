/*
 * Connects a RoomProfileView to presenter logic, keeping the view in a field between attachView
 * and detachView and creating a RoomProfileModel along with the presenter. getMvpView returns the
 * stored view, so it is null before attach and after detach.
 */
package com.talvetra.vchat.module_room.presenter;

import com.talvetra.vchat.framework.mvp.BasePresenter;
import com.talvetra.vchat.framework.mvp.MvpView;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.module_room.moudle.RoomProfileModel;
import com.talvetra.vchat.module_room.view.RoomProfileView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class RoomProfileEditPresenter extends BasePresenter {
    public static ChangeQuickRedirect changeQuickRedirect;
    private RoomProfileModel model = new RoomProfileModel();
    private RoomProfileView view;

    @Override
    public MvpView getMvpView() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34155, new Class[0], MvpView.class);
        if (result.isSupported) {
            return (MvpView) result.result;
        }
        return getView();
    }

    @Override
    public void attachView(MvpView view_) {
        if (PatchProxy.proxy(new Object[]{view_}, this, changeQuickRedirect, false, 34156, new Class[]{MvpView.class}, Void.TYPE).isSupported) {
            return;
        }
        // Because of the cast, attaching any MvpView that is not a RoomProfileView throws
        // ClassCastException.
        setView((RoomProfileView) view_);
    }

    public void setView(RoomProfileView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    public RoomProfileView getView() {
        return this.view;
    }

        public void showNetError() {
        // The null check makes the call a no-op once detachView has run; the message is the
        // bbc_net_error string taken from the view's own context.
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34153, new Class[0], Void.TYPE).isSupported && this.view != null) {
            RoomProfileView roomProfileView = this.view;
            roomProfileView.showError(roomProfileView.getContext().getString(R.string.bbc_net_error));
        }
    }
}
