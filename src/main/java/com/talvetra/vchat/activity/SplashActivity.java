/*
 * Runs the launch screen: on create it either shows a first-run agreement panel or runs startup
 * work and asks a SplashPresenter to decide where to go next. When AppInitializer.isLoggedIn() is
 * false, the screen stops at the agreement panel; agreeing initializes the app and loads the app
 * config, whose callback opens the login page, while rejecting opens guest mode. Otherwise
 * onCreate reads push and deep-link extras into homeExtras and fromPush, logs the launch source
 * and starts the presenter. The presenter reaches back through onDataChanged, which routes to
 * login, logout or HomeActivity. Every method first asks PatchProxy whether the call is handled
 * elsewhere and returns at once if so.
 */
package com.talvetra.vchat.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galravan.photon.push.PhotonPushManager;
import com.talvetra.miolibrary.collection.MioAnalytics;
import com.talvetra.vchat.R;
import com.talvetra.vchat.activity.home.HomeTabBubbleManager;
import com.talvetra.vchat.app.AppInitializer;
import com.talvetra.vchat.app.common.VchatCloundConfig;
import com.talvetra.vchat.bb.common.appconfigv2.AppConfigCache;
import com.talvetra.vchat.bb.common.appconfigv2.AppConfigCallback;
import com.talvetra.vchat.bb.common.appconfigv2.AppConfigCallbackWrapper;
import com.talvetra.vchat.bb.common.config.AppModeConfig;
import com.talvetra.vchat.bb.common.dimen.ContextKt;
import com.talvetra.vchat.bb.common.entity.SecretPasswordEntity;
import com.talvetra.vchat.bb.common.push.PushEntity;
import com.talvetra.vchat.bb.common.service.ServiceManager;
import com.talvetra.vchat.bb.common.widget.LinkTouchMovementMethod;
import com.talvetra.vchat.config.MvpContract;
import com.talvetra.vchat.config.SplashPresenter;
import com.talvetra.vchat.foreground.AppForegroundState;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.framework.util.AppBootstrap;
import com.talvetra.vchat.framework.util.ImmersiveHelper;
import com.talvetra.vchat.framework.util.PreferenceCache;
import com.talvetra.vchat.framework.util.StatusBarUtil;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.room.api.RoomServiceRouter;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.talvetra.vchat.satistics.log.AppLaunchLog;
import com.talvetra.vchat.tasks.NetworkInitTask2;
import com.talvetra.vchat.util.BundleLogHelper;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.talvetra.vchat.util.IntervalTimeUtil;
import com.talvetra.vchat.util.LogoutHandler;
import com.talvetra.vchat.web.activity.DeepLinkActivity;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.meldatra.login.api.AccountHelper;
import com.meldatra.login.api.AppConfigLoader;

public class SplashActivity extends AppCompatActivity implements MvpContract.ContractView {

    /**
     * Static hook that every PatchProxy.proxy call in this class reads; each method passes it
     * along with its own numeric id.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Home-screen extras built by handleIntentExtras and passed on by goHome; it stays null when
     * the launch intent carried no extras.
     */
    private Bundle homeExtras;

    /**
     * Set by handleIntentExtras and read later by handleDeepLink and goHome, so it must be filled
     * in before either of them runs.
     */
    private boolean fromPush;

    /**
     * Looked up only on the agreement path in onCreate; showAgreementDialog inflates it.
     */
    private ViewStub agreementStub;
    private SplashPresenter presenter;

    private View agreementView;

    /**
     * Wrapper most recently handed to AppConfigLoader; it is replaced on each accept and its
     * callback is cleared in onDestroy, so a late config result cannot reach this activity.
     */
    private AppConfigCallbackWrapper callbackWrapper = null;

    /**
     * Target of the config load started after the user agrees; it forwards the loader's flag to
     * openLogin.
     */
    private AppConfigCallback configCallback = new AppConfigCallback() {
        @Override
        public void onCallback(boolean useNewLogin) {
            SplashActivity.this.openLogin(useNewLogin);
        }
    };
    /**
     * Both spans are built in the constructor because their click handlers capture
     * SplashActivity.this.
     */
    private ClickableSpan agreementSpan;
    private ClickableSpan privacySpan;

