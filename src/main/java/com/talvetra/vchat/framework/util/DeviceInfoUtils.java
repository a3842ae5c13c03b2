/*
 * Reads and caches device and app identity values (manufacturer, model, package name, version,
 * IMEI and second IMEI, Android ID, Wi-Fi MAC address), and offers double-press back handling and
 * two separate rate limiters. Most methods first ask PatchProxy whether a replacement is
 * registered, and return its result when isSupported is true. Each lookup keeps its result in a
 * static field so later calls skip the system query, and the two IMEI values are also saved in
 * PreferenceCache so they outlast the process. Most lookups need AppEnvironment.context to be set
 * before their first call.
 */
package com.talvetra.vchat.framework.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.talvetra.vchat.framework.AppEnvironment;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

public class DeviceInfoUtils {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static String cachedMisc;
    /**
     * The two most recent back-press times in uptime milliseconds, with the older one at index 0;
     * both start at zero.
     */
    private static long[] backPressTimes = new long[2];
    private static String androidId = null;
    private static String imei = null;
    private static String imei2 = null;
    private static String deviceModel = null;
    private static String manufacturer = null;
    /**
     * The empty name and -1 code mean "not loaded yet", so the version getters query again while
     * their value is still at these defaults.
     */
    private static String versionName = "";
    private static int versionCode = -1;
    private static String packageNameCache = null;
    private static String macAddress = null;
    /**
     * Each limiter has its own two-slot history of allowed times, so allowAction1 and allowAction2
     * never block each other.
     */
    private static long[] throttleTimes1 = new long[2];
    private static long[] throttleTimes2 = new long[2];

