package com.talvetra.mls.adapter.app;

/**
 * Stand-in for the MLN Lua runtime (com.talvetra.mls, the vendor's Lua UI framework; not served by
 * any registry, its native engine is not rebuilt): one shared widget a page uses: its name, its group, the folder of its file inside the
 * group, the file's size, and the path it was found at.
 */
public class WidgetInfo {
    public final String name;
    public final DepGroup group;
    public final String dir;
    public final long size;
    public String path;

    public WidgetInfo(String name, DepGroup group, String dir, long size) {
        this.name = name;
        this.group = group;
        this.dir = dir;
        this.size = size;
    }

    @Override
    public String toString() {
        return name + "(" + dir + ")";
    }
}