    /**
     * Builds an explicit intent to the login page class named by string, starts it with no
     * transition animation and finishes the splash, so back does not return here.
     */
    private void openLogin(boolean useNewLogin) {
        if (PatchProxy.proxy(new Object[]{Byte.valueOf(useNewLogin ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 13775, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        Intent intent = new Intent();
        if (useNewLogin) {
            intent.setComponent(new ComponentName(this, "com.meldatra.login.page.LoginNewActivity"));
        } else {
            intent.setComponent(new ComponentName(this, "com.meldatra.login.page.LoginNewActivity"));
        }
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * Creates the two link spans used by showAgreementDialog; each opens the same web-page action
     * and differs only in the boolean flags it puts in the extras.
     */
    public SplashActivity() {
        this.privacySpan = new ClickableSpan() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View view) {
                if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 13776, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                // The privacy page gets is_user_privacy and also turns off clipboard-share
                // handling, which the agreement span does not set.
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_user_privacy", true);
                bundle.putBoolean("handle_share_clipboard", false);
                Intent intent = new Intent();
                intent.setAction("com.talvetra.action.hegui.web_activity");
                intent.addCategory("android.intent.category.DEFAULT");
                intent.putExtras(bundle);
                // The view's own context is resolved to an Activity where possible; if none is
                // found, the splash activity starts the page instead.
                Activity findActivity = ContextKt.findActivity(view.getContext());
                if (findActivity != null) {
                    findActivity.startActivity(intent);
                } else {
                    SplashActivity.this.startActivity(intent);
                }
            }

            // Overriding without calling super drops the default link styling (link color and
            // underline); the color comes from the ForegroundColorSpan set over the same range.
            @Override
            public void updateDrawState(TextPaint textPaint) {
                if (PatchProxy.proxy(new Object[]{textPaint}, this, changeQuickRedirect, false, 13777, new Class[]{TextPaint.class}, Void.TYPE).isSupported) {
                    return;
                }
                textPaint.setUnderlineText(false);
                textPaint.clearShadowLayer();
            }
        };
        // Same as the privacy span, but marks the page with is_user_agreement only.
        this.agreementSpan = new ClickableSpan() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View view) {
                if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 13778, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_user_agreement", true);
                Intent intent = new Intent();
                intent.setAction("com.talvetra.action.hegui.web_activity");
                intent.addCategory("android.intent.category.DEFAULT");
                intent.putExtras(bundle);
                Activity findActivity = ContextKt.findActivity(view.getContext());
                if (findActivity != null) {
                    findActivity.startActivity(intent);
                } else {
                    SplashActivity.this.startActivity(intent);
                }
            }

            @Override
            public void updateDrawState(TextPaint textPaint) {
                if (PatchProxy.proxy(new Object[]{textPaint}, this, changeQuickRedirect, false, 13779, new Class[]{TextPaint.class}, Void.TYPE).isSupported) {
                    return;
                }
                textPaint.setUnderlineText(false);
                textPaint.clearShadowLayer();
            }
        };
    }

    /**
     * checkSystemSupported calls super.onCreate itself before finishing on old systems, so
     * returning here keeps super.onCreate to a single call.
     */
    @Override
    public void onCreate(Bundle bundle) {
        if (PatchProxy.proxy(new Object[]{bundle}, this, changeQuickRedirect, false, 13750, new Class[]{Bundle.class}, Void.TYPE).isSupported || checkSystemSupported(bundle)) {
            return;
        }
        // The mode is set to 1 before any startup work runs; needsRestart later restarts the
        // splash if the mode reads -1.
        AppModeConfig.INSTANCE.setMode(1);
        super.onCreate(bundle);
        StatusBarUtil.INSTANCE.setLightMode(this, true);
        StatusBarUtil.INSTANCE.setStatusBarColor(this, 0);
        setContentView(R.layout.activity_splash);
        // While AppInitializer.isLoggedIn() is false, nothing below runs: no startup tasks, no
        // intent handling and no presenter, until the user acts on the agreement panel.
        if (!AppInitializer.isLoggedIn()) {
            this.agreementStub = (ViewStub) findViewById(R.id.splash_agreement_privacy_pop_view_stub);
            showAgreementDialog();
            return;
        }
        // A logged-in user only reports marks while the config is still unloaded. A logged-out one
        // loads the app config with no callback, so this path never opens the login screen from
        // the config result.
        if (AccountHelper.isLogin()) {
            if (!AppConfigCache.INSTANCE.isConfigLoaded()) {
                AppConfigCache.INSTANCE.reportMarks("1001,1002,1003,1004,1005,1007,1008,1010,1012,1013,1014,1015,1016,1017,1018,1019,1020");
            }
        } else {
            AppConfigLoader.loadAppConfig(null);
        }
        VLog.info("vchatApiInfo", "splash init");
        initStartupTasks();
        // Order matters: handleIntentExtras sets fromPush, which handleDeepLink then reads to
        // choose between push and normal launch logging.
        handleIntentExtras();
        handleDeepLink();
        initEventTrack();
        refreshAbTest();
        AppBootstrap.start();
        // Room data is cleared only when the init-helper service is registered and says it is
        // initialized; a null service just skips the call.
        if (ServiceManager.mAppInitHelperService != null && ServiceManager.mAppInitHelperService.isInitialized()) {
            RoomServiceRouter.clearRoomData();
        }
        IntervalTimeUtil.getInstance().refreshBaseTime();
        // When a restart is started, the duplicate check and the initialized flag are skipped,
        // because this instance is already finishing.
        if (needsRestart()) {
            return;
        }
        finishIfLauncherDuplicate();
        VchatCloundConfig.INSTANCE.setInitialized(true);
    }

    /**
     * Inflates the agreement panel once, fills its text with two tappable titles and wires the
     * agree and reject buttons.
     */
    private void showAgreementDialog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13751, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // A ViewStub can be inflated only once, so the stored view guards against a second
        // inflate.
        if (this.agreementView == null) {
            this.agreementView = this.agreementStub.inflate();
            TextView textView = (TextView) this.agreementView.findViewById(R.id.splash_first_agreement_privacy_content_text);
            // A movement method is needed for taps on the text to reach the ClickableSpans.
            textView.setMovementMethod(LinkTouchMovementMethod.Companion.getInstance());
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            spannableStringBuilder.append((CharSequence) "在你使用赫兹前，请你认真阅读并了解");
            // Each span range starts at the length before the title is appended and ends at the
            // length after it; with a 17-char prefix and an 8-char title, the privacy span covers
            // 17 to 25, and after the one-char joiner the agreement span covers 26 to 34.
            int length = spannableStringBuilder.length();
            spannableStringBuilder.append((CharSequence) "《赫兹隐私协议》");
            // Flag 17 is Spanned.SPAN_INCLUSIVE_EXCLUSIVE, so text typed at the end of a title
            // would not be inside the link.
            spannableStringBuilder.setSpan(this.privacySpan, length, spannableStringBuilder.length(), 17);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#0BC8F7")), length, spannableStringBuilder.length(), 17);
            spannableStringBuilder.append((CharSequence) "及");
            int length2 = spannableStringBuilder.length();
            spannableStringBuilder.append((CharSequence) "《赫兹用户协议》");
            spannableStringBuilder.setSpan(this.agreementSpan, length2, spannableStringBuilder.length(), 17);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#0BC8F7")), length2, spannableStringBuilder.length(), 17);
            spannableStringBuilder.append((CharSequence) "点击同意即表示你已阅读并同意全部条款");
            textView.setText(spannableStringBuilder);
            // Agree leads to onAgreeClicked and reject to enterGuestMode.
            this.agreementView.findViewById(R.id.splash_first_agreement_privacy_agree_btn).setOnClickListener(view -> SplashActivity.this.onAgreeClicked(view));
            this.agreementView.findViewById(R.id.splash_first_agreement_privacy_reject_btn).setOnClickListener(view -> SplashActivity.this.enterGuestMode(view));
        }
    }

