/*
 * Gives static, null-tolerant access to the account service that ARouter provides under
 * "/login/account", plus navigation to the login, bind-phone, logoff and authentication pages.
 * Each service method looks the provider up again, forwards the call if it resolved, and otherwise
 * falls back to a default: an empty string, "[]", false, 0 or null, or no action for setters. The
 * login and bind-phone routes are chosen from AppConfigLoader.isNewLoginEnabled(), so both pages
 * must stay registered. getRoleType is the one method that reads AccountManager's current account
 * directly instead of the service.
 */
package com.meldatra.login.api;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.launcher.ARouter;
import com.meldatra.login.AccountManager;
import com.talvetra.vchat.app.common.VchatCloundConfig;
import com.talvetra.vchat.bb.common.appconfigv2.AppConfigCache;

import java.util.List;

/**
 * Account模块的用户服务辅助类
 */
public class AccountHelper {
    public SerializationService serializationService;

    /**
     * 判断用户是否登录
     */
    public static boolean isLogin() {
        // navigation() on a provider path returns the provider instance, or null when none
        // resolves, which is why every helper checks for null before use.
        AccountService accountService = (AccountService) ARouter.getInstance().build("/login/account").navigation();
        if (accountService != null) {
            return accountService.isLogin();
        }
        return false;
    }

    /**
     * 判断资料填写页是否已初始化
     */
    public static boolean isPersonalFillInitialized() {
        AccountService accountService = (AccountService) ARouter.getInstance().build("/login/account").navigation();
        if (accountService != null) {
            return accountService.isPersonalFillInitialized();
        }
        // With no service the page counts as not initialized.
        return false;
    }

    /**
     * 获取当前用户的ID
     */
    public static String getSelfUserId() {
        AccountService accountService = (AccountService) ARouter.getInstance().build("/login/account").navigation();
        // The service getter is called once to test for null and again to return the value; null
        // becomes "" so callers can compare or concatenate without their own null checks.
        if (accountService != null && accountService.getSelfUserId() != null) {
            return accountService.getSelfUserId();
        }
        return "";
    }

    /**
     * 当前用户的 id
     */
    public static String getCurrentUserId() {
        AccountService accountService = (AccountService) ARouter.getInstance().build("/login/account").navigation();
        if (accountService != null && accountService.getUserId() != null) {
            return accountService.getUserId();
        }
        return "";
    }

    /**
     * 获取用户的头像
     */
    public static String getAvatarUrl() {
        AccountService accountService = (AccountService) ARouter.getInstance().build("/login/account").navigation();
        if (accountService != null && accountService.getAvatarUrl() != null) {
            return accountService.getAvatarUrl();
        }
        return "";
    }

    /**
     * 获取当前及已备份账号列表的JSON
     */
    public static String getAllAccountsJson() {
        // Returns the stored account list only when both the user id and the list are
        // non-null; otherwise an empty JSON array, so the result is always parseable as a list.
        AccountService accountService = (AccountService) ARouter.getInstance().build("/login/account").navigation();
        // Besides the list itself, a non-null self user id is also required, so a stored list is
        // ignored while no current user id is set.
        if (accountService != null && accountService.getSelfUserId() != null && accountService.getAllAccountsJson() != null) {
            return accountService.getAllAccountsJson();
        }
        return "[]";
    }

    /**
     * 获取用户的VIP账号
     */
    public static String getVipAccount() {
        AccountService accountService = (AccountService) ARouter.getInstance().build("/login/account").navigation();
        if (accountService != null && accountService.getVipAccount() != null) {
            return accountService.getVipAccount();
        }
        return "";
    }

    /**
     * 切换到已备份的账号
     */
    public static void switchAccount(String userId) {
        // With no service the switch is silently skipped; callers get no signal that nothing
        // happened.
        AccountService accountService = (AccountService) ARouter.getInstance().build("/login/account").navigation();
        if (accountService != null) {
            accountService.switchAccount(userId);
        }
    }

    /**
     * 删除已备份的账号
     */
    public static void removeBackupAccount(String userId) {
        AccountService accountService = (AccountService) ARouter.getInstance().build("/login/account").navigation();
        if (accountService != null) {
            accountService.removeBackupAccount(userId);
        }
    }

