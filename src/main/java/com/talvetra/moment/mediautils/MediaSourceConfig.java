/*
 * Keeps media sources keyed by a string index, plus a list of timed segments whose path field
 * holds such an index, and guards both collections with one shared lock. Callers register sources
 * and segments, read them back through the getters, and finally call release, which releases every
 * source and empties both collections. Each mutating method first offers the call to the patch
 * proxy and skips its own body when the proxy reports the call as handled.
 */
package com.talvetra.moment.mediautils;

import com.galravan.mdlog.MDLog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaSourceConfig {

    // Hot-patch redirect hook, looked up by name by the patch framework
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Single monitor for all access to sources and segments, so adds, clears and release never
     * interleave.
     */
    Object lock = new Object();

    /**
     * Inner (non-static) class, so every segment is created through an enclosing config instance.
     */
    public class MediaSegment {
        public String path;
        public long startTime;
        public long endTime;
        public Boolean enabled;

        public MediaSegment(String path, long startTime, long endTime, boolean enabled) {
            this.path = path;
            this.startTime = startTime;
            this.endTime = endTime;
            this.enabled = enabled;
        }
    }

    private List<MediaSegment> segments = new ArrayList<>();

    /**
     * Keyed by index; adding a source under an existing index replaces the earlier entry via put.
     */
    private Map<String, MediaSource2> sources = new HashMap<>();

    public MediaSourceConfig() {
    }

    public void addSource(String index, MediaSource2 source) {
        if (PatchProxy.proxy(new Object[]{index, source}, this, changeQuickRedirect, false, 10070,
                new Class[]{String.class, MediaSource2.class}, void.class).isSupported) {
            return;
        }
        synchronized (lock) {
            sources.put(index, source);
        }
    }

    public void addSegment(String index, long startTime, long duration, boolean enabled) {
        // The boolean is boxed as a Byte of 1 or 0 for the proxy's argument array, matching
        // boolean.class in the type list.
        if (PatchProxy.proxy(new Object[]{index, new Long(startTime), new Long(duration), new Byte(enabled ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, 10071, new Class[]{String.class, long.class, long.class, boolean.class},
                void.class).isSupported) {
            return;
        }
        synchronized (lock) {
            MediaSegment seg = new MediaSegment(index, startTime, duration, enabled);
            segments.add(seg);
        }
    }

    /**
     * Same as the four-argument form, but the segment is always created disabled.
     */
    public void addSegment(String index, long startTime, long duration) {
        if (PatchProxy.proxy(new Object[]{index, new Long(startTime), new Long(duration)}, this, changeQuickRedirect, false, 10072,
                new Class[]{String.class, long.class, long.class}, void.class).isSupported) {
            return;
        }
        synchronized (lock) {
            MediaSegment seg = new MediaSegment(index, startTime, duration, false);
            segments.add(seg);
        }
    }

    /**
     * Returns the map held by this config rather than a copy, so later adds and release show
     * through it.
     */
    public Map<String, MediaSource2> getSources() {
        synchronized (lock) {
            return sources;
        }
    }

    public List<MediaSegment> getSegments() {
        synchronized (lock) {
            return segments;
        }
    }

    public void clearSegments() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10073, new Class[0], void.class).isSupported) {
            return;
        }
        synchronized (lock) {
            if (segments != null) {
                segments.clear();
            }
        }
    }

    public void release() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10074, new Class[0], void.class).isSupported) {
            return;
        }
        MDLog.i("EditProcess", "MediaSourceConfig released !!!");
        // Sources are released before the map is cleared, since clearing drops this config's only
        // references to them.
        synchronized (lock) {
            if (sources != null && segments != null) {
                Collection<MediaSource2> mediaSources = sources.values();
                for (MediaSource2 t : mediaSources) {
                    t.release();
                }
                sources.clear();
            }
            if (segments != null) {
                segments.clear();
            }
        }
    }
}
