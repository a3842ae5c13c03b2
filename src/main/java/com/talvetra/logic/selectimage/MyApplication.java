/*
 * Application startup that registers the context and base URL with the app environment and
 * initializes the installation id. It then enables debug logging, starts the router with debug and
 * logging on, records the preferred language and sets up the image loader with its default config.
 */
package com.talvetra.logic.selectimage;

import android.app.Application;
import android.os.Build;
import android.os.LocaleList;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.imageloader.ImageLoaderFacade;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.framework.util.InstallationId;
import com.talvetra.vchat.framework.util.PreferenceCache;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Locale;

public class MyApplication extends Application {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void onCreate() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1123, new Class[0], Void.TYPE);
        if (result.isSupported) {
            return;
        }

        super.onCreate();
        AppEnvironment.INSTANCE.setContext(this);
        AppEnvironment.INSTANCE.setBaseUrl("http://www.baidu.com");
        InstallationId.INSTANCE.init(this);
        VLog.setDebugMode(true);
        ARouter.init(this);
        ARouter.openDebug();
        ARouter.openLog();
        Locale locale;
        // On API 24 and above the first entry of the default locale list is used, falling back to
        // the display-category default when the list is empty; older versions use
        // Locale.getDefault().
        if (Build.VERSION.SDK_INT >= 24) {
            LocaleList localeList = LocaleList.getDefault();
            if (!localeList.isEmpty()) {
                locale = localeList.get(0);
            } else {
                locale = Locale.getDefault(Locale.Category.DISPLAY);
            }
        } else {
            locale = Locale.getDefault();
        }
        if (locale != null) {
            // Stored in the locale's string form, for example en_US for US English.
            PreferenceCache.getInstance().put("accept_language", locale.toString());
        }
        ImageLoaderFacade.init(ImageLoaderFacade.getDefaultConfig());
    }
}
