package com.meldatra.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.meldatra.login.bean.LoginResponse;
import com.talvetra.vchat.app.common.api.response.LoginProfile;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.framework.util.PreferenceCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A login is stored under the key the app start reads, and the account is read back from it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountManagerTest {

    @Test
    public void loginStoresAccountAndReadsItBack() {
        // The Robolectric application is handed to AppEnvironment before AccountManager or
        // PreferenceCache is first used.
        AppEnvironment.setContext(RuntimeEnvironment.getApplication());
        LoginResponse response = new LoginResponse();
        response.session = "s1";
        response.access_token = "t1";
        response.profile = new LoginProfile();
        response.profile.userid = "u42";
        response.profile.avatar = "a1";
        response.profile.mobile = new LoginProfile.PhoneLoginInfo();
        response.profile.mobile.phone = "13800000000";
        response.profile.mobile.country = "+86";

        AccountManager.getInstance().login(response);

        assertTrue(AccountManager.getInstance().isLogin());
        assertEquals("u42", AccountManager.getInstance().getUserId());
        // The bare number comes back, without the +86 country set above.
        assertEquals("13800000000", AccountManager.getInstance().getPhoneInfo());
        // Only the user id is looked for in the stored text; the key must stay the one the app
        // start reads, or a stored login is never found.
        String stored = (String) PreferenceCache.getInstance().get("sp_key_4_login_success_response_json", "");
        assertTrue(stored.contains("u42"));
    }
}
