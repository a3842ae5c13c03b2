/*
 * Lets one fixed listener instance stand in for the number-fetch callback while the real receiver
 * is swapped through setDelegate. A result that arrives while no delegate is set is dropped.
 */
package com.meldatra.login.util;

import com.galravan.authbase.IOfferNumberListener;
import com.galravan.authbase.OffNumberResult;

import kotlin.Metadata;

/**
 * 运营商取号回调的委托适配器。
 *
 * 实现 {@link IOfferNumberListener}，持有一个可替换的 delegate，
 * 在 {@link #onOfferNumberResult} 中转发回调给 delegate（为空时忽略）。
 */
@Metadata
public final class DelegatingOfferNumberListener implements IOfferNumberListener {
    /** 被委托的实际回调监听器 */
    private IOfferNumberListener delegate;

    public final IOfferNumberListener getDelegate() { return delegate; }

    public final void setDelegate(IOfferNumberListener value) { this.delegate = value; }

    @Override
    public void onOfferNumberResult(OffNumberResult offNumberResult) {
        // Reads the field once, so the null check and the call use the same reference.
        IOfferNumberListener delegate = this.delegate;
        if (delegate != null) {
            delegate.onOfferNumberResult(offNumberResult);
        }
    }
}
