/*
 * Binds a MusicSearchView to the MVP base presenter and shows a network error message on it.
 * attachView casts the generic view and passes it to setView, which registers it with the base
 * class and keeps a typed copy in a field. detachView clears both, and getView reads the field
 * back. Each method first lets PatchProxy take the call and returns early when it reports support.
 */
package com.talvetra.vchat.module_room.presenter;

import com.talvetra.vchat.framework.mvp.BasePresenter;
import com.talvetra.vchat.framework.mvp.MvpView;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.module_room.moudle.AtmosphereModule;
import com.talvetra.vchat.module_room.view.MusicSearchView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class BubblePresenter extends BasePresenter {
    // Robust hot-fix hook, looked up by name
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Typed view reference: null before setView and after detachView, so every use checks it
     * first.
     */
    private MusicSearchView view;
    private AtmosphereModule model = new AtmosphereModule();

    @Override
    public MvpView getView() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 52935, new Class[0], MvpView.class);
        if (result.isSupported) {
            return (MvpView) result.result;
        }
        return getAttachedView();
    }

    @Override
    public void attachView(MvpView mvpView) {
        if (PatchProxy.proxy(new Object[]{mvpView}, this, changeQuickRedirect, false, 52936, new Class[]{MvpView.class}, Void.TYPE).isSupported) {
            return;
        }
        // The cast throws ClassCastException if the given view is not a MusicSearchView.
        setView((MusicSearchView) mvpView);
    }

    public void setView(MusicSearchView musicSearchView) {
        if (PatchProxy.proxy(new Object[]{musicSearchView}, this, changeQuickRedirect, false, 52931, new Class[]{MusicSearchView.class}, Void.TYPE).isSupported) {
            return;
        }
        super.attachView(musicSearchView);
        this.view = musicSearchView;
    }

    @Override
    public void detachView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 52932, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.detachView();
        this.view = null;
    }

    public MusicSearchView getAttachedView() {
        return this.view;
    }

    public void showNetError() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 52933, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Nothing is shown when no view is attached, since the message text is read through the
        // view's own context.
        if (this.view != null) {
            this.view.showError(this.view.getContext().getString(R.string.bbc_net_error));
        }
    }
}
