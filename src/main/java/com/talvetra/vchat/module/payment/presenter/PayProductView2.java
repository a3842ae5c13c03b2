/*
 * Extends BaseView with callbacks for a product list: a start notice, loaded products wrapped in
 * VchatResponse with a boxed isRefresh flag that may be null, an unwrapped exchange result, and an
 * error message.
 */
package com.talvetra.vchat.module.payment.presenter;

import com.talvetra.vchat.app.common.base.BaseView;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.module.payment.api.response.ExchangeProductResponse;
import com.talvetra.vchat.module.payment.api.response.PayProductResponse;

import kotlin.Metadata;

@Metadata
public interface PayProductView2 extends BaseView {

    public void onRequestStart();

    public void onPayProductsLoaded(VchatResponse<PayProductResponse> response, Boolean isRefresh);

    public void onExchangeResult(ExchangeProductResponse response);

    public void showErrorDialog(String message);
}