    /**
     * 设置用户的VIP账号
     */
    public static void setVipAccount(String vipAccount) {
        AccountService accountService = (AccountService) ARouter.getInstance().build("/login/account").navigation();
        if (accountService != null) {
            accountService.setVipAccount(vipAccount);
        }
    }

    /**
     * 设置用户的欢迎状态
     */
    public static void setWelcomeStatus(int welcomeStatus) {
        AccountService accountService = (AccountService) ARouter.getInstance().build("/login/account").navigation();
        if (accountService != null) {
            // The int is auto-boxed, because the service setter takes an Integer.
            accountService.setWelcomeStatus(welcomeStatus);
        }
    }

    /**
     * 获取用户的欢迎状态
     */
    public static int getWelcomeStatus() {
        AccountService accountService = (AccountService) ARouter.getInstance().build("/login/account").navigation();
        if (accountService != null) {
            return accountService.getWelcomeStatus();
        }
        // Zero is returned when the service cannot be resolved, so it cannot be told apart from a
        // stored welcome status of zero.
        return 0;
    }

    /**
     * The user's role in the teacher/student pairing: 2 teacher, 1 student, 0 none.
     */
    public static int getRoleType() {
        // Reads mRoleType from AccountManager's current account rather than going through the
        // ARouter service, so it depends on getCurrent() returning an account.
        return AccountManager.getInstance().getCurrent().mRoleType;
    }

    /**
     * 获取用户的头像
     */
    public static String getAvatarGuid() {
        AccountService accountService = (AccountService) ARouter.getInstance().build("/login/account").navigation();
        if (accountService != null && accountService.getAvatarGuid() != null) {
            return accountService.getAvatarGuid();
        }
        return "";
    }

    /**
     * 获取用户的昵称
     */
    public static String getNickName() {
        AccountService accountService = (AccountService) ARouter.getInstance().build("/login/account").navigation();
        if (accountService != null && accountService.getNickName() != null) {
            return accountService.getNickName();
        }
        return "";
    }

    /**
     * 获取用户性别
     */
    public static String getSex() {
        AccountService accountService = (AccountService) ARouter.getInstance().build("/login/account").navigation();
        if (accountService != null && accountService.getSex() != null) {
            return accountService.getSex();
        }
        return "";
    }

    /**
     * 设置用户是否是官方账号
     */
    public static void setSelfOfficial(boolean selfOfficial) {
        AccountService accountService = (AccountService) ARouter.getInstance().build("/login/account").navigation();
        if (accountService != null) {
            accountService.setSelfOfficial(selfOfficial);
        }
    }

    /**
     * 设置用户头像装饰
     */
    public static void setDecorators(List<String> decorators) {
        AccountService accountService = (AccountService) ARouter.getInstance().build("/login/account").navigation();
        if (accountService != null) {
            accountService.setDecorators(decorators);
        }
    }

    /**
     * 获取用户头像装饰
     */
    public static List<String> getDecorators() {
        AccountService accountService = (AccountService) ARouter.getInstance().build("/login/account").navigation();
        if (accountService != null) {
            // The service's list is returned as is, and may itself be null.
            return accountService.getDecorators();
        }
        // Unlike the string getters, the fallback is null rather than an empty value, so callers
        // must null-check the list.
        return null;
    }

    /**
     * 获取用户的session
     */
    public static String getSession() {
        AccountService accountService = (AccountService) ARouter.getInstance().build("/login/account").navigation();
        if (accountService != null && accountService.getSession() != null) {
            return accountService.getSession();
        }
        return "";
    }

    /**
     * 获取用户头像地址
     */
    public static String getAvatar() {
        AccountService accountService = (AccountService) ARouter.getInstance().build("/login/account").navigation();
        if (accountService != null && accountService.getAvatar() != null) {
            return accountService.getAvatar();
        }
        return "";
    }

    /**
     * 显示注销弹窗
     */
    public static void showLogoffDialog(FragmentActivity activity) {
        AccountService accountService = (AccountService) ARouter.getInstance().build("/login/account").navigation();
        if (accountService != null) {
            accountService.showLogoffDialog(activity);
        }
    }

    /**
     * 取消账号注销
     */
    public static void cancelLogoff() {
        AccountService accountService = (AccountService) ARouter.getInstance().build("/login/account").navigation();
        if (accountService != null) {
            accountService.cancelLogoff();
        }
    }

