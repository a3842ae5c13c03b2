/*
 * Forwards token results to a replaceable delegate, so one registered listener can serve whichever
 * receiver is set at the time. A result that arrives while no delegate is set is dropped.
 */
package com.meldatra.login.util;

import com.galravan.authbase.ITokenListener;
import com.galravan.authbase.LoginResult;

import kotlin.Metadata;

/**
 * 运营商 Token 回调的委托适配器。
 *
 * 实现 {@link ITokenListener}，持有一个可替换的 delegate，
 * 在 {@link #onTokenResult} 中转发回调（为空时忽略）。
 */
@Metadata
public final class DelegatingTokenListener implements ITokenListener {
    /** 被委托的实际回调监听器 */
    private ITokenListener delegate;

    public final ITokenListener getDelegate() { return delegate; }

    public final void setDelegate(ITokenListener value) { this.delegate = value; }

    @Override
    public void onTokenResult(LoginResult token) {
        // The local copy keeps the checked reference and the called reference identical.
        ITokenListener delegate = this.delegate;
        if (delegate != null) {
            delegate.onTokenResult(token);
        }
    }
}
