package com.talvetra.mmdns;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the vendor's MMDNS HTTP-DNS SDK (not served by any registry; its DNS server is not
 * here). A manager is made per app id by {@link #init}; hosts are resolved with the system resolver
 * ({@link InetAddress}) and the answers kept for five minutes. On the main thread an unknown host is
 * resolved in the background and answered with nothing meanwhile, so callers fall back to the
 * plain host. An address that a request through it failed on is dropped; one that worked moves to
 * the front. The native library loader is kept but not used: this stand-in has no native part.
 */
public class DNSManager {
    /** Loads the SDK's native library by name. */
    public interface LibraryLoader {
        void loadLibrary(String libraryName) throws UnsatisfiedLinkError;
    }

    private static final long TTL_MILLIS = 5 * 60 * 1000L;
    private static final Map<String, DNSManager> INSTANCES = new HashMap<>();
    private static final ExecutorService RESOLVER = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "mmdns-resolve");
        thread.setDaemon(true);
        return thread;
    });
    private static volatile LibraryLoader libraryLoader;
    private static DNSManager first;

    private final IMDDNSConfig config;
    private final String module;
    private final Set<String> whiteHosts = Collections.newSetFromMap(new ConcurrentHashMap<>());
    private final Map<String, Entry> cache = new ConcurrentHashMap<>();
    private final Set<String> pending = Collections.newSetFromMap(new ConcurrentHashMap<>());
    private volatile boolean dnsOpen;
    private volatile File debugLog;
    private volatile MDDNSEntrance.ILogger uploadLogger;

    private static final class Entry {
        final List<String> ips;
        final long time;

        Entry(List<String> ips, long time) {
            this.ips = Collections.synchronizedList(new ArrayList<>(ips));
            this.time = time;
        }
    }

    private DNSManager(IMDDNSConfig config, String module) {
        this.config = config;
        this.module = module;
    }

    public static void setLibraryLoader(LibraryLoader loader) {
        libraryLoader = loader;
    }

    public static synchronized void init(Context context, IMDDNSConfig config, String module) {
        if (context != null) {
            NetUtil.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        DNSManager manager = new DNSManager(config, module);
        INSTANCES.put(appIdOf(config), manager);
        if (first == null) {
            first = manager;
        }
    }

    /** The manager made by {@link #init} for this app id; throws when there is none. */
    public static synchronized DNSManager getInstance(String appId) {
        DNSManager manager = INSTANCES.get(appId == null ? "" : appId);
        if (manager == null) {
            throw new IllegalStateException("DNSManager is not initialised for app id " + appId);
        }
        return manager;
    }

    /** The first manager made by {@link #init}, or one with the default configuration if none was. */
    public static synchronized DNSManager getInstance(Context context) {
        if (first == null) {
            init(context, new IMDDNSConfig() {
            }, "default");
        }
        return first;
    }

    private static String appIdOf(IMDDNSConfig config) {
        String appId = config == null ? null : config.getAppId();
        return appId == null ? "" : appId;
    }

    public void openDNS(boolean open) {
        dnsOpen = open;
    }

    /** Appends a line per resolve to dns.log in this folder. */
    public void openDebug(String dir) {
        if (TextUtils.isEmpty(dir)) {
            debugLog = null;
            return;
        }
        File folder = new File(dir);
        folder.mkdirs();
        debugLog = new File(folder, "dns.log");
    }

    public void addWhiteHostList(Set<String> hosts) {
        if (hosts != null) {
            whiteHosts.addAll(hosts);
        }
    }

    public void setUploadLogger(MDDNSEntrance.ILogger logger) {
        uploadLogger = logger;
    }

    /** Whether this host goes through the manager: DNS is on, the network is up and the host is listed (or no list is set). */
    public boolean useDNS(String host) {
        if (!dnsOpen || TextUtils.isEmpty(host) || isAddressLiteral(host)) {
            return false;
        }
        if (config != null && !config.isNetworkAvailable()) {
            return false;
        }
        return whiteHosts.isEmpty() || whiteHosts.contains(host);
    }

    public String getUsableHost(String host) {
        return getUsableHost(host, false);
    }

    /** The first usable IPv6 (ipv6) or IPv4 address of the host, or null when there is none yet. */
    public String getUsableHost(String host, boolean ipv6) {
        String[] ips = getUsableHostList(host, ipv6);
        return ips.length > 0 ? ips[0] : null;
    }

    public String[] getUsableHostList(String host, boolean ipv6) {
        if (TextUtils.isEmpty(host)) {
            return new String[0];
        }
        Entry entry = cache.get(host);
        if (entry == null || System.currentTimeMillis() - entry.time > TTL_MILLIS) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                resolveLater(host);
            } else {
                entry = resolve(host);
            }
        }
        List<String> result = new ArrayList<>();
        if (entry != null) {
            synchronized (entry.ips) {
                for (String ip : entry.ips) {
                    if (ip.contains(":") == ipv6) {
                        result.add(ip);
                    }
                }
            }
        }
        return result.toArray(new String[0]);
    }

    public void requestFailedForDomain(String host, String ip) {
        Entry entry = host == null ? null : cache.get(host);
        if (entry != null && entry.ips.remove(ip) && entry.ips.isEmpty()) {
            cache.remove(host, entry);
        }
        debug("failed " + host + " " + ip);
    }

    public void requestSucceedForDomain(String host, String ip) {
        Entry entry = host == null ? null : cache.get(host);
        if (entry != null) {
            synchronized (entry.ips) {
                if (entry.ips.remove(ip)) {
                    entry.ips.add(0, ip);
                }
            }
        }
    }

    private void resolveLater(String host) {
        if (pending.add(host)) {
            RESOLVER.execute(() -> {
                try {
                    resolve(host);
                } finally {
                    pending.remove(host);
                }
            });
        }
    }

    private Entry resolve(String host) {
        List<String> ips = new ArrayList<>();
        try {
            for (InetAddress address : InetAddress.getAllByName(host)) {
                String ip = address.getHostAddress();
                if (address instanceof Inet6Address && ip.indexOf('%') > 0) {
                    ip = ip.substring(0, ip.indexOf('%'));
                }
                if (!ips.contains(ip)) {
                    ips.add(ip);
                }
            }
        } catch (UnknownHostException | SecurityException e) {
            debug("unresolved " + host + " " + e);
            return cache.get(host);
        }
        Entry entry = new Entry(ips, System.currentTimeMillis());
        cache.put(host, entry);
        debug("resolved " + host + " " + ips);
        report(host, ips);
        return entry;
    }

    private void report(String host, List<String> ips) {
        MDDNSEntrance.ILogger logger = uploadLogger;
        if (logger == null) {
            return;
        }
        try {
            JSONObject record = new JSONObject();
            record.put("host", host);
            record.put("ips", new JSONArray(ips));
            record.put("time", System.currentTimeMillis());
            JSONArray domains = new JSONArray();
            domains.put(record);
            logger.upload(module, domains);
        } catch (JSONException ignored) {
        }
    }

    private void debug(String line) {
        File file = debugLog;
        if (file == null) {
            return;
        }
        synchronized (this) {
            try (FileWriter writer = new FileWriter(file, true)) {
                writer.write(System.currentTimeMillis() + " " + line + "\n");
            } catch (IOException ignored) {
            }
        }
    }

    private static boolean isAddressLiteral(String host) {
        return host.indexOf(':') >= 0 || host.matches("\\d{1,3}(\\.\\d{1,3}){3}");
    }
}
