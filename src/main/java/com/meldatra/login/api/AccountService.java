package com.meldatra.login.api;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.talvetra.vchat.app.common.api.response.LoginProfile;

import java.util.List;

import kotlin.Metadata;

/**
 * 用户服务接口
 */
@Metadata
public interface AccountService extends IProvider {
    /**
     * 获取用户的Photon IM token
     */
    String getPhotonAccessToken();

    /**
     * 保存用户的VIP账号
     *
     * @param vipAccount 用户的VIP账号
     */
    void setVipAccount(String vipAccount);

    /**
     * 获取用户的性别
     */
    String getSex();

    /**
     * 保存用户的性别
     *
     * @param sex 用户的性别
     */
    void setSex(String sex);

    /**
     * 获取当前用户的ID
     */
    String getSelfUserId();

    /**
     * 保存聊天页对方的用户ID
     *
     * @param userId 聊天页对方的用户ID
     */
    void setChatActivityToUserId(String userId);

    /**
     * 判断资料填写页是否已初始化
     */
    boolean isPersonalFillInitialized();

    /**
     * 清除用户的登录状态
     *
     * @param afterLogoff 账号注销后清除时为true
     */
    void resetAccount(boolean afterLogoff);

    /**
     * 判断用户是否登录
     */
    boolean isLogin();

    /**
     * 设置是否拦截登出事件
     */
    void setInterceptLogoutEvent(boolean intercept);

    /**
     * 获取用户的头像
     */
    String getAvatarGuid();

    /**
     * 获取用户的年龄
     */
    int getAge();

    /**
     * 获取用户的国家
     */
    String getCountry();

    /**
     * 切换到已备份的账号
     * @param userId 账号的用户ID
     */
    void switchAccount(String userId);

    /**
     * 获取聊天页对方的用户ID
     */
    String getChatActivityToUserId();

    /**
     * 获取用户的session
     */
    String getSession();

    /**
     * 删除已备份的账号
     *
     * @param userId 账号的用户ID
     */
    void removeBackupAccount(String userId);

    /**
     * 获取用户的昵称
     */
    String getNickName();

    /**
     * 设置用户的欢迎状态
     *
     * @param welcomeStatus 用户的欢迎状态
     */
    void setWelcomeStatus(Integer welcomeStatus);

    /**
     * 获取用户的欢迎状态
     */
    int getWelcomeStatus();

    /**
     * 判断是否拦截登出事件
     */
    boolean isInterceptLogoutEvent();

    /**
     * 获取用户的ID
     */
    String getUserId();

    /**
     * 设置用户的昵称
     *
     * @param nickName 用户的昵称
     */
    void setNickName(String nickName);

    /**
     * 获取当前及已备份账号列表的JSON
     */
    String getAllAccountsJson();

    /**
     * 获取用户的头像
     */
    String getAvatarUrl();

    /**
     * 设置用户的头像
     *
     * @param url 用户的头像
     */
    void setAvatarUrl(String url);

    /**
     * 设置用户的头像装饰
     */
    void setDecorators(List<String> list);

    /**
     * 获取用户的头像
     */
    String getAvatar();

    /**
     * 设置用户的Photon IM token
     */
    void setPhotonAccessToken(String token);

    /**
     * 获取用户的头像装饰
     */
    List<String> getDecorators();

    /**
     * 获取用户的VIP账号
     */
    String getVipAccount();

    /**
     * 设置用户是否是官方账号
     *
     */
    void setSelfOfficial(boolean selfOfficial);

    /**
     * 获取用户的设备信息
     */
    String getDeviceInfo();

    /**
     * 保存手机号验证用户信息
     */
    void savePhoneLoginInfo(LoginProfile.PhoneLoginInfo profile, String phone);

    /**
     * 取消账号注销
     */
    void cancelLogoff();

    /**
     * 申请注销账号
     */
    void requestLogoff();

    /**
     * 判断是否有注销弹窗配置
     */
    boolean hasLogoffConfig();

    /**
     * 显示注销弹窗
     */
    void showLogoffDialog(FragmentActivity activity);

    /**
     * 设置注销页面是否在显示
     */
    void setLogoffPageShowing(boolean showing);
}
