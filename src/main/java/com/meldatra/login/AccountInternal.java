/*
 * Holds one login account's profile in memory and keeps it in step with a JSON copy stored in
 * PreferenceCache under the account's own key. init() parses that stored JSON, or a JSONObject
 * passed to the constructor, reading the profile either as a top-level "profile" string or from
 * under "data", and fills the public fields. For the current account it also mirrors session,
 * token, avatar, user id, phone, country and vip account into shared sp_key_4_* preference keys.
 * login, updatePhone, the setters and setPhotonAccessToken rewrite both the fields and the stored
 * JSON. reset clears those keys and fields, notifies other services through ServiceManager, and in
 * switch mode calls init again.
 */
package com.meldatra.login;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.talvetra.vchat.app.common.api.response.LoginProfile;
import com.talvetra.vchat.app.common.event.CountEvent2;
import com.talvetra.vchat.app.common.event.CounterSingleton;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.framework.thread.ThreadPool;
import com.talvetra.vchat.framework.util.GsonUtils;
import com.talvetra.vchat.framework.util.PreferenceCache;
import com.meldatra.login.bean.LoginResponse;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

/**
 * Instances are made per account; only the one built with isCurrent true writes the shared
 * sp_key_4_* entries, while others just parse into memory.
 */
public final class AccountInternal implements Serializable {
    /**
     * Set to true only once init has read a profile with a non-empty phone; reset sets it back to
     * false, and isLogin returns it.
     */
    @Expose(deserialize = false, serialize = false)
    public boolean mIsInited = false;
    /**
     * When false, every method that reads or writes the sp_key_4_* keys returns early or skips
     * them, so a secondary account never overwrites the current account's shared entries.
     */
    @Expose(deserialize = false, serialize = false)
    private boolean isCurrentLoginAccount;//是否是当前账号
    /**
     * init and setPhotonAccessToken read it; login, updatePhone and the profile-field updates
     * rewrite it. When it is empty, init treats the stored data as "" and falls back to
     * loginAccountJSONObject.
     */
    @Expose(deserialize = false, serialize = false)
    private String loginAccountSpKey;//账号对应的sp key
    @Expose(deserialize = false, serialize = false)
    public String loginAccountData;//当前账号的json
    /**
     * init reads it only when nothing is stored under loginAccountSpKey.
     */
    @Expose(deserialize = false, serialize = false)
    public JSONObject loginAccountJSONObject;//当前账号的json

    @Expose(deserialize = false, serialize = false)
    public String mGender;
    @Expose
    public String avatar;

    @Expose(deserialize = false, serialize = false)
    public int mWelcomeStatus;

    /** The role in the teacher/student pairing: 2 teacher, 1 student, 0 none. */
    @Expose(deserialize = false, serialize = false)
    public int mRoleType;

    @Expose(deserialize = false, serialize = false)
    public int mAge;
    @Expose(deserialize = false, serialize = false)
    private String mAccessToken;
    /**
     * getUserId maps null to "".
     */
    @Expose
    public String userId;

    /**
     * setCurrentNickName writes the same value into the stored profile under "name".
     */
    @Expose
    @SerializedName("name")
    public String currentNickName;
    /**
     * Comes from profile.mobile.phone. getPhoneInfo returns it.
     */
    @Expose(deserialize = false, serialize = false)
    private String shortPhone;
    /**
     * init fills it from the profile's fullPhone only when that value is non-empty.
     */
    @Expose
    @SerializedName("phone")
    public String fullPhone;
    @Expose
    public String country;

    @Expose(deserialize = false, serialize = false)
    public String mRegtime;

    @Expose(deserialize = false, serialize = false)
    public boolean selfOfficial;

    @Expose
    public String vipAccount; //vip account
    @Expose(deserialize = false, serialize = false)
    public List<String> selfDecorators;

    @Expose(deserialize = false, serialize = false)
    public String chatActivityToUserId;

    /**
     * 登出操作是否拦截，拦截后reset不发送登出事件
     */
    public static boolean isInterceptLogoutEvent;

