package com.galravan.mmenc;

import com.galravan.mmenc.api.EncApi;
import com.galravan.mmenc.util.LogUtils;

import java.util.HashSet;
import java.util.Set;

// Stand-in for the MMEnc library's key-exchange driver (the vendor's, not served). exchangeKeySync
// runs one key exchange (EncApi.exchangeKey with a new key pair) at a time, and once per key
// version xkv until resetHistorySet; requests that need a key wait in checkWaitForExchange while
// one runs. From MAX_FAILED failed exchanges on, requests fall back to plain until
// resetExchangeFallback.
public final class APIExchangeHelper {
    public static final int MAX_FAILED = 3;
    private static final Object LOCK = new Object();
    private static final Set<String> history = new HashSet<>();
    private static volatile int failedCount;
    private static volatile boolean exchanging;

    public static void exchangeKeySync(String xkv) {
        exchangeKeySync(xkv, null);
    }

    public static void exchangeKeySync(String xkv, String coo) {
        synchronized (LOCK) {
            if (xkv != null && !history.add(xkv)) {
                return;
            }
            exchanging = true;
            try {
                EncApi.exchangeKey(new APIKeyGenerator(), coo);
            } catch (Exception e) {
                countExchangeFaild();
                LogUtils.printErrStackTrace(e);
            } finally {
                exchanging = false;
                LOCK.notifyAll();
            }
        }
    }

    /** Waits (at most 10 s) while a key exchange is running. */
    public static void checkWaitForExchange(String url) {
        synchronized (LOCK) {
            long end = System.currentTimeMillis() + 10000;
            while (exchanging && System.currentTimeMillis() < end) {
                try {
                    LOCK.wait(Math.max(1, end - System.currentTimeMillis()));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    public static void countExchangeFaild() {
        failedCount++;
    }

    public static boolean isExchangeFallback() {
        return failedCount >= MAX_FAILED;
    }

    public static void resetExchangeFallback() {
        failedCount = 0;
    }

    public static void resetHistorySet() {
        synchronized (LOCK) {
            history.clear();
        }
    }
}
