/*
 * Static helpers that read build, settings, telephony, network, storage and DRM properties and
 * reduce each one to a string or an int flag. Settings keys, service names and separators are
 * decoded by CodedTextDecoder on every call, while the fallback strings are decoded once at class
 * load. Several reads catch failures and return 0 or a fallback instead of throwing.
 * getWidevineIdSafely runs getWidevineId on its own thread with a time limit. Patched methods
 * return early through PatchProxy before running their own body.
 */
package com.talvetra.utils.device;

import android.content.Context;
import android.media.MediaDrm;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.talvetra.codec.CodedTextDecoder;
import com.talvetra.utils.tools.ConfigFlags;
import com.talvetra.utils.tools.ErrorSilencer;
import com.talvetra.utils.tools.HexUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class DeviceInfo {
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final String presetValue = CodedTextDecoder.decode(new byte[]{});
    /**
     * fallbackId is what getImei and getImsi return whenever no id is read.
     */
    private static final String fallbackId = CodedTextDecoder.decode(new byte[]{});
    /**
     * Returned by getFilesDirPath when the files directory lookup throws.
     */
    private static final String fallbackPath = CodedTextDecoder.decode(new byte[]{});
    /**
     * Appended by getWidevineId when the DRM read throws.
     */
    private static final String fallbackDrmInfo = CodedTextDecoder.decode(new byte[]{});

    public static int isAdbEnabled(Context context) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 13293, new Class[]{Context.class}, int.class);
        if (patchProxyResult.isSupported) {
            return ((Integer) patchProxyResult.result).intValue();
        }
        try {
            int i2 = Settings.Secure.getInt(context.getApplicationContext().getContentResolver(), CodedTextDecoder.decode(new byte[]{}));
            // Any stored value other than 1 becomes 0, and a missing setting also gives 0, so the
            // result is strictly 0 or 1.
            return i2 != 1 ? 0 : 1;
        } catch (Settings.SettingNotFoundException e2) {
            return 0;
        }
    }

    public static String getEnabledServices(Context context) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 13294, new Class[]{Context.class}, String.class);
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }
        // Splits the colon-separated setting into entries; a null setting leaves the list empty.
        TextUtils.SimpleStringSplitter simpleStringSplitter = new TextUtils.SimpleStringSplitter(':');
        String cifString = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), CodedTextDecoder.decode(new byte[]{}));
        List arrayList = new ArrayList<>();
        if (cifString != null) {
            simpleStringSplitter.setString(cifString);
            while (simpleStringSplitter.hasNext()) {
                arrayList.add(simpleStringSplitter.next());
            }
        }
        // Arrays.toString form: entries a and b give "[a, b]", and no entries give "[]".
        return Arrays.toString((String[]) arrayList.toArray(new String[0]));
    }

    public static String getDeviceKey() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 13302, new Class[0], String.class);
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }
        // Height comes first, then a decoded string, then width; swapping the order changes the
        // key.
        return DisplayUtils2.getScreenHeight() + CodedTextDecoder.decode(new byte[]{}) + DisplayUtils2.getScreenWidth();
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getBuildId() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 13303, new Class[0], String.class);
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }
        StringBuilder sb2 = new StringBuilder(Build.FINGERPRINT);
        // When the decoded delimiter is absent (-1) or sits at index 0, the whole fingerprint is
        // returned.
        int iIndexOf = sb2.lastIndexOf(CodedTextDecoder.decode(new byte[]{}));
        if (iIndexOf <= 0) {
            return sb2.toString();
        }
        // Only the text before that last delimiter is split, and fewer than three pieces also
        // returns the full fingerprint.
        String[] strArrSplit = sb2.substring(0, iIndexOf).split(CodedTextDecoder.decode(new byte[]{}));
        if (strArrSplit.length <= 2) {
            return sb2.toString();
        }
        // Joins the last two pieces with another decoded string: pieces p0, p1, p2, p3 give p2,
        // then the separator, then p3.
        return strArrSplit[strArrSplit.length - 2] + CodedTextDecoder.decode(new byte[]{}) + strArrSplit[strArrSplit.length - 1];
    }

    public static String getAndroidId(Context context) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 13305, new Class[]{Context.class}, String.class);
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }
        // Unlike isAdbEnabled, this reads through the given context directly and catches nothing,
        // and Settings.Secure.getString returns null when the key is unset.
        return Settings.Secure.getString(context.getContentResolver(), CodedTextDecoder.decode(new byte[]{}));
    }

    public static String getImei(Context context) {
        String deviceId;
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 13306, new Class[]{Context.class}, String.class);
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }
        // On API 29 and later no telephony call is made and fallbackId is returned.
        if (Build.VERSION.SDK_INT >= 29) {
            return fallbackId;
        }
        try {
            // The flag gates the telephony call; when it is off, or the call returns null or
            // throws, fallbackId is the result.
            if (ConfigFlags.phoneStateEnabled) {
                deviceId = ((TelephonyManager) context.getSystemService(CodedTextDecoder.decode(new byte[]{}))).getDeviceId();
                if (deviceId == null) {
                    deviceId = fallbackId;
                }
            } else {
                deviceId = fallbackId;
            }
            return deviceId;
        } catch (Exception e2) {
            ErrorSilencer.ignoreError(e2);
            return fallbackId;
        }
    }

    public static String getImsi(Context context) {
        String subscriberId;
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 13307, new Class[]{Context.class}, String.class);
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }
        // Same API-level gate, flag and fallbacks as getImei, applied to the subscriber id.
        if (Build.VERSION.SDK_INT >= 29) {
            return fallbackId;
        }
        try {
            if (ConfigFlags.phoneStateEnabled) {
                subscriberId = ((TelephonyManager) context.getSystemService(CodedTextDecoder.decode(new byte[]{}))).getSubscriberId();
                if (subscriberId == null) {
                    subscriberId = fallbackId;
                }
            } else {
                subscriberId = fallbackId;
            }
            return subscriberId;
        } catch (Exception e2) {
            ErrorSilencer.ignoreError(e2);
            return fallbackId;
        }
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getVpnState() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 13308, new Class[0], Integer.TYPE);
        if (patchProxyResult.isSupported) {
            return ((Integer) patchProxyResult.result).intValue();
        }
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaces.hasMoreElements()) {
                NetworkInterface networkInterfaceNextElement = networkInterfaces.nextElement();
                // Only interfaces that are up and have at least one address are checked, and a
                // name equal to either decoded string returns 1 at once.
                if (networkInterfaceNextElement.isUp() && networkInterfaceNextElement.getInterfaceAddresses().size() != 0) {
                    if (CodedTextDecoder.decode(new byte[]{}).equals(networkInterfaceNextElement.getName()) || CodedTextDecoder.decode(new byte[]{}).equals(networkInterfaceNextElement.getName())) {
                        return 1;
                    }
                }
            }
            // With no matching interface the result is 0, and any Throwable while listing
            // interfaces also gives 0.
            return 0;
        } catch (Throwable e2) {
            return 0;
        }
    }

    public static int getSimState2(Context context) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 13309, new Class[]{Context.class}, Integer.TYPE);
        if (patchProxyResult.isSupported) {
            return ((Integer) patchProxyResult.result).intValue();
        }
        int simState = ((TelephonyManager) context.getSystemService(CodedTextDecoder.decode(new byte[]{}))).getSimState();
        // States 0 and 1 (unknown and absent in TelephonyManager) map to 0, and every other state
        // maps to 1.
        return (simState == 0 || simState == 1) ? 0 : 1;
    }

    public static String getWidevineId() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 13310, new Class[0], String.class);
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }
        StringBuilder sb2 = new StringBuilder();
        try {
            // Below API 18 nothing is appended and an empty string is returned.
            if (Build.VERSION.SDK_INT >= 18) {
                // Opens a MediaDrm for the scheme UUID built from the two fixed longs and reads
                // one byte-array property named by a decoded key.
                MediaDrm mediaDrm = new MediaDrm(new UUID(-1301668207276963122L, -6645017420763422227L));
                byte[] propertyByteArray = mediaDrm.getPropertyByteArray(CodedTextDecoder.decode(new byte[]{}));
                if (propertyByteArray != null) {
                    // A null property leaves the builder empty; otherwise HexUtils turns the bytes
                    // into hex text.
                    sb2.append(HexUtils.toHexString(propertyByteArray));
                }
                mediaDrm.release();
            }
        } catch (Exception e2) {
            // Any exception appends fallbackDrmInfo, so a failed read returns text rather than
            // throwing.
            sb2.append(fallbackDrmInfo);
        }
        return sb2.toString();
    }

    // Reads the DRM id on a worker thread, giving up after 500 ms.
    public static String getWidevineIdSafely() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 13311, new Class[0], String.class);
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }
        String str = "";
        // A new single-thread executor is made on each call, so every call starts its own worker.
        ExecutorService executorServiceNewSingleThreadExecutor = Executors.newSingleThreadExecutor();
        // The task only forwards to getWidevineId through loadWidevineId, and each step checks
        // PatchProxy first like the outer methods.
        Future futureSubmit = executorServiceNewSingleThreadExecutor.submit(new Callable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public Object call() throws Exception {
                PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13319, new Class[0], Object.class);
                if (patchProxyResult.isSupported) {
                    return patchProxyResult.result;
                }
                return loadWidevineId();
            }

            public String loadWidevineId() throws Exception {
                PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13318, new Class[0], String.class);
                if (patchProxyResult.isSupported) {
                    return (String) patchProxyResult.result;
                }
                return DeviceInfo.getWidevineId();
            }
        });
        try {
            try {
                // Waits at most 500 ms; an interruption, an exception from getWidevineId or a
                // timeout each leave str as the empty string.
                str = (String) futureSubmit.get(500L, TimeUnit.MILLISECONDS);
            } catch (InterruptedException | ExecutionException | TimeoutException e2) {
            }
            return str;
        } finally {
            // Runs whether the read finished, failed or timed out: the task is cancelled with
            // interruption and the executor takes no further work.
            futureSubmit.cancel(true);
            executorServiceNewSingleThreadExecutor.shutdownNow();
        }
    }

    public static String getFilesDirPath(Context context) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 13315, new Class[]{Context.class}, String.class);
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }
        try {
            // A failing lookup returns fallbackPath instead of throwing.
            return context.getFilesDir().getPath();
        } catch (Exception e2) {
            return fallbackPath;
        }
    }
}
