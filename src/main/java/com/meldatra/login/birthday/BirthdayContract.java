package com.meldatra.login.birthday;

import com.talvetra.vchat.framework.basemvp.BasePresenter;
import com.talvetra.vchat.framework.basemvp.MvpPresenter;
import com.meldatra.login.bean.LoginResponse;

import kotlin.Metadata;

/**
 * <p>
 * Description：出生日期页面契约类
 */
@Metadata
public interface BirthdayContract {
    /**
     * Callbacks the birthday presenter uses to report errors and the verify, bind and login
     * results.
     */
    @Metadata
    interface BirthdayView extends MvpPresenter {

        void showError(String message);

        void showVerifyResult(LoginResponse loginResponse);

        void showBindResult(LoginResponse loginResponse);

        void showLoginResult(LoginResponse loginResponse);
    }


    /**
     * Base presenter that ties a BirthdayModel to a BirthdayView.
     */
    @Metadata
    abstract class BirthdayBasePresenter<model extends BirthdayModel>
            extends BasePresenter<model, BirthdayContract.BirthdayView> {

    }
}
