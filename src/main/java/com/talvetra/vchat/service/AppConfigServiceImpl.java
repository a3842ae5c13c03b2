/*
 * Implements AppConfigService as a thin adapter with no state of its own. Each method forwards to
 * an app-wide singleton or helper: cloud config, feature switch, preference cache, logout handler,
 * home navigator, image cache or badge scheduler. Every method except init first asks Robust's
 * PatchProxy whether a loaded patch replaces it. When isSupported is true, the patch's result is
 * used and the original body is skipped. A birthday picked in the popup reaches the rest of the
 * app through BirthdayListener, and the platform rules page opens in WebviewX5Activity through
 * Intent extras.
 */
package com.talvetra.vchat.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;

import com.talvetra.vchat.R;
import com.talvetra.vchat.activity.home.HomeNavigator;
import com.talvetra.vchat.app.AppInitializer;
import com.talvetra.vchat.app.BadgeUpdateScheduler;
import com.talvetra.vchat.app.common.FeatureSwitch;
import com.talvetra.vchat.app.common.VchatCloundConfig;
import com.talvetra.vchat.bb.common.service.AppConfigService;
import com.talvetra.vchat.framework.util.PreferenceCache;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.im.LogoutHandler;
import com.talvetra.vchat.module_profile.view.window.BirthdayPickerWindow;
import com.talvetra.vchat.web.activity.WebviewX5Activity;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.meldatra.login.api.AccountHelper;

import kotlin.Metadata;

@Metadata
public final class AppConfigServiceImpl implements AppConfigService {
    /**
     * Robust's patch hook, null by default. While it is null, PatchProxy.proxy reports isSupported
     * false and each method runs its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    
    /**
     * Nothing needs setting up, so the Context is ignored.
     */
    @java.lang.Override()
    public void init(Context context) {
    }
    
    @java.lang.Override()
    public void resetAbTestConfig() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 62003, new Class[0], void.class).isSupported) {
            return;
        }
        VchatCloundConfig.INSTANCE.resetAbTestConfig();
    }
    
    @java.lang.Override()
    public void logout(String s) {
        if (PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false, 62004, new Class[]{String.class},
                void.class).isSupported) {
            return;
        }
        new LogoutHandler().logout(s);
    }
    
    @java.lang.Override()
    public void setCloudSwitch(boolean isFeatureEnabled) {
        // The boolean is packed into a Byte, 1 for true and 0 for false, in the proxy's Object[]
        // argument array, while the Class[] still names boolean.
        if (PatchProxy.proxy(new Object[]{new Byte(isFeatureEnabled ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect,
                false, 62010, new Class[]{boolean.class}, void.class).isSupported) {
            return;
        }
        // The switch value is stored through VchatCloundConfig.setInitialized. Nothing else is
        // changed here.
        VchatCloundConfig.INSTANCE.setInitialized(isFeatureEnabled);
    }
    
    @java.lang.Override()
    public void showBirthdayPopup(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 62013,
                new Class[]{Activity.class}, void.class).isSupported) {
            return;
        }
        // A null activity makes the call do nothing, because the popup is built from the activity
        // and anchored to its window.
        if (activity == null) {
            return;
        }
        BirthdayPickerWindow popupWindow = BirthdayPickerWindow.BirthdayPickerFactory.create(activity);
        // The popup gives the chosen date to BirthdayListener, which posts it as an event, so this
        // method returns nothing to its caller.
        popupWindow.setOnBirthdaySelectListener(new BirthdayListener());
        Window window = activity.getWindow();
        // The popup is anchored at the bottom of the decor view with zero x and y offsets. If the
        // activity has no window, null is passed as the anchor.
        popupWindow.showAtLocation(window == null ? null : window.getDecorView(), Gravity.BOTTOM, 0, 0);
    }
    
    @java.lang.Override()
    public boolean isFeatureEnabled() {
        // For boolean methods, a supporting patch supplies its answer as a boxed Boolean in
        // result.result, which the cast unboxes.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 62016, new Class[0],
                boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return FeatureSwitch.INSTANCE.isFeatureEnabled();
    }
    
    @java.lang.Override()
    public void useTestServer() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 62017, new Class[0], void.class).isSupported) {
            return;
        }
        // Only the preference is written and a toast shown. No network client is rebuilt in this
        // method.
        PreferenceCache.getInstance().put("sp_test_api_server", "http://api-test.example");
        ToastUtil.show("\u91cd\u542f\u540e\u751f\u6548");
    }
    
    @java.lang.Override()
    public void resetTestServer() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 62018, new Class[0], void.class).isSupported) {
            return;
        }
        // The stored test server is overwritten with an empty string rather than the key being
        // removed, and the same toast is shown as in useTestServer.
        PreferenceCache.getInstance().put("sp_test_api_server", "");
        ToastUtil.show("\u91cd\u542f\u540e\u751f\u6548");
    }
    
    @java.lang.Override()
    public void clearCloudCache() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 62021, new Class[0], void.class).isSupported) {
            return;
        }
        // Only the voice configs of VchatCloundConfig are cleared. The A/B test config has its own
        // reset in resetAbTestConfig.
        VchatCloundConfig.INSTANCE.clearVoiceConfigs();
    }
    
    @java.lang.Override()
    public boolean isCloudEnabled() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 62022, new Class[0],
                boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return VchatCloundConfig.INSTANCE.isEnabledByDefault();
    }
    
    @java.lang.Override()
    public void openPlatformRules(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 62023,
                new Class[]{Activity.class}, void.class).isSupported) {
            return;
        }
        if (activity == null) {
            return;
        }
        // An activity that is finishing or already destroyed is not used to start another one. In
        // that case the call does nothing.
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            Bundle bundle = new Bundle();
            // Three extras go to WebviewX5Activity: a title, a flag set to true and the page URL.
            bundle.putString("bundle_key_4_web_title", "\u5e73\u53f0\u884c\u4e3a\u89c4\u8303");
            bundle.putBoolean("bundle_key_4_web_title_need", true);
            bundle.putString("bundle_key_4_web_url", "https://www.rules.example/static/h5/platform-rule.htm");
            Intent intent = new Intent(activity, WebviewX5Activity.class);
            intent.putExtras(bundle);
            activity.startActivity(intent);
            // Android applies overridePendingTransition only when it is called right after
            // startActivity, so it must stay directly after that call.
            activity.overridePendingTransition(R.anim.bbc_push_left_in, R.anim.bbc_push_left_out);
        }
    }
    
    @java.lang.Override()
    public void openHomeIfLoggedIn() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 62024, new Class[0], void.class).isSupported) {
            return;
        }
        // Until the profile-fill page has run this does nothing, so home is not opened before it.
        if (AccountHelper.isPersonalFillInitialized()) {
            HomeNavigator.INSTANCE.open();
        }
    }
    
    @java.lang.Override()
    public void clearImageCache() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 62025, new Class[0], void.class).isSupported) {
            return;
        }
        // The app's image caches are cleared.
        AppInitializer.clearImageCache();
    }
    
    @java.lang.Override()
    public void startBadgeUpdate() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 62027, new Class[0], void.class).isSupported) {
            return;
        }
        BadgeUpdateScheduler.INSTANCE.startBadgeUpdate();
    }
    
    public AppConfigServiceImpl() {
        super();
    }
}
