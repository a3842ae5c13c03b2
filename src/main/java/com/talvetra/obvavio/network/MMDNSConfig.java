/*
 * Supplies the settings an IMDDNSConfig consumer reads, such as app id, user id, coordinates,
 * signing digest, pre-refresh hosts and network state. Most getters first call PatchProxy.proxy
 * with the shared changeQuickRedirect and a per-method int. When the returned result reports
 * isSupported, its value is returned instead of the local body. Otherwise values come from
 * MContext, NetworkHelper or MMDString.decode. getNetworkType relies on the private
 * getNetWorkClass, which turns NetworkHelper's integer state into a string.
 */
package com.talvetra.obvavio.network;

import com.talvetra.mmdns.IMDDNSConfig;
import com.talvetra.obvavio.MMDString;
import com.talvetra.obvavio.device.NetworkHelper;
import com.talvetra.obvavio.tools.MContext;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class MMDNSConfig extends IMDDNSConfig {

    /**
     * 网络环境分类-无网络
     */
    public static final int NETWORK_NONE = 0;
    /**
     * 网络环境分类-WIFI
     */
    public static final int NETWORK_WIFI = 1;
    /**
     * 网络环境分类-2G
     */
    public static final int NETWORK_2G = 2;
    /**
     * 网络环境分类-3G
     */
    public static final int NETWORK_3G = 3;
    /**
     * 网络环境分类-4G
     */
    public static final int NETWORK_4G = 4;
    /**
     * 网络环境分类-网络运营商
     */
    public static final int NETWORK_MOBILE = 5;
    /**
     * 网络环境分类-5G
     */
    public static final int NETWORK_5G = 6;

    /**
     * Static and public, so one value is seen by every instance and by each PatchProxy.proxy call
     * below.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Decoded once per instance at construction; getDefaultLocalDNSConfigs hands back this same
     * string on every call without going through PatchProxy.
     */
    private final String GLOBAL_CONFIG = MMDString.decode(new byte[]{});

    @Override
    public String getDefaultLocalDNSConfigs() {
        return GLOBAL_CONFIG;
    }

    /**
     * 授权 App Id
     *
     * @return 授权 App Id
     */
    @Override
    public String getAppId() {
        // The empty argument and parameter-type arrays describe this no-argument method, and
        // String.class is the return type the proxy result must satisfy.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12518,
                new Class[0], String.class);
        // When isSupported is false the redirect did not handle the call, so the local fallback
        // below is used.
        if (result.isSupported) {
            return (String) result.result;
        } else {
            // Read from MContext on each call rather than cached in this object.
            return MContext.getHttpDnsAppId();
        }
    }

    /**
     * SDK 版本号
     *
     * @return SDK 版本号
     */
    @Override
    public String getVersion() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12519,
                new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        } else {
            // Decodes a new string on each call; getUid, getLng, getLat, getKeyStoreSha1 and
            // getPreHosts fall back the same way.
            return MMDString.decode(new byte[]{});
        }
    }

    /**
     * SDK 用户 Id
     *
     * @return SDK 用户 Id
     */
    @Override
    public String getUid() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12520,
                new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        } else {
            return MMDString.decode(new byte[]{});
        }
    }

    /**
     * 经度
     *
     * @return 经度
     */
    @Override
    public String getLng() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12521,
                new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        } else {
            return MMDString.decode(new byte[]{});
        }
    }

    /**
     * 纬度
     *
     * @return 纬度
     */
    @Override
    public String getLat() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12522,
                new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        } else {
            return MMDString.decode(new byte[]{});
        }
    }

    /**
     * 自定义 User-Agent
     *
     * @return 自定义 User-Agent
     */
    @Override
    public String getUserAgent() {
        // Like getDefaultLocalDNSConfigs, this skips PatchProxy, so no redirect can replace its
        // value.
        return "";
    }

    /**
     * 签名 SHA1
     *
     * @return 签名 SHA1
     */
    @Override
    public String getKeyStoreSha1() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12523,
                new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        } else {
            return MMDString.decode(new byte[]{});
        }
    }

    /**
     * 预刷新 Host
     *
     * @return 预刷新 Host
     */
    @Override
    public String getPreHosts() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12524,
                new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        } else {
            return MMDString.decode(new byte[]{});
        }
    }

    /**
     * 是否有网络连接
     *
     * @return 是否有网络连接
     */
    @Override
    public boolean isNetworkAvailable() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12525,
                new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            // The proxy hands back an Object, which is cast to Boolean and unboxed to the
            // primitive return type.
            return (Boolean) result.result;
        } else {
            return NetworkHelper.isNetworkAvailable();
        }
    }

    /**
     * 获取 网络状态
     *
     * @return 网络状态
     */
    @Override
    public String getNetworkType() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12526,
                new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        } else {
            // Falls back to the private classifier, which makes its own proxy check under a
            // different int.
            return getNetWorkClass();
        }
    }

    private String getNetWorkClass() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12517,
                new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // The case order differs from the constant values, but each of the seven NETWORK_*
        // constants has exactly one case.
        int netType = NetworkHelper.getNetworkState(MContext.getContext());
        // For example, a state of 4 matches NETWORK_4G and returns that case's decoded string,
        // while a state of 7 or -1 matches no case.
        switch (netType) {
            case NETWORK_2G:
                return MMDString.decode(new byte[]{});
            case NETWORK_3G:
                return MMDString.decode(new byte[]{});
            case NETWORK_NONE:
                return MMDString.decode(new byte[]{});
            case NETWORK_WIFI:
                return MMDString.decode(new byte[]{});
            case NETWORK_4G:
                return MMDString.decode(new byte[]{});
            case NETWORK_MOBILE:
                return MMDString.decode(new byte[]{});
            case NETWORK_5G:
                return MMDString.decode(new byte[]{});
        }
        // Reached only for a state outside 0 to 6, so getNetworkType can return null.
        return null;
    }
}
