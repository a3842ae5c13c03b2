/*
 * Supplies the settings that the IMDDNSConfig base class asks for: app id, user id, network type,
 * connectivity and several fixed strings decoded through CodedTextDecoder. Every overridden method
 * except getDefaultLocalDNSConfigs and getUserAgent first offers the call to PatchProxy under its
 * own numeric id and returns that result when it is supported; otherwise it runs the local
 * fallback. The user id is fixed when the object is built, while network type and connectivity are
 * read from NetworkUtils on each call.
 */
package com.talvetra.utils.network;

import android.text.TextUtils;

import com.talvetra.codec.CodedTextDecoder;
import com.talvetra.mmdns.IMDDNSConfig;
import com.talvetra.utils.device.AppContext;
import com.talvetra.utils.device.NetworkUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class AppDnsConfig extends IMDDNSConfig {
    /**
     * Static, so all instances share it; it is passed to every PatchProxy.proxy call in this
     * class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Kept exactly as given to the constructor and may be null or empty; getUid turns both cases
     * into "".
     */
    private String uid = null;
    /**
     * Decoded once per instance when the object is built, unlike the other fixed strings, which
     * are decoded again on every call.
     */
    private final String defaultLocalDnsConfigs = CodedTextDecoder.decode(new byte[]{});

    /**
     * No validation happens here, so a null uid is accepted.
     */
    public AppDnsConfig(String uid) {
        this.uid = uid;
    }

    // Maps the numeric network type code to its string value; unknown codes give null.
    private String getCarrierHost() {
        // Each method uses a different id, from 13355 here to 13364 in getNetworkType, together
        // with its empty parameter list and its return type.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13355, new Class[0],
                String.class);
        // When a patch handles the call, its result is cast to the method's return type and the
        // local logic below is skipped.
        if (result.isSupported) {
            return (String) result.result;
        }
        // The type is read from the application context on each call, so a change of network shows
        // up on the next call.
        switch (NetworkUtils.getNetworkType(AppContext.getAppContext())) {
            case 0:
                return CodedTextDecoder.decode(new byte[]{});
            case 1:
                return CodedTextDecoder.decode(new byte[]{});
            case 2:
                return CodedTextDecoder.decode(new byte[]{});
            case 3:
                return CodedTextDecoder.decode(new byte[]{});
            case 4:
                return CodedTextDecoder.decode(new byte[]{});
            case 5:
                return CodedTextDecoder.decode(new byte[]{});
            case 6:
                return CodedTextDecoder.decode(new byte[]{});
            default:
                return null;
        }
    }

    @Override
    public String getAppId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13356, new Class[0],
                String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // The app id comes from AppContext and is not cached in this object.
        return AppContext.getAppId();
    }

    @Override
    public String getVersion() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13357, new Class[0],
                String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return CodedTextDecoder.decode(new byte[]{});
    }

    @Override
    public String getUid() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13358, new Class[0],
                String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // For example, new AppDnsConfig(null).getUid() returns "", so the fallback never hands
        // null to the base class.
        return TextUtils.isEmpty(uid) ? "" : uid;
    }

    @Override
    public String getLng() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13359, new Class[0],
                String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return CodedTextDecoder.decode(new byte[]{});
    }

    @Override
    public String getLat() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13360, new Class[0],
                String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return CodedTextDecoder.decode(new byte[]{});
    }

    @Override
    public String getKeyStoreSha1() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13361, new Class[0],
                String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return CodedTextDecoder.decode(new byte[]{});
    }

    @Override
    public String getPreHosts() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13362, new Class[0],
                String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return CodedTextDecoder.decode(new byte[]{});
    }


    @Override
    public String getDefaultLocalDNSConfigs() {
        // Has no PatchProxy check, so a patch cannot replace this value.
        return defaultLocalDnsConfigs;
    }

    @Override
    public boolean isNetworkAvailable() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13363, new Class[0],
                boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Connectivity is checked on each call rather than stored.
        return NetworkUtils.isNetworkConnected();
    }

    @Override
    public String getNetworkType() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13364, new Class[0],
                String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // The result can be null for network codes outside 0 to 6, and that null is passed on to
        // the caller unchanged.
        return getCarrierHost();
    }

    @Override
    public String getUserAgent() {
        // Has no PatchProxy check and returns an empty string.
        return "";
    }

}
