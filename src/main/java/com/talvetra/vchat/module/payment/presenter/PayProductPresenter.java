/*
 * Binds a presenter to PayProductView2 through BasePresenter; beyond that base it declares only
 * the static patch hook field.
 */
package com.talvetra.vchat.module.payment.presenter;

import com.talvetra.vchat.framework.mvp.BasePresenter;
import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

@Metadata
public final class PayProductPresenter extends BasePresenter<PayProductView2> {
    public static ChangeQuickRedirect changeQuickRedirect;
}
