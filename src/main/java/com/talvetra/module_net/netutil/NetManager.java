/*
 * Static network helpers for host and URL checks, text encryption through Crypto, cached
 * User-Agent strings and HTTP DNS setup. The host checks compare against PRESET_HOSTS, and
 * isWhitelistUrl builds on isKnownHost. encrypt and decrypt both lock on NetManager.class, so
 * their calls into Crypto run one at a time. The User-Agent getters build their string through
 * buildUserAgent and then reuse it from volatile fields. init wires up DNSManager, its host
 * whitelist and DnsSwitch, and hands the same NetDnsConfig instance to both.
 */
package com.talvetra.module_net.netutil;

import android.content.Context;
import android.text.TextUtils;

import com.getkeepsafe.relinker.ReLinker;
import com.talvetra.mmdns.DNSManager;
import com.talvetra.mmdns.MDDNSEntrance;
import com.talvetra.obvavio.Crypto;
import com.talvetra.module_net.ApiPaths;
import com.talvetra.module_net.dns.NetDnsConfig;
import com.talvetra.module_net.probe.DnsSwitch;
import com.talvetra.module_net.probe.RemoteProbeConfig;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.framework.util.AppVersionInfo;
import com.talvetra.vchat.framework.util.DeviceInfoUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

import okhttp3.HttpUrl;

public class NetManager {
    /**
     * Ten hosts in test/production pairs; isKnownHost accepts only exact, case-sensitive matches
     * against these entries.
     */
    public static final String[] PRESET_HOSTS = new String[]{
            "test-api.example", "api.example",
            "test-web.example", "web.example",
            "test-activity.example", "activity.example",
            "test-gift.example", "gift.example",
            "test-dispatch.example", "dispatch.example"
    };

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The getters below fill these lazily. volatile makes a finished string visible to other
     * threads. Concurrent first calls may each build and store their own copy.
     */
    private static volatile String mkUserAgent;
    private static volatile String userAgent;