    /**
     * 申请注销账号
     */
    public static void requestLogoff() {
        AccountService accountService = (AccountService) ARouter.getInstance().build("/login/account").navigation();
        if (accountService != null) {
            accountService.requestLogoff();
        }
    }

    /**
     * 判断是否有注销弹窗配置
     */
    public static boolean hasLogoffConfig() {
        AccountService accountService = (AccountService) ARouter.getInstance().build("/login/account").navigation();
        if (accountService != null) {
            return accountService.hasLogoffConfig();
        }
        return false;
    }

    /**
     * 跳转到登录页
     */
    public static void navigateToLogin(boolean isNeedClearConfig) {
        // Voice configs are cleared on every call, but the cached app config only when
        // isNeedClearConfig is true; navigateToLogin(false), for example, keeps AppConfigCache
        // intact.
        VchatCloundConfig.INSTANCE.clearVoiceConfigs();
        if (isNeedClearConfig) {
            AppConfigCache.INSTANCE.clear();
        }

        // Example: with the new-login flag on, the route is "/login/loginNewActivity"; with it
        // off, "/login/loginActivity".
        boolean isNewLoginEnabled = AppConfigLoader.isNewLoginEnabled();
        String path;
        if (isNewLoginEnabled) {
            path = "/login/loginNewActivity";
        } else {
            path = "/login/loginActivity";
        }
        ARouter.getInstance().build(path).navigation();
    }

    /**
     * 跳转到绑定手机
     */
    public static void navigateToBindPhone(Bundle bundle) {
        // The same flag picks between the new and old bind-phone pages; the given bundle is passed
        // on unchanged as the page's extras.
        boolean isNewLoginEnabled = AppConfigLoader.isNewLoginEnabled();
        String path;
        if (isNewLoginEnabled) {
            path = "/login/bindphonenew";
        } else {
            path = "/login/bindphone";
        }
        ARouter.getInstance().build(path).with(bundle).navigation();
    }

    /**
     * 跳转到注销账号页面
     */
    public static void navigateToLogoff() {
        // FLAG_ACTIVITY_NEW_TASK lets the page start from a context that is not an Activity, since
        // no context is passed to navigation().
        ARouter.getInstance().build("/login/off")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .navigation();
    }

    /**
     * 跳转到实名认证页面
     */
    public static void navigateToAuthentication(String countryCode, String num, String bindPhone) {
        // Opens the payment module's authentication page with a flag set to true and three string
        // extras, filled in order from countryCode, num and bindPhone.
        ARouter.getInstance().build("/payment/authentication")
                .withBoolean("bundle_key_goto_authentication", true)
                .withString("bundle_key_goto_authentication_country", countryCode)
                .withString("bundle_key_goto_authentication_phone", num)
                .withString("bundle_key_goto_authentication_user_id", bindPhone)
                .navigation();
    }

    /**
     * 获取用户服务对象
     */
    public static AccountService getAccountService() {
        // Returns the raw lookup with no fallback, so the result may be null and the caller must
        // check it.
        return (AccountService) ARouter.getInstance().build("/login/account").navigation();
    }

    /**
     * The user id as the account service holds it; an empty string without a service or id.
     */
    public static String getUserId() {
        // Behaves the same as getCurrentUserId: the service's user id, or "" when the service or
        // the id is missing.
        AccountService accountService = (AccountService) ARouter.getInstance().build("/login/account").navigation();
        if (accountService != null && accountService.getUserId() != null) {
            return accountService.getUserId();
        }
        return "";
    }

    /**
     * 获取数字形式的用户ID, 解析失败时为0
     */
    public static long getUserIdLong() {
        AccountService accountService = (AccountService) ARouter.getInstance().build("/login/account").navigation();
        // Starts at 0 so that every failure path (no service, null id, id that cannot be parsed)
        // yields 0.
        long result = 0;
        if (accountService != null) {
            try {
                if (accountService.getUserId() != null) {
                    // Example: "10025" parses to 10025, while "abc" or a number beyond the long
                    // range throws NumberFormatException, which is caught and leaves the result at
                    // 0.
                    result = Long.parseLong(accountService.getUserId());
                }
            } catch (Exception ignored) {

            }
        }
        return result;
    }
}
