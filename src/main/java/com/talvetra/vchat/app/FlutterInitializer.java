/*
 * Starts the Flutter runtime and FlutterBoost once per process and wires Flutter navigation back
 * to the app. The delegate turns Flutter page pushes into ARouter navigation to a full-screen or
 * half-screen Flutter host, and native page pushes into a SettingActivity started for a result.
 * The engine-created callback hands each engine to FlutterBridge, and a ForegroundMonitor is
 * registered on the Application after setup.
 */
package com.talvetra.vchat.app;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostDelegate;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;
import com.idlefish.flutterboost.FlutterBoostSetupOptions;
import com.talvetra.vchat.activity.setting.SettingActivity;
import com.talvetra.vchat.flutterbridge.FlutterBridge;
import com.talvetra.vchat.flutterbridge.ForegroundMonitor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.view.FlutterMain;

import java.util.HashMap;

public class FlutterInitializer {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set before any setup work, so later calls return at once even if the first call threw
     * part-way.
     */
    private static volatile boolean initialized;

    public static void initFlutter(Application paramApplication) {
        if (!PatchProxy.proxy(new Object[]{paramApplication}, (Object) null, changeQuickRedirect, true, 14455, new Class[]{Application.class}, Void.TYPE).isSupported) {
            if (!initialized) {
                initialized = true;
                FlutterMain.startInitialization(paramApplication);
                FlutterBoostSetupOptions setupOptions = new FlutterBoostSetupOptions.Builder().shouldOverrideBackForegroundEvent(true).build();
                FlutterBoost.instance().setup(paramApplication, new FlutterBoostDelegate() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void pushFlutterRoute(FlutterBoostRouteOptions paramFlutterBoostRouteOptions) {
                        if (!PatchProxy.proxy(new Object[]{paramFlutterBoostRouteOptions}, this, changeQuickRedirect, false, 14458, new Class[]{FlutterBoostRouteOptions.class}, Void.TYPE).isSupported) {
                            boolean flag;
                            Bundle bundle = new Bundle();
                            // Copies the route arguments into a HashMap, which is Serializable and
                            // so can be put in the Bundle.
                            HashMap map = new HashMap<>(paramFlutterBoostRouteOptions.arguments());
                            Object obj = map.get("isFullScreen");
                            // full screen unless the page asks otherwise
                            if (obj == null || !(obj instanceof Boolean)) {
                                flag = true;
                            } else {
                                flag = ((Boolean) map.get("isFullScreen")).booleanValue();
                            }
                            // The page name, the argument map and the transparent mode reach the
                            // host activity through this bundle.
                            bundle.putString("url", paramFlutterBoostRouteOptions.pageName());
                            bundle.putSerializable("url_param", map);
                            bundle.putString("flutterview_transparency_mode", "transparent");
                            // For example, {isFullScreen: false} opens /app/flutter_half_screen,
                            // while a missing key or the String "false" opens /app/flutter.
                            if (flag) {
                                ARouter.getInstance().build("/app/flutter").with(bundle).navigation();
                            } else {
                                ARouter.getInstance().build("/app/flutter_half_screen").with(bundle).navigation();
                            }
                        }
                    }

                    @Override
                    public void pushNativeRoute(FlutterBoostRouteOptions paramFlutterBoostRouteOptions) {
                        if (!PatchProxy.proxy(new Object[]{paramFlutterBoostRouteOptions}, this, changeQuickRedirect, false, 14457, new Class[]{FlutterBoostRouteOptions.class}, Void.TYPE).isSupported) {
                            // Every native route opens SettingActivity, whatever page was named.
                            // It is started from FlutterBoost's current activity with the route's
                            // request code, so the result returns to that activity.
                            Intent intent = new Intent(FlutterBoost.instance().currentActivity(), SettingActivity.class);
                            FlutterBoost.instance().currentActivity().startActivityForResult(intent, paramFlutterBoostRouteOptions.requestCode());
                        }
                    }
                }, engine -> onEngineCreated(engine), setupOptions);
                // Registered only during the first call, so one ForegroundMonitor watches
                // activities for the process.
                paramApplication.registerActivityLifecycleCallbacks(new ForegroundMonitor());
            }
        }
    }

    /**
     * Passes each engine FlutterBoost reports through this callback to FlutterBridge.
     */
    private static void onEngineCreated(FlutterEngine paramFlutterEngine) {
        if (!PatchProxy.proxy(new Object[]{paramFlutterEngine}, (Object) null, changeQuickRedirect, true, 14456, new Class[]{FlutterEngine.class}, Void.TYPE).isSupported) {
            FlutterBridge.attachEngine(paramFlutterEngine);
        }
    }
}
