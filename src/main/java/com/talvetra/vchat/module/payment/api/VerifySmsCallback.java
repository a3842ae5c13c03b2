/*
 * Callback view contract that receives the raw reply of an SMS code verification.
 */
package com.talvetra.vchat.module.payment.api;

import com.talvetra.vchat.app.common.api.response.VerifyMsgResponse;
import com.talvetra.vchat.app.common.base.BaseView;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;

public interface VerifySmsCallback extends BaseView {
    /**
     * Gets the whole VchatResponse envelope, leaving the payload and status checks to the
     * implementer.
     */
    void onVerifySmsResult(VchatResponse<VerifyMsgResponse> vchatResponse);
}
