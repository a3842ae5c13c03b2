/*
 * Extends BaseView without adding methods, so it serves only as a type.
 */
package com.talvetra.vchat.module.payment.presenter;

import com.talvetra.vchat.app.common.base.BaseView;

public interface WithdrawView extends BaseView {
}
