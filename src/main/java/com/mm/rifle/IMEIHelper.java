/*
 * Returns a device identifier that is cached in a static field after the first success. The first
 * call asks MData on a helper thread and waits at most 500 ms. If no value arrives, it falls back
 * to ANDROID_ID, and if reading that throws, to a random UUID. The method is static synchronized,
 * so concurrent first calls run one after another.
 */
package com.mm.rifle;

import android.content.Context;
import android.provider.Settings;

import com.mm.mdata.MData;

import java.util.UUID;

public class IMEIHelper {

    IMEIHelper() {
    }

    private volatile static String IMEI;

    static synchronized String getIMEI(final Context context) {
        if (IMEI != null) {
            CrashLog.i("IMEIHelper: IMEI from memory cache: %s", IMEI);
            return IMEI;
        }

        final String[] localImei = new String[1];

        long start = System.currentTimeMillis();

        // The caller holds the lock while starting the helper, and wait releases it. The helper
        // therefore cannot notify before the wait has begun.
        synchronized ("syncLocker") {
            Thread getImeiThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    // Written through a one-element array because the anonymous class can only
                    // capture effectively final locals.
                    localImei[0] = MData.getMmuid_withoutMacAddress(context);

                    synchronized ("syncLocker") {
                        "syncLocker".notify();
                    }
                }
            });

            getImeiThread.start();

            try {
                "syncLocker".wait(500);
            } catch (Throwable e) {
                CrashLog.printErrStackTrace(e);
            } finally {
                try {
                    // The helper is interrupted after a timeout; a value it writes later is
                    // ignored by this call.
                    getImeiThread.interrupt();
                } catch (Throwable e) {
                    CrashLog.printErrStackTrace(e);
                }

                long diff = System.currentTimeMillis() - start;
                CrashLog.i("IMEIHelper: IMEI cost time: %dms", diff);

                String imei = localImei[0];
                try {
                    if (imei != null) {
                        CrashLog.i("IMEIHelper: IMEI from lib: %s", imei);
                        IMEI = imei;
                    } else {
                        // If this returns null, IMEI stays null and the next call repeats the
                        // whole lookup.
                        IMEI = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                        CrashLog.i("IMEIHelper: IMEI from android_id: %s", IMEI);
                    }
                } catch (Throwable e) {
                    CrashLog.printErrStackTrace(e);
                    // A UUID is random, so a process that reaches this branch gets a different
                    // value than any other process.
                    IMEI = UUID.randomUUID().toString();
                    CrashLog.i("IMEIHelper: IMEI from UUID: %s", IMEI);
                }
            }

            return IMEI;
        }
    }
}
