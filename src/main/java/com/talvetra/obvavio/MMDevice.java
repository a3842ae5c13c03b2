/*
 * Entry points for device identifiers, each delegating to Utils after a PatchProxy check.
 * getMMDeviceID alone does setup: it initialises MContext, makes sure DNSManager has an instance
 * for the configured app id, then asks Utils for the id through a callback and routes any
 * Throwable to onMMUIDGetError. The five other getters return Utils results directly and
 * synchronously.
 */
package com.talvetra.obvavio;

import android.content.Context;

import com.talvetra.mmdns.DNSManager;
import com.talvetra.obvavio.network.MMDNSConfig;
import com.talvetra.obvavio.tools.MContext;
import com.talvetra.obvavio.tools.MmuidCallBack;
import com.talvetra.obvavio.tools.Utils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * 负责各类设备唯一码的生成
 */
public class MMDevice {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void getMMDeviceID(final Context context, final String appKey, final MmuidCallBack mmuidCallBack) {
        if (PatchProxy.proxy(new Object[]{context, appKey, mmuidCallBack}, null, changeQuickRedirect, true, 12313, new Class[]{Context.class, String.class, MmuidCallBack.class}, Void.TYPE).isSupported) {
            return;
        }
        // MContext is initialised before getHttpDnsAppId is read from it on the next line.
        MContext.init(context);
        // DNSManager尚未初始化时先进行初始化
        try {
            // Any exception from this probe, not only a missing instance, sends control to the
            // init path.
            DNSManager.getInstance(MContext.getHttpDnsAppId());
        } catch (Exception e) {
            // Initialises DNSManager with an MMDNSConfig and a string decoded at run time by
            // MMDString.decode; if that decode fails, the string is "error".
            DNSManager.init(context, new MMDNSConfig(), MMDString.decode(new byte[]{(byte) 0x5d, (byte) 0x0b, (byte) 0x42, (byte) 0x52, (byte) 0x02}));
            // Fetches the instance again after init and turns DNS on; an exception here is not
            // caught and leaves the method before Utils is called.
            DNSManager.getInstance(MContext.getHttpDnsAppId()).openDNS(true);
        }

        // Catching Throwable, including Errors, sends every failure from Utils to the callback
        // instead of the caller; a null mmuidCallBack would turn such a failure into a
        // NullPointerException.
        try {
            Utils.getMMDeviceID(context, appKey, mmuidCallBack);
        } catch (Throwable e) {
            mmuidCallBack.onMMUIDGetError(e);
        }
    }

    /**
     * device ID
     */
    public static String getDeviceID(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 12314, new Class[]{Context.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return Utils.getMmuid(context);
    }

    /**
     * 获取安卓设备号
     */
    public static String getAndroid_id() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 12315, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return Utils.getAndroid_id();
    }

    /**
     * 获取MAC地址
     */
    public static String getMacinfo() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 12316, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return Utils.getMacinfo();
    }

    /**
     * 获取OAID
     */
    public static String getOAID() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 12317, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return Utils.get0AID();
    }

    /**
     * 获取Drmuid
     */
    public static String getDrmuid() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 12318, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return Utils.getDrmuid();
    }
}
