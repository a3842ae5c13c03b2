/*
 * Produces a device identifier. getMMDeviceID starts a worker thread that has collect gather
 * device attributes into a JSON object, encodes it with Coded.doCommand, posts it through
 * HttpClient and treats the reply as the id. The reply is cached in a static field and saved
 * through SharedPreUtils, and the saved value is used when the reply is empty. collect also caches
 * the Android ID, MAC, DRM id and OAID in static fields, so their getters return empty strings
 * until a collection has run.
 */
package com.talvetra.obvavio.tools;

import android.content.Context;
import android.text.TextUtils;

import com.talvetra.obvavio.Coded;
import com.talvetra.obvavio.MMDString;
import com.talvetra.obvavio.device.AndroidIDHelper;
import com.talvetra.obvavio.device.AppInfoHelper;
import com.talvetra.obvavio.device.BuildInfoHelper;
import com.talvetra.obvavio.device.DirectoryFingerprintHelper;
import com.talvetra.obvavio.device.InstallationIDHelper;
import com.talvetra.obvavio.device.MacAddressHelper;
import com.talvetra.obvavio.device.MediaDrmIDHelper;
import com.talvetra.obvavio.device.NetworkHelper;
import com.talvetra.obvavio.device.OAIDHelper;
import com.talvetra.obvavio.device.SDCardHelper;
import com.talvetra.obvavio.device.ScreenHelper;
import com.talvetra.obvavio.device.SystemSettingHelper;
import com.talvetra.obvavio.device.oaid.IGetter;
import com.talvetra.obvavio.network.HttpClient;
import com.meituan.robust.ChangeQuickRedirect;

import org.json.JSONObject;

public class Utils {

    public static ChangeQuickRedirect changeQuickRedirect;
    private static final boolean isOversea = false;
    /**
     * These keys are decoded once, when the class loads; getMmuid uses SP_FILE_NAME and
     * SERVER_MMUID as the store file and key.
     */
    private static final String exception_info = MMDString.decode(new byte[]{});
    private static final String SP_FILE_NAME = MMDString.decode(new byte[]{});
    private static final String SERVER_MMUID = MMDString.decode(new byte[]{});

    /**
     * Written by the worker thread and by getMmuid. Once non-empty, getMMDeviceID answers from it
     * with no collection or network call.
     */
    private static String mmuid = null;
    private static String oaid = null;
    private static String macinfo = null;
    private static String android_id = null;
    private static String drmuid = null;

    /**
     * Collect device information to get device ID
     *
     * @param context
     * @param userID   may be empty
     * @param callback you have to implement MmuidCallBack interface for status notify
     */
    public synchronized static void getMMDeviceID(final Context context, final String userID, final MmuidCallBack callback) {
        // On a cache hit the callback runs on the caller's thread before this method returns;
        // every other path reports from the worker thread.
        if (!TextUtils.isEmpty(mmuid)) {
            callback.onMMUIDGetComplete(mmuid);
            return;
        }

        new Thread() {

            @Override
            public void run() {
                try {
                    // collect returns an empty string when its own setup or encoding fails, and
                    // that empty payload is still posted.
                    String collectInfo = collect(context, userID);
                    String serverUrl = (MMDString.decode(new byte[]{}));
                    // The raw POST reply becomes the id; an empty or null reply selects the
                    // stored-value branch below.
                    mmuid = (new HttpClient(serverUrl, collectInfo)).doPost();
                    String server_mmuid;
                    if (TextUtils.isEmpty(mmuid)) {
                        // fall back to the locally stored id
                        mmuid = SharedPreUtils.getString(MMDString.decode(new byte[]{}), MMDString.decode(new byte[]{}));
                        if (TextUtils.isEmpty(mmuid)) {
                            callback.onMMUIDGetError(new Exception(MMDString.decode(new byte[]{})));
                        } else {
                            callback.onMMUIDGetComplete(mmuid);
                        }
                    } else {
                        server_mmuid = SharedPreUtils.getString(MMDString.decode(new byte[]{}), MMDString.decode(new byte[]{}));
                        // The store is rewritten only when it has no value or holds one that
                        // differs ignoring case, so a matching reply causes no write.
                        if (server_mmuid == null || !mmuid.equalsIgnoreCase(server_mmuid)) {
                            SharedPreUtils.putString(MMDString.decode(new byte[]{}), MMDString.decode(new byte[]{}), mmuid);
                        }
                        callback.onMMUIDGetComplete(mmuid);
                    }

                } catch (Throwable t) {
                    // Any Throwable from collection, the POST or the store ends here, so the
                    // callback gets exactly one completion or error per started thread.
                    callback.onMMUIDGetError(t);
                }
            }
        }.start();
    }

