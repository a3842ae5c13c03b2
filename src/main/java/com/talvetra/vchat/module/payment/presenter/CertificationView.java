/*
 * Extends BaseView with three callbacks for the start, guild binding and end results of a
 * certification flow. Start and end results arrive wrapped in VchatResponse, while
 * onGuildBindResult receives the bare CertificationGuildBindResponse with no wrapper.
 */
package com.talvetra.vchat.module.payment.presenter;

import com.talvetra.vchat.app.common.base.BaseView;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.module.payment.api.response.CertificationEndResponse;
import com.talvetra.vchat.module.payment.api.response.CertificationGuildBindResponse;
import com.talvetra.vchat.module.payment.api.response.CertificationStartResponse;

import kotlin.Metadata;

@Metadata
public interface CertificationView extends BaseView {


    public void onCertificationStarted(VchatResponse<CertificationStartResponse> response);

    public void onGuildBindResult(CertificationGuildBindResponse response);

    public void onCertificationEnded(VchatResponse<CertificationEndResponse> response);
}