    public static String getManufacturer() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0],null,changeQuickRedirect,true,25596, new Class[0], String.class);
        // When the proxy reports isSupported, its result is returned as is and the rest of the
        // body is skipped; the other methods use the same preamble.
        if (proxy.isSupported){
            return (String)proxy.result;
        }

        // An empty cached value counts as unset, so the lookup below runs again.
        if (!TextUtils.isEmpty(manufacturer)) {
            return manufacturer;
        }
        String tmp = Build.MANUFACTURER;
        if (TextUtils.isEmpty(tmp)) {
            tmp = "unknow manufacturer";
        }
        // A manufacturer string with non-printable characters is replaced by its URL-encoded form;
        // the fallback or encoded value is cached like any other.
        if (TextFormatUtils.hasNonPrintable(tmp)) {
            tmp = TextFormatUtils.urlEncode(tmp);
        }
        return manufacturer = tmp;
    }

    public static int getVersionCode() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0],null,changeQuickRedirect,true,25597, new Class[0], int.class);
        if (proxy.isSupported){
            return (int)proxy.result;
        }
        // A failed lookup leaves -1 in place, so the next call retries; a real version code of 0
        // would also be queried on every call.
        if (versionCode <= 0) {
            try {
                // Uses getPackageName(), which has any ":suffix" removed, not the raw context
                // name.
                versionCode = AppEnvironment.context
                        .getPackageManager().getPackageInfo(getPackageName(),0).versionCode;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return versionCode;
    }

    public static String getVersionName() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0],null,changeQuickRedirect,true,25598, new Class[0], String.class);
        if (proxy.isSupported){
            return (String)proxy.result;
        }
        if (TextUtils.isEmpty(versionName)) {
            try {
                // A null versionName is stored and returned; isEmpty treats null as empty, so the
                // next call queries again.
                versionName = AppEnvironment.context
                        .getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return versionName;
    }

    public static String getPackageName() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0],null,changeQuickRedirect,true,25599, new Class[0], String.class);
        if (proxy.isSupported){
            return (String)proxy.result;
        }
        if (packageNameCache == null) {
            packageNameCache = AppEnvironment.context.getPackageName();
            // Keeps the text before the last colon, e.g. "a.b:push" becomes "a.b".
            if (packageNameCache.contains(":")){
                packageNameCache = packageNameCache.substring(0, packageNameCache.lastIndexOf(":"));
            }
        }
        return packageNameCache;
    }

    public static String getImei() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0],null,changeQuickRedirect,true,25600, new Class[0], String.class);
        if (proxy.isSupported){
            return (String)proxy.result;
        }
        // The order is memory cache, then the saved preference, then TelephonyManager, which is
        // queried only if READ_PHONE_STATE is granted.
        if (!TextUtils.isEmpty(imei)) {
            return imei;
        }

        try {
            String id = (String) PreferenceCache.getInstance().get("sp_key_4_device_id", "");
            if (!TextUtils.isEmpty(id)) {
                imei = id;
                return id;
            }
            // Without the permission nothing is stored, and the empty id read from preferences is
            // returned, so a later call retries.
            if (ContextCompat.checkSelfPermission(AppEnvironment.context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager tm = (TelephonyManager) AppEnvironment.context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    // API 26 and later use getImei(); earlier levels use getDeviceId().
                    if (Build.VERSION.SDK_INT >= 26) {

                        id = tm.getImei();
                    } else {
                        id = tm.getDeviceId();
                    }
                }
                // An empty result is saved, but because empty values fail the cache checks above,
                // the next call queries the device again.
                if (id == null) {
                    id = "";
                }
                imei = id;
                PreferenceCache.getInstance().put("sp_key_4_device_id", id);
            }
            return id;
        } catch (Exception e) {
        }
        return "";
    }

    public static String getImei2() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0],null,changeQuickRedirect,true,25601, new Class[0], String.class);
        if (proxy.isSupported){
            return (String)proxy.result;
        }
        // Unlike getImei, an empty string counts as cached here, so once a call has stored "" this
        // process never queries again.
        if (imei2 != null) {
            return imei2;
        }

        try {
            String id = (String) PreferenceCache.getInstance().get("sp_key_4_device_id2", "");
            if (!TextUtils.isEmpty(id)) {
                imei2 = id;
                return id;
            }
            // The permission check happens inside getDeviceIdForSlot.
            TelephonyManager tm = (TelephonyManager) AppEnvironment.context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null){
                // 优先取卡槽1，为空或与主IMEI相同时改取卡槽0
                id = getDeviceIdForSlot(tm,1);
                // The comparison uses the imei field, so it only filters duplicates if getImei has
                // already run in this process; a null imei never matches.
                if (id == null || id.equals(imei)){
                    id = getDeviceIdForSlot(tm,0);
                }
                // 与主IMEI相同则视为没有第二个ID
                if (id != null && id.equals(imei)){
                    id = "";
                }
            }

            if (id == null) {
                id = "";
            }
            imei2 = id;
            // Saved even when empty; a fresh process finds the empty preference and queries the
            // device again.
            PreferenceCache.getInstance().put("sp_key_4_device_id2", id);
            return id;
        } catch (Exception e) {
        }
        return "";
    }

    private static String getDeviceIdForSlot(TelephonyManager tm, int slot) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{tm, new Integer(slot)},null,changeQuickRedirect,true,25602, new Class[]{TelephonyManager.class, int.class}, String.class);
        if (proxy.isSupported){
            return (String)proxy.result;
        }
        // Below API 23 no query is made and null is returned; from API 23 the READ_PHONE_STATE
        // permission is needed.
        if(Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(AppEnvironment.context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return null;
            }
        } else {
            return null;
        }
        if (tm != null) {
            try {
                if (Build.VERSION.SDK_INT >= 26){
                    return tm.getImei(slot);
                } else {
                    return tm.getDeviceId(slot);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static String getDeviceModel() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0],null,changeQuickRedirect,true,25603, new Class[0], String.class);
        if (proxy.isSupported){
            return (String)proxy.result;
        }
        if (!TextUtils.isEmpty(deviceModel)) {
            return deviceModel;
        }
        try {
            // Only a non-empty result stays cached. A null Build.MODEL makes the matcher throw,
            // and the catch then returns "".
            deviceModel = stripSpecialChars(Build.MODEL);
            return deviceModel;
        } catch (Exception e) {
        }
        return "";
    }

    private static String stripSpecialChars(String input) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{input},null,changeQuickRedirect,true,25604, new Class[]{String.class}, String.class);
        if (proxy.isSupported){
            return (String)proxy.result;
        }
        // Removes ampersands, characters in the listed CJK and full-width ranges, the two
        // curly-quote pairs only where both quotes appear next to each other, and all whitespace;
        // e.g. "Mi 9 SE" becomes "Mi9SE". The pattern is compiled on every call.
        return Pattern.compile("&|[\uff00-\uffef]|[\ufe30-\uffa0]|[\u3000-\u303f]|\u2018\u2019|\u201c\u201d|\\s*|\t|\r|\n").matcher(input).replaceAll("");
    }

    public static String getAndroidId() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0],null,changeQuickRedirect,true,25605, new Class[0], String.class);
        if (proxy.isSupported){
            return (String)proxy.result;
        }
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        String id = Settings.System.getString(AppEnvironment.context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // A null id is stored, but the method returns "", and the next call queries again.
        androidId = id;
        return androidId == null ? "" : androidId;
    }

    public static String getMacAddress() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0],null,changeQuickRedirect,true,25606, new Class[0], String.class);
        if (proxy.isSupported){
            return (String)proxy.result;
        }

        if (!TextUtils.isEmpty(macAddress)) {
            return macAddress;
        }

        // The source depends on the API level: WifiManager below 23, a sysfs read on 23, and the
        // wlan0 network interface from 24 on.
        if (Build.VERSION.SDK_INT < 23) {
            macAddress = getWifiMacAddress();
        } else if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT < 24) {
            macAddress = getMacAddressFromSys();
        } else if (Build.VERSION.SDK_INT >= 24) {
            macAddress = getMacAddressFromInterface();
        }

        return macAddress;
    }

    private static String getWifiMacAddress() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0],null,changeQuickRedirect,true,25607, new Class[0], String.class);
        if (proxy.isSupported){
            return (String)proxy.result;
        }

        WifiManager wifi = (WifiManager) AppEnvironment.context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        // A null MAC address from the connection info is returned as "".
        return info.getMacAddress() == null ? "" : info.getMacAddress();
    }

    private static String getMacAddressFromSys() {
        // Stays "" when the command prints nothing or an IOException occurs; only the first output
        // line, trimmed, is used.
        String macSerial = "";
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0],null,changeQuickRedirect,true,25608, new Class[0], String.class);
        if (proxy.isSupported){
            return (String)proxy.result;
        }

        String str = "cat /sys/class/net/wlan0/address";
        try {
            // Runs cat as a child process and reads its standard output.
            Process pp = Runtime.getRuntime().exec(str);
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            String line = "";
            while (line != null) {
                line = input.readLine();
                if (line != null) {
                    macSerial = line.trim();
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return macSerial;
    }

    private static String getMacAddressFromInterface() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0],null,changeQuickRedirect,true,25609, new Class[0], String.class);
        if (proxy.isSupported){
            return (String)proxy.result;
        }

        String address = "";
        String key = "wlan0";
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());

            for (NetworkInterface nif : all) {
                // Only the interface named wlan0 is used; if there is none, the method returns "".
                if (!TextUtils.equals(nif.getName(), key)) {
                    continue;
                }
                byte[] macBytes = nif.getHardwareAddress();
                StringBuilder sb = new StringBuilder();

                for (byte b : macBytes) {
                    // Each byte becomes two uppercase hex digits followed by a colon, and negative
                    // bytes still print as two digits; e.g. {0x0A, (byte)0xFF} gives "0A:FF:"
                    // before the trim below.
                    sb.append(String.format("%02X:", b));
                }

                if (!TextUtils.isEmpty(sb)) {
                    // Removes the trailing colon, giving "0A:FF".
                    sb.deleteCharAt(sb.length() - 1);
                }

                address = sb.toString();
                return address;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String clearCacheData() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0],null,changeQuickRedirect,true,25610, new Class[0], String.class);
        if (proxy.isSupported){
            return (String)proxy.result;
        }
        // 渠道查询的结果被丢弃，始终返回空字符串
        try {
            // The debug flag from AppEnvironment is passed to the channel lookup, and anything it
            // throws is swallowed.
            ChannelUtils.getChannel(AppEnvironment.INSTANCE.isDebug());
        } catch (Exception e) {
        }
        return "";
    }

    /** The tags of the system build (such as release-keys), the user agent's last field. */
    public static String getDeviceTag() {
        return Build.TAGS;
    }

    public static boolean isXiaomi() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0],null,changeQuickRedirect,true,25611, new Class[0], boolean.class);
        if (proxy.isSupported){
            return (boolean)proxy.result;
        }
         // Compares Build.MANUFACTURER with a fixed literal, ignoring case. Unlike
         // getManufacturer, it reads Build directly, without caching or encoding.
         return Build.MANUFACTURER.equalsIgnoreCase("xiaomi");
    }

    public static void handleBackPress(Context context, boolean finishTaskInsteadOfActivity, String message) {
        if (PatchProxy.proxy(new Object[]{context, new Byte(finishTaskInsteadOfActivity ? (byte) 1 : (byte) 0), message},null,changeQuickRedirect,true,25612, new Class[]{Context.class, boolean.class, String.class}, void.class).isSupported){
            return;
        }

        // The toast appears on every press, including the one that exits.
        ToastUtil.INSTANCE.show("再按一次退出" + message);
        // Shifts the history left and records this press, so index 0 now holds the previous press.
        System.arraycopy(backPressTimes, 1, backPressTimes, 0, backPressTimes.length - 1);
        backPressTimes[backPressTimes.length - 1] = SystemClock.uptimeMillis();
        if (backPressTimes[0] >= SystemClock.uptimeMillis() - 1000) {
            // Exits when the previous press was within 1000 ms: presses at 5000 and 5600 exit
            // because 5000 >= 4600, while 5000 and 6200 do not. The context must be an Activity
            // for the cast.
            if (finishTaskInsteadOfActivity) {
                ((Activity) context).moveTaskToBack(true);
            } else {
                ((Activity) context).finish();
            }
        }
    }

    public static boolean allowAction1(long milliSeconds) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Long(milliSeconds)},null,changeQuickRedirect,true,25613, new Class[]{long.class}, boolean.class);
        if (proxy.isSupported){
            return (boolean)proxy.result;
        }

        // After the shift, index 0 holds the last allowed time, and the check below compares
        // against it.
        System.arraycopy(throttleTimes1, 1, throttleTimes1, 0, throttleTimes1.length - 1);
        if (throttleTimes1[0] >= SystemClock.uptimeMillis() - milliSeconds) {
            // A refused call records nothing, so repeated calls do not extend the window; e.g.
            // with 500 ms and an allow at 1000, a call at 1300 is refused and one at 1600 is
            // allowed.
            return false;
        }
        // The zero-filled start means the first call is allowed once uptime exceeds milliSeconds.
        throttleTimes1[throttleTimes1.length - 1] = SystemClock.uptimeMillis();
        return true;
    }

    public static boolean allowAction2(long milliSeconds) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Long(milliSeconds)},null,changeQuickRedirect,true,25614, new Class[]{long.class}, boolean.class);
        if (proxy.isSupported){
            return (boolean)proxy.result;
        }

        // Same logic as allowAction1, but with its own history.
        System.arraycopy(throttleTimes2, 1, throttleTimes2, 0, throttleTimes2.length - 1);
        if (throttleTimes2[0] >= SystemClock.uptimeMillis() - milliSeconds) {
            return false;
        }
        throttleTimes2[throttleTimes2.length - 1] = SystemClock.uptimeMillis();
        return true;
    }
}
