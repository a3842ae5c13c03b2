package com.dorviria.dns;

/**
 * Stand-in for the vendor media SDK's DNS helper (not served by any registry): the device's DNS
 * servers from the system properties net.dns1 and net.dns2, comma-separated ("" when unreadable).
 */
public final class DnsServerHelper {
    private DnsServerHelper() {
    }

    public static String getDnsServers() {
        StringBuilder sb = new StringBuilder();
        for (String key : new String[]{"net.dns1", "net.dns2"}) {
            String value = systemProperty(key);
            if (value != null && !value.isEmpty()) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(value);
            }
        }
        return sb.toString();
    }

    private static String systemProperty(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            return (String) c.getMethod("get", String.class).invoke(null, key);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
