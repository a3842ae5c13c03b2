/*
 * Binds a presenter to WithdrawView through BasePresenter, declaring nothing beyond the static
 * patch hook field.
 */
package com.talvetra.vchat.module.payment.presenter;

import com.talvetra.vchat.framework.mvp.BasePresenter;
import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

@Metadata
public final class WithdrawPresenter extends BasePresenter<WithdrawView> {
    public static ChangeQuickRedirect changeQuickRedirect;
}