    /**
     * Fast repeat taps are dropped by DoubleClickInterceptor, so the initialization below is not
     * started twice from one burst of clicks.
     */
    private void onAgreeClicked(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 13774, new Class[]{View.class}, Void.TYPE).isSupported || !DoubleClickInterceptor.isNoDoubleClick(view)) {
            return;
        }
        this.agreementView.setVisibility(View.GONE);
        // Posting runs onAgreementAccepted on a later pass of the main-thread queue, after this
        // click handler has returned and the panel has been set to GONE.
        this.agreementView.post(() -> SplashActivity.this.onAgreementAccepted());
    }

    /**
     * Hides the panel, opens the guest-mode screen through an implicit intent with the default
     * category, and finishes the splash.
     */
    private void enterGuestMode(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 13773, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        this.agreementView.setVisibility(View.GONE);
        Intent intent = new Intent();
        intent.setAction("com.talvetra.action.guest_mode.main");
        intent.addCategory("android.intent.category.DEFAULT");
        startActivity(intent);
        finish();
    }

    /**
     * Runs app initialization only after consent; a logged-out user then loads the app config with
     * configCallback, so its result opens the login page.
     */
    private void onAgreementAccepted() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13752, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        VchatCloundConfig.INSTANCE.markUserAgreeClicked();
        AppInitializer.initApp();
        AppInitializer.initUnLoginConfig();
        if (AccountHelper.isLogin()) {
            if (!AppConfigCache.INSTANCE.isConfigLoaded()) {
                AppConfigCache.INSTANCE.reportMarks("1001,1002,1003,1004,1005,1007,1008,1010,1012,1013,1014,1015,1016,1017,1018,1019,1020");
            }
        } else {
            // The callback on any earlier wrapper is cleared before a new one is made, so only the
            // newest load can call openLogin.
            AppConfigCallbackWrapper previousWrapper = this.callbackWrapper;
            if (previousWrapper != null) {
                previousWrapper.setCallback(null);
            }
            this.callbackWrapper = new AppConfigCallbackWrapper(this.configCallback);
            AppConfigLoader.loadAppConfig(this.callbackWrapper);
        }
    }

    /**
     * On a new intent the activity re-reads extras and deep links, but only on supported systems
     * and when AppInitializer.isLoggedIn() is true.
     */
    @Override
    public void onNewIntent(Intent intent) {
        if (PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 13753, new Class[]{Intent.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onNewIntent(intent);
        if (isOldAndroid()) {
            return;
        }
        // setIntent is needed because handleIntentExtras and handleDeepLink read getIntent(),
        // which would otherwise still return the first launch intent.
        setIntent(intent);
        reinitIfReady();
    }

    /**
     * Restarts AppBootstrap each time the activity comes back from stopped, in addition to the
     * start in onCreate.
     */
    @Override
    public void onRestart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13754, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onRestart();
        if (isOldAndroid()) {
            return;
        }
        AppBootstrap.start();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (PatchProxy.proxy(new Object[]{Byte.valueOf(hasFocus ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 13755, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        super.onWindowFocusChanged(hasFocus);
        if (isOldAndroid()) {
            return;
        }
        // Cutout values are updated only when focus is gained, not when it is lost.
        if (hasFocus) {
            ImmersiveHelper.INSTANCE.updateCutout(this);
            VchatCloundConfig.INSTANCE.updateDisplayCutout(this);
        }
    }

    /**
     * Detaches configCallback from the pending wrapper so a config result arriving after
     * destruction does not start the login page.
     */
    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13756, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onDestroy();
        AppConfigCallbackWrapper callbackWrapper = this.callbackWrapper;
        if (callbackWrapper != null) {
            callbackWrapper.setCallback(null);
        }
    }

    /**
     * Network setup runs only while MioAnalytics reports it is not yet initialized, and it uses
     * the app-wide context rather than the activity.
     */
    private void initStartupTasks() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13757, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (!MioAnalytics.INSTANCE.isInitialized()) {
            NetworkInitTask2.initNetwork(AppEnvironment.context);
        }
    }

    /**
     * Asks the presenter to report masks, choosing the set by account state, and logs which branch
     * ran.
     */
    private void initEventTrack() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13758, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        SplashPresenter splashPresenter = getPresenter();
        if (splashPresenter == null) {
            return;
        }
        // A logged-in user reports every mask. A logged-out one reports only the initial set.
        if (AccountHelper.isLogin()) {
            splashPresenter.reportAllMask();
            VLog.info("abtesttag", ">>>initEvent 登录状态开始请求 --->>>");
            return;
        }
        splashPresenter.reportInitialMask();
        VLog.info("abtesttag", ">>>initEvent 不是登录状态不请求,去登录后在请求abtest --->>>");
    }

    /**
     * Returns true after starting a fresh SplashActivity and finishing this one when AppModeConfig
     * reads -1; the caller must stop its own setup on true.
     */
    private boolean needsRestart() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13759, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        if (AppModeConfig.INSTANCE.getMode() == -1) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(this, SplashActivity.class));
            startActivity(intent);
            finish();
            return true;
        }
        return false;
    }

    /**
     * Repeats the intent-driven part of onCreate for a new intent; event tracking, the presenter
     * and AppBootstrap are not run again here.
     */
    private void reinitIfReady() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13760, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (isOldAndroid() || !AppInitializer.isLoggedIn()) {
            return;
        }
        initStartupTasks();
        handleIntentExtras();
        handleDeepLink();
    }

    /**
     * Turns launch extras into homeExtras for the home screen, records whether the launch came
     * from a push, and logs push clicks; any exception is printed and swallowed, leaving the
     * fields as already set.
     */
    private void handleIntentExtras() {
        Bundle extras;
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13761, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            Intent intent = getIntent();
            Bundle bundle = null;
            if (intent != null) {
                extras = intent.getExtras();
            } else {
                extras = null;
            }
            // A new bundle is made only when extras exist, so homeExtras stays null for a plain
            // launch.
            if (extras != null) {
                BundleLogHelper.INSTANCE.logBundle(extras);
                bundle = new Bundle();
                // A tof_1 extra marks a push launch and, when non-null, is mapped to a home page
                // index.
                if (extras.containsKey("tof_1")) {
                    String string = extras.getString("tof_1");
                    if (string != null) {
                        bundle.putString("bundle_key_4_page_index", PushEntity.PushEntityFactory.mapType(string));
                    }
                    bundle.putBoolean("bundle_key_4_from_push", true);
                    this.fromPush = true;
                    VLog.error("pushk", "tof-1=" + extras.getString("tof_1"));
                }
                // An explicit from-push extra is read after tof_1 and wins: with tof_1 present and
                // bundle_key_4_from_push false, fromPush ends up false.
                if (extras.containsKey("bundle_key_4_from_push")) {
                    boolean fromPushExtra = extras.getBoolean("bundle_key_4_from_push");
                    this.fromPush = fromPushExtra;
                    bundle.putBoolean("bundle_key_4_from_push", fromPushExtra);
                }
                if (extras.containsKey("goto")) {
                    bundle.putString("bundle_key_4_goto", extras.getString("goto"));
                }
            }
            // The secret password is loaded on every pass, whether or not the intent had extras.
            this.homeExtras = bundle;
            loadSecretPassword();
            // The push-click log receives the full intent, and only when extras existed.
            if (extras != null) {
                VLog.error("pushclick", extras.getString("i.pushType") + " -- " + extras.getString("S._ext"));
                PhotonPushManager.getInstance().logPushClick(intent);
                VLog.error("pushclick", "调用了logPushClick");
                AppLaunchLog.INSTANCE.logPushLaunch();
            }
            // The home tab bubble manager starts only for a logged-in account.
            if (AccountHelper.isLogin()) {
                HomeTabBubbleManager.INSTANCE.start();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Logs exactly one launch source: a non-empty deep-link extra first, then a push launch from
     * fromPush, else a normal cold start.
     */
    private void handleDeepLink() {
        Bundle bundle;
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13762, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Intent intent = getIntent();
        if (intent != null) {
            bundle = intent.getExtras();
        } else {
            bundle = null;
        }
        // A missing intent, missing extras or missing key all give the empty string, which takes
        // the non-deep-link branches.
        String string = bundle != null ? bundle.getString("bundle_deep_link_key", "") : "";
        if (!TextUtils.isEmpty(string)) {
            VLog.error("LAUNCHSRC", string);
            AppLaunchLog.INSTANCE.logDeepLaunch(string);
            DeepLinkActivity.Companion.setDeepLinkFlag(false);
        } else if (this.fromPush) {
            VLog.error("LAUNCHSRC", "来自push");
            AppLaunchLog.INSTANCE.logPushLaunch();
        } else {
            VLog.error("LAUNCHSRC", "正常冷启");
            AppLaunchLog.INSTANCE.logNormalLaunch();
        }
    }

    /**
     * Returns true and finishes the activity with a toast on systems below API 21; otherwise
     * returns false and leaves onCreate to continue.
     */
    private boolean checkSystemSupported(Bundle bundle) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bundle}, this, changeQuickRedirect, false, 13763, new Class[]{Bundle.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        if (Build.VERSION.SDK_INT < 21) {
            // Activity requires super.onCreate to be called even when it finishes at once, so it
            // is called here before finish().
            super.onCreate(bundle);
            ToastUtil.INSTANCE.show("当前系统不支持，请升级系统");
            finish();
            return true;
        }
        return false;
    }

    /**
     * Same threshold as checkSystemSupported; on such systems onCreate has already finished the
     * activity, so later callbacks skip their work.
     */
    private boolean isOldAndroid() {
        return Build.VERSION.SDK_INT < 21;
    }

    // A launcher start on top of an existing task only brings the app back instead of showing a second splash.
    private void finishIfLauncherDuplicate() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13764, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // When the splash is the task root, this is a genuine first launch and it stays.
        if (isTaskRoot()) {
            return;
        }
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        // Only a MAIN action with the LAUNCHER category counts; for example, a launcher tap while
        // HomeActivity is already in the task marks the app as in the foreground and finishes,
        // revealing that activity.
        if (intent.hasCategory("android.intent.category.LAUNCHER") && "android.intent.action.MAIN".equals(action)) {
            AppForegroundState.setForeground(true);
            finish();
        }
    }

    /**
     * Starts the lazily created presenter, whose result later arrives through the ContractView
     * callbacks.
     */
    private void refreshAbTest() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13765, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (getPresenter() != null) {
            getPresenter().start();
        }
    }

    /**
     * Restores the room secret-password config from the preference cache, falling back to a
     * default entity.
     */
    private void loadSecretPassword() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13766, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        SecretPasswordEntity secretPasswordEntity = null;
        try {
            secretPasswordEntity = PreferenceCache.getInstance().getJson("sp_key_4_secret_password_config", SecretPasswordEntity.class);
        } catch (Exception unused) {
            PreferenceCache.getInstance().put("sp_key_4_secret_password_config", "");
        }
        // A stored entity is used only when its key map is non-empty.
        if (secretPasswordEntity != null && secretPasswordEntity.mapKeys != null && !secretPasswordEntity.mapKeys.isEmpty()) {
            RoomStateManager.getInstance().setSecretPassword(secretPasswordEntity);
        } else if (RoomStateManager.getInstance().secretPassword == null) {
            RoomStateManager.getInstance().setSecretPassword(SecretPasswordEntity.defaultKeyEntity());
        }
    }

    /**
     * Creates the presenter on first use and attaches this activity as its view, so later calls
     * share one instance.
     */
    private SplashPresenter getPresenter() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13767, new Class[0], SplashPresenter.class);
        if (proxyResult.isSupported) {
            return (SplashPresenter) proxyResult.result;
        }
        if (this.presenter == null) {
            this.presenter = new SplashPresenter();
            this.presenter.attachView(this);
        }
        return this.presenter;
    }

    /**
     * This routes on account state: logged out it goes to login, logged in but with
     * an empty avatar URL it logs out, and otherwise it opens home.
     */
    @Override
    public void onDataChanged() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13768, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (!AccountHelper.isLogin()) {
            finishWithoutLogin();
            return;
        }
        if (TextUtils.isEmpty(AccountHelper.getAccountService().getAvatarUrl())) {
            logoutAndFinish();
        } else {
            goHome();
        }
    }

    /**
     * Opens HomeActivity with the intent extras collected earlier, always adding a from-splash
     * flag and the current fromPush value, then finishes with no transition.
     */
    private void goHome() {
        Bundle bundle;
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13769, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (this.homeExtras != null) {
            bundle = this.homeExtras;
        } else {
            bundle = new Bundle();
        }
        Intent intent = new Intent();
        // The from-push value set here overwrites any copy already placed in homeExtras, so the
        // field's final value is what the home screen sees.
        bundle.putBoolean("bundle_key_4_from_splash", true);
        bundle.putBoolean("bundle_key_4_from_push", this.fromPush);
        intent.putExtras(bundle);
        intent.setClass(this, HomeActivity.class);
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * The logoff cancel request is sent before the local logout handler and the reset of the stored
     * red-dot time. After that the login screen opens.
     */
    private void logoutAndFinish() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13770, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        AccountHelper.getAccountService().cancelLogoff();
        new LogoutHandler().logout("selfLogout");
        PreferenceCache.getInstance().put("setting_red_click_time", 0L);
        AccountHelper.navigateToLogin(true);
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * Opens the login page through AccountHelper with no transition and finishes the splash.
     */
    private void finishWithoutLogin() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13771, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        AccountHelper.navigateToLogin(true);
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * Returns false as soon as finish() has been called, before onDestroy, so each routing method
     * above that finishes makes the view report not alive.
     */
    @Override
    public boolean isAlive() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13772, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        return !isFinishing();
    }

    /**
     * Left empty, so dialog requests through ContractView show nothing on this screen.
     */
    @Override
    public void showDialog() {
    }

    @Override
    public void dismissDialog() {
    }
}
