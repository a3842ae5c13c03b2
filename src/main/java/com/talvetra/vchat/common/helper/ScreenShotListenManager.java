/*
 * Both observers deliver onChange on the main looper and funnel into handleChange. It queries only
 * the newest image row of the table that changed, filters it through isScreenShot, and compares it
 * with lastPath before any listener is called. The media query, the filtering and the listener
 * calls therefore all run on the main thread.
 */
package com.talvetra.vchat.common.helper;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.talvetra.vchat.framework.AppEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Watches the media store for new screenshots and tells its listeners the path of each one.
 * start() registers content observers on the external and internal image tables, stop() removes
 * them. A new image counts as a screenshot when its path names a screenshot folder or file and it
 * was added within the last 10 seconds; the same path is reported once.
 */
public class ScreenShotListenManager {

    /** Told the file path of each new screenshot, on the main thread. */
    public interface ScreenShotListener {
        void onScreenShot(String path);
    }

    /**
     * Matched as substrings of the lowercased path, so a folder or a file name may match.
     */
    private static final String[] KEYWORDS = {"screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture", "screencap", "screen_cap",
            "screen-cap", "screen cap", "截屏"};
    /**
     * Only the file path and the add time, in seconds, are read.
     */
    private static final String[] PROJECTION = {MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED};
    /**
     * Compared with DATE_ADDED, so this is in seconds.
     */
    private static final long MAX_AGE_SECONDS = 10;

    /**
     * volatile for the double-checked lazy creation in getInstance().
     */
    private static volatile ScreenShotListenManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Not synchronized; delivery happens on the main thread from a copy, so a listener may remove
     * itself while being called.
     */
    private final List<ScreenShotListener> listeners = new ArrayList<>();
    private ContentObserver externalObserver;
    private ContentObserver internalObserver;
    /**
     * Not cleared by stop(), so the same path is never reported twice in a row, even across a
     * restart.
     */
    private String lastPath;

    public static ScreenShotListenManager getInstance() {
        if (instance == null) {
            synchronized (ScreenShotListenManager.class) {
                if (instance == null) {
                    instance = new ScreenShotListenManager();
                }
            }
        }
        return instance;
    }

    private ScreenShotListenManager() {
    }

    public void addListener(ScreenShotListener listener) {
        // Ignores null and duplicates, so each listener is called once per screenshot.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ScreenShotListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        Context context = AppEnvironment.context;
        // externalObserver being set marks the manager as started.
        if (context == null || externalObserver != null) {
            return;
        }
        externalObserver = new MediaObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        internalObserver = new MediaObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI);
        // The observers are assigned before registering, so if registration throws, start() stays
        // a no-op until stop() clears them.
        try {
            context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, externalObserver);
            // With notifyForDescendants true, changes to single image URIs under each table arrive
            // as well.
            context.getContentResolver().registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, true, internalObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        Context context = AppEnvironment.context;
        if (context != null) {
            try {
                if (externalObserver != null) {
                    context.getContentResolver().unregisterContentObserver(externalObserver);
                }
                if (internalObserver != null) {
                    context.getContentResolver().unregisterContentObserver(internalObserver);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Cleared even without a context or after a failed unregister, so a later start()
        // registers again.
        externalObserver = null;
        internalObserver = null;
    }

    private void handleChange(Uri contentUri) {
        Context context = AppEnvironment.context;
        if (context == null) {
            return;
        }
        Cursor cursor = null;
        try {
            // Newest first; only the first row is examined, so an older image from the same change
            // is not seen.
            cursor = context.getContentResolver().query(contentUri, PROJECTION, null, null,
                    MediaStore.Images.ImageColumns.DATE_ADDED + " DESC");
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
            long dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED));
            // Example: a path containing Screenshots added 3 s ago passes; the next notification
            // for the same path is dropped by lastPath.
            if (isScreenShot(path, dateAdded) && !TextUtils.equals(path, lastPath)) {
                lastPath = path;
                for (ScreenShotListener listener : new ArrayList<>(listeners)) {
                    listener.onScreenShot(path);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closed on every path, including the early return.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static boolean isScreenShot(String path, long dateAddedSeconds) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // abs also rejects add times in the future by more than 10 s. Example: added 12 s ago
        // gives 12 > 10, so it is rejected.
        if (Math.abs(System.currentTimeMillis() / 1000 - dateAddedSeconds) > MAX_AGE_SECONDS) {
            return false;
        }
        // Locale.ROOT keeps the lowercasing independent of the device language.
        String lower = path.toLowerCase(Locale.ROOT);
        for (String keyword : KEYWORDS) {
            if (lower.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    private class MediaObserver extends ContentObserver {
        private final Uri contentUri;

        MediaObserver(Uri contentUri) {
            // Passing mainHandler makes onChange run on the main looper.
            super(mainHandler);
            this.contentUri = contentUri;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            handleChange(contentUri);
        }
    }
}
