/*
 * Abstract base fragment that fills in the BaseMvvmFragment hooks. getLayoutId hands off to the
 * subclass's getContentLayoutId, and the other lifecycle hooks do nothing unless overridden.
 * Subclasses must also supply onVisibilityChanged.
 */
package com.talvetra.vchat.feed.fragment;

import android.os.Bundle;

import com.talvetra.vchat.app.common.base.BaseMvvmFragment;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import kotlin.Metadata;

@Metadata
public abstract class BaseRefreshPullFragment extends BaseMvvmFragment {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public int getLayoutId() {
        // A supported patch proxy result replaces the layout id returned below.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22924, new Class[0], Integer.TYPE);
        if (proxy.isSupported) {
            return (Integer) proxy.result;
        }
        return getContentLayoutId();
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initListeners() {

    }

    @Override
    public void onFragmentCreated(Bundle savedInstanceState) {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onPauseFragment() {

    }

    /**
     * Nothing in this class calls it; each concrete subclass must implement it.
     */
    public abstract void onVisibilityChanged(boolean isVisibleToUser);

    public abstract int getContentLayoutId();
}