    /**
     * Each attribute is read in its own try block, so a failing helper only writes an empty string
     * and the other keys are still filled. The outer catch handles failures in setup and encoding.
     */
    private static String collect(Context context, String userID) {

        String content = "";

        try {
            // Runs before any helper below is queried.
            MContext.init(context);
            JSONObject json = new JSONObject();

            MWifiInfo.initWifiManager();

            // The OAID is requested only while none is cached. The error callback and a thrown
            // exception both leave it empty, so the next collect asks again. The key written
            // further down takes whatever oaid holds at that moment.
            if (TextUtils.isEmpty(oaid)) {
                try {
                    OAIDHelper.getOAID(new IGetter() {
                        @Override
                        public void onOAIDGetComplete(String result) {
                            oaid = result;
                        }

                        @Override
                        public void onOAIDGetError(Exception error) {
                            oaid = "";
                        }
                    });
                } catch (Throwable t) {
                    oaid = "";
                }
            }


            try {
                // Also kept in android_id for getAndroid_id. If this call throws, the field keeps
                // its earlier value.
                android_id = AndroidIDHelper.getAndroidID();
                json.put(MMDString.decode(new byte[]{}), android_id);
            } catch (Throwable t) {
                json.put(MMDString.decode(new byte[]{}), "");
            }

            try {
                json.put(MMDString.decode(new byte[]{}), InstallationIDHelper.getInstallationID());
            } catch (Throwable t) {
                json.put(MMDString.decode(new byte[]{}), "");
            }


            try {
                // Kept in macinfo for getMacinfo.
                macinfo = MacAddressHelper.getMacAddress();
                json.put((MMDString.decode(new byte[]{93, 7, 82, 104, 0, 2, 84, 20, 84, 68, 18})), macinfo);
            } catch (Throwable t) {
                json.put(MMDString.decode(new byte[]{}), "");
            }

            try {
                // Kept in drmuid for getDrmuid.
                drmuid = MediaDrmIDHelper.getDrmUidWithTimeout();
                json.put((MMDString.decode(new byte[]{84, 20, 92, 66, 8, 2})), drmuid);
            } catch (Throwable t) {
                json.put(MMDString.decode(new byte[]{}), "");
            }


            try {
                // Numeric results are sent as strings through concatenation with an empty string.
                json.put(MMDString.decode(new byte[]{82, 9, 94, 67, 62, 18, 89, 11, 84}), SystemSettingHelper.getBootTime() + "");
            } catch (Throwable t) {
                json.put(MMDString.decode(new byte[]{}), "");
            }


            try {
                json.put(MMDString.decode(new byte[]{67, 5, 67, 82, 4, 8, 111, 21, 88, 77, 4}), ScreenHelper.getScreenInfo(context));
            } catch (Throwable t) {
                json.put(MMDString.decode(new byte[]{}), "");
            }


            try {
                json.put(MMDString.decode(new byte[]{82, 19, 88, 91, 5, 15, 94, 0, 94}), BuildInfoHelper.getBuildInfoByNative());
            } catch (Throwable t) {
                json.put(MMDString.decode(new byte[]{}), "");
            }

            try {
                json.put(MMDString.decode(new byte[]{}), SDCardHelper.getInstance().getTotalMemSize() + "");
            } catch (Throwable t) {
                json.put(MMDString.decode(new byte[]{}), "");
            }


            try {
                json.put(MMDString.decode(new byte[]{114, 53, 98, 126, 37}), NetworkHelper.getWifiBSSID());
            } catch (Throwable t) {
                json.put(MMDString.decode(new byte[]{}), "");
            }


            try {
                json.put(MMDString.decode(new byte[]{}), AppInfoHelper.getAppName());
            } catch (Throwable t) {
                json.put(MMDString.decode(new byte[]{}), "");
            }

            try {
                json.put(MMDString.decode(new byte[]{68, 15, 92, 82, 50, 18, 81, 11, 65}), SystemSettingHelper.getTimeStamp() + "");
            } catch (Throwable t) {
                json.put(MMDString.decode(new byte[]{}), "");
            }


            // A null or empty userID is written as an empty string, so the key is always present.
            if (TextUtils.isEmpty(userID)) {
                json.put(MMDString.decode(new byte[]{}), "");
            } else {
                json.put(MMDString.decode(new byte[]{}), userID);
            }
            try {
                json.put(MMDString.decode(new byte[]{}), DirectoryFingerprintHelper.getDirFingerprint());
            } catch (Throwable t) {
                json.put((MMDString.decode(new byte[]{})), "");
            }


            try {
                if (TextUtils.isEmpty(oaid)) {
                    json.put(MMDString.decode(new byte[]{}), "");
                } else {
                    json.put(MMDString.decode(new byte[]{}), oaid);
                }
            } catch (Throwable t) {
                json.put(MMDString.decode(new byte[]{}), "");
            }

            // If the first put throws, the same SDK version is tried under a second key, and only
            // if that also fails is an empty string written.
            try {
                json.put(MMDString.decode(new byte[]{}), MContext.getSdkVersion());
            } catch (Throwable t) {
                try {
                    json.put((MMDString.decode(new byte[]{70, 85, 110, 68, 5, 13, 111, 16, 84, 69, 18, 15, 95, 8})), MContext.getSdkVersion());
                } catch (Throwable t1) {
                    json.put(MMDString.decode(new byte[]{}), "");
                }
            }


            String temp;
            try {
                // The JSON text is turned into bytes and back into a String with the platform
                // default charset around mode 102 of Coded.doCommand. On failure the same call is
                // retried once, and a second failure falls to the outer catch, leaving content
                // empty.
                temp = new String(Coded.doCommand(json.toString().getBytes(), 102));
            } catch (Throwable t) {
                temp = new String(Coded.doCommand(json.toString().getBytes(), 102));
            }
            content = temp;
        } catch (Throwable t) {
            // any failure yields an empty result
        }

        return content;
    }


    /**
     * Answers from the cache if it is set. Otherwise it reads the saved id and caches it; a
     * missing value comes back as an empty string and is read from the store again on the next
     * call.
     */
    public static String getMmuid(Context context) {
        if (!TextUtils.isEmpty(mmuid)) {
            return mmuid;
        }
        mmuid = SharedPreUtils.getString(context, SP_FILE_NAME, SERVER_MMUID);
        return TextUtils.isEmpty(mmuid) ? "" : mmuid;
    }

    /**
     * Empty until collect has run.
     */
    public static String getAndroid_id() {
        return TextUtils.isEmpty(android_id) ? "" : android_id;
    }

    /**
     * Empty until collect has run and MacAddressHelper has returned a value.
     */
    public static String getMacinfo() {
        return TextUtils.isEmpty(macinfo) ? "" : macinfo;
    }

    /**
     * Holds the OAID from the last completed request, or an empty string after an error.
     */
    public static String get0AID() {
        return TextUtils.isEmpty(oaid) ? "" : oaid;
    }

    /**
     * Empty until collect has run and the DRM lookup has returned a value.
     */
    public static String getDrmuid() {
        return TextUtils.isEmpty(drmuid) ? "" : drmuid;
    }

}
