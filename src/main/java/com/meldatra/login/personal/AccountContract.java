package com.meldatra.login.personal;

import com.talvetra.vchat.framework.basemvp.BasePresenter;
import com.talvetra.vchat.framework.basemvp.MvpPresenter;
import com.meldatra.login.bean.LoginResponse;

/**
 * 账号信息 MVP 接口定义。
 */
public interface AccountContract {

    /** 账号信息页面的 View 接口 */
    interface AccountView extends MvpPresenter {
        /**
         * Phone, QQ and WeChat registration are three separate callbacks, so a view that needs all
         * three must handle each one.
         */
        void onPhoneRegistered(LoginResponse response);
        void onAbTestResult(String abTestResult);
        void onQqRegistered(LoginResponse response);
        /**
         * Carries no data; the view decides how to react to a failed registration.
         */
        void onRegisterFailed();
        void onWeixinRegistered(LoginResponse response);
    }

    /** 账号信息页面的 Presenter 基类 */
    abstract class AccountPresenter<model extends AccountModel>
            extends BasePresenter<model, AccountView> {
    }
}
