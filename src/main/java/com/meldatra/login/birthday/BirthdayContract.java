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
     * Callbacks the birthday presenter uses to report the A/B config text and the WeChat, QQ and
     * phone registration results.
     */
    @Metadata
    interface BirthdayView extends MvpPresenter {

        void showAbTestResult(String abTestResult);

        void showWeixinRegisterResult(LoginResponse loginResponse);

        void showQqRegisterResult(LoginResponse loginResponse);

        void showPhoneRegisterResult(LoginResponse loginResponse);
    }


    /**
     * Base presenter that ties a BirthdayModel to a BirthdayView.
     */
    @Metadata
    abstract class BirthdayBasePresenter<model extends BirthdayModel>
            extends BasePresenter<model, BirthdayContract.BirthdayView> {

    }
}
