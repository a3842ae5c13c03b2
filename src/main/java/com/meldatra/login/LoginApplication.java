/*
 * Sets up process-wide state at startup. It registers the application context and a base URL with
 * AppEnvironment and starts installation id, logging, ARouter in debug mode, the event bus, the
 * activity tracker and the image loader. It also writes the preferred locale and two user-agent
 * strings into PreferenceCache. ServiceManager's static block reads AppEnvironment's context, so
 * setContext must run before ServiceManager is first used.
 */
package com.meldatra.login;

import android.app.Application;
import android.os.Build;
import android.os.LocaleList;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.imageloader.ImageLoaderFacade;
import com.talvetra.module_net.netutil.NetManager;
import com.talvetra.thridparty.ActivityTracker;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.framework.util.InstallationId;
import com.talvetra.vchat.framework.util.PreferenceCache;

import java.util.Locale;

public class LoginApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppEnvironment.INSTANCE.setContext(this);
        AppEnvironment.INSTANCE.setBaseUrl("http://www.baidu.com");
        InstallationId.INSTANCE.init(this);
        VLog.setDebugMode(true);
        //初始化路由
        ARouter.init(this);

        // ARouter's log and debug switches are turned on after its init.
        ARouter.openLog();
        ARouter.openDebug();
        Locale locale = null;
        // On Android 7.0 (API 24) and later, the first entry of the user's locale list is used,
        // falling back to the display default when the list is empty. For example, a list of en-US
        // then fr-FR stores "en_US" under accept_language.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localList = LocaleList.getDefault();
            if(!localList.isEmpty()) {
                locale = localList.get(0);
            } else {
                locale = Locale.getDefault(Locale.Category.DISPLAY);
            }
        } else {
            locale = Locale.getDefault();
        }
        if(locale != null) {
            PreferenceCache.getInstance().put("accept_language", locale.toString());
        }
        EventBusUtil.initEventBus(true);
        String user_agent = NetManager.getUserAgent(false);
        PreferenceCache.getInstance().put("user_agent", user_agent);

        String mk_user_agent = NetManager.getUserAgent(true);
        PreferenceCache.getInstance().put("mk_user_agent", mk_user_agent);

        ActivityTracker.INSTANCE.init(this);
        ActivityTracker.INSTANCE.setChannelId("YOUR_WX_APP_ID");
        ActivityTracker.INSTANCE.setAppName("YOUR_QQ_APP_ID");
        ActivityTracker.INSTANCE.setDebugEnabled(true);

        ImageLoaderFacade.init(ImageLoaderFacade.getDefaultConfig());

    }
}
