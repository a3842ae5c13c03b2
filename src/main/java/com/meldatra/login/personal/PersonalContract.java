/*
 * Defines the personal-info screen's MVP contract: view callbacks through which a presenter
 * delivers tags, avatar lists, save results, errors and registration outcomes, plus an abstract
 * presenter tied to a PersonalModel.
 */
package com.meldatra.login.personal;

import com.talvetra.vchat.framework.basemvp.BasePresenter;
import com.talvetra.vchat.framework.basemvp.MvpPresenter;
import com.meldatra.login.bean.AvatarItemBean;
import com.meldatra.login.bean.LoginResponse;

import java.util.List;
import java.util.Map;

/**
 * 个人信息 MVP 接口定义。
 */
public interface PersonalContract {

    /** 个人信息页面的 View 接口 */
    interface PersonalView extends MvpPresenter {
        void onLoginSuccess(LoginResponse response);
        void onTagsLoaded(List<String> tags);
        void onSaveFailed(String errorMessage);
        void onErrorMessage(String message);
        /**
         * The map's values are wildcard-typed, so the view can read entries but cannot put typed
         * values back.
         */
        void onFormSubmitted(Map<String, ?> map);
        void onWeixinRegistered(LoginResponse response);
        void onSaveResult(String action, int resultCode);
        void onAvatarsLoaded(List<AvatarItemBean> avatars);
        void onQqRegistered(LoginResponse response);
    }

    /** 个人信息页面的 Presenter 基类 */
    abstract class PersonalPresenter<model extends PersonalModel>
            extends BasePresenter<model, PersonalView> {
    }
}