    /**
     * The test environment is taken solely from the app's debug flag.
     */
    public static boolean isTestEnv() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], (Object) null, changeQuickRedirect, true, 7869, new Class[0], Boolean.TYPE);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        } else {
            return AppEnvironment.INSTANCE.isDebug();
        }
    }

    /**
     * A null or empty host returns false before the scan. Otherwise a linear TextUtils.equals scan
     * runs, so "API.example" does not match "api.example".
     */
    public static boolean isKnownHost(String host) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{host}, (Object) null, changeQuickRedirect, true, 7870, new Class[]{String.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result);
        } else if (TextUtils.isEmpty(host)) {
            return false;
        } else {
            String[] hosts = PRESET_HOSTS;
            int count = hosts.length;
            for (int i = 0; i < count; ++i) {
                String h = hosts[i];
                if (TextUtils.equals(h, host)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * A null URL, or one whose java.net.URL has no host, is rejected. A preset host is accepted
     * whatever its path.
     */
    public static boolean isWhitelistUrl(HttpUrl url) {
        boolean whitelisted = true;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{url}, (Object) null, changeQuickRedirect, true, 7871, new Class[]{HttpUrl.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        } else if (url == null) {
            return false;
        } else if (url.url().getHost() == null) {
            return false;
        } else if (isKnownHost(url.host())) {
            return true;
        } else {
            boolean matched;
            if (!isKnownHost(url.host()) && !url.url().toString().endsWith("account/recharge/index")) {
                matched = false;
            } else {
                matched = whitelisted;
            }

            return matched;
        }
    }

    public static boolean isMomocdnHost(String host) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{host}, (Object) null, changeQuickRedirect, true, 7872, new Class[]{String.class}, Boolean.TYPE);
        // The host is lowercased first, so "Media.CDN.example" matches. Null or empty returns
        // false.
        return proxy.isSupported ? (Boolean) proxy.result : !TextUtils.isEmpty(host) && TextUtils.equals(host.toLowerCase(), "media.cdn.example");
    }

    /**
     * Reduces the URL to a path relative to host, then checks that path for exact membership in
     * getAliyunAppealPaths().
     */
    public static boolean isWhitelistedPath(String url, String host) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{url, host}, (Object) null, changeQuickRedirect, true, 7873, new Class[]{String.class, String.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        } else if (TextUtils.isEmpty(url)) {
            return false;
        } else if (!url.contains("https") && !url.contains("http")) {
            return false;
        } else {
            if (url.contains("?")) {
                // drop the query part
                url = url.split("\\?")[0];
            }
            // A url starting with "?" splits into an empty first piece, so "?next=http" becomes ""
            // and is rejected here.
            if (TextUtils.isEmpty(url)) {
                return false;
            }

            String path = url.replace("https://" + host, "").replace("http://" + host, "").substring(1);
            return ApiPaths.INSTANCE.getAliyunAppealPaths().contains(path);
        }
    }

    /**
     * Null or empty input reaches Crypto as an empty string. Any exception is printed and turned
     * into an empty result.
     */
    public static String encrypt(String text) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{text}, (Object) null, changeQuickRedirect, true, 7875, new Class[]{String.class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        } else {
            try {
                // The class lock serializes these calls with decrypt's calls into the shared
                // Crypto instance.
                synchronized (NetManager.class) {
                    String result = Crypto.getInstance().getCryptoData(AppEnvironment.context, TextUtils.isEmpty(text) ? "" : text);
                    return result;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                return "";
            }
        }
    }

    /**
     * Empty input returns "" without calling Crypto. On failure the original text comes back
     * unchanged, so the caller gets the input rather than an error.
     */
    public static String decrypt(String text) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{text}, (Object) null, changeQuickRedirect, true, 7876, new Class[]{String.class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        } else if (TextUtils.isEmpty(text)) {
            return "";
        } else {
            try {
                synchronized (NetManager.class) {
                    String result = Crypto.getInstance().getDecryptData(AppEnvironment.context, text);
                    return result;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                return text;
            }
        }
    }

    @Deprecated
    public static String getUserAgent(boolean mk) {
        // Picks the cached "VchatMK/" agent when mk is true, and the "Vchat/" one otherwise.
        // Unlike its neighbours, this method has no PatchProxy check.
        return mk ? getMkUserAgent() : getPlainUserAgent();
    }

    private static String getMkUserAgent() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], (Object) null, changeQuickRedirect, true, 7877, new Class[0], String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        } else {
            // An empty cached value counts as not yet built. buildUserAgent always returns at
            // least the prefix, so after one build the cache is used.
            if (!TextUtils.isEmpty(mkUserAgent)) {
                return mkUserAgent;
            } else {
                mkUserAgent = buildUserAgent((new StringBuilder()).append("VchatMK/"));
                return mkUserAgent;
            }
        }
    }

    private static String getPlainUserAgent() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], (Object) null, changeQuickRedirect, true, 7878, new Class[0], String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        } else {
            if (!TextUtils.isEmpty(userAgent)) {
                return userAgent;
            } else {
                userAgent = buildUserAgent((new StringBuilder()).append("Vchat/"));
                return userAgent;
            }
        }
    }

    /**
     * Appends device details after the caller's prefix, giving the shape Vchat/<manufacturer>
     * Android/<versionCode> (<model>; Android <osVersion>; Gapps 0; <sdk>_<build>; <clearCacheData
     * result>; <deviceTag>). It then escapes characters outside printable ASCII.
     */
    private static String buildUserAgent(StringBuilder builder) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{builder}, (Object) null, changeQuickRedirect, true, 7880, new Class[]{StringBuilder.class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        } else {
            builder.append(DeviceInfoUtils.getManufacturer()).append(" ").append("Android/");
            builder.append(DeviceInfoUtils.getVersionCode()).append(" ").append("(");
            builder.append(DeviceInfoUtils.getDeviceModel()).append(";").append(" ").append("Android ");
            builder.append(DeviceInfoUtils.getOsVersion()).append(";").append(" ").append("Gapps 0;").append(" ");
            builder.append(AppVersionInfo.getSdkVersion()).append("_").append(AppVersionInfo.getBuildVersion());
            builder.append(";").append(" ");
            builder.append(DeviceInfoUtils.clearCacheData()).append(";");
            builder.append(" ");
            builder.append(DeviceInfoUtils.getDeviceTag());
            builder.append(")");
            String info;
            try {
                // Bytes encoded with the platform default charset are decoded as UTF-8. If that
                // throws, the builder text is used as is.
                info = new String(builder.toString().getBytes(), StandardCharsets.UTF_8);
            } catch (Exception e) {
                info = builder.toString();
            }

            // keep printable ASCII, URL-encode everything else
            StringBuilder sb = new StringBuilder();
            int length = info.length();

            // Chars 32 through 126 are kept. Every other char is URL-encoded on its own as UTF-8,
            // so a tab becomes %09 and é becomes %C3%A9.
            for (int i = 0; i < length; ++i) {
                char c = info.charAt(i);
                if (c > 31 && c < 127) {
                    sb.append(c);
                } else {
                    try {
                        sb.append(URLEncoder.encode(String.valueOf(c), "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }

            return sb.toString();
        }
    }

    /**
     * Registers the ReLinker-based library loader before DNSManager.init runs with a new
     * NetDnsConfig named "main". It then enables DNS and applies debug logging, the host
     * whitelist, the upload logger and DnsSwitch. The context argument is used only for the debug
     * log directory, since DNSManager.init receives AppEnvironment.context.
     */
    public static void init(Context context, MDDNSEntrance.ILogger logger) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, logger}, (Object) null, changeQuickRedirect, true, 7881, new Class[]{Context.class, MDDNSEntrance.ILogger.class}, Void.TYPE);
        if (!proxy.isSupported) {
            DNSManager.setLibraryLoader((libraryName) -> loadNativeLibrary(libraryName));
            NetDnsConfig dnsConfig = new NetDnsConfig();
            DNSManager.init(AppEnvironment.context, dnsConfig, "main");
            DNSManager.getInstance("").openDNS(true);
            if (AppEnvironment.INSTANCE.isDebug()) {
                // In debug builds, DNS logs are written under <external files dir>/vchat/dnslog.
                DNSManager.getInstance("").openDebug(context.getApplicationContext().getExternalFilesDir("") + File.separator + "vchat" + File.separator + "dnslog");
            }

            // Fourteen hosts go to addWhiteHostList. None of the "test-" hosts from PRESET_HOSTS
            // are included.
            Set<String> whiteList = new HashSet<>();
            whiteList.add("app.example");
            whiteList.add("app-api.example");
            whiteList.add("app-h5.example");
            whiteList.add("g.cdn.example");
            whiteList.add("media.cdn.example");
            whiteList.add("s.cdn.example");
            whiteList.add("d.cdn.example");
            whiteList.add("img.cdn.example");
            whiteList.add("api.example");
            whiteList.add("gift.example");
            whiteList.add("web.example");
            whiteList.add("activity.example");
            whiteList.add("credit.example");
            whiteList.add("dispatch.example");
            DNSManager.getInstance("").addWhiteHostList(whiteList);
            // Logs, at error level and on one line joined by "<===>", the usable host DNSManager
            // reports for each of the fourteen whitelisted hosts.
            VLog.error("HttpDns", "app.example=" + DNSManager.getInstance("").getUsableHost("app.example", false) + "<===>app-api.example=" + DNSManager.getInstance("").getUsableHost("app-api.example", false) + "<===>app-h5.example=" + DNSManager.getInstance("").getUsableHost("app-h5.example", false) + "<===>media.cdn.example=" + DNSManager.getInstance("").getUsableHost("media.cdn.example", false) + "<===>s.cdn.example=" + DNSManager.getInstance("").getUsableHost("s.cdn.example", false) + "<===>d.cdn.example=" + DNSManager.getInstance("").getUsableHost("d.cdn.example", false) + "<===>img.cdn.example=" + DNSManager.getInstance("").getUsableHost("img.cdn.example", false) + "<===>g.cdn.example=" + DNSManager.getInstance("").getUsableHost("g.cdn.example", false) + "<===>api.example=" + DNSManager.getInstance("").getUsableHost("api.example", false) + "<===>gift.example=" + DNSManager.getInstance("").getUsableHost("gift.example", false) + "<===>web.example=" + DNSManager.getInstance("").getUsableHost("web.example", false) + "<===>activity.example=" + DNSManager.getInstance("").getUsableHost("activity.example", false) + "<===>credit.example=" + DNSManager.getInstance("").getUsableHost("credit.example", false) + "<===>dispatch.example=" + DNSManager.getInstance("").getUsableHost("dispatch.example", false));
            DNSManager.getInstance("").setUploadLogger(logger);
            // DnsSwitch receives the same NetDnsConfig object that was passed to DNSManager.init,
            // along with probe settings that RemoteProbeConfig reads from preferences.
            DnsSwitch.setConfig(new RemoteProbeConfig(), dnsConfig);
            // Probe log entries are forwarded to logHttpDns, which writes them at info level.
            DnsSwitch.setLogger((tag, msg, extra) -> logHttpDns(tag, msg, extra));
        }
    }

    private static void loadNativeLibrary(String libraryName) throws UnsatisfiedLinkError {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{libraryName}, (Object) null, changeQuickRedirect, true, 7884, new Class[]{String.class}, Void.TYPE);
        if (!proxy.isSupported) {
            // Loads through ReLinker using AppEnvironment.context rather than the context passed
            // to init.
            ReLinker.loadLibrary(AppEnvironment.context, libraryName);
        }
    }

    private static void logHttpDns(String channel, String msg, String extra) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{channel, msg, extra}, (Object) null, changeQuickRedirect, true, 7883, new Class[]{String.class, String.class, String.class}, Void.TYPE);
        if (!proxy.isSupported) {
            // The channel becomes the log tag, and msg and extra are joined with no separator.
            // Null parts print as "null", so msg "ok" with extra null logs "oknull".
            VLog.info("" + channel, msg + "" + extra);
        }
    }
}
