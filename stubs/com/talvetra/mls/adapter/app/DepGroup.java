package com.talvetra.mls.adapter.app;

/**
 * Stand-in for the MLN Lua runtime (com.talvetra.mls, the vendor's Lua UI framework; not served by
 * any registry, its native engine is not rebuilt): one group of shared Lua widgets a page depends on (its name, bid and version) and the
 * folder it was found in.
 */
public class DepGroup {
    public final String name;
    public final String identifier;
    public final String version;
    public String dir;

    public DepGroup(String name, String identifier, String version) {
        this.name = name;
        this.identifier = identifier;
        this.version = version;
    }

    @Override
    public String toString() {
        return name + "-" + identifier + "-" + version + (dir == null ? "" : "@" + dir);
    }
}