    /**
     * AccountInternal
     *
     * @param jsonObject
     * @param isCurrent  是否是主账号
     * @param accountKey 账号spkey
     */
    public AccountInternal(boolean isCurrent, String accountKey, JSONObject jsonObject) {
        // Only stores the inputs; nothing is parsed until init() is called.
        isCurrentLoginAccount = isCurrent;
        loginAccountSpKey = accountKey;
        loginAccountJSONObject = jsonObject;
    }


    /**
     * 从sp中或传入的json中解析账号信息
     */
    public void init() {
        // Any JSON or Gson failure, including a profile that Gson turns into null, is printed here
        // and leaves mIsInited false.
        try {
            // The unlocked check keeps later calls cheap. The second check under the lock stops
            // two threads from parsing and posting the event twice.
            if (mIsInited) {
                return;
            }
            synchronized (this) {
                if (mIsInited) {
                    return;
                }
                VLog.info("tag_account", "init enter this = " + hashCode());
                // Stored data wins over the constructor's object: when both exist, the stored
                // string is parsed and the object is ignored.
                if (!TextUtils.isEmpty(loginAccountSpKey)) {
                    loginAccountData = (String) PreferenceCache.getInstance().get(loginAccountSpKey, "");
                } else {
                    loginAccountData = "";
                }
                JSONObject json;
                if (!TextUtils.isEmpty(loginAccountData)) {
                    json = new JSONObject(loginAccountData);
                    // A non-current account with no object passed keeps the parsed stored JSON in
                    // loginAccountJSONObject.
                    if (!isCurrentLoginAccount && loginAccountJSONObject == null) {
                        loginAccountJSONObject = json;
                    }
                } else if (loginAccountJSONObject != null) {
                    json = loginAccountJSONObject;
                } else {
                    // Nothing stored and nothing passed: return with mIsInited still false, so
                    // isLogin() stays false.
                    return;
                }
                // session is read only at the top level, while profile and access_token fall back
                // to "data". For example, {"data":{"profile":"{...}","access_token":"t"}} yields
                // the profile from data and token "t". A top-level access_token "a" would win over
                // data's.
                String userProfile = json.optString("profile");
                String accessToken = json.optString("access_token");
                String session = json.optString("session");
                if (TextUtils.isEmpty(userProfile)) {
                    //兼容data字段下的profile
                    JSONObject data = json.optJSONObject("data");
                    if (data != null) {
                        userProfile = data.optString("profile");
                        if (TextUtils.isEmpty(accessToken)) {
                            accessToken = data.optString("access_token");
                        }
                    }
                }
                Gson gson = new Gson();
                // The profile is held as a JSON string, not as a nested object, and Gson maps it
                // to LoginProfile.
                LoginProfile p = gson.fromJson(userProfile, LoginProfile.class);
                String phone = null;
                String country = null;
                if (p.mobile != null) {
                    phone = p.mobile.phone;
                    country = p.mobile.country;
                }
                // An account without a phone is not treated as logged in. The method returns
                // before mIsInited is set and before any field is filled.
                if (TextUtils.isEmpty(phone)) {
                    return;
                }
                VLog.info("tag_account", "init enter inInited this = " + hashCode());
                mIsInited = true;
                shortPhone = phone;
                this.country = country;
                mAccessToken = accessToken;
                userId = p.userid;
                avatar = p.avatar;
                mAge = p.age;
                mGender = p.sex;
                mRegtime = p.regtime;

                // These three overwrite only when the profile has a value, so an earlier
                // fullPhone, nickname or vip account survives a profile that lacks them.
                if (!TextUtils.isEmpty(p.fullPhone)) fullPhone = p.fullPhone;
                if (!TextUtils.isEmpty(p.name)) currentNickName = p.name;
                if (!TextUtils.isEmpty(p.vipAccount)) {
                    vipAccount = p.vipAccount;
                }
                if (isCurrentLoginAccount) {
                    // setPhotonAccessToken also replaces access_token inside the stored JSON
                    // wherever a non-empty one already exists.
                    if (!TextUtils.isEmpty(mAccessToken)) setPhotonAccessToken(mAccessToken);
                    if (!TextUtils.isEmpty(avatar))
                        PreferenceCache.getInstance().put("sp_key_4_login_success_avatar", avatar);
                    if (!TextUtils.isEmpty(session))
                        PreferenceCache.getInstance().put("sp_key_4_login_success_session", session);
                    if (!TextUtils.isEmpty(userId))
                        PreferenceCache.getInstance().put("sp_key_4_login_success_userid", userId);
                    if (!TextUtils.isEmpty(country))
                        PreferenceCache.getInstance().put("sp_key_4_regist_country", country);
                    // fullPhone is preferred. shortPhone goes into sp_key_4_regist_phone only when
                    // fullPhone is empty.
                    if (!TextUtils.isEmpty(fullPhone)) {
                        PreferenceCache.getInstance().put("sp_key_4_regist_phone", fullPhone);
                    } else if (!TextUtils.isEmpty(shortPhone))
                        PreferenceCache.getInstance().put("sp_key_4_regist_phone", shortPhone);

                    if (!TextUtils.isEmpty(p.vipAccount)) {//vip_account
                        PreferenceCache.getInstance().put("sp_key_4_vip_account_token", p.vipAccount);
                    }
                }
                //通知分发更新
                if (isCurrentLoginAccount && AppEnvironment.INSTANCE.isMainProcess()) {
                    ThreadPool.INSTANCE.getMainHandler().postDelayed(() -> {
                        VLog.info("tag_account", "notify dispatcher user this = " + hashCode());
                        EventBusUtil.postEvent(new CountEvent2(1));
                    }, 50);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 登陆账号
     */
    public void login(LoginResponse response) {
        // A null response or a non-current account leaves everything unchanged.
        if (response == null) return;
        if (!isCurrentLoginAccount) return;
        // The stored JSON is replaced by the whole response, so a later init parses this layout.
        // mIsInited is left as it was.
        PreferenceCache.getInstance().put(loginAccountSpKey, GsonUtils.toJson(response));
        setPhotonAccessToken(response.access_token);
        PreferenceCache.getInstance().put("sp_key_4_login_success_session", response.session);
        if (response.profile != null) {
            PreferenceCache.getInstance().put("sp_key_4_login_success_avatar", response.profile.avatar);
            PreferenceCache.getInstance().put("sp_key_4_login_success_userid", response.profile.userid);
        }
        // fullPhone and vipAccount are not touched here. When profile.mobile is null, shortPhone
        // and country keep their old values.
        if (response.profile != null) {
            userId = response.profile.userid;
            avatar = response.profile.avatar;
            mAge = response.profile.age;
            mGender = response.profile.sex;
            mRegtime = response.profile.regtime;
            currentNickName = response.profile.name;

            if (response.profile.mobile != null) {
                shortPhone = response.profile.mobile.phone;
                country = response.profile.mobile.country;
            }
        }
    }

    /**
     * 更新phone info
     *
     * @param phoneLoginInfo
     */
    public void updatePhone(LoginProfile.PhoneLoginInfo phoneLoginInfo, String logFrom) {
        if (!isCurrentLoginAccount) return;
        // The stored JSON is required. When it is empty or phoneLoginInfo is null, nothing changes
        // and only the failure is reported.
        String userProfile = (String) PreferenceCache.getInstance().get(loginAccountSpKey, "");
        if (!TextUtils.isEmpty(userProfile) && phoneLoginInfo != null) {
            try {
                // The in-memory phone and country change before the JSON is parsed, so they stay
                // updated even if parsing or saving fails afterwards.
                shortPhone = phoneLoginInfo.phone;
                country = phoneLoginInfo.country;
                // An empty phone is reported but still written through.
                if (TextUtils.isEmpty(shortPhone)) {
                    String msg = "update Phone phone is empty !! " + " logFrom=" + logFrom;
                    if (ServiceManager.apiLogService != null) {
                        ServiceManager.apiLogService.logApiEvent("bind_account_with_no_phone", msg, 20027);
                        ServiceManager.apiLogService.flushApiLogs();
                    }
                }

                JSONObject jsonObject = new JSONObject(userProfile);
                String profileString = jsonObject.optString("profile");
                // There are two stored layouts. With no top-level "profile" string, the profile is
                // expected as a JSON object at data.profile. A data.profile stored as a string
                // makes optJSONObject return null and is reported below.
                if (profileString.isEmpty()) {
                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    if (dataObject != null) {
                        JSONObject profileObject = dataObject.optJSONObject("profile");
                        if (profileObject != null) {
                            JSONObject mobileObject = profileObject.optJSONObject("mobile");
                            // A missing mobile object is created, so phone, country and bindtime
                            // are always written.
                            if (mobileObject == null) mobileObject = new JSONObject();
                            mobileObject.put("phone", phoneLoginInfo.phone);
                            mobileObject.put("country", phoneLoginInfo.country);
                            mobileObject.put("bindtime", phoneLoginInfo.bindtime);
                            profileObject.put("mobile", mobileObject);
                            dataObject.put("profile", profileObject);
                            jsonObject.put("data", dataObject);
                        } else {
                            //获取profile对象异常 上报
                            if (ServiceManager.apiLogService != null) {
                                String msg = "account data profile is null " + " logFrom=" + logFrom;
                                ServiceManager.apiLogService.logApiEvent("bind_account_with_no_phone", msg, 20027);
                                ServiceManager.apiLogService.flushApiLogs();
                            }
                        }
                    } else {
                        //异常上报
                        if (ServiceManager.apiLogService != null) {
                            String msg = "account data is null " + " logFrom=" + logFrom;
                            ServiceManager.apiLogService.logApiEvent("bind_account_with_no_phone", msg, 20027);
                            ServiceManager.apiLogService.flushApiLogs();
                        }
                    }
                } else {
                    // In the top-level layout the profile string is parsed, mobile is merged in,
                    // and the profile is put back as an object.
                    JSONObject profileObject = new JSONObject(profileString);
                    JSONObject mobileObject = profileObject.optJSONObject("mobile");
                    if (mobileObject == null) mobileObject = new JSONObject();
                    mobileObject.put("phone", phoneLoginInfo.phone);
                    mobileObject.put("country", phoneLoginInfo.country);
                    mobileObject.put("bindtime", phoneLoginInfo.bindtime);
                    profileObject.put("mobile", mobileObject);
                    jsonObject.put("profile", profileObject);
                }
                // tryPut reports whether the write succeeded. A false result is logged with
                // logFrom.
                boolean isSuccess = PreferenceCache.getInstance().tryPut(loginAccountSpKey, jsonObject.toString());
                if (!isSuccess) {
                    String msg = "account save json fail" + " logFrom=" + logFrom;
                    if (ServiceManager.apiLogService != null) {
                        ServiceManager.apiLogService.logApiEvent("bind_account_with_no_phone", msg, 20027);
                        ServiceManager.apiLogService.flushApiLogs();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                //异常上报
                if (ServiceManager.apiLogService != null) {
                    String msg = "update Phone json error=" + e + " logFrom=" + logFrom;
                    ServiceManager.apiLogService.logApiEvent("bind_account_with_no_phone", msg, 20027);
                    ServiceManager.apiLogService.flushApiLogs();
                }
            }
        } else {
            //异常上报
            if (ServiceManager.apiLogService != null) {
                String msg = "update Phone empty userProfile=" + TextUtils.isEmpty(userProfile) + " phoneLoginInfo=" + (phoneLoginInfo == null) + "logFrom=" + logFrom;
                ServiceManager.apiLogService.logApiEvent("bind_account_with_no_phone", msg, 20027);
                ServiceManager.apiLogService.flushApiLogs();
            }
        }
    }

    /**
     * Unlike the other setters, this one does not check isCurrentLoginAccount. The stored profile
     * gets the key "fullPhone".
     */
    public void updateFullPhone(String fullPhone) {
        this.fullPhone = fullPhone;
        updateAccountProfileField(loginAccountSpKey, "fullPhone", fullPhone);
    }

    public String getPhoneInfo() {
        return shortPhone;
    }

    /**
     * 头像变化时更新账号json中的avatar
     *
     * @param avatar
     */
    public void setAvatar(String avatar) {
        // Empty or unchanged avatars are ignored, so the stored JSON is rewritten only on a real
        // change.
        if (!isCurrentLoginAccount) return;
        if (TextUtils.isEmpty(avatar)) return;
        if (this.avatar == null || !this.avatar.equals(avatar)) {
            VLog.info("Account", "avatar change old=" + this.avatar + " new=" + avatar);
            this.avatar = avatar;
            updateAccountProfileField(loginAccountSpKey, "avatar", avatar == null ? "" : avatar);
        }
    }

    /**
     * True only after a successful init and until reset.
     */
    public boolean isLogin() {
        return mIsInited;
    }

    public String getUserId() {
        return userId == null ? "" : userId;
    }

    public void setCurrentNickName(String currentNickName) {
        this.currentNickName = currentNickName;
        if (isCurrentLoginAccount) {
            updateAccountProfileField(loginAccountSpKey, "name", currentNickName == null ? "" : currentNickName);
        }
    }

    /**
     * Returns "" for a non-current account, or when the read or the cast fails.
     */
    public String getVipAccountFromSp() {//vip_account
        if (!isCurrentLoginAccount) return "";
        try {
            return (String) PreferenceCache.getInstance().get("sp_key_4_vip_account_token", "");
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * A null account is stored as "" both in the preference key and in the profile's "vipAccount",
     * while the field itself keeps null.
     */
    public void saveVipAccount(String account) {
        if (!isCurrentLoginAccount) return;
        vipAccount = account;
        PreferenceCache.getInstance().put("sp_key_4_vip_account_token", account == null ? "" : account);
        updateAccountProfileField(loginAccountSpKey, "vipAccount", account == null ? "" : account);
    }

    /**
     * Returns "" for a non-current account, or when the read or the cast fails.
     */
    public String getPhotonAccessToken() {
        if (!isCurrentLoginAccount) return "";
        try {
            return (String) PreferenceCache.getInstance().get("sp_key_4_photon_token", "");
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * The token preference is written first, so it is updated even when the stored JSON cannot be
     * parsed.
     */
    public void setPhotonAccessToken(String token) {
        if (!isCurrentLoginAccount) return;
        this.mAccessToken = token;
        PreferenceCache.getInstance().put("sp_key_4_photon_token", token);
        try {
            String loginSuccessJson = (String) PreferenceCache.getInstance().get(loginAccountSpKey, "");
            JSONObject jsonObject = new JSONObject(loginSuccessJson);
            boolean change = false;
            // Only existing non-empty access_token entries are replaced, at the top level and
            // under data; no new key is added. The JSON is written back only when one changed. For
            // example, {"data":{"access_token":"old"}} becomes {"data":{"access_token":"new"}},
            // while {"profile":"..."} is left as is.
            if (!TextUtils.isEmpty(jsonObject.optString("access_token"))) {
                jsonObject.put("access_token", mAccessToken);
                change = true;
            }
            JSONObject dataObject = jsonObject.optJSONObject("data");
            if (dataObject != null && !TextUtils.isEmpty(dataObject.optString("access_token"))) {
                dataObject.put("access_token", mAccessToken);
                change = true;
            }
            if (change) {
                //有改动才会更新
                PreferenceCache.getInstance().put(loginAccountSpKey, jsonObject.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The value is the session key filled by init or login.
     */
    public String getSession() {
        if (!isCurrentLoginAccount) return "";
        return (String) PreferenceCache.getInstance().get("sp_key_4_login_success_session", "");
    }

    /**
     * @param val 登出事件类型，小于0时不发送事件
     */
    public void reset(int val) {
        // Delegates with switchMode false.
        reset(val, false);
    }

    /**
     * 重置逻辑
     */
    public void reset(int val, boolean switchMode) {
        // Non-current accounts are never reset.
        if (!isCurrentLoginAccount) return;
        // In switch mode the value under "sp_key_4_login_success_response_json" is kept. The other
        // shared keys are always cleared.
        if (!switchMode)
            PreferenceCache.getInstance().put("sp_key_4_login_success_response_json", "");//删除
        PreferenceCache.getInstance().put("sp_key_4_login_success_avatar", "");//删除
        PreferenceCache.getInstance().put("sp_key_4_login_success_session", "");//删除
        PreferenceCache.getInstance().put("sp_key_4_login_success_userid", "");//删除
        PreferenceCache.getInstance().put("sp_key_4_regist_country", "");//删除
        PreferenceCache.getInstance().put("sp_key_4_regist_phone", "");//删除
        PreferenceCache.getInstance().put("sp_key_4_photon_token", "");//删除
        PreferenceCache.getInstance().put("sp_key_4_vip_account_token", "");//删除

        // For example, reset(-1) clears state without posting an event.
        if (!isInterceptLogoutEvent && val >= 0)
            EventBusUtil.postEvent(new CountEvent2(val));
        if (ServiceManager.messageService != null) {
            ServiceManager.messageService.clearMessageCache();
        }
        if (ServiceManager.appConfigService != null) {
            ServiceManager.appConfigService.resetAbTestConfig();
        }
        // Outside switch mode the host is updated before resetField, so it receives the old user
        // id. In switch mode it is updated after init, with the id just loaded.
        if (!switchMode && ServiceManager.networkService != null) {
            ServiceManager.networkService.updateNetworkHost(getUserId());
        }
        resetField();
        CounterSingleton.INSTANCE.reset();
        // This must be false before the switch-mode init below; otherwise init would return at its
        // first check and load nothing.
        mIsInited = false;
        try {
            // IM reset failures are caught, so push unregistering and message flushing still run.
            if (ServiceManager.iMService != null) {
                ServiceManager.iMService.resetSession();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (ServiceManager.pushSDKService != null) {
            ServiceManager.pushSDKService.unregisterPush();
        }

        if (ServiceManager.messageService != null) {
            ServiceManager.messageService.flushMessageCache();
        }
        if (switchMode) {
            // init re-reads the JSON stored under loginAccountSpKey and refills the fields that
            // resetField emptied.
            init();
            if (ServiceManager.networkService != null) {
                ServiceManager.networkService.updateNetworkHost(getUserId());
            }
        }
        System.runFinalization();
    }

    /**
     * Strings become "" rather than null, so getters and string concatenation see empty values.
     * selfDecorators and chatActivityToUserId become null.
     */
    private void resetField() {
        mGender = "";
        avatar = "";
        mWelcomeStatus = 0;
        mAge = 0;
        mAccessToken = "";
        userId = "";
        currentNickName = "";
        shortPhone = "";
        fullPhone = "";
        country = "";
        mRegtime = "";
        selfOfficial = false;
        selfDecorators = null;
        chatActivityToUserId = null;
    }

    /**
     * Static helper that edits a single profile key. The profile is written back as a JSON string
     * at the top level and as a nested object under "data", and nothing is done when the stored
     * JSON or its profile is missing.
     */
    private static void updateAccountProfileField(String loginAccountSpKey, String key, String value) {
        // Any parse failure is printed and leaves the stored JSON unchanged.
        try {
            String loginSuccessJson = (String) PreferenceCache.getInstance().get(loginAccountSpKey, "");
            if (TextUtils.isEmpty(loginSuccessJson)) {
                return;
            }
            JSONObject jsonObject = new JSONObject(loginSuccessJson);
            String profileString = jsonObject.optString("profile");
            // For example, with {"profile":"{\"name\":\"a\"}"}, key "name" and value "b", the
            // stored profile string becomes {"name":"b"}. A key that is absent is added.
            if (!TextUtils.isEmpty(profileString)) {
                JSONObject profileObject = new JSONObject(profileString);
                profileObject.put(key, value);
                jsonObject.put("profile", profileObject.toString());
            } else {
                JSONObject dataObject = jsonObject.optJSONObject("data");
                if (dataObject == null) {
                    return;
                }
                // optString also returns the text of a nested object, so data.profile can be
                // edited whether it is stored as a string or as an object.
                String data_profileString = dataObject.optString("profile");
                if (TextUtils.isEmpty(data_profileString)) {
                    return;
                }
                JSONObject data_profileObject = new JSONObject(data_profileString);
                data_profileObject.put(key, value);
                dataObject.put("profile", data_profileObject);
                jsonObject.put("data", dataObject);
            }
            PreferenceCache.getInstance().put(loginAccountSpKey, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
