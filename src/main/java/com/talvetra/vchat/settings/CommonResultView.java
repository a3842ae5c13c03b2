/*
 * View callback that receives a generic server response whose payload is untyped.
 */
package com.talvetra.vchat.settings;

import com.talvetra.vchat.app.common.base.BaseView;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;

public interface CommonResultView extends BaseView {

    void onCommonResult(VchatResponse<Object> commonResponse);

}
