/*
 * Callback view contract that receives the raw reply of an SMS send.
 */
package com.talvetra.vchat.module.payment.api;

import com.talvetra.vchat.app.common.api.response.SendMsgResponse;
import com.talvetra.vchat.app.common.base.BaseView;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;

public interface SendMsgCallback extends BaseView {
    /**
     * The full VchatResponse envelope is handed over, not just its payload.
     */
    void onSendMsgResult(VchatResponse<SendMsgResponse> vchatResponse);
}
