/*
 * Provides the lifecycle behaviour that the app's activities extend. Before super.onCreate it uses
 * reflection to adjust the window orientation, the saved-state registry and the fragment host.
 * After it, the mode from AppModeConfig decides the next step: most modes register the
 * event-handler lifecycle observers, while mode -1 starts the splash activity and finishes.
 * onStart gives subclasses the notch height. onResume and onPause attach the activity to the
 * Flutter helper service, turn screenshot listening with its watermark dialog on and off, and add
 * or remove the partner back banners set by static flags. onDestroy removes the observers.
 */
package com.talvetra.vchat.app.common.base;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentController;
import androidx.fragment.app.FragmentHostCallback;
import androidx.fragment.app.FragmentManager;
import androidx.savedstate.SavedStateRegistry;

import com.talvetra.vchat.app.common.ActivityTracker;
import com.talvetra.vchat.app.common.FeatureSwitch;
import com.talvetra.vchat.R;
import com.talvetra.vchat.bb.common.config.AppModeConfig;
import com.talvetra.vchat.bb.common.constants.AppConstants;
import com.talvetra.vchat.bb.common.dialog.ScreenshotWaterMarkDialog;
import com.talvetra.vchat.common.helper.ScreenShotListenManager;
import com.talvetra.vchat.bb.common.permission.PermissionDispatcher;
import com.talvetra.vchat.bb.common.service.FlutterServiceHelperService;
import com.talvetra.vchat.bb.common.service.ServiceManager;
import com.talvetra.vchat.chat.common.util.LifecycleInjector;
import com.talvetra.vchat.bb.common.widget.BackToPartnerBannerLayout;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.framework.util.ImmersiveHelper;
import com.talvetra.vchat.framework.util.InputMethodLeakFixer;
import com.talvetra.vchat.framework.util.ReflectUtils;
import com.talvetra.vchat.framework.util.ScreenUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Base Activity
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * When a subclass sets this to true, the exit listener installed in onCreated skips onExit, so
     * a logout event leaves the activity open.
     */
    protected boolean ignoredExitEvent = false;
    /**
     * True between onResume and onPause; when it is false, isForeground() falls back to the
     * tracked top activity.
     */
    private boolean isForeground = false;
    /**
     * Holds the runtime subclass's simple name rather than BaseActivity, so each subclass logs
     * under its own name.
     */
    protected String TAG = getClass().getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The declared orientation is cleared only on API 26 and only for translucent or floating
        // windows, and this happens before super.onCreate runs.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            fixOrientation();
        }

        // Both resets run before super.onCreate, which performs the saved-state restore, so the
        // values they clear are already in place for it.
        fixSavedStateRegistryAlreadyRestored();
        fixFragmentManagerHostAlreadyRestored();

        super.onCreate(savedInstanceState);

        int defaultAppStatus = -1;
        // Mode 1 (logged as normal) and any value other than -1 both call onCreated; only -1
        // (logged as killed) restarts from the splash activity and returns early.
        switch (AppModeConfig.INSTANCE.getMode()) {
            case 1:
                VLog.info(AppConstants.INSTANCE.getLogTag(), "APP_STATUS_NORMAL");
                onCreated();
                break;
            case -1:
                // The process was killed: restart from the splash screen
                try {
                    Intent intent = new Intent();
                    // The splash activity is named by class string; if starting it throws, the
                    // exception is printed and the activity still finishes below.
                    intent.setComponent(new ComponentName(this, "com.talvetra.vchat.activity.SplashActivity"));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                VLog.info(AppConstants.INSTANCE.getLogTag(), "APP_STATUS_KILL");
                finish();
                // Returning here skips onCreated and LifecycleInjector, so no handler is
                // registered for this instance; removing an observer that was never added does
                // nothing, so onDestroy stays harmless.
                return;
            default:
                VLog.info(AppConstants.INSTANCE.getLogTag(), "else");
                onCreated();
                break;
        }

        // Reached only from the two registering branches, after the observers have been added.
        LifecycleInjector.injectEventObservers(this);
    }

    public static volatile boolean isShowRoomCloseActivity = false;
    /**
     * The handlers are created with the instance, added as lifecycle observers in onCreated and
     * removed again in onDestroy.
     */
    private RoomClosedEventHandler mRoomClosedEventHandler = new RoomClosedEventHandler(this);
    private BindPhoneTipsEventHandler mBindPhoneTipsEventHandler = new BindPhoneTipsEventHandler(this);
    private LoginAwardEventHandler mLoginAwardEventHandler = new LoginAwardEventHandler(this);
    private FirstRechargeSuccessEventHandler mFirstRechargeSuccessEventHandler = new FirstRechargeSuccessEventHandler(this);
    private ShareRoomClipboardEventHandler mShareRoomClipboardEventHandler = new ShareRoomClipboardEventHandler(this);
    private LogoutEventHandler mLogoutEventHandler = new LogoutEventHandler(this);
    private UploadRecordVoiceNoticeEventHandler mUploadRecordVoiceNoticeEventHandler = new UploadRecordVoiceNoticeEventHandler();
    private AppBackgroundEventHandler mAppBackgroundEventHandler = new AppBackgroundEventHandler();
    /**
     * Static, so one flag is shared by every BaseActivity; each onResume reads it to add or remove
     * that activity's partner back banner.
     */
    public static boolean isFromKsDpa = false;
    public static boolean isFromXhsDpa = false;

    @Override
    public void onStart() {
        // The listener runs before super.onStart; only one listener is held at a time.
        if (mOnStartPreSuperListener != null) {
            mOnStartPreSuperListener.onStartPreSuper();
        }
        super.onStart();
        // The notch height query below relies on ImmersiveHelper already holding a cutout.
        fixNullNotchParameter(this);
        onAdaptationScreen(ScreenUtil.INSTANCE.getNotchHeight(AppEnvironment.context));
    }

    /**
     * Hook for subclasses, called at the end of every onStart with the notch height from
     * ScreenUtil; the default does nothing.
     */
    public void onAdaptationScreen(int screenCutoutHeight) {
    }

    public void netDisconnect() {
    }

    @Override
    public void onResume() {
        super.onResume();
        checkKsDpaBackBtnShow();
        checkXhsDpaBackBtnShow();

        // The Flutter helper service gets this activity on resume and null on pause; both calls
        // are skipped while the service field is null.
        if (ServiceManager.mFlutterServiceHelperService != null) {
            ServiceManager.mFlutterServiceHelperService.onActivityAttached(this);
        }

        isForeground = true;
        // Screenshot listening starts only after app initialization has finished; a resume before
        // that leaves it off until a later resume.
        if (ServiceManager.mAppInitHelperService != null && ServiceManager.mAppInitHelperService.isInitialized()) {
            startScreenShotListen();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (ServiceManager.mFlutterServiceHelperService != null) {
            ServiceManager.mFlutterServiceHelperService.onActivityAttached(null);
        }

        isForeground = false;
        stopScreenShotListen();
    }

    private long startFinishTime;

    @Override
    public void finish() {
        super.finish();
        // Any watermark dialog still showing is dismissed on every finish, whether or not the
        // feature switch is on.
        dismissScreenshotWaterMarkDialog();
        if (FeatureSwitch.INSTANCE.isFeatureEnabled()) {
            // The finish time lets onDestroy log the finish-to-destroy delay; for example, finish
            // at 1000 ms and destroy at 1350 ms logs 350.
            startFinishTime = System.currentTimeMillis();
            VLog.info("BaseActivity", getClass().getSimpleName() + ":finish");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (FeatureSwitch.INSTANCE.isFeatureEnabled()) {
            // If finish was never called, startFinishTime is still 0, so the logged value is the
            // current time in milliseconds.
            VLog.info("BaseActivity", getClass().getSimpleName() + ":onDestroy " + (System.currentTimeMillis() - startFinishTime));
        }
        getLifecycle().removeObserver(mRoomClosedEventHandler);
        getLifecycle().removeObserver(mBindPhoneTipsEventHandler);
        getLifecycle().removeObserver(mLoginAwardEventHandler);
        getLifecycle().removeObserver(mFirstRechargeSuccessEventHandler);
        getLifecycle().removeObserver(mShareRoomClipboardEventHandler);
        getLifecycle().removeObserver(mLogoutEventHandler);
        getLifecycle().removeObserver(mUploadRecordVoiceNoticeEventHandler);
        getLifecycle().removeObserver(mAppBackgroundEventHandler);
        InputMethodLeakFixer.instance.fixInputMethodLeak(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The share-room handler sees each key first; when it returns true the event is consumed
        // and the superclass never gets it.
        if (mShareRoomClipboardEventHandler.handleKeyDown(keyCode)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The superclass receives empty arrays in place of null ones, while PermissionDispatcher
        // receives the arguments exactly as given, null included.
        super.onRequestPermissionsResult(requestCode, permissions == null ? new String[]{} : permissions, grantResults == null ? new int[]{} : grantResults);
        PermissionDispatcher.INSTANCE.dispatchPermissionResult(requestCode, permissions, grantResults);
    }

    private void onCreated() {
        getLifecycle().addObserver(mRoomClosedEventHandler);
        getLifecycle().addObserver(mBindPhoneTipsEventHandler);
        getLifecycle().addObserver(mLoginAwardEventHandler);
        getLifecycle().addObserver(mFirstRechargeSuccessEventHandler);
        getLifecycle().addObserver(mShareRoomClipboardEventHandler);
        getLifecycle().addObserver(mLogoutEventHandler);
        getLifecycle().addObserver(mUploadRecordVoiceNoticeEventHandler);
        getLifecycle().addObserver(mAppBackgroundEventHandler);
        // Logout events reach onExit through this listener unless ignoredExitEvent is true when
        // the event arrives.
        mLogoutEventHandler.setOnExitListener(() -> {
            if (!ignoredExitEvent) {
                onExit();
            }
        });
    }

    public void onApiErrorDialogClose(int code, boolean fromInter) {
    }

    private ScreenShotListenManager screenShotListenManager;
    /**
     * Stops the same listener from being added twice when onResume runs repeatedly; only
     * stopScreenShotListen resets it.
     */
    private boolean isHasScreenShotListener = false;

    private void startScreenShotListen() {
        if (screenShotListenManager == null) {
            // The shared manager instance is fetched once and reused across resumes.
            screenShotListenManager = ScreenShotListenManager.getInstance();
        }
        if (!isHasScreenShotListener) {
            screenShotListenManager.addListener(mOnScreenShotListener);
            screenShotListenManager.start();
            isHasScreenShotListener = true;
        }
    }

    private ScreenShotListenManager.ScreenShotListener mOnScreenShotListener = new ScreenShotListenManager.ScreenShotListener() {
        @Override
        public void onScreenShot(String path) {
            // The previous dialog is dismissed first, so at most one watermark dialog from this
            // activity is showing; the new one is built from the screenshot path.
            dismissScreenshotWaterMarkDialog();
            mScreenshotWaterMarkDialog = new ScreenshotWaterMarkDialog(BaseActivity.this, path);
            mScreenshotWaterMarkDialog.show();
            VLog.info("BaseActivity", "onScreenShot");
        }
    };

    private void stopScreenShotListen() {
        // The listener is removed with stop(). A later start re-adds it, because the flag is
        // reset here.
        if (isHasScreenShotListener) {
            if (screenShotListenManager != null) {
                screenShotListenManager.removeListener(mOnScreenShotListener);
                screenShotListenManager.stop();
                isHasScreenShotListener = false;
            }
        }
    }

    private BackToPartnerBannerLayout backToKsView = null;
    private BackToPartnerBannerLayout backToXhsView = null;

    private void checkKsDpaBackBtnShow() {
        if (isFromKsDpa) {
            // A banner is inflated when there is none or the old one has been detached; inflating
            // with attachToRoot false and then calling addView puts it last among the content
            // view's children.
            if (backToKsView == null || backToKsView.getParent() == null) {
                ViewGroup rootView = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
                backToKsView = (BackToPartnerBannerLayout) LayoutInflater
                        .from(rootView.getContext())
                        .inflate(R.layout.bbc_back_to_ks_layout, rootView, false);
                rootView.addView(backToKsView);
            } else {
                // While the banner is attached, each resume only calls reset on it, and only if it
                // is visible.
                if (backToKsView != null && backToKsView.getVisibility() == View.VISIBLE)
                    backToKsView.reset();
            }
        } else {
            // With the flag cleared, the banner is removed from its parent and the reference
            // dropped, so a later true flag inflates a fresh one.
            if (backToKsView != null && backToKsView.getParent() instanceof ViewGroup) {
                ((ViewGroup) backToKsView.getParent()).removeView(backToKsView);
                backToKsView = null;
            } else {
                backToKsView = null;
            }
        }
    }

    private void checkXhsDpaBackBtnShow() {
        if (isFromXhsDpa) {
            // Same steps as checkKsDpaBackBtnShow, using the Xhs flag, layout and field.
            if (backToXhsView == null || backToXhsView.getParent() == null) {

                ViewGroup rootView = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
                backToXhsView = (BackToPartnerBannerLayout) LayoutInflater
                        .from(rootView.getContext())
                        .inflate(R.layout.bbc_back_to_xhs_layout, rootView, false);

                rootView.addView(backToXhsView);
            } else {
                if (backToXhsView != null && backToXhsView.getVisibility() == View.VISIBLE)
                    backToXhsView.reset();
            }
        } else {
            if (backToXhsView != null && backToXhsView.getParent() instanceof ViewGroup) {
                ((ViewGroup) backToXhsView.getParent()).removeView(backToXhsView);
                backToXhsView = null;
            } else {
                backToXhsView = null;
            }
        }
    }

    /**
     * Holds only the latest dialog; dismissing does not clear the reference, and the isShowing
     * check prevents a second dismiss.
     */
    private ScreenshotWaterMarkDialog mScreenshotWaterMarkDialog;

    private void dismissScreenshotWaterMarkDialog() {
        if (mScreenshotWaterMarkDialog != null && mScreenshotWaterMarkDialog.isShowing()) {
            mScreenshotWaterMarkDialog.dismiss();
        }
    }

    public void fixNullNotchParameter(Activity activity) {
        if (activity == null) {
            return;
        }
        // The cutout of the first activity to start is kept; later activities do not overwrite it.
        if (ImmersiveHelper.INSTANCE.getCutout() == null) {
            // A failure in updateCutout is swallowed, which leaves the cutout null so the next
            // onStart tries again.
            try {
                ImmersiveHelper.INSTANCE.updateCutout(activity);
            } catch (Exception e) {
            }
        }
    }

    public void setHandleShareRoom(boolean isHandler) {
        mShareRoomClipboardEventHandler.setHandleShareRoom(isHandler);
    }

    /**
     * Home 键告示 Window 主题
     */
    public void homeKeyWidowTheme() {
        // Passing the same value as flags and mask sets only that top bit and leaves every other
        // window flag unchanged.
        getWindow().setFlags(Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    public void onExit() {
        // Skips a second finish when one is already under way, for example when several logout
        // events arrive.
        if (!isFinishing()) {
            finish();
        }
    }

    public void setForceCheckShareOnce(boolean forced) {
        mShareRoomClipboardEventHandler.setForceCheckShareOnce(forced);
    }

    /**
     * True while resumed; otherwise true only when the tracked top activity's local class name
     * contains either of the two listed names.
     */
    public boolean isForeground() {
        if (isForeground) {
            return true;
        }
        Activity activity = ActivityTracker.INSTANCE.getTopActivity();
        return activity == null ? false :
                (activity.getLocalClassName() == null ? false :
                        (activity.getLocalClassName().contains("VchatFlutterHalfScreenActivity")
                                || activity.getLocalClassName().contains("WebviewX5HalfActivity")));
    }

    private boolean isTranslucentOrFloating() {
        boolean result = false;
        Method m = null;
        try {
            // Both the internal styleable array and the static
            // ActivityInfo.isTranslucentOrFloating are reached by reflection; any exception,
            // including a missing member, returns false, so onCreate skips fixOrientation.
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            m = android.content.pm.ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            Boolean translucent = (Boolean) m.invoke(null, ta);
            result = translucent != null && translucent;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        try {
            // Restoring accessibility is best effort; an error here is printed and the computed
            // result is still returned.
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private void fixSavedStateRegistryAlreadyRestored() {
        try {
            // The registry is looked up once per instance; hasReflectRegistry becomes true even
            // when the lookup returns null, while an exception leaves it false so the next call
            // retries.
            if (!hasReflectRegistry) {
                Object mSavedStateRegistryController = ReflectUtils.getFieldValue(this, ComponentActivity.class, "mSavedStateRegistryController");
                mReflectRegistry = (SavedStateRegistry) ReflectUtils.getFieldValue(mSavedStateRegistryController, "mRegistry");
                hasReflectRegistry = true;
            }

            if (mReflectRegistry != null) {
                boolean mRestored = (boolean) ReflectUtils.getFieldValue(mReflectRegistry, SavedStateRegistry.class, "mRestored");
                // Clearing mRestored before super.onCreate means the restore performed there
                // treats the registry as not yet restored.
                if (mRestored) {
                    ReflectUtils.setFieldValue(mReflectRegistry, "mRestored", false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fixFragmentManagerHostAlreadyRestored() {
        // Runs only on API 28 and 29.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            try {
                // Walks from the activity through FragmentController and FragmentHostCallback to
                // FragmentManager by field name; if any field is not found, the exception is
                // caught and nothing changes.
                Object mFragments = ReflectUtils.getFieldValue(this, FragmentActivity.class, "mFragments");
                Object mHost = ReflectUtils.getFieldValue(mFragments, FragmentController.class, "mHost");
                FragmentManager mFragmentManager = (FragmentManager) ReflectUtils.getFieldValue(mHost, FragmentHostCallback.class, "mFragmentManager");
                // The field is read from the manager object using FragmentManager as the
                // declaring class. An exception here is caught and skips the reset.
                Object mFragmentManagerHost = ReflectUtils.getFieldValue(mFragmentManager, FragmentManager.class, "mHost");
                if (mFragmentManagerHost != null) {
                    // The manager is left with no host when super.onCreate runs.
                    ReflectUtils.setFieldValue(mFragmentManager, "mHost", null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private SavedStateRegistry mReflectRegistry;
    /**
     * Cache filled by the first call to fixSavedStateRegistryAlreadyRestored; the fields start as
     * null and false.
     */
    private boolean hasReflectRegistry;

    private void fixOrientation() {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo o = (ActivityInfo) field.get(this);
            if (o != null) {
                // -1 equals ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, replacing the declared
                // orientation in this activity's ActivityInfo object.
                o.screenOrientation = -1;
            }
            field.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hook for subclasses; the default ignores the name.
     */
    public void setPageName(String pageName) {
    }

    private BaseActivity.OnStartPreSuperListener mOnStartPreSuperListener;

    public void setOnStartPreSuperListener(BaseActivity.OnStartPreSuperListener onStartPreSuperListener) {
        // Replaces any previous listener; passing null stops the callback in onStart.
        mOnStartPreSuperListener = onStartPreSuperListener;
    }

    public interface OnStartPreSuperListener {
        void onStartPreSuper();
    }
}
