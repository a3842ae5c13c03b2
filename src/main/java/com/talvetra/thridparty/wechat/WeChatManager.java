/*
 * Wraps the WeChat open SDK handle behind one process-wide instance reached through getInstance.
 * The calls that reach the SDK each build a fresh IWXAPI through createWXAPI, using the instance
 * appId or, when that is empty, the static defaultAppId, and store it in api. Release later
 * detaches whichever handle was built last and then wipes a static cache inside the SDK by
 * reflection. Most methods first ask PatchProxy whether a hot patch replaces them, and if so they
 * return the patch's result instead of running their own body.
 */
package com.talvetra.thridparty.wechat;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.reflect.Field;
import java.util.Map;

public class WeChatManager {
    /**
     * Patch redirect handed to every PatchProxy.proxy call in this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private String appId;

    /**
     * Static fallback id shared by all callers and used whenever appId is null or empty, so
     * setDefaultAppId has to run before createWXAPI or registerApp for it to take effect.
     */
    private static String defaultAppId = "";

    /**
     * Handle from the most recent createWXAPI call; each call replaces it, so release only
     * detaches the latest one.
     */
    private IWXAPI api;

    private WeChatManager() {
    }

    public static WeChatManager getInstance() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 13264, new Class[0], WeChatManager.class);
        if (patchProxyResult.isSupported) {
            return (WeChatManager) patchProxyResult.result;
        }
        // Holder is initialised on first access, so the single WeChatManager is built lazily and
        // every caller gets the same object.
        return Holder.INSTANCE;
    }


    public IWXAPI createWXAPI(Context context) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 13265, new Class[]{Context.class}, IWXAPI.class);
        if (patchProxyResult.isSupported) {
            return (IWXAPI) patchProxyResult.result;
        }
        // Uses appId when it is non-empty, otherwise defaultAppId, and overwrites api, so repeated
        // calls create new handles rather than reusing one.
        api = WXAPIFactory.createWXAPI(context, !TextUtils.isEmpty(appId) ? appId : defaultAppId);
        return api;
    }

    public boolean isAvailable(Context context) {
        // No patch check here; availability is asked of a newly created handle.
        return createWXAPI(context).isWXAppInstalled();
    }

    public void registerApp(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 13268, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        // Makes the same id choice as createWXAPI, so the id registered matches the one the handle
        // was created with.
        String str = !TextUtils.isEmpty(appId) ? appId : defaultAppId;
        IWXAPI iwxapi = createWXAPI(context);
        iwxapi.registerApp(str);
    }

    public void release() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13270, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        IWXAPI iwxapi = this.api;
        // If createWXAPI never ran there is nothing to detach, and the SDK cache is left
        // untouched.
        if (iwxapi != null) {
            iwxapi.detach();
            clearWeChatCache();
        }
    }

    // Clears a static instance and its map held inside the SDK via reflection.
    private void clearWeChatCache() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13271, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            Class<?> clazz = Class.forName("com.tencent.a.a.a.a.g");
            Field field = clazz.getDeclaredField("");
            field.setAccessible(true);
            // Field.get on a static field ignores its argument, so passing the Class object reads
            // the static value.
            Object obj = field.get(clazz);
            if (obj != null) {
                Field field2 = clazz.getDeclaredField("");
                field2.setAccessible(true);
                Map map = (Map) field2.get(obj);
                map.clear();
            }
            // The static field is nulled even when it already held null; any reflection failure
            // skips to the catch and is only printed.
            field.set(clazz, null);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    public boolean openWeChatApp(Context context) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 13273, new Class[]{Context.class}, Boolean.TYPE);
        if (patchProxyResult.isSupported) {
            return ((Boolean) patchProxyResult.result).booleanValue();
        }
        return createWXAPI(context).openWXApp();
    }

    public boolean isPaySupported(Context context) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 13274, new Class[]{Context.class}, Boolean.TYPE);
        if (patchProxyResult.isSupported) {
            return ((Boolean) patchProxyResult.result).booleanValue();
        }
        // Compares the installed app's supported API level against a fixed minimum; a lower level
        // reports false.
        return createWXAPI(context).getWXAppSupportAPI() >= 553779201;
    }

    public boolean handleIntent(Context context, Intent intent, IWXAPIEventHandler iWXAPIEventHandler) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{context, intent, iWXAPIEventHandler}, this, changeQuickRedirect, false, 13275, new Class[]{Context.class, Intent.class, IWXAPIEventHandler.class}, Boolean.TYPE);
        if (patchProxyResult.isSupported) {
            return ((Boolean) patchProxyResult.result).booleanValue();
        }
        IWXAPI iwxapi = createWXAPI(context);
        // The new handle dispatches the intent to the given handler, and the boolean returned is
        // the SDK's own result.
        return iwxapi.handleIntent(intent, iWXAPIEventHandler);
    }

    public static void setDefaultAppId(String str) {
        defaultAppId = str;
    }

    public static String getDefaultAppId() {
        return defaultAppId;
    }


    public static final class Holder {

        public static ChangeQuickRedirect changeQuickRedirect;
        private static final WeChatManager INSTANCE;

        static {
            // Class initialisation runs once, so this constructor call creates the only instance.
            INSTANCE = new WeChatManager();
        }
    }
}
