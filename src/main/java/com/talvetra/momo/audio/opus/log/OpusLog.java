package com.talvetra.momo.audio.opus.log;

import android.content.Context;
import android.util.Log;

import com.talvetra.momo.audio.AudioStorage;

/**
 * Log of the audio library: set up once by the app with its context, its debug switch and the
 * storage that audio files are opened through. Debug lines and player/recorder events are
 * written only when debug is on; errors always.
 */
public final class OpusLog {
    private static final String TAG = "OpusLog";
    private static Context context;
    private static boolean debug;
    /**
     * null until init. Until then writeData and handleFailure do nothing, and getFilePath throws.
     */
    private static AudioStorage storage;

    private OpusLog() {
    }

    public static void init(Context appContext, boolean isDebug, AudioStorage audioStorage) {
        // Only the application context is kept, so an Activity passed in is not held by this
        // static field.
        context = appContext != null ? appContext.getApplicationContext() : null;
        debug = isDebug;
        storage = audioStorage;
    }

    /** Event codes of the library: 1 play start, 2 play stop, 3 record start, 4 record stop. */
    public static void logEvent(int event) {
        // Event codes reach the log only in debug.
        if (debug) {
            Log.d(TAG, "event " + event);
        }
    }

    public static void logDebug(String tag, String message) {
        if (debug) {
            Log.d(tag, message);
        }
    }

    public static void logError(String tag, Throwable throwable) {
        // Logged even when debug is off. A null throwable logs the text "null".
        Log.e(tag, String.valueOf(throwable != null ? throwable.getMessage() : null), throwable);
    }

    /** Hands recorded data of a play id to the storage set in init. */
    public static void writeData(String playId, byte[] data) {
        if (storage != null) {
            storage.writeBytes(playId, data);
        }
    }

    /** Path of the storage's file for a play id. */
    public static String getFilePath(String playId) throws Exception {
        if (storage == null) {
            throw new IllegalStateException("OpusLog.init was not called");
        }
        return storage.openFile(playId).getAbsolutePath();
    }

    /** Drops the storage's file of a play id whose recording failed. */
    public static void handleFailure(String playId) {
        if (storage != null) {
            storage.deleteFile(playId);
        }
    }
}
