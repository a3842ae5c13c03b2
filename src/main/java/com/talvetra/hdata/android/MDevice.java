package com.talvetra.hdata.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.talvetra.obvavio.tools.MmuidCallBack;
import com.talvetra.utils.tools.StringPairCallback;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * The device's identity: a stable device id (mmuid) kept across starts, and the device report
 * that the security upload sends with the account.
 */
public final class MDevice {
    /**
     * Changing the file or key name loses the stored id, and a new one is made.
     */
    private static final String PREFS = "hdata_device";
    private static final String KEY_MMUID = "mmuid";

    private MDevice() {
    }

    /** Works out the device id and hands it to the callback. */
    public static void init(Context context, String secret, MmuidCallBack callback) {
        // Any throwable goes to onMMUIDGetError. With a null callback the result goes nowhere.
        try {
            String mmuid = getmmuid(context, secret);
            if (callback != null) {
                callback.onMMUIDGetComplete(mmuid);
            }
        } catch (Throwable throwable) {
            if (callback != null) {
                callback.onMMUIDGetError(throwable);
            }
        }
    }

    /**
     * The device id: the one stored by an earlier start, else one made from the Android id and
     * the package name (a random one when the system gives no Android id), then stored.
     */
    public static synchronized String getmmuid(Context context, String secret) {
        // Falls back to the given context when there is no application context.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        SharedPreferences prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // The method is synchronized, so two first calls can't each make and store a different id.
        String mmuid = prefs.getString(KEY_MMUID, null);
        if (TextUtils.isEmpty(mmuid)) {
            String androidId = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
            mmuid = TextUtils.isEmpty(androidId)
                    ? UUID.randomUUID().toString()
                    : UUID.nameUUIDFromBytes((androidId + app.getPackageName()).getBytes(StandardCharsets.UTF_8)).toString();
            // apply writes in the background, but later reads in this process see the value at
            // once.
            prefs.edit().putString(KEY_MMUID, mmuid).apply();
        }
        return mmuid;
    }

    /**
     * The device report for the given account and session, as JSON. A failure is told to the
     * callback and gives "".
     */
    public static String collect(Context context, String source, String accountId, String sessionId, String channel,
                                 String userAgent, String client, StringPairCallback callback) {
        // A key given a null value is left out, as JSONObject.put drops nulls.
        try {
            JSONObject json = new JSONObject();
            json.put("source", source);
            json.put("account_id", accountId);
            json.put("session_id", sessionId);
            json.put("channel", channel);
            json.put("user_agent", userAgent);
            json.put("client", client);
            json.put("mmuid", getmmuid(context, null));
            json.put("brand", Build.BRAND);
            json.put("model", Build.MODEL);
            json.put("manufacturer", Build.MANUFACTURER);
            json.put("os_version", Build.VERSION.RELEASE);
            json.put("sdk_int", Build.VERSION.SDK_INT);
            return json.toString();
        } catch (Throwable throwable) {
            // The failure is reported as "collect" with its message, and the result is then "".
            if (callback != null) {
                callback.onResult("collect", String.valueOf(throwable.getMessage()));
            }
            return "";
        }
    }
}
