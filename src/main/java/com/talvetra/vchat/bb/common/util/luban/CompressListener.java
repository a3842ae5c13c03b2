package com.talvetra.vchat.bb.common.util.luban;

import java.io.File;

/**
 * Callbacks of an ImageCompressor run, on the main thread: onStart once, then onSuccess with the
 * compressed (or kept) file of each path, or onError when a path fails.
 */
public interface CompressListener {
    void onStart();

    /**
     * Called once for each path that succeeds; together with onError, the calls add up to the
     * number of loaded paths.
     */
    void onSuccess(File file);

    void onError(Throwable e);
}
