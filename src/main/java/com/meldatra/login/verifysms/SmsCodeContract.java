/*
 * Declares the view callbacks for the SMS code flow and a presenter base bound to that view. It
 * covers send results, verification results, a logoff token, and several error and info paths. Any
 * presenter extending BaseLoginPresenter reports to a LoginContractView.
 */
package com.meldatra.login.verifysms;

import com.talvetra.vchat.framework.basemvp.BasePresenter;
import com.talvetra.vchat.framework.basemvp.MvpMarker;
import com.talvetra.vchat.framework.basemvp.MvpPresenter;
import com.meldatra.login.bean.LoginResponse;
import com.talvetra.vchat.app.common.api.response.SendMsgResponse;
import com.meldatra.login.bean.VerifyMsgResponse;

public interface SmsCodeContract {

    interface LoginContractView extends MvpPresenter {
        void onCodeError(String msg);

        void onError(int code, String msg);

        void onInfo(String info);

        /**
         * LogoffSmsCodeActivity uses this to navigate onward, passing the response's token.
         */
        void onLogoffTokenReady(LoginResponse data);

        void onSendError(String msg);

        void onSmsSent(SendMsgResponse response);

        void onVerifyResult(VerifyMsgResponse data);
    }

    abstract class BaseLoginPresenter<Model extends MvpMarker> extends BasePresenter<Model, LoginContractView> {
    }
}
