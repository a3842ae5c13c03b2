/*
 * Reports one settings event, setupSettingGuard, with the caller's string under the key "status",
 * after PatchProxy declines the call.
 */
package com.talvetra.vchat.satistics.log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;
import java.util.Map;

import kotlin.Metadata;

/**
 * @Description 上报声音权限保存事件
 */
@Metadata
public final class SettingGuardLogger {

    public static ChangeQuickRedirect changeQuickRedirect;
    public static final SettingGuardLogger INSTANCE = new SettingGuardLogger();

    private SettingGuardLogger(){}

    public final void logSetupSettingGuard(String scene) {
        if (!PatchProxy.proxy(new Object[]{scene}, this, changeQuickRedirect, false, 61327, new Class[]{String.class}, Void.TYPE).isSupported) {
            // Null drops the event; the parameter named scene is stored under the key status, so
            // "1" is sent as {status=1}.
            if(scene==null){
                return;
            }
            Map params = (Map)(new HashMap());
            params.put("status", scene);
            EventTracker.INSTANCE.recordEvent("setupSettingGuard", params);
        }
    }

}
