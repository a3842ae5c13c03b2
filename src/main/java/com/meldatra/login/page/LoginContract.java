/*
 * Declares the login screen's MVP contract: a view that receives login, one-key login and SMS send
 * results, and an abstract presenter that binds a LoginModel to that view.
 */
package com.meldatra.login.page;

import com.talvetra.vchat.framework.basemvp.BasePresenter;
import com.talvetra.vchat.framework.basemvp.MvpPresenter;
import com.meldatra.login.bean.LoginResponse;
import com.meldatra.login.bean.OneKeyAuthLoginResponse;
import com.talvetra.vchat.app.common.api.response.SendMsgResponse;

/**
 * 登录 MVP 接口定义。
 */
public interface LoginContract {

    /** 登录页面的 View 接口 */
    interface LoginView extends MvpPresenter {
        /**
         * Takes a numeric error code along with its message, so the view can branch on the code.
         */
        void showLoginError(int errorCode, String errorMessage);
        void onOneKeyLoginResult(OneKeyAuthLoginResponse response);
        void onSendMsgResult(SendMsgResponse response);
        void onLoginResult(String token, LoginResponse response);
        void onVerifyCodeSent(SendMsgResponse response);
        void showMessage(String message);
    }

    /** 登录页面的 Presenter 基类 */
    abstract class LoginPresenter<model extends LoginModel>
            extends BasePresenter<model, LoginView> {
    }
}
