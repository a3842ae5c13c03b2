/*
 * Builds the two account network calls used by the logoff flow and returns them as Flowables
 * without subscribing, so the caller decides threading and subscription.
 */
package com.meldatra.login.verifysms;

import com.talvetra.module_net.RetrofitFactory;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.factory.ServiceLocator;
import com.meldatra.login.api.AccountApi;
import com.meldatra.login.bean.LogoffReasonsResponse;
import com.meldatra.login.util.ApiHostProvider;

public final class LogoffModel extends LogoffContract.BaseVerifyModel {
    public io.reactivex.Flowable<VchatResponse<LogoffReasonsResponse>> requestLogoffReasons() {
        // Uses a service built by RetrofitFactory with lenient Gson against the host from
        // ApiHostProvider, unlike requestVerifyCode, which goes through the ServiceLocator default
        // service.
        io.reactivex.Flowable<VchatResponse<LogoffReasonsResponse>> result = RetrofitFactory.createServiceWithLenientGson(AccountApi.class, ApiHostProvider.INSTANCE.getHostAddress()).getLogoffReasons("");
        return result;
    }

    public io.reactivex.Flowable<VchatResponse<Object>> requestVerifyCode(Integer type, String code, String remark) {
        // type, code and remark are passed straight to submitLogout unchanged.
        io.reactivex.Flowable<VchatResponse<Object>> result = ServiceLocator.instance.createDefaultService(AccountApi.class).submitLogout(type, code, remark);
        return result;
    }
}
