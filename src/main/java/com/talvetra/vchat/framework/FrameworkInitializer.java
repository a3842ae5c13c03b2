/*
 * Runs framework setup from the config stored in AppConfigHolder. initialize stops if the holder
 * reports itself initialized or holds no config, so setConfig must be called first. It then runs
 * preInit, initRouter and initSpName in that order. initRouter starts ARouter with the application
 * context, and initSpName copies the config's preference name into PreferenceCache.prefName.
 */
package com.talvetra.vchat.framework;

import com.talvetra.vchat.framework.util.PreferenceCache;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import kotlin.Metadata;

@Metadata
public final class FrameworkInitializer {

    public static ChangeQuickRedirect changeQuickRedirect;
    public static final FrameworkInitializer instance = new FrameworkInitializer();

    private static FrameworkConfig config;


    private FrameworkInitializer() {
        //Block constructor
    }


    /**
     * 初始化框架配置信息
     */
    public final void initialize() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24975, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (AppConfigHolder.instance.isInitialized()) {
            //已经初始化过了
            return;
        }
        // Kept in a static field so the helper methods can read it without parameters.
        config = AppConfigHolder.instance.getConfig();
        if (config == null) {
            //没有初始化过框架配置
            return;
        }
        preInit();
        initRouter();
        initSpName();
    }

    /**
     * 初始化ARouter
     */
    private final void initRouter() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24976, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (config != null) {
            // ARouter's log and debug switches must be turned on before ARouter.init to take
            // effect, so they come first.
            if (AppEnvironment.INSTANCE.isDebug()) {
                com.alibaba.android.arouter.launcher.ARouter.openLog();
                com.alibaba.android.arouter.launcher.ARouter.openDebug();
                com.alibaba.android.arouter.launcher.ARouter.printStackTrace();
            }
            com.alibaba.android.arouter.launcher.ARouter.init(AppEnvironment.INSTANCE.getContext());
        }
    }

    /**
     * 初始化
     */
    private final void initSpName() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24977, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        FrameworkConfig frameworkConfig = config;
        if (frameworkConfig == null) {
            return;
        }
        // Later PreferenceCache use relies on this name, for example "vchat_sp" by default.
        PreferenceCache.prefName = frameworkConfig.getSpName();
    }

    private final void preInit() {
    }



}
