/*
 * Extends BaseView with two callbacks, onAliBindResult and onAliAuthResult, each handing the view
 * a VchatResponse that wraps a bind or an auth response body.
 */
package com.talvetra.vchat.module.payment.presenter;

import com.talvetra.vchat.app.common.base.BaseView;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.module.payment.api.response.VchatAliAuthResponse;
import com.talvetra.vchat.module.payment.api.response.VchatAliBindResponse;

import kotlin.Metadata;

@Metadata
public interface AliAccountView extends BaseView {

    public void onAliBindResult(VchatResponse<VchatAliBindResponse> response);

    public void onAliAuthResult(VchatResponse<VchatAliAuthResponse> response);
}
