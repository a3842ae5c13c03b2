/*
 * Rethrows a throwable on the main thread, wrapped in a RuntimeException, so it surfaces there
 * rather than on the caller's thread.
 */
package com.galravan.photon.im;

import com.galravan.photon.im.util.MainThreadExecutor;

/**
 * 异常捕获.
 */
public class NativeExceptionHandler {

    public static void handleException(final Throwable throwable) {
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                throw new RuntimeException(throwable);
            }
        });
    }
}
