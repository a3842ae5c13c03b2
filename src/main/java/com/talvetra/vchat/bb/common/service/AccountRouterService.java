/*
 * An implementation is fetched through ARouter as an IProvider. Callers read and update the
 * signed-in user's id, session, profile fields, decorators and welcome status through it, store
 * phone login data, and open phone binding or the logoff dialog.
 */
package com.talvetra.vchat.bb.common.service;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.talvetra.vchat.app.common.api.response.LoginProfile;

import java.util.List;

/**
 * ARouter service for the signed-in account, implemented by AccountRouterServiceImpl.
 */
public interface AccountRouterService extends IProvider {

    String getUserId();

    void setSex(String sex);

    String getSession();

    String getSex();

    void setAvatarGuid(String avatarGuid);

    int getAge();

    String getNickName();

    void setWelcomeStatus(Integer welcomeStatus);

    int getWelcomeStatus();

    String getCountry();

    void setDecorators(List<String> decorators);

    List<String> getDecorators();

    String getAvatarGuid();

    void setSelfOfficial(Boolean selfOfficial);

    /**
     * Returns a boxed Boolean rather than a primitive.
     */
    Boolean isLoggedIn();

    String getPhone();

    void setNickName(String nickName);

    void savePhoneLoginInfo(LoginProfile.PhoneLoginInfo phoneLoginInfo, String logFromDesc);

    void navigateToBindPhone(Bundle bundle);

    void showLogoffDialog(FragmentActivity fragmentActivity);
}
