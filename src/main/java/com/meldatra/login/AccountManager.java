package com.meldatra.login;

import android.text.TextUtils;

import com.talvetra.vchat.app.common.api.response.LoginProfile;
import com.talvetra.vchat.framework.util.PreferenceCache;
import com.meldatra.login.bean.LoginResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in account: one current {@link AccountInternal} stored under
 * "sp_key_4_login_success_response_json" (the key the app start reads to tell whether someone is
 * logged in), plus the accounts backed up by a switch-account login, each stored under its own key.
 */
public final class AccountManager {
    public static final String KEY_CURRENT_ACCOUNT = "sp_key_4_login_success_response_json";
    /** JSON array of the user ids whose accounts are backed up. */
    static final String KEY_BACKUP_IDS = "sp_key_4_backup_account_ids";
    static final String KEY_BACKUP_PREFIX = "sp_key_4_backup_account_";

    /**
     * volatile is needed for the double-checked locking below, so no thread sees a partly built
     * instance.
     */
    private static volatile AccountManager instance;

    /**
     * This object is never replaced; login and switching reload it in place, so any reference to
     * it follows the new account.
     */
    private AccountInternal current = new AccountInternal(true, KEY_CURRENT_ACCOUNT, null);

    private AccountManager() {
    }

    public static AccountManager getInstance() {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager();
                }
            }
        }
        return instance;
    }

    /** The current account, parsed from its stored JSON on first use. */
    public AccountInternal getCurrent() {
        current.init();
        return current;
    }

    public void login(LoginResponse response) {
        current.login(response);
        // Clearing the flag makes init parse the response just stored instead of keeping the
        // earlier parse.
        current.mIsInited = false;
        current.init();
    }

    public void reset(int val) {
        current.reset(val);
    }

    public boolean isLogin() {
        return getCurrent().isLogin();
    }

    public String getUserId() {
        return getCurrent().getUserId();
    }

    public String getAvatar() {
        return getCurrent().avatar;
    }

    public void setAvatar(String avatar) {
        getCurrent().setAvatar(avatar);
    }

    public String getPhoneInfo() {
        return getCurrent().getPhoneInfo();
    }

    public String getCountry() {
        return getCurrent().country;
    }

    public String getNickName() {
        return getCurrent().currentNickName;
    }

    public void setNickName(String name) {
        getCurrent().setCurrentNickName(name);
    }

    public int getAge() {
        return getCurrent().mAge;
    }

    public String getGender() {
        return getCurrent().mGender;
    }

    public void setGender(String gender) {
        getCurrent().mGender = gender;
    }

    public String getRegtime() {
        return getCurrent().mRegtime;
    }

    public String getSession() {
        return getCurrent().getSession();
    }

    public String getPhotonAccessToken() {
        return getCurrent().getPhotonAccessToken();
    }

    public void setPhotonAccessToken(String token) {
        getCurrent().setPhotonAccessToken(token);
    }

    public String getVipAccount() {
        return getCurrent().vipAccount;
    }

    public void saveVipAccount(String account) {
        getCurrent().saveVipAccount(account);
    }

    public void updatePhone(LoginProfile.PhoneLoginInfo phoneLoginInfo, String logFrom) {
        getCurrent().updatePhone(phoneLoginInfo, logFrom);
    }

    public void setSelfOfficial(boolean selfOfficial) {
        getCurrent().selfOfficial = selfOfficial;
    }

    public int getWelcomeStatus() {
        return getCurrent().mWelcomeStatus;
    }

    public void setWelcomeStatus(int status) {
        getCurrent().mWelcomeStatus = status;
    }

    public boolean isInterceptLogoutEvent() {
        return AccountInternal.isInterceptLogoutEvent;
    }

    public void setInterceptLogoutEvent(boolean intercept) {
        AccountInternal.isInterceptLogoutEvent = intercept;
    }

    public List<String> getSelfDecorators() {
        List<String> decorators = getCurrent().selfDecorators;
        // A null list comes back as a fresh empty list that is not stored, so adding to it changes
        // nothing.
        return decorators == null ? new ArrayList<>() : decorators;
    }

    public void setSelfDecorators(List<String> decorators) {
        getCurrent().selfDecorators = decorators;
    }

    public String getChatActivityToUserId() {
        return getCurrent().chatActivityToUserId;
    }

    public void setChatActivityToUserId(String userId) {
        getCurrent().chatActivityToUserId = userId;
    }

    /** Remembers the full phone number (with country code) the user logged in with. */
    public static void setFullPhone(String fullPhone) {
        getInstance().getCurrent().updateFullPhone(fullPhone);
    }

    public static String getAvatarUrl() {
        return getInstance().getAvatar();
    }

    /**
     * Keeps the current account under the old user's id before a switch-account login replaces it
     * with {@code response}; nothing is kept when the new login is that same user.
     */
    public void backupAccount(LoginResponse response, String oldUserId) {
        if (TextUtils.isEmpty(oldUserId)) return;
        // switchAccount passes a null response; then only the empty-id check applies.
        if (response != null && response.profile != null && oldUserId.equals(response.profile.userid)) return;
        // The raw stored JSON is copied, so this must run before a new login or switch overwrites
        // KEY_CURRENT_ACCOUNT.
        String json = (String) PreferenceCache.getInstance().get(KEY_CURRENT_ACCOUNT, "");
        if (TextUtils.isEmpty(json)) return;
        PreferenceCache.getInstance().put(KEY_BACKUP_PREFIX + oldUserId, json);
        List<String> ids = getBackupIds();
        // The id list stays free of duplicates; backing up the same user again only overwrites its
        // JSON.
        if (!ids.contains(oldUserId)) {
            ids.add(oldUserId);
            saveBackupIds(ids);
        }
    }

    public void removeBackupAccount(String userId) {
        if (TextUtils.isEmpty(userId)) return;
        List<String> ids = getBackupIds();
        if (ids.remove(userId)) {
            saveBackupIds(ids);
        }
        // The entry is blanked rather than removed; everywhere an empty value reads as no backup.
        PreferenceCache.getInstance().put(KEY_BACKUP_PREFIX + userId, "");
    }

    /**
     * Makes the backed-up account of {@code userId} the current one; the account that was current
     * is backed up in its place. Returns false when no such backup exists.
     */
    public boolean switchAccount(String userId) {
        if (TextUtils.isEmpty(userId)) return false;
        String json = (String) PreferenceCache.getInstance().get(KEY_BACKUP_PREFIX + userId, "");
        if (TextUtils.isEmpty(json)) return false;
        String oldUserId = getUserId();
        // Order matters: the target's backup is dropped and the old account backed up before the
        // current key is overwritten, or the new account would be backed up instead. Example: from
        // A to B, B's entry is cleared, A's JSON goes under the prefix plus A, and B's JSON
        // becomes current.
        removeBackupAccount(userId);
        backupAccount(null, oldUserId);
        PreferenceCache.getInstance().put(KEY_CURRENT_ACCOUNT, json);
        current.reset(-1, true);
        return true;
    }

    /**
     * The current account followed by the backed-up ones, each as the account list reads it: userId, name, avatar,
     * phone and vipAccount, taken from its stored login answer.
     */
    public String getAllAccountToJSONArray() {
        JSONArray array = new JSONArray();
        List<String> keys = new ArrayList<>();
        // The current account always comes first, then the backups in id-list order.
        keys.add(KEY_CURRENT_ACCOUNT);
        for (String id : getBackupIds()) {
            keys.add(KEY_BACKUP_PREFIX + id);
        }
        for (String key : keys) {
            String json = (String) PreferenceCache.getInstance().get(key, "");
            if (TextUtils.isEmpty(json)) continue;
            try {
                JSONObject stored = new JSONObject(json);
                JSONObject profile = stored.optJSONObject("profile");
                // Both layouts are accepted, profile at the top or under data.profile; an entry
                // with neither is skipped.
                if (profile == null && stored.optJSONObject("data") != null) {
                    profile = stored.optJSONObject("data").optJSONObject("profile");
                }
                if (profile == null) continue;
                JSONObject mobile = profile.optJSONObject("mobile");
                JSONObject account = new JSONObject();
                account.put("userId", profile.optString("userid"));
                account.put("name", profile.optString("name"));
                account.put("avatar", profile.optString("avatar"));
                account.put("phone", mobile == null ? "" : mobile.optString("phone"));
                account.put("vipAccount", profile.optString("vipAccount"));
                array.put(account);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return array.toString();
    }

    private List<String> getBackupIds() {
        // A missing or malformed list reads as empty; the result is a fresh mutable list that
        // callers edit and save back.
        List<String> ids = new ArrayList<>();
        try {
            String json = (String) PreferenceCache.getInstance().get(KEY_BACKUP_IDS, "");
            if (!TextUtils.isEmpty(json)) {
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    ids.add(array.getString(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ids;
    }

    private void saveBackupIds(List<String> ids) {
        // Example: ids a and b are stored as the string ["a","b"].
        PreferenceCache.getInstance().put(KEY_BACKUP_IDS, new JSONArray(ids).toString());
    }
}
