/*
 * All upload tasks share one scheduled thread, so runs never overlap. Each schedule() call adds a
 * fixed-delay task. Each run checks the paused flag, fetches the write config from
 * StrategyRegistry, lists its log directory and offers matching files to the uploader.
 */
package com.mm.mmfile;

import com.mm.mmfile.core.FileWriteConfig;

import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Uploads the files of each enabled UploadConfig every intervalSeconds with its uploader; a file
 * the uploader accepts is deleted. Paused uploads wait for setPaused(false).
 */
class UploadScheduler {
    private static final UploadScheduler INSTANCE = new UploadScheduler();
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    /**
     * volatile, so a change from another thread is seen by the executor thread on its next run.
     */
    private volatile boolean paused;

    static UploadScheduler getInstance() {
        return INSTANCE;
    }

    void setPaused(boolean paused) {
        this.paused = paused;
    }

    void schedule(final UploadConfig uploadConfig) {
        if (uploadConfig == null || !uploadConfig.getEnabled() || uploadConfig.getUploader() == null) {
            return;
        }
        // Values of 0 or less become 1 second; the first run also waits one interval.
        long interval = Math.max(1, uploadConfig.getIntervalSeconds());
        executor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                upload(uploadConfig);
            }
        }, interval, interval, TimeUnit.SECONDS);
    }

    void onFileWritten(String path) {
    }

    private void upload(UploadConfig uploadConfig) {
        FileWriteConfig config = StrategyRegistry.getConfig(uploadConfig);
        // Pausing or a null config skips only this run; the task stays scheduled.
        if (paused || config == null) {
            return;
        }
        File[] files = new File(config.getLogDir()).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            long length = file.length();
            // The length is read before the upload and compared after it, so a file that grew
            // meanwhile is kept for a later run.
            if (file.getName().startsWith(config.getFilePrefix()) && uploadConfig.getUploader().upload(file)
                    && file.length() == length) {
                file.delete();
            }
        }
    }
}
