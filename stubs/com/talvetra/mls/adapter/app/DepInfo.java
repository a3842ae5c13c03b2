package com.talvetra.mls.adapter.app;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the MLN Lua runtime (com.talvetra.mls, the vendor's Lua UI framework; not served by
 * any registry, its native engine is not rebuilt): the dependencies a page's bundle declares: its widget groups and its widgets by name.
 */
public class DepInfo {
    public final List<DepGroup> groups = new ArrayList<>();
    public final Map<String, WidgetInfo> widgets = new LinkedHashMap<>();
}
