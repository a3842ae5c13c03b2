/*
 * Reads a byte-array property from a MediaDrm created for a fixed scheme UUID and returns it
 * Base64-encoded. It returns "" below API 18, when the property is null, or when anything throws.
 * getDrmUidWithTimeout runs this lookup on a new single-thread executor and waits at most
 * TIMEOUT_MS. It returns "" on timeout, failure or interruption.
 */
package com.talvetra.obvavio.device;

import android.media.MediaDrm;
import android.os.Build;

import com.talvetra.obvavio.MMDString;
import com.talvetra.obvavio.MBase64;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class MediaDrmIDHelper {
    /**
     * How long getDrmUidWithTimeout waits for the DRM lookup, in milliseconds.
     */
    private static final long TIMEOUT_MS = 500L;
    public static ChangeQuickRedirect changeQuickRedirect;

    public static String getDrmUid() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 12336, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        StringBuilder sb = new StringBuilder();
        try {
            if (Build.VERSION.SDK_INT >= 18) {
                MediaDrm mediaDrm = new MediaDrm(
                        new UUID(-1301668207276963122L, -6645017420763422227L)
                );
                byte[] id = mediaDrm.getPropertyByteArray(
                        MMDString.decode(new byte[]{

                        })
                );
                // A null property leaves sb empty, so the method returns "" while still releasing
                // the MediaDrm.
                if (id != null) {
                    sb.append(MBase64.encode(id));
                }
                mediaDrm.release();
            }
        } catch (Throwable e) {
            sb.append("");
        }
        return sb.toString();
    }

    public static String getDrmUidWithTimeout(){
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 12337, new Class[0], String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Each call creates its own executor, so no worker thread is shared between calls or
        // reused later.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Callable<String> callable = new Callable<String>() {
            @Override
            public String call() throws Exception {
                return MediaDrmIDHelper.getDrmUid();
            }
        };
        Future<String> future = executor.submit(callable);
        String result = "";
        try {
            // get blocks the caller for at most 500 ms. If the lookup finishes sooner, its string
            // is returned directly.
            result = future.get(TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {

        } finally {
            // Both run on every path. A lookup still running after the timeout is interrupted by
            // cancel and shutdownNow, and the executor accepts no more tasks.
            future.cancel(true);
            executor.shutdownNow();
        }
        return result;
    }
}
